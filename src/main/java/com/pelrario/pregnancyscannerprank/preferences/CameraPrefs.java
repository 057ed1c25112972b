/*
 * Static helpers that store which camera was in use, and whether it was running, as booleans in a
 * private SharedPreferences file. The values outlive any one activity.
 */
package com.pelrario.pregnancyscannerprank.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class CameraPrefs {

    private static final String PREFS_NAME = "CameraPrefs";
    private static final String KEY_CAMERA_RUNNING = "cameraRunning";
    private static final String KEY_FRONT_CAMERA_ON = "frontCameraOn";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void setCameraRunning(Context context, boolean running) {
        // apply updates the in-memory value at once and writes it to disk in the background.
        getPrefs(context).edit().putBoolean(KEY_CAMERA_RUNNING, running).apply();
    }

    public static void setFrontCameraOn(Context context, boolean frontCameraOn) {
        getPrefs(context).edit().putBoolean(KEY_FRONT_CAMERA_ON, frontCameraOn).apply();
    }

    /*
     * Was the front camera the one in use?
     */
    public static boolean isFrontCameraOn(Context context) {
        // A value that was never written reads as false.
        return getPrefs(context).getBoolean(KEY_FRONT_CAMERA_ON, false);
    }
}
