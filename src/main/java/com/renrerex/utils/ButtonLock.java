/*
 * Counts presses in a 3 s window begun by the first press; within that window the seventh press
 * returns true and restarts counting.
 */
package com.renrerex.utils;

public class ButtonLock {

    private long startTime = 0L;
    private int pressTimes = 0;


    public boolean pressedMultipleTimes() {
        if(System.currentTimeMillis() - startTime > 3000) {
            startTime = System.currentTimeMillis();
            pressTimes = 0;
            return false;
        } else if(pressTimes == 5) {
            startTime = System.currentTimeMillis();
            pressTimes = 0;
            return true;
        } else {
            pressTimes++;
            return false;
        }
    }
}
