/* Stand-in for Unity's UnityPlayer (the host engine), for running this SDK without Unity. */
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {

	/** The activity the engine runs in; set by UnityPlayerActivity.onCreate. */
	public static Activity currentActivity;

	/** Every message sent to the game, as {object, method, message}, oldest first. */
	public static final List<String[]> sent = Collections.synchronizedList(new ArrayList<String[]>());

	/** Hands a message to a game object's method; here it is printed and kept in {@link #sent}. */
	public static void UnitySendMessage(String object, String method, String message) {
		System.out.println("UnitySendMessage " + object + " " + method + " " + message);
		sent.add(new String[]{object, method, message});
	}
}
