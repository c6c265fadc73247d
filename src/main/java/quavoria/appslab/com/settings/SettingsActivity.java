/*
 * Shows three switches for vibration, key sound and key preview popups, backed by the booleans
 * vibrate_on, sound_on and popup_on in default shared preferences, plus a row that opens
 * LanguageSelectionActivity. onCreate reads each flag with true as the default, sets the switches,
 * then writes the switch states back so all three keys exist afterwards. Tapping a row flips its
 * switch, and the switch change listener writes and applies the new value, so each change to these
 * three switches is saved through onCheckedChanged. The screen closes on resume when this IME is
 * not the system default.
 */
package quavoria.appslab.com.settings;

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
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import quavoria.appslab.com.R;

import java.util.List;

import org.draterio.pckeyboard.EditorCompat;

/**
 * ****************************************************************************
 * settings activity
 * *
 * ****************************************************************************
 */
public class SettingsActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{

    ConstraintLayout vibrationLayout,
            soundLayout,
            previewLayout,
            languageLayout;
    Switch vibrationSwitch,
            previewSwitch,
            soundSwitch;
    SharedPreferences.Editor prefsEditor;
    SharedPreferences prefs;
    Toolbar toolbar;
    /**
     * Boxed defaults of true; onCreate overwrites them from preferences before setupSwitches reads
     * them.
     */
    Boolean vibrationOn = true,
            soundOn = true,
            previewOn = true;

    private void setupSwitches(){

        vibrationSwitch = (Switch) findViewById(R.id.vibration);
        soundSwitch = (Switch) findViewById(R.id.sound);
        previewSwitch = (Switch) findViewById(R.id.preview);

        vibrationLayout = (ConstraintLayout) findViewById(R.id.vibration_layout);
        soundLayout = (ConstraintLayout) findViewById(R.id.sound_layout);
        previewLayout = (ConstraintLayout) findViewById(R.id.preview_layout);

        Log.v("CHECK_TEST", "vibrationOn = " + vibrationSwitch);

        // States are set before the listeners are attached, so these calls do not reach
        // onCheckedChanged and write nothing.
        vibrationSwitch.setChecked(vibrationOn);
        soundSwitch.setChecked(soundOn);
        previewSwitch.setChecked(previewOn);

        vibrationLayout.setOnClickListener(this);
        soundLayout.setOnClickListener(this);
        previewLayout.setOnClickListener(this);

        vibrationSwitch.setOnCheckedChangeListener(this);
        soundSwitch.setOnCheckedChangeListener(this);
        previewSwitch.setOnCheckedChangeListener(this);

        // initialize "Text languages" layout
        languageLayout = (ConstraintLayout) findViewById(R.id.language);
        languageLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // open "select languages" screen
                startActivity(new Intent(SettingsActivity.this, LanguageSelectionActivity.class));
            }
        });
    }


    private void setupToolbar() {

        toolbar = (Toolbar) findViewById(R.id.toolbar_settings);
        toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.ic_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    /**
     * check if this IME is the system default
     */
    public boolean isOwnImeDefault() {

        // Finds the enabled input method whose id equals the secure default setting and returns
        // true only if its package is this app's. It returns false when no enabled method matches.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        List<InputMethodInfo> props = imm.getEnabledInputMethodList();
        final int N = props.size();
        boolean res = false;

        for (int i = 0; i < N; ++i) {

            InputMethodInfo info = props.get(i);
            String id = info.getId();
            if (id.equals(Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD))) {
                res = info.getPackageName().equals(this.getPackageName());
            }
        }
        return res;
    }


    /**
     * close the activity when user press 'back' button
     */
    @Override
    public void onBackPressed() {
        finish();
    }


    /**
     * handle switches listener
     * @param compoundButton switch whose state changed
     * @param b new checked state
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

        switch (compoundButton.getId()) {

            case R.id.vibration:

                // Reads isChecked instead of the b argument; both hold the new state, because the
                // listener runs after the change.
                prefsEditor.putBoolean("vibrate_on", vibrationSwitch.isChecked());

                Log.v("CHECK_TEST", "check = " + vibrationSwitch.isChecked());

                break;

            case R.id.sound:

                prefsEditor.putBoolean("sound_on", soundSwitch.isChecked());
                Log.v("CHECK_TEST", "check = " + soundSwitch.isChecked());
                break;

            case R.id.preview:

                prefsEditor.putBoolean("popup_on", previewSwitch.isChecked());
                Log.v("CHECK_TEST", "check = " + previewSwitch.isChecked());
                break;

            default:
                // Unknown ids return before apply, so nothing is written for them.
                return;
        }

        // One editor object is reused for every change; EditorCompat.apply commits whatever has
        // been put on it.
        EditorCompat.apply(prefsEditor);
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.vibration_layout:

                // Flipping through setChecked fires onCheckedChanged, which stores the value, so a
                // row tap and a direct switch tap end in the same write.
                if(vibrationSwitch.isChecked()){

                    vibrationSwitch.setChecked(false);
                }
                else{
                    vibrationSwitch.setChecked(true);
                }
                break;

            case R.id.sound_layout:

                if(soundSwitch.isChecked()){

                    soundSwitch.setChecked(false);
                }
                else{
                    soundSwitch.setChecked(true);
                }
                break;

            case R.id.preview_layout:

                if(previewSwitch.isChecked()){

                    previewSwitch.setChecked(false);
                }
                else{
                    previewSwitch.setChecked(true);
                }
                break;
        }
    }


    /**
     * init activity
     * @param savedInstanceState saved instances
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager. LayoutParams.FLAG_FULLSCREEN, WindowManager. LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_settings);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Created before setupSwitches so it is ready for the first switch change.
        prefsEditor = prefs.edit();

        vibrationOn = prefs.getBoolean("vibrate_on", true);
        soundOn = prefs.getBoolean("sound_on", true);
        previewOn = prefs.getBoolean("popup_on", true);

        setupSwitches();

        // Writes back what the switches show, which equals the values just read. This makes the
        // three keys present even when they were absent and only the default applied.
        prefsEditor.putBoolean("vibrate_on", vibrationSwitch.isChecked());
        prefsEditor.putBoolean("sound_on", soundSwitch.isChecked());
        prefsEditor.putBoolean("popup_on", previewSwitch.isChecked());

        EditorCompat.apply(prefsEditor);

        Log.v("SETTINGS_KB", vibrationOn.toString() + soundOn.toString() + previewOn.toString());

        // Set up after the switches; its back arrow just finishes, like the back key.
        setupToolbar();
    }


    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * close the activity if this IME is not the system default
     */
    @Override
    public void onResume() {

        super.onResume();
        if(!isOwnImeDefault()){
            finish();
        }
    }
}
