/*
 * Home screen for the bottom navigation: it supplies its layout and menu item, then lets UIUtils
 * make the Instagram text view clickable.
 */
package com.example.linkai.instasave;

import android.widget.TextView;

import com.example.linkai.instasave.common.UIUtils;

/**
 * The home screen: its text opens the Instagram app.
 */
public class MainActivity extends NavigationBaseActivity {

    @Override
    int getContentViewId() {
        return R.layout.activity_main;
    }

    @Override
    int getNavigationMenuItemId() {
        return R.id.navigation_home;
    }

    @Override
    void createView() {
        TextView textView = (TextView) findViewById(R.id.textInstagram);
        new UIUtils().clickTextView(textView);
    }
}
