package com.calmevio;

/**
 * The game's listener for init, login and pay results.
 */
public interface ApiListenerInfo {

	void Success(Object obj);

	void fail(String msg);
}
