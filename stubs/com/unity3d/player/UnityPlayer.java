/* Stand-in for the Unity engine's UnityPlayer: it only logs the messages sent to the game. */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.d("UnityPlayer", gameObject + "." + methodName + ": " + message);
    }
}
