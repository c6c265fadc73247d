/*
 * Robolectric tests for the main theme screen, an eight-tile, two-column grid that shows either
 * keyboard themes or background themes. A tap stores the tile position as pref_keyboard_layout and
 * the grid type as pref_keyboard_layout_type, "1" for keyboards and "2" for backgrounds. It also
 * marks the tile with its choose view. The floating button toggles the soft keyboard, and a tile
 * tap while the keyboard is shown only hides it.
 */
package quavoria.appslab.com.mainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import quavoria.appslab.com.Ime;
import quavoria.appslab.com.R;
import quavoria.appslab.com.settings.SettingsActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private RecyclerView grid;

    @Before
    public void setUp() {
        Ime.set(true, true);
        // Layout "2" with type "1" marks tile 2 of the keyboard grid when the screen opens.
        prefs.edit().putString("pref_keyboard_layout", "2").putString("pref_keyboard_layout_type", "1").commit();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        grid = activity.findViewById(R.id.theme_list_recycler);
    }

    private View tile(int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Only the tile at the given position may show its choose view, and it must; -1 asserts that
     * no tile is marked.
     */
    private void assertMarked(int marked) {
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            assertEquals("tile " + i, i == marked, tile(i).findViewById(R.id.choose).getVisibility() == View.VISIBLE);
        }
    }

    /**
     * Assumes the button's background is a plain ColorDrawable.
     */
    private int background(int id) {
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }

    /**
     * Reads the soft keyboard's visibility from the shadowed input method manager.
     */
    private boolean keyboardShown() {
        return shadowOf((InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE)).isSoftInputVisible();
    }

    @Test
    public void tappingAKeyboardTileStoresIt() {
        assertTrue(grid.getAdapter() instanceof KeyboardThemeAdapter);
        assertEquals(8, grid.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertMarked(2);

        tile(3).performClick();
        assertEquals("3", prefs.getString("pref_keyboard_layout", null));
        // Tapping in the keyboard grid leaves the type at "1".
        assertEquals("1", prefs.getString("pref_keyboard_layout_type", null));
        assertMarked(3);
    }

    @Test
    public void cardsSwitchBetweenKeyboardsAndBackgrounds() {
        int blue = ContextCompat.getColor(activity, R.color.blue);
        int active = ContextCompat.getColor(activity, R.color.blue_active);
        // The mark follows the stored type. After switching to backgrounds no tile is marked while
        // type "1" is stored, and after returning to keyboards none is marked while type "2" is
        // stored.
        activity.findViewById(R.id.card_two).performClick();
        assertTrue(grid.getAdapter() instanceof BackgroundThemeAdapter);
        // The two buttons swap colours: btn_show_keyboard is blue_active while keyboards show and
        // plain blue while backgrounds show, and btn_keyboard_img is the reverse.
        assertEquals(blue, background(R.id.btn_show_keyboard));
        assertEquals(active, background(R.id.btn_keyboard_img));
        assertMarked(-1);
        tile(5).performClick();
        assertEquals("5", prefs.getString("pref_keyboard_layout", null));
        assertEquals("2", prefs.getString("pref_keyboard_layout_type", null));
        assertMarked(5);

        activity.findViewById(R.id.card_one).performClick();
        assertTrue(grid.getAdapter() instanceof KeyboardThemeAdapter);
        assertEquals(active, background(R.id.btn_show_keyboard));
        assertEquals(blue, background(R.id.btn_keyboard_img));
        assertMarked(-1);
    }

    @Test
    public void fabTogglesTheKeyboardAndATileTapWhileShownOnlyHidesIt() {
        View fab = activity.findViewById(R.id.fab);
        fab.performClick();
        assertTrue(keyboardShown());
        fab.performClick();
        assertFalse(keyboardShown());
        // The third click shows the keyboard again, so the tile tap below only hides it. The
        // stored layout stays "2" and tile 2 keeps its mark.
        fab.performClick();
        tile(4).performClick();
        assertFalse(keyboardShown());
        assertEquals("2", prefs.getString("pref_keyboard_layout", null));
        assertMarked(2);
    }

    @Test
    public void menuOpensSettingsAndOnClickReturnsTheTheme() {
        assertNotNull(activity.getSupportActionBar());
        assertTrue(shadowOf(activity).clickMenuItem(R.id.item_settings));
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        prefs.edit().remove("pref_keyboard_layout").commit();
        // The key was removed first, so the "2" written here comes from the screen's own current
        // selection, not from the store.
        activity.onClick(grid);
        assertEquals("2", prefs.getString("pref_keyboard_layout", null));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
