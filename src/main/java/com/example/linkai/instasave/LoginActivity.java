/*
 * Reads the user name and password when the login button is pressed and hands them to
 * IGManager.loginInstagramWithParam. On success the callback stores the credentials through
 * UserInfoMgr and opens PopularActivity; on failure it shows a toast. The three overrides give
 * NavigationBaseActivity this screen's layout, its navigation item and its view setup.
 */
package com.example.linkai.instasave;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.linkai.instasave.common.SerializableUserInfo.UserInfoMgr;
import com.example.linkai.instasave.logic.interfaces.IGManager;
import com.example.linkai.instasave.logic.interfaces.IGResponseBlock;
import com.example.linkai.instasave.logic.interfaces.IGUser;

import org.json.JSONException;

import java.io.IOException;

/**
 * Logs in with a user name and password; success keeps the credentials for the automatic login
 * and opens the popular feed.
 */
public class LoginActivity extends NavigationBaseActivity {

    private EditText userNameText;

    private EditText passwordText;

    @Override
    int getContentViewId() {
        return R.layout.activity_login;
    }

    @Override
    int getNavigationMenuItemId() {
        return R.id.navigation_login;
    }

    @Override
    void createView() {
        userNameText = (EditText) findViewById(R.id.userName);
        passwordText = (EditText) findViewById(R.id.password);
        Button btnLogin = (Button) findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        final IGUser user = new IGUser();
        user.userName = userNameText.getText().toString();
        user.userSecret = passwordText.getText().toString();
        try {
            // Credentials are stored only in onResponse, so a rejected login leaves the stored
            // ones unchanged; LoginTest checks that the callbacks arrive on the main thread, which
            // the Toast and startActivity inside them need.
            IGManager.loginInstagramWithParam(user, new IGResponseBlock() {
                @Override
                public void onResponse(String response) {
                    UserInfoMgr.saveUserInfo(true, user.userName, user.userSecret);
                    startActivity(new Intent(LoginActivity.this, PopularActivity.class));
                }

                @Override
                public void onError(Exception e) {
                    Toast.makeText(LoginActivity.this, R.string.login_failed, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.login_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
