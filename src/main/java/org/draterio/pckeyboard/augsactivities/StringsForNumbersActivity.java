/*
 * Edits ten text snippets tied to the digits 0 to 9, stored in the default shared preferences
 * under keys num_string_0 through num_string_9. initViews finds each EditText and fills it from
 * its key, showing empty text when the key is absent. onPause writes all ten fields back, so edits
 * are kept whenever the screen leaves the foreground. The save button leads back to the main
 * settings screen, and onResume closes this screen unless this app's keyboard is the system
 * default.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import quavoria.appslab.com.R;

import java.util.List;

import org.draterio.pckeyboard.EditorCompat;

/**
 * Edits the strings stored for each number.
 */


public class StringsForNumbersActivity extends Activity {
    SharedPreferences sharedPrefs;
    /**
     * A single editor shared by the save handler and by onPause.
     */
    SharedPreferences.Editor prefsEditor;
    /**
     * Field n maps to key num_string_n; the ten fields are read in initViews and written in
     * onPause in the same order.
     */
    EditText number0Text, number1Text, number2Text, number3Text, number4Text;
    EditText number5Text, number6Text, number7Text, number8Text, number9Text;
    Button saveButton;

    public StringsForNumbersActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); //For Title Bar Removed
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_strings_for_numbers);

        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = sharedPrefs.edit();


        // Must run before the listener code below, since it assigns saveButton, and before any
        // onPause, which reads all ten fields.
        initViews();

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Copies each field's text as it stands, including empty strings, so a cleared
                // field stores an empty value rather than removing the key.
                prefsEditor.putString("num_string_0", number0Text.getText().toString());
                prefsEditor.putString("num_string_1", number1Text.getText().toString());
                prefsEditor.putString("num_string_2", number2Text.getText().toString());
                prefsEditor.putString("num_string_3", number3Text.getText().toString());
                prefsEditor.putString("num_string_4", number4Text.getText().toString());
                prefsEditor.putString("num_string_5", number5Text.getText().toString());
                prefsEditor.putString("num_string_6", number6Text.getText().toString());
                prefsEditor.putString("num_string_7", number7Text.getText().toString());
                prefsEditor.putString("num_string_8", number8Text.getText().toString());
                prefsEditor.putString("num_string_9", number9Text.getText().toString());
                EditorCompat.apply(prefsEditor);
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.v("BACK_INTENT", "SAVE BUTTON");
                Intent intent = new Intent(StringsForNumbersActivity.this, AugsMainSettingsActivity.class);
                // If main settings is already in the task, CLEAR_TOP finishes the activities above
                // it, this one included; leaving this screen runs onPause, which saves the texts.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // finish here still passes through onPause, which writes the fields that initViews loaded.
        if (!isOwnImeDefault()) {
            finish();
        }
    }


    /**
     * True only when the enabled input method matching the Settings.Secure default id belongs to
     * this package; false when none matches.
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

    private void initViews() {
        ImageView backButton = (ImageView) findViewById(R.id.main_settings_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        number0Text = (EditText) findViewById(R.id.number_0_text);
        // The empty default keeps the field blank for a digit with no stored string.
        number0Text.setText(sharedPrefs.getString("num_string_0", ""));

        number1Text = (EditText) findViewById(R.id.number_1_text);
        number1Text.setText(sharedPrefs.getString("num_string_1", ""));

        number2Text = (EditText) findViewById(R.id.number_2_text);
        number2Text.setText(sharedPrefs.getString("num_string_2", ""));

        number3Text = (EditText) findViewById(R.id.number_3_text);
        number3Text.setText(sharedPrefs.getString("num_string_3", ""));

        number4Text = (EditText) findViewById(R.id.number_4_text);
        number4Text.setText(sharedPrefs.getString("num_string_4", ""));

        number5Text = (EditText) findViewById(R.id.number_5_text);
        number5Text.setText(sharedPrefs.getString("num_string_5", ""));

        number6Text = (EditText) findViewById(R.id.number_6_text);
        number6Text.setText(sharedPrefs.getString("num_string_6", ""));

        number7Text = (EditText) findViewById(R.id.number_7_text);
        number7Text.setText(sharedPrefs.getString("num_string_7", ""));

        number8Text = (EditText) findViewById(R.id.number_8_text);
        number8Text.setText(sharedPrefs.getString("num_string_8", ""));

        number9Text = (EditText) findViewById(R.id.number_9_text);
        number9Text.setText(sharedPrefs.getString("num_string_9", ""));

        // Only looked up here; onCreate attaches its click handling.
        saveButton = (Button) findViewById(R.id.save_strings);

    }


    @Override
    public void onPause(){
        super.onPause();

        // Runs on every pause, not only on save, so text typed before leaving by back, home or a
        // switch to another app is still stored.
        prefsEditor.putString("num_string_0", number0Text.getText().toString());
        prefsEditor.putString("num_string_1", number1Text.getText().toString());
        prefsEditor.putString("num_string_2", number2Text.getText().toString());
        prefsEditor.putString("num_string_3", number3Text.getText().toString());
        prefsEditor.putString("num_string_4", number4Text.getText().toString());
        prefsEditor.putString("num_string_5", number5Text.getText().toString());
        prefsEditor.putString("num_string_6", number6Text.getText().toString());
        prefsEditor.putString("num_string_7", number7Text.getText().toString());
        prefsEditor.putString("num_string_8", number8Text.getText().toString());
        prefsEditor.putString("num_string_9", number9Text.getText().toString());
        EditorCompat.apply(prefsEditor);

    }
}
