/*
 * Robolectric tests for the older settings and language screens. The settings screen's switches
 * and their row layouts write vibrate_on, sound_on and popup_on, and one row opens language
 * selection. The language screen shows a check icon on up to four rows and saves the checked codes
 * in list order, removing the key when none is checked. Both screens close through their toolbar's
 * navigation button.
 */
package quavoria.appslab.com.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Switch;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import quavoria.appslab.com.Ime;
import quavoria.appslab.com.R;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() {
        Ime.set(true, true);
    }

    /**
     * The navigation button is an ImageButton child of the toolbar, so clicking each such child
     * reaches it without knowing its position.
     */
    private static void clickNavigation(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
    }

    @Test
    public void switchesAndRowsStoreTheirState() {
        // Only sound_on is seeded; vibrate_on and popup_on are unset, yet after setup both are
        // stored as true.
        prefs.edit().putBoolean("sound_on", false).commit();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Switch vibration = activity.findViewById(R.id.vibration);
        Switch sound = activity.findViewById(R.id.sound);
        assertTrue(vibration.isChecked());
        assertFalse(sound.isChecked());
        assertTrue(prefs.getBoolean("vibrate_on", false));
        assertFalse(prefs.getBoolean("sound_on", true));
        assertTrue(prefs.getBoolean("popup_on", false));

        vibration.performClick();
        assertFalse(prefs.getBoolean("vibrate_on", true));
        // Clicking a row layout flips its switch as well as the stored value.
        activity.findViewById(R.id.sound_layout).performClick();
        assertTrue(sound.isChecked());
        assertTrue(prefs.getBoolean("sound_on", false));
        activity.findViewById(R.id.preview_layout).performClick();
        assertFalse(prefs.getBoolean("popup_on", true));

        activity.findViewById(R.id.language).performClick();
        assertEquals(LanguageSelectionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        clickNavigation(activity.findViewById(R.id.toolbar_settings));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void languagesAreCheckedUpToFourAndSavedInListOrder() {
        // The stored order "fr,en," does not matter: rows 0 and 2 are checked, and the save below
        // writes codes in row order.
        prefs.edit().putString("selected_languages", "fr,en,").commit();
        LanguageSelectionActivity activity = Robolectric.buildActivity(LanguageSelectionActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.languages_recycler_view);
        String[] languages = activity.getResources().getStringArray(R.array.languages_list_array);
        assertEquals(languages.length, list.getAdapter().getItemCount());
        for (int i = 0; i < languages.length; i++) {
            assertEquals(languages[i], i == 0 || i == 2, checked(list, i));
        }

        // Unchecking row 2 leaves row 0 checked, and rows 1, 3 and 4 make four. Row 5 is then
        // refused with the limit toast.
        row(list, 2).performClick();
        assertFalse(checked(list, 2));
        row(list, 1).performClick();
        row(list, 3).performClick();
        row(list, 4).performClick();
        assertTrue(checked(list, 4));
        row(list, 5).performClick();
        assertFalse(checked(list, 5));
        assertEquals(activity.getString(R.string.select_max_4_lang), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.save_languages).performClick();
        // Rows 0, 1, 3 and 4 are en, de, es and it, each followed by a comma.
        assertEquals("en,de,es,it,", prefs.getString("selected_languages", null));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void savingNoLanguageRemovesTheKeyAndNavigationCloses() {
        // "de," checks only row 1, so one click leaves nothing checked and the save removes the
        // key.
        prefs.edit().putString("selected_languages", "de,").commit();
        LanguageSelectionActivity activity = Robolectric.buildActivity(LanguageSelectionActivity.class).setup().get();
        row(activity.findViewById(R.id.languages_recycler_view), 1).performClick();
        activity.findViewById(R.id.save_languages).performClick();
        assertFalse(prefs.contains("selected_languages"));

        LanguageSelectionActivity again = Robolectric.buildActivity(LanguageSelectionActivity.class).setup().get();
        clickNavigation(again.findViewById(R.id.toolbar_language));
        assertTrue(again.isFinishing());
    }

    /**
     * Idles the main looper so pending layout and binding finish before the view holder is looked
     * up.
     */
    private static View row(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * A row counts as checked when its check icon is visible.
     */
    private static boolean checked(RecyclerView list, int position) {
        return row(list, position).findViewById(R.id.check).getVisibility() == View.VISIBLE;
    }
}
