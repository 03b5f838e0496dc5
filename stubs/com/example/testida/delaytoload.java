// Stand-in for a protection library's start hook (com.example.testida.delaytoload); it does nothing here.
package com.example.testida;

public class delaytoload {

    public static void startup(boolean flag) {
    }
}
