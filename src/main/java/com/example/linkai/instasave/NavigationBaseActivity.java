/*
 * Base for screens that share a bottom navigation bar. onCreate asks the subclass for its layout,
 * lets it build its views, and then looks up R.id.navigation, so every subclass layout must
 * contain that view. onStart checks the subclass's own menu item. Home opens MainActivity. Login
 * tries a login with stored credentials and opens PopularActivity on success or LoginActivity on
 * error, and opens LoginActivity directly when credentials are incomplete.
 */
package com.example.linkai.instasave;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.example.linkai.instasave.Util.StatusBarUtil;
import com.example.linkai.instasave.common.MyApplication;
import com.example.linkai.instasave.common.SerializableUserInfo.UserInfo;
import com.example.linkai.instasave.common.SerializableUserInfo.UserInfoMgr;
import com.example.linkai.instasave.common.UIUtils;
import com.example.linkai.instasave.logic.interfaces.IGManager;
import com.example.linkai.instasave.logic.interfaces.IGResponseBlock;
import com.example.linkai.instasave.logic.interfaces.IGUser;
import com.dalneno.appbase.ui.ActivityBase;

import java.io.IOException;

import org.json.JSONException;

public abstract class NavigationBaseActivity extends ActivityBase {

    /**
     * Assigned in onCreate only after createView returns, so it is still null while createView
     * runs.
     */
    BottomNavigationView navigationView;

    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // Returning false for an unknown item leaves the bar's selection as it was.
            boolean showAsSelected = true;
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    Intent homeIntent = new Intent(NavigationBaseActivity.this, MainActivity.class);
                    startActivity(homeIntent);

                    break;
                case R.id.navigation_login:
                    UserInfo userInfo = UserInfoMgr.readUserInfo();
                    // A stored record, password and user name must all be present to try the
                    // automatic login; otherwise the login screen opens.
                    if (userInfo != null && userInfo.getPassword() != null && userInfo.getUserName() != null) {
                        IGUser user = new IGUser();
                        user.userName = userInfo.getUserName();
                        user.userSecret = userInfo.getPassword();
                        try {
                            // The loading toast goes to one UIUtils instance, and both callbacks
                            // close it through that same instance.
                            final Toast toast = Toast.makeText(MyApplication.getContext(),  R.string.login_loading, Toast.LENGTH_SHORT);
                            toast.show();
                            final UIUtils utils = new UIUtils();
                            utils.ToastOpen(toast);
                            // The login result picks the next screen: a response opens
                            // PopularActivity, an error opens LoginActivity.
                            IGManager.loginInstagramWithParam(user, new IGResponseBlock() {
                                @Override
                                public void onResponse(String result) {
                                    Intent intent = new Intent(NavigationBaseActivity.this, PopularActivity.class);
                                    startActivity(intent);
                                    utils.ToastClose(toast);
                                }

                                @Override
                                public void onError(Exception e) {
                                    Intent intent = new Intent(NavigationBaseActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                    utils.ToastClose(toast);
                                }
                            });

                        } catch (IOException e) {
                            // Exceptions thrown by the login call itself are only printed, and no
                            // screen is opened.
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Intent loginIntent = new Intent(NavigationBaseActivity.this, LoginActivity.class);
                        startActivity(loginIntent);
                    }
                    break;
                default:
                    showAsSelected = false;
                    break;
            }
            return showAsSelected;
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getContentViewId());

        StatusBarUtil.setWindowStatusBarColor(this, R.color.colorNavigationBar);

        // Runs after setContentView so the subclass can find its views in the layout it supplied.
        createView();

        navigationView = (BottomNavigationView) findViewById(R.id.navigation);
        navigationView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Done in onStart, so coming back to this screen checks its item again.
        updateNavigationBarState();
    }

    @Override
    public void onPause() {
        super.onPause();

        // disable the activity transition animation
        overridePendingTransition(0, 0);
    }

    /**
     * Layout resource that onCreate inflates.
     */
    abstract int getContentViewId();
    /**
     * Id of the menu item that onStart checks for this screen.
     */
    abstract int getNavigationMenuItemId();
    /**
     * Hook in which the subclass builds its views, called after its layout is set.
     */
    abstract void createView();


    private void updateNavigationBarState() {
        int actionId = getNavigationMenuItemId();
        selectBottomNavigationBarItem(actionId);
    }

    /**
     * Checks only the first item whose id matches and stops there; if none matches, nothing
     * changes.
     */
    void selectBottomNavigationBarItem(int itemId) {
        Menu menu = navigationView.getMenu();
        for (int i = 0, size = menu.size(); i < size; i++) {
            MenuItem item = menu.getItem(i);
            boolean shouldBeChecked = item.getItemId() == itemId;
            if (shouldBeChecked) {
                item.setChecked(true);
                break;
            }
        }
    }
}
