/*
 * Robolectric tests for the welcome screen's two-step setup: enabling the keyboard, then making it
 * the default. The enable row opens a dialog whose button starts MyService and the input method
 * settings. Once the keyboard is enabled, the service sets WelcomeActivity.serviceStopPending and
 * reopens the welcome screen, whose resume stops the service and clears the flag. When the
 * keyboard is enabled and default, the screen hands over to MainActivity and finishes. A link's n
 * query parameter is kept as subid.
 */
package quavoria.appslab.com.welcomeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.draterio.pckeyboard.helpers.ImeStartService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import quavoria.appslab.com.Ime;
import quavoria.appslab.com.R;
import quavoria.appslab.com.mainActivity.MainActivity;
import quavoria.appslab.com.welcomeActivity.service.MyService;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * An active step row is clickable, with active_btn and blue_dark text. An inactive one is not
     * clickable, with non_active_btn and text_hint.
     */
    private void assertRow(WelcomeActivity activity, int row, int text, boolean active) {
        View layout = activity.findViewById(row);
        assertEquals(active, layout.isClickable());
        assertEquals(active ? R.drawable.active_btn : R.drawable.non_active_btn, shadowOf(layout.getBackground()).getCreatedFromResId());
        assertEquals(ContextCompat.getColor(app, active ? R.color.blue_dark : R.color.text_hint),
                ((TextView) activity.findViewById(text)).getCurrentTextColor());
    }

    @Test
    public void enableDialogStartsPollerWhichBringsTheWelcomeScreenBack() {
        // The keyboard is neither enabled nor default, so only the enable step is active.
        Ime.set(false, false);
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        WelcomeActivity activity = controller.get();
        assertRow(activity, R.id.constrain_enable, R.id.btn_txt_enable, true);
        assertRow(activity, R.id.constrain_default, R.id.btn_txt_default, false);

        activity.findViewById(R.id.constrain_enable).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.notification_caption), ((TextView) dialog.findViewById(R.id.dialog_text_caption)).getText().toString());
        assertEquals(app.getString(R.string.english_ime_name) + app.getString(R.string.notification_warning),
                ((TextView) dialog.findViewById(R.id.dialog_text)).getText().toString());
        // The dialog button dismisses the dialog, shows a toast, starts MyService and opens the
        // system input method settings.
        dialog.findViewById(R.id.dialog_button).performClick();
        assertFalse(dialog.isShowing());
        assertNotNull(ShadowToast.getLatestToast());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(MyService.class.getName(), service.getComponent().getClassName());
        assertEquals("android.settings.INPUT_METHOD_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());

        // The poll ends only once the keyboard is enabled.
        Ime.set(true, false);
        // handleIntent runs the service body once on the test thread, so its effects can be
        // checked right away.
        Robolectric.buildIntentService(MyService.class, service).create().handleIntent();
        assertTrue(WelcomeActivity.serviceStopPending);
        Intent reopen = shadowOf(app).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), reopen.getComponent().getClassName());
        // NEW_TASK is set because the activity is started from the service's context, not from an
        // activity.
        assertTrue((reopen.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Resuming stops MyService and clears the pending flag. With the keyboard now enabled, the
        // enable step turns inactive and the default step active.
        controller.pause().resume();
        assertEquals(MyService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(WelcomeActivity.serviceStopPending);
        assertRow(activity, R.id.constrain_enable, R.id.btn_txt_enable, false);
        assertRow(activity, R.id.constrain_default, R.id.btn_txt_default, true);
    }

    @Test
    public void imeStartServiceOpensTheWelcomeScreenOnceEnabled() {
        // The flag is static, so it is cleared first to show that ImeStartService itself sets it.
        WelcomeActivity.serviceStopPending = false;
        Ime.set(true, false);
        Robolectric.buildIntentService(ImeStartService.class).create().handleIntent();
        assertTrue(WelcomeActivity.serviceStopPending);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void pickerChoiceIsReadWhenFocusComesBack() {
        Ime.set(true, false);
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The default step is taken while the keyboard is enabled but not default; the default is
        // set afterwards, before focus returns.
        activity.findViewById(R.id.constrain_default).performClick();
        Ime.set(true, true);
        // Focus leaving for the picker only advances the step.
        activity.onWindowFocusChanged(false);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Regaining focus reads the default, finds this keyboard, starts MainActivity and
        // finishes.
        activity.onWindowFocusChanged(true);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void enabledAndDefaultHandsOverToMainActivityOnCreateAndOnResume() {
        // The keyboard is enabled and default at creation, so the screen hands over to
        // MainActivity during setup.
        Ime.set(true, true);
        WelcomeActivity created = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(created).getNextStartedActivity().getComponent().getClassName());
        assertTrue(created.isFinishing());

        // Starting from neither enabled nor default keeps the screen open until a later resume
        // sees both set.
        Ime.set(false, false);
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        assertFalse(controller.get().isFinishing());
        Ime.set(true, true);
        controller.pause().resume();
        assertEquals(MainActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void linkStoresSubidOnCreateAndNewIntentRemovesItWithoutN() {
        Ime.set(false, false);
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("x://open?n=42"))).setup();
        // The subid is kept in the "sharedPref" file, not in default preferences.
        assertEquals("42", app.getSharedPreferences("sharedPref", 0).getString("subid", null));
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("x://open?n=7")));
        assertEquals("7", app.getSharedPreferences("sharedPref", 0).getString("subid", null));
        // A new intent without n removes the stored subid rather than keeping the old one.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("x://open")));
        assertFalse(app.getSharedPreferences("sharedPref", 0).contains("subid"));
    }
}
