/*
 * Checks that every screen of the app, old and Augs alike, stays open while this keyboard is
 * enabled and default. Each screen must then finish on its next resume once another keyboard
 * becomes the default.
 */
package quavoria.appslab.com;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.Arrays;

import org.draterio.pckeyboard.augsactivities.AugsLanguageSelectionActivity;
import org.draterio.pckeyboard.augsactivities.AugsMainSettingsActivity;
import org.draterio.pckeyboard.augsactivities.AugsThemeSelectionActivity;
import org.draterio.pckeyboard.augsactivities.StringsForNumbersActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import quavoria.appslab.com.mainActivity.MainActivity;
import quavoria.appslab.com.settings.LanguageSelectionActivity;
import quavoria.appslab.com.settings.SettingsActivity;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void everyScreenClosesOnResumeWhenThisKeyboardIsNotTheDefault() {
        for (Class<? extends Activity> screen : Arrays.asList(MainActivity.class, SettingsActivity.class,
                LanguageSelectionActivity.class, AugsMainSettingsActivity.class, AugsLanguageSelectionActivity.class,
                AugsThemeSelectionActivity.class, StringsForNumbersActivity.class)) {
            // Resets to enabled and default on each pass. The previous pass left another keyboard
            // as default, and setup would otherwise close the screen at once.
            Ime.set(true, true);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
            assertFalse(screen.getName(), controller.get().isFinishing());
            Ime.set(true, false);
            // The pause and resume run onResume again, where the default keyboard is checked anew.
            controller.pause().resume();
            assertTrue(screen.getName(), controller.get().isFinishing());
        }
    }
}
