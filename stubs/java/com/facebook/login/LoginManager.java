// Stand-in for the Facebook SDK's LoginManager (a sign-in service, not rebuilt). It holds the
// account that a test's own call to signInAs gives it, as a person would type it into Facebook's
// sign-in page; no call of the app sets one. logOut forgets it.
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginManager {

    private static final LoginManager instance = new LoginManager();

    /** user id, token, email, first name, last name; null when nobody is signed in. */
    private String[] account;

    public static LoginManager getInstance() {
        return instance;
    }

    public void signInAs(String userId, String token, String email, String firstName, String lastName) {
        account = new String[]{userId, token, email, firstName, lastName};
    }

    public String[] account() {
        return account;
    }

    public void logOut() {
        account = null;
        AccessToken.setCurrentAccessToken(null);
    }
}
