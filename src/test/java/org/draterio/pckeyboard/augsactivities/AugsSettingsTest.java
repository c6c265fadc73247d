/*
 * Robolectric tests for the Augs settings screens, driving each one through its views and checking
 * what lands in default shared preferences. The main screen's toggles write vibrate_on, sound_on
 * and popup_on. Its rows start the language and number-string screens, and its result handler
 * chains on to theme selection. The language screen allows at most four checks and saves a
 * comma-terminated code list, removing the key when none is checked. The number-string screen
 * saves its fields on pause.
 */
package org.draterio.pckeyboard.augsactivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import quavoria.appslab.com.Ime;
import quavoria.appslab.com.R;

@RunWith(RobolectricTestRunner.class)
public class AugsSettingsTest {

    /**
     * The same store the screens read and write: each test seeds keys before building an activity
     * and reads them back after clicks.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() {
        // Every screen closes on resume unless this keyboard is both enabled and the system
        // default, as ScreensTest shows, so each test starts in that state.
        Ime.set(true, true);
    }

    @Test
    public void mainSettingsTogglesStoreAndRowsOpenTheirScreens() {
        // popup_on is seeded off before setup, while vibrate_on and sound_on are left unset. The
        // unset ones show as on, and sound_on is already stored as true right after setup.
        prefs.edit().putBoolean("popup_on", false).commit();
        AugsMainSettingsActivity activity = Robolectric.buildActivity(AugsMainSettingsActivity.class).setup().get();
        ToggleButton vibration = activity.findViewById(R.id.vibration_onoff);
        ToggleButton popup = activity.findViewById(R.id.previewn_onoff);
        assertTrue(vibration.isChecked());
        assertFalse(popup.isChecked());
        assertTrue(prefs.getBoolean("sound_on", false));
        vibration.performClick();
        assertFalse(prefs.getBoolean("vibrate_on", true));
        ((ToggleButton) activity.findViewById(R.id.sound_onoff)).performClick();
        assertFalse(prefs.getBoolean("sound_on", true));
        popup.performClick();
        assertTrue(prefs.getBoolean("popup_on", false));

        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.language_selection_layout).performClick();
        assertEquals(AugsLanguageSelectionActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.string_selection_layout).performClick();
        assertEquals(StringsForNumbersActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // A result for request code 1 starts nothing, while code 1234 opens theme selection for a
        // result under request code 10001.
        activity.onActivityResult(1, AugsMainSettingsActivity.RESULT_OK, null);
        assertNull(shadow.getNextStartedActivity());
        activity.onActivityResult(1234, AugsMainSettingsActivity.RESULT_OK, null);
        ShadowActivity.IntentForResult theme = shadow.getNextStartedActivityForResult();
        assertEquals(AugsThemeSelectionActivity.class.getName(), theme.intent.getComponent().getClassName());
        assertEquals(10001, theme.requestCode);

        activity.findViewById(R.id.main_settings_back).performClick();
        assertTrue(activity.isFinishing());
        // A fresh activity is needed for the back-press path because the first one is already
        // finishing.
        AugsMainSettingsActivity other = Robolectric.buildActivity(AugsMainSettingsActivity.class).setup().get();
        other.onBackPressed();
        assertTrue(other.isFinishing());
    }

    @Test
    public void languageBoxesAreCheckedUpToFourAndSaved() {
        // The stored list "it,de," checks rows 1 and 4. The saved list below has rows 0 to 3 as
        // en, de, fr and es, so row 4 is it.
        prefs.edit().putString("selected_languages", "it,de,").commit();
        AugsLanguageSelectionActivity activity = Robolectric.buildActivity(AugsLanguageSelectionActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.languages_recycler_view);
        assertEquals(6, list.getAdapter().getItemCount());
        for (int i = 0; i < 6; i++) {
            assertEquals("row " + i, i == 1 || i == 4, box(list, i).isChecked());
        }
        // Unchecking row 4 leaves row 1 checked, and rows 0, 2 and 3 bring the count to four. The
        // fifth click, on row 5, is refused with the limit toast and the box stays clear.
        box(list, 4).performClick();
        assertFalse(box(list, 4).isChecked());
        box(list, 0).performClick();
        box(list, 2).performClick();
        box(list, 3).performClick();
        box(list, 5).performClick();
        assertFalse(box(list, 5).isChecked());
        assertEquals(activity.getString(R.string.select_max_4_lang), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.save_languages).performClick();
        // The four checked rows 0 to 3 come back in row order, each code followed by a comma.
        assertEquals("en,de,fr,es,", prefs.getString("selected_languages", null));
        assertTrue(activity.isFinishing());

        // The new screen reads the four codes just saved, so clicking rows 0 to 3 clears every
        // box. Saving with none checked removes the key instead of storing an empty string.
        AugsLanguageSelectionActivity again = Robolectric.buildActivity(AugsLanguageSelectionActivity.class).setup().get();
        for (int i : new int[] {0, 1, 2, 3}) {
            box(again.findViewById(R.id.languages_recycler_view), i).performClick();
        }
        again.findViewById(R.id.save_languages).performClick();
        assertFalse(prefs.contains("selected_languages"));
    }

    /**
     * Below API 17 a rebind adds 50 dp of left padding to each box; this checks that a second
     * rebind does not add it again.
     */
    @Test
    public void languageRowsBoundAgainBelowApi17KeepOneExtraPadding() {
        RecyclerView list = Robolectric.buildActivity(AugsLanguageSelectionActivity.class).setup().get().findViewById(R.id.languages_recycler_view);
        // The expected padding is the padding bound at the real API level plus 50 dp in pixels; at
        // density 2.0 that is the base plus 100 px.
        int padding = box(list, 0).getPaddingLeft() + (int) (50 * list.getResources().getDisplayMetrics().density);
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to JELLY_BEAN, level 16, so the adapter takes its pre-17 branch on the
        // next bind. The finally block restores the real level for later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.JELLY_BEAN);
        try {
            list.getAdapter().notifyDataSetChanged();
            assertEquals(padding, box(list, 0).getPaddingLeft());
            // A second rebind must leave the padding unchanged, so the extra 50 dp is applied once
            // per row, not once per bind.
            list.getAdapter().notifyDataSetChanged();
            assertEquals(padding, box(list, 0).getPaddingLeft());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void stringsForNumbersAreStoredWhenTheScreenPauses() {
        // Only 3 and 7 are seeded, so number_0 shows an empty field.
        prefs.edit().putString("num_string_3", "three").putString("num_string_7", "seven").commit();
        ActivityController<StringsForNumbersActivity> controller = Robolectric.buildActivity(StringsForNumbersActivity.class).setup();
        StringsForNumbersActivity activity = controller.get();
        EditText three = activity.findViewById(R.id.number_3_text);
        EditText seven = activity.findViewById(R.id.number_7_text);
        assertEquals("three", three.getText().toString());
        assertEquals("seven", seven.getText().toString());
        assertEquals("", ((EditText) activity.findViewById(R.id.number_0_text)).getText().toString());
        three.setText("tres");
        seven.setText("");
        ((EditText) activity.findViewById(R.id.number_9_text)).setText("nine");
        // Pausing writes every field. The cleared field is stored as an empty string rather than
        // removed, and an edit to an unseeded field creates its key.
        controller.pause();
        assertEquals("tres", prefs.getString("num_string_3", null));
        assertEquals("", prefs.getString("num_string_7", null));
        assertEquals("nine", prefs.getString("num_string_9", null));

        // Save returns to the main settings screen with CLEAR_TOP set, so a main settings screen
        // already in the task has the screens above it cleared.
        activity.findViewById(R.id.save_strings).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AugsMainSettingsActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    /**
     * Idles the main looper so pending RecyclerView layout and binding run before the lookup. Each
     * row's itemView is the CheckBox itself, and a row that is not laid out has no view holder.
     */
    private static CheckBox box(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return (CheckBox) list.findViewHolderForAdapterPosition(position).itemView;
    }
}
