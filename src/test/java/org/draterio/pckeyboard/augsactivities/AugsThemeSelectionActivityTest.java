/*
 * Robolectric tests for the theme picker, which shows six themes either as a row list or as a
 * two-column card grid. Picking an entry in either view stores its position as
 * pref_keyboard_layout, sets RESULT_OK and finishes. The list view's thumbnails load
 * asynchronously and must arrive as bitmaps.
 */
package org.draterio.pckeyboard.augsactivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.draterio.pckeyboard.adapters.ThemeCardAdapter;
import org.draterio.pckeyboard.adapters.ThemeRowAdapter;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import quavoria.appslab.com.Ime;
import quavoria.appslab.com.R;

@RunWith(RobolectricTestRunner.class)
public class AugsThemeSelectionActivityTest {

    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    private AugsThemeSelectionActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        Ime.set(true, true);
        // Each test gets a freshly set-up picker that starts in the row-list view.
        activity = Robolectric.buildActivity(AugsThemeSelectionActivity.class).setup().get();
        list = activity.findViewById(R.id.theme_list_recycler);
    }

    /**
     * Scrolls first because findViewHolderForAdapterPosition returns null for a position that has
     * not been laid out, then idles the looper so the scroll's layout runs.
     */
    private View row(int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listShowsSixLoadedThumbnailsAndAPickIsReturned() throws InterruptedException {
        assertTrue(list.getAdapter() instanceof ThemeRowAdapter);
        assertEquals(6, list.getAdapter().getItemCount());
        // Universal Image Loader decodes on its own threads, then posts the bitmap to the main looper.
        for (int i = 0; i < 6; i++) {
            ImageView thumbnail = row(i).findViewById(R.id.row_image);
            // Waits at most 250 rounds of 20 ms, five seconds per row, idling the main looper each
            // round so the posted bitmap is set on the view.
            for (int wait = 0; wait < 250 && !(thumbnail.getDrawable() instanceof BitmapDrawable); wait++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue("row " + i, thumbnail.getDrawable() instanceof BitmapDrawable);
        }

        // The stored value is the position as a string, here "2" for the third row.
        row(2).performClick();
        assertEquals("2", prefs.getString("pref_keyboard_layout", null));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void gridAndListSwapAndACardPickIsReturned() {
        // btn_keyboard_img swaps in the card adapter on a two-span grid, and btn_show_keyboard
        // swaps back to the row adapter on a non-grid layout manager.
        activity.findViewById(R.id.btn_keyboard_img).performClick();
        assertTrue(list.getAdapter() instanceof ThemeCardAdapter);
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        activity.findViewById(R.id.btn_show_keyboard).performClick();
        assertTrue(list.getAdapter() instanceof ThemeRowAdapter);
        assertFalse(list.getLayoutManager() instanceof GridLayoutManager);

        activity.findViewById(R.id.btn_keyboard_img).performClick();
        row(5).performClick();
        assertEquals("5", prefs.getString("pref_keyboard_layout", null));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onClickStoresTheCurrentTheme() {
        // With no stored layout, onClick writes "0", so the picker's current theme starts at
        // position 0.
        prefs.edit().remove("pref_keyboard_layout").commit();
        activity.onClick(list);
        assertEquals("0", prefs.getString("pref_keyboard_layout", null));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
