/*
 * Sets what Robolectric's input method manager and secure settings report, so tests can put this
 * app's keyboard in one of three states: not enabled, enabled only, or enabled and the default.
 */
package quavoria.appslab.com;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.Collections;

import org.robolectric.RuntimeEnvironment;

/** Sets the host's input-method state that every screen checks: this keyboard enabled, default. */
public final class Ime {

    public static void set(boolean enabled, boolean isDefault) {
        Application app = RuntimeEnvironment.getApplication();
        // The keyboard is described as the package's ".Keyboard" component, so its id names that
        // component.
        InputMethodInfo keyboard = new InputMethodInfo(app.getPackageName(), app.getPackageName() + ".Keyboard", "Keyboard", null);
        InputMethodManager imm = (InputMethodManager) app.getSystemService(Application.INPUT_METHOD_SERVICE);
        shadowOf(imm).setEnabledInputMethodInfoList(enabled ? Collections.singletonList(keyboard) : Collections.emptyList());
        // When it is not the default, the setting names another keyboard, which keeps the
        // enabled-only state distinct from an unset value.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                isDefault ? keyboard.getId() : "com.android.inputmethod.latin/.LatinIME");
    }
}
