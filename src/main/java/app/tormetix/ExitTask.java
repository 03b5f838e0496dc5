/*
 * Runnable that ends the whole process with exit status zero when it runs.
 */
package app.tormetix;

import com.snail.antifake.jni.EmulatorCheckService$a;

public class ExitTask implements Runnable{
    public ExitTask(EmulatorCheckService$a checkTask) {
    }

    @Override
    public void run()
    {
        System.exit(0);
    }
}
