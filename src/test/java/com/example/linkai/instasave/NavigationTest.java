/*
 * Drives the app's start, its bottom navigation and the home screen's Instagram link under
 * Robolectric. The first test checks that start leaves the home tab checked, that the login tab
 * starts LoginActivity for a logged-out user, and that LoginActivity's home tab starts
 * MainActivity. The second clicks the link twice: first with no Instagram package, expecting a
 * toast, then with a package and launcher activity registered, expecting that activity to start.
 */
package com.example.linkai.instasave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.support.design.widget.BottomNavigationView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.dalneno.appbase.utils.FilePathUtil;
import com.example.linkai.instasave.common.MyApplication;
import com.example.linkai.instasave.common.SerializableUserInfo.UserInfoMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    @Test
    public void startShowsHomeAndTabsOpenTheirScreens() {
        // Robolectric creates the application from the manifest before the test body runs, so
        // these checks see MyApplication and a temp directory that must already exist at start.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertTrue(new File(FilePathUtil.DIRECTORY_TMP).isDirectory());
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        BottomNavigationView navigation = main.findViewById(R.id.navigation);
        assertTrue(navigation.getMenu().findItem(R.id.navigation_home).isChecked());

        // Stores a logged-out user, so the login tab below runs with no saved account.
        UserInfoMgr.saveUserInfo(false, null, null);
        navigation.setSelectedItemId(R.id.navigation_login);
        // Robolectric records the start instead of launching it, so LoginActivity is set up on its
        // own below to check its navigation.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        BottomNavigationView loginNavigation = login.findViewById(R.id.navigation);
        assertTrue(loginNavigation.getMenu().findItem(R.id.navigation_login).isChecked());
        loginNavigation.setSelectedItemId(R.id.navigation_home);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeTextOpensInstagramOrTellsItIsMissing() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        TextView text = main.findViewById(R.id.textInstagram);
        // Takes the first clickable span; the text must be Spanned and hold one, or the cast or
        // the index fails.
        ClickableSpan link = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0];
        link.onClick(text);
        assertEquals(main.getString(R.string.main_no_insIG), ShadowToast.getTextOfLatestToast());

        PackageInfo instagram = new PackageInfo();
        instagram.packageName = "com.instagram.android";
        shadowOf(main.getPackageManager()).installPackage(instagram);
        // A launcher activity with a MAIN/LAUNCHER filter is registered along with the package, so
        // an intent for the package's launcher can resolve to this component.
        ComponentName launcher = new ComponentName("com.instagram.android", "com.instagram.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        link.onClick(text);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(launcher, started.getComponent());
    }
}
