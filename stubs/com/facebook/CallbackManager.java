// Stand-in for the Facebook SDK's callback manager (only the demo's unused share code makes one).
package com.facebook;

public interface CallbackManager {

	class Factory {
		public static CallbackManager create() {
			return new CallbackManager() {
			};
		}
	}
}
