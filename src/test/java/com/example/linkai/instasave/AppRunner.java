/*
 * Launches the app the way the launcher would and dumps the resulting screen to standard output.
 * start() prints the server base URL and the Application class, resolves the MAIN/LAUNCHER
 * activity through the package manager, takes it through its lifecycle and walks the window's view
 * tree with print.
 */
package com.example.linkai.instasave;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android does (`mvn test -Prun`): Robolectric creates the manifest's
 * Application, then this starts the manifest's MAIN/LAUNCHER activity, with the Instagram API
 * stand-in serving on this machine, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunner {

    @Test
    public void start() throws Exception {
        String server = TestSupport.startServer();
        System.out.println("Instagram API stand-in: " + server + "/api/v1/");
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The first matching activity is taken; if there is none, get(0) throws and the run fails.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume, so its views are in place
        // for printing.
        Activity activity = Robolectric.buildActivity(type, main).setup().get();
        System.out.println("Launcher: " + type.getName());
        print(activity.getWindow().getDecorView(), "");
    }

    /**
     * A view that isn't visible is skipped along with its whole subtree. Other views are printed
     * only if they have an id or text, but their children are always walked, two spaces deeper per
     * level.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // Views without an id have a negative id, which getResourceEntryName could not resolve.
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        if (!text.isEmpty() || !id.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + id + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
