package com.gfan.sdk.statitistics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the GFan analytics SDK, which is not served anywhere: it only logs what it is told.
 */
public class GFAgent {

    public static void onResume(Context context) {
        Log.i("GFAgent", "onResume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.i("GFAgent", "onPause " + context.getClass().getName());
    }
}
