/*
 * Launcher walk-through that resolves the package's launcher activity and builds it. It follows
 * each activity started while the one in front finishes at once. It then prints the class left in
 * front and every visible, non-empty text beneath its decor view.
 */
package quavoria.appslab.com;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start, kept out of the test run: does the launcher's part under Robolectric and prints the
 * activity then in front with the texts on its screen. -Dime=none|enabled|default sets whether
 * this keyboard is enabled, and the system default.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void launch() throws Exception {
        // Without the property the keyboard is neither enabled nor default; "enabled" enables it
        // only, and "default" makes it both.
        String ime = System.getProperty("ime", "none");
        Ime.set(!ime.equals("none"), ime.equals("default"));
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first match among the package's launcher activities.
        ActivityInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(intent, 0).get(0).activityInfo;
        intent.setClassName(launcher.packageName, launcher.name);
        Activity front = null;
        // A screen that finishes at once hands over to the one it started, as Android would show it.
        while (intent != null && (front == null || front.isFinishing())) {
            // The intent is handed to the new activity, so getIntent() there returns the same data
            // and flags a real launch would carry.
            front = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // This is null when the activity started nothing, which ends the loop with that
            // activity in front.
            intent = shadowOf(front).getNextStartedActivity();
        }
        System.out.println("In front: " + front.getClass().getName());
        print(front.getWindow().getDecorView());
    }

    /**
     * Walks the view tree depth first, printing only shown TextViews that have text. Buttons are
     * included because Button is a TextView.
     */
    private static void print(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
