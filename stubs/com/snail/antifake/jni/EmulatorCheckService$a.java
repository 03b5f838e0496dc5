// Stand-in for the emulator-check library's task type (com.snail.antifake.jni.EmulatorCheckService$a),
// written as a top-level class of that literal name so app.tormetix.ExitTask's import compiles.
// It does nothing here.
package com.snail.antifake.jni;

public class EmulatorCheckService$a {
}
