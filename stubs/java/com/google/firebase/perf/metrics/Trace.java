// Stand-in for Firebase Performance (not served): a named trace that records when it started.
package com.google.firebase.perf.metrics;

import android.os.SystemClock;
import android.util.Log;

public class Trace {
    private final String name;
    private long startTime;

    public Trace(String name) {
        this.name = name;
    }

    public void start() {
        startTime = SystemClock.elapsedRealtime();
        Log.d("Trace", name + " started at " + startTime);
    }
}
