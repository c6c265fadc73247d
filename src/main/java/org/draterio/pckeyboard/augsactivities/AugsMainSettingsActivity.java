/*
 * Main settings screen for the keyboard: three toggles for vibration, key sound and key popup
 * write booleans to the default shared preferences, and two rows open the language and
 * number-string screens. onCreate loads the stored flags, each defaulting to true, lets initViews
 * reflect them in the toggles, and then writes the toggle states back so all three keys exist in
 * storage. Later toggle changes go through onCheckedChanged, which reuses one editor created in
 * onCreate. The screen closes on resume unless this app's keyboard is the system default, and a
 * result for request code 1234 opens the theme picker.
 */
package org.draterio.pckeyboard.augsactivities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import quavoria.appslab.com.R;

import java.util.List;

import org.draterio.pckeyboard.EditorCompat;

/*
This is main ime settings screen
 */
public class AugsMainSettingsActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    RelativeLayout languageSelectionLayout, stringSelectionLayout;
    ToggleButton vibrationToggle, soundToggle, popupToggle;
    /**
     * Only popupOn gets a field initializer; the constructor sets the other two to true, and
     * onCreate overwrites all three from storage.
     */
    Boolean vibrationOn, soundOn, popupOn = true;
    SharedPreferences sharedPrefs;
    SharedPreferences.Editor prefsEditor;

    ImageView backButton;
    /**
     * Preference key names read in onCreate; the two rate keys are set in the constructor.
     */
    private String firstTimePrefKey = "FIRST_TIME_SP";

    public static boolean settingsScreenVisible;


    private String ratedPrefKey, rateClickPrefKey;

    public AugsMainSettingsActivity() {

        rateClickPrefKey = "RATE_CLICK_SP";
        ratedPrefKey = "RATED_SP";

        soundOn = true; //default sound On
        vibrationOn = true; //default vibration On
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); //For Title Bar Removed
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main_settings);

        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // One editor is kept for the life of the activity and reused by onCheckedChanged.
        prefsEditor = sharedPrefs.edit();
        vibrationOn = sharedPrefs.getBoolean("vibrate_on", true);
        soundOn = sharedPrefs.getBoolean("sound_on", true);
        popupOn = sharedPrefs.getBoolean("popup_on", true);

        initViews();

        // Writes the loaded values straight back, so on a first run true is stored for each key
        // instead of leaving the keys absent.
        prefsEditor.putBoolean("vibrate_on", vibrationToggle.isChecked());
        prefsEditor.putBoolean("sound_on", soundToggle.isChecked());
        prefsEditor.putBoolean("popup_on", popupToggle.isChecked());
        EditorCompat.apply(prefsEditor);

        Log.v("SETTINGS_KB", vibrationOn.toString() + soundOn.toString() + popupOn.toString()
        );


        Boolean firstTimeSplashShown = sharedPrefs.getBoolean(firstTimePrefKey, true);

        Boolean ratedApp = sharedPrefs.getBoolean(ratedPrefKey, false);
        int rateClickedCount = sharedPrefs.getInt(rateClickPrefKey, 0);

    }


    private void initViews() {


        backButton = (ImageView) findViewById(R.id.main_settings_back);
        backButton.setOnClickListener(this);


        vibrationToggle = (ToggleButton) findViewById(R.id.vibration_onoff);
        soundToggle = (ToggleButton) findViewById(R.id.sound_onoff);
        popupToggle = (ToggleButton) findViewById(R.id.previewn_onoff);

        Log.v("CHECK_TEST", "vibrationOn = " + vibrationOn);

        // setChecked runs before the listeners below are attached, so loading the stored state
        // does not fire onCheckedChanged and rewrite preferences.
        if (vibrationOn) {
            vibrationToggle.setChecked(true);
        } else {
            vibrationToggle.setChecked(false);
        }

        if (soundOn) {
            soundToggle.setChecked(true);
        } else {
            soundToggle.setChecked(false);
        }

        if (popupOn) {
            popupToggle.setChecked(true);
        } else {
            popupToggle.setChecked(false);
        }

        vibrationToggle.setOnCheckedChangeListener(this);

        soundToggle.setOnCheckedChangeListener(this);


        popupToggle.setOnCheckedChangeListener(this);

        // Both rows send clicks to onClick, which tells them apart by view id.
        languageSelectionLayout = (RelativeLayout) findViewById(R.id.language_selection_layout);
        languageSelectionLayout.setOnClickListener(this);

        stringSelectionLayout = (RelativeLayout) findViewById(R.id.string_selection_layout);
        stringSelectionLayout.setOnClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecked on every resume, including after returning from a child screen, so switching
        // the default keyboard elsewhere closes this screen.
        if (!isOwnImeDefault()) {
            finish();

        }
    }

    /**
     * True only when the enabled input method matching the Settings.Secure default id comes from
     * this package; false when no enabled method matches.
     */
    public boolean isOwnImeDefault() {
        InputMethodManager imeManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        List<InputMethodInfo> mInputMethodProperties = imeManager.getEnabledInputMethodList();
        final int N = mInputMethodProperties.size();
        boolean isDefault = false;
        for (int i = 0; i < N; i++) {
            InputMethodInfo imi = mInputMethodProperties.get(i);
            final String imiId = imi.getId();
            if (imiId.equals(Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD))) {
                isDefault = imi.getPackageName().equals(getPackageName());
            }
        }
        return isDefault;
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Dispatches on the id of the clicked view; ids not listed fall through with no effect.
        switch (view.getId()) {

            case R.id.main_settings_back:
                finish();

                break;

            case R.id.language_selection_layout:
                intent = new Intent(this, AugsLanguageSelectionActivity.class);
                startActivity(intent);
                break;
            case R.id.string_selection_layout:
                intent = new Intent(this, StringsForNumbersActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();

    }

    @Override
    public void onPause() {
        super.onPause();


    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Stores the toggle's current checked state rather than the b argument; both agree inside
        // this callback.
        switch (compoundButton.getId()) {

            case R.id.vibration_onoff:
                prefsEditor.putBoolean("vibrate_on", vibrationToggle.isChecked());
                Log.v("CHECK_TEST", "check = " + vibrationToggle.isChecked());
                break;

            case R.id.sound_onoff:
                prefsEditor.putBoolean("sound_on", soundToggle.isChecked());
                Log.v("CHECK_TEST", "check = " + soundToggle.isChecked());
                break;

            case R.id.previewn_onoff:
                prefsEditor.putBoolean("popup_on", popupToggle.isChecked());
                Log.v("CHECK_TEST", "check = " + popupToggle.isChecked());
                break;

            // Unknown ids return before apply, so nothing is written for them.
            default:
                return;
        }
        // Reached only from the three known cases, committing the single value just put.
        EditorCompat.apply(prefsEditor);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1234 passes this test; the theme screen is then started with 10001, so
        // its own result does not start it again.
        if (requestCode != 10001 && requestCode == 1234) {
            startActivityForResult(new Intent(this, AugsThemeSelectionActivity.class), 10001);
        }
    }


}
