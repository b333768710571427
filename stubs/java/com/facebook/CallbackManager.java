// Stand-in for the Facebook SDK's CallbackManager: the stand-in LoginButton reports to its
// callback directly, so nothing passes through here.
package com.facebook;

public interface CallbackManager {

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
            };
        }
    }
}
