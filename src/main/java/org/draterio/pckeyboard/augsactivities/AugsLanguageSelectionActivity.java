/*
 * Lets the user choose keyboard languages from a string-array resource and stores the choice as a
 * comma-separated code list under the "selected_languages" preference. onCreate reads the saved
 * list, derives a code from each array entry and fills a static map of code to selected flag,
 * counting the codes already chosen. initViews then binds a LanguageAdapter over the same array
 * and wires the back and save buttons. The save handler walks the array again in the same order,
 * joins the codes whose map value is true, writes them and closes. onResume closes the screen
 * whenever this app's keyboard is not the system default input method.
 */
package org.draterio.pckeyboard.augsactivities;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import quavoria.appslab.com.R;

import java.util.HashMap;
import java.util.List;

import org.draterio.pckeyboard.EditorCompat;
import org.draterio.pckeyboard.adapters.LanguageAdapter;

/**
 * this is activity for showing languages
 */

public class AugsLanguageSelectionActivity extends Activity {
    RecyclerView languagesRecyclerView;
    String[] languageNames;
    /**
     * Static, so they outlive any one instance: selectedLanguageCodes is rebuilt on each save, and
     * savedLanguageCodes holds what the preference held when onCreate last ran.
     */
    public static String selectedLanguageCodes, savedLanguageCodes;
    public static int selectedLanguageCount;
    LanguageAdapter languageAdapter;
    ImageView backButton;
    Button saveLanguagesButton;
    /**
     * Keyed by the code derived from each array entry, with one entry per distinct code; the save
     * handler looks values up by the same derived codes.
     */
    public static HashMap<String, Boolean> languageSelectionMap;


    public AugsLanguageSelectionActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_language_selection);

        // An absent preference reads as an empty string, which contains no code, so every language
        // starts unselected.
        savedLanguageCodes = PreferenceManager.getDefaultSharedPreferences(this).getString("selected_languages", "");

        languageNames = getResources().getStringArray(R.array.languages_list_array);
        languageSelectionMap = new HashMap<String, Boolean>();

        String languageCode;
        selectedLanguageCount = 0;
        // Each entry must be at least three characters long or substring throws; an entry ending
        // in "(en)" yields en.
        for (int i = 0; i < languageNames.length; i++) {
            // the language code is the two characters before the last one of each entry
            languageCode = languageNames[i].substring(languageNames[i].length() - 3, languageNames[i].length() - 1);
            // This is a substring test on the stored text: with a saved value of "en,fr," the code
            // en is marked true and counted, while de stays false.
            if (savedLanguageCodes.contains(languageCode)) {
                languageSelectionMap.put(languageCode, true);
                selectedLanguageCount++;
            } else {
                languageSelectionMap.put(languageCode, false);
            }
        }

        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Checked on each resume, so the screen also closes when the user comes back after
        // switching keyboards.
        if (!isOwnImeDefault()) {
            finish();
        }
    }

    /**
     * Returns true only when the enabled input method whose id equals the Settings.Secure default
     * belongs to this package; if no enabled method matches the default, it returns false. The
     * default id is read again on every pass of the loop.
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


        backButton = (ImageView) findViewById(R.id.main_settings_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        languagesRecyclerView = (RecyclerView) findViewById(R.id.languages_recycler_view);

        // Built from the same resource as languageNames, so adapter positions line up with the
        // array order used when saving.
        languageAdapter = new LanguageAdapter(this, getResources().getStringArray(R.array.languages_list_array));
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        languagesRecyclerView.setAdapter(languageAdapter);
        languagesRecyclerView.setHasFixedSize(true);
        languagesRecyclerView.setLayoutManager(mLayoutManager);
        languagesRecyclerView.setItemAnimator(new DefaultItemAnimator());

        selectedLanguageCodes = "";
        saveLanguagesButton = (Button) findViewById(R.id.save_languages);

        saveLanguagesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String languageCode;
                selectedLanguageCodes = "";
                // Walks languageNames from the start and appends each selected code with a
                // trailing comma, so en and fr give "en,fr,".
                for (int i = 0; i < languageSelectionMap.size(); i++) {
                    languageCode = languageNames[i].substring(languageNames[i].length() - 3, languageNames[i].length() - 1);
                    // Unboxes the stored Boolean; every derived code was put into the map in
                    // onCreate, so the lookup finds a value.
                    if (languageSelectionMap.get(languageCode)) {
                        selectedLanguageCodes += languageCode + ",";
                    }
                }
                // Storing null through the editor removes the key, so a later read falls back to
                // its empty-string default.
                if (selectedLanguageCodes.length() < 1) {
                    selectedLanguageCodes = null;
                }
                SharedPreferences.Editor mPrefsEditor = PreferenceManager.getDefaultSharedPreferences(AugsLanguageSelectionActivity.this).edit();
                mPrefsEditor.putString("selected_languages", selectedLanguageCodes);
                EditorCompat.apply(mPrefsEditor);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
