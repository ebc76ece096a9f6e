// Stand-in for the Adjust SDK (ad attribution): records each tracked event token.
package com.adjust.sdk;

import java.util.ArrayList;
import java.util.List;

public class Adjust {

	private static final List<String> tracked = new ArrayList<>();

	public static synchronized void trackEvent(AdjustEvent event) {
		tracked.add(event.token);
	}

	/** The tokens tracked so far, in order. */
	public static synchronized List<String> trackedEvents() {
		return new ArrayList<>(tracked);
	}
}
