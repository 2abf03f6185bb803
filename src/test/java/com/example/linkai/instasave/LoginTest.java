/*
 * Robolectric tests of logging in against the server from TestSupport.startServer. They cover
 * LoginActivity with right and wrong passwords, the navigation's automatic login from stored
 * credentials and its fallback when the server is down, the thread the callbacks arrive on, and
 * the signature helper. Login is asynchronous, so each test polls with waitFor instead of
 * asserting straight after the click.
 */
package com.example.linkai.instasave;

import static com.example.linkai.instasave.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.widget.EditText;

import com.example.linkai.instasave.Util.HmacSha;
import com.example.linkai.instasave.common.SerializableUserInfo.UserInfoMgr;
import com.example.linkai.instasave.logic.interfaces.IGManager;
import com.example.linkai.instasave.logic.interfaces.IGResponseBlock;
import com.example.linkai.instasave.logic.interfaces.IGUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        UserInfoMgr.saveUserInfo(false, null, null);
    }

    /**
     * peekNextStartedActivity leaves the queue untouched while polling; only the final read
     * consumes the started activity.
     */
    private static String opened(ShadowActivity activity) throws InterruptedException {
        waitFor(() -> activity.peekNextStartedActivity() != null);
        return activity.getNextStartedActivity().getComponent().getClassName();
    }

    private static LoginActivity logIn(String userName, String password) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.userName)).setText(userName);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    @Test
    public void loginOpensPopularFeedAndSavesCredentials() throws Exception {
        LoginActivity login = logIn("alice", "wonderland");
        assertEquals(PopularActivity.class.getName(), opened(shadowOf(login)));
        // ownId differs between alice and bob, so each assertion shows which login set it.
        assertEquals(Long.valueOf(1001), IGManager.ownId);
        assertEquals("alice", UserInfoMgr.readUserInfo().getUserName());
        assertEquals("wonderland", UserInfoMgr.readUserInfo().getPassword());
    }

    @Test
    public void wrongPasswordIsToldAndStaysOnLogin() throws Exception {
        LoginActivity login = logIn("alice", "wrong");
        // The failure toast appears only after the server answers, so the test waits for it.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(login.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        // Credentials cleared in setUp must still be empty after the rejected login.
        assertNull(UserInfoMgr.readUserInfo().getUserName());
    }

    @Test
    public void loginTabLogsInWithSavedCredentialsOrFallsBackToLogin() throws Exception {
        // Credentials stored with the automatic-login flag set make the login tab log in directly
        // and show the loading toast instead of opening LoginActivity.
        UserInfoMgr.saveUserInfo(true, "bob", "builder");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        BottomNavigationView navigation = main.findViewById(R.id.navigation);
        navigation.setSelectedItemId(R.id.navigation_login);
        assertEquals(main.getString(R.string.login_loading), ShadowToast.getTextOfLatestToast());
        assertEquals(PopularActivity.class.getName(), opened(shadowOf(main)));
        assertEquals(Long.valueOf(1002), IGManager.ownId);

        // With the server stopped the automatic login fails, and the login tab must then open
        // LoginActivity.
        TestSupport.stopServer();
        try {
            navigation.setSelectedItemId(R.id.navigation_home);
            // Drains whatever the home tab started, so opened() below sees only what the login tab
            // starts.
            shadowOf(main).getNextStartedActivity();
            navigation.setSelectedItemId(R.id.navigation_login);
            assertEquals(LoginActivity.class.getName(), opened(shadowOf(main)));
        } finally {
            TestSupport.startServer();
        }
    }

    @Test
    public void loginAnswersOnTheMainThread() throws Exception {
        IGUser user = new IGUser();
        user.userName = "alice";
        user.userSecret = "wonderland";
        AtomicReference<Thread> answered = new AtomicReference<>();
        IGManager.loginInstagramWithParam(user, new IGResponseBlock() {
            @Override
            public void onResponse(String result) {
                answered.set(Thread.currentThread());
            }

            @Override
            public void onError(Exception e) {
            }
        });
        waitFor(() -> answered.get() != null);
        // The callbacks must arrive on the main thread, because LoginActivity shows toasts and
        // starts activities in them.
        assertEquals(Looper.getMainLooper().getThread(), answered.get());
    }

    /**
     * A key and message pair with a known digest; comparing the exact string also checks the lower
     * case and the zero padding.
     */
    @Test
    public void signatureIsLowerCaseHexHmacSha256() {
        // RFC 4231, test case 2
        assertEquals("5bdcc146bf60754e6a042426089575c75a003f089d2739839dec58b964ec3843",
                HmacSha.hmacSha256("Jefe", "what do ya want for nothing?"));
    }
}
