// Stand-in for Unity's UnityPlayer: Unity, the host, can't be had here. Only what DialogManager uses.
// Where Unity would call the named object's method, this logs it under the tag "Unity".
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    /**
     * Null until a test sets it. In Unity the player sets this to its own activity.
     */
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("Unity", gameObject + "." + methodName + "(" + message + ")");
    }
}
