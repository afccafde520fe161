/*
 * Counts logFrame calls and, once at least one second of System.nanoTime has elapsed, logs that
 * count as FPS and restarts counting.
 */
package com.velvirel.ytools.tools;

import android.util.Log;

public class YFPSLogger {
    private long lastTime = System.nanoTime();
    private int frames = 0;

    public void logFrame()
    {
        ++frames;
        final long curTime = System.nanoTime();
        if ((curTime - lastTime) >= 1000000000L) {
            Log.d("YTools", "FPS: " + frames);
            frames = 0;
            // The new window starts at this frame's time, so the first window is measured from
            // construction.
            lastTime = curTime;
        }
    }
}
