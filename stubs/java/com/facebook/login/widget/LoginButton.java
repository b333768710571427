// Stand-in for the Facebook SDK's LoginButton: a click reports to the registered callback,
// onSuccess with the account held by the sign-in stand-in (LoginManager), or onCancel when it
// holds none.
package com.facebook.login.widget;

import android.app.Fragment;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

public class LoginButton extends Button {

    private FacebookCallback<LoginResult> callback;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Facebook");
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
    }

    /**
     * Ignored here, like setFragment, while the SDK applies both to the sign-in it starts.
     */
    public void setReadPermissions(String... permissions) {
    }

    public void setFragment(Fragment fragment) {
    }

    /**
     * The callback manager is ignored: the callback runs straight from the click, with no sign-in
     * screen and no onActivityResult step as in the SDK.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    private void signIn() {
        if (callback == null) {
            return;
        }
        String[] account = LoginManager.getInstance().account();
        if (account == null) {
            callback.onCancel();
            return;
        }
        AccessToken token = new AccessToken(account[1], account[0]);
        AccessToken.setCurrentAccessToken(token);
        callback.onSuccess(new LoginResult(token));
    }
}
