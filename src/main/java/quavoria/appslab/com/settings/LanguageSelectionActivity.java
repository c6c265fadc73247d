/*
 * Lets the user tick text languages and saves them as one comma-separated string under
 * selected_languages. onCreate takes a two-character code from each entry of languages_list_array,
 * marks it checked when the saved string contains it and counts the checked ones, keeping all of
 * this in public static fields. The list adapter is built from the same array. The save button
 * rebuilds the string from the map in array order, stores it and finishes; the screen also closes
 * when this IME is not the system default.
 */
package quavoria.appslab.com.settings;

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

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import quavoria.appslab.com.R;

import java.util.HashMap;
import java.util.List;

import org.draterio.pckeyboard.EditorCompat;

/**
 * ****************************************************************************
 * select languages activity
 * *
 * ****************************************************************************
 */
public class LanguageSelectionActivity extends Activity {

    Button saveButton;
    RecyclerView languagesList;
    Toolbar toolbar;
    LanguageAdapter languageAdapter;
    String[] languageCodes;

    // map for keeping language and its state
    public static HashMap<String, Boolean> languageChecked;
    /**
     * Number of codes marked checked when onCreate ran; nothing in this class changes it
     * afterwards.
     */
    public static int checkedCount;
    public static String savedLanguages;
    public static String selectedLanguages;


    /**
     * init languages RecyclerView list
     */
    private void setupLanguageList() {

        setupToolbar();

        languagesList = (RecyclerView) findViewById(R.id.languages_recycler_view);
        languageAdapter = new LanguageAdapter(this, getResources().getStringArray(R.array.languages_list_array));

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        languagesList.setAdapter(languageAdapter);
        languagesList.setHasFixedSize(true);
        languagesList.setLayoutManager(layoutManager);
        languagesList.setItemAnimator(new DefaultItemAnimator());

        selectedLanguages = "";

        // save button listener
        // saves selected languages to shared prefs
        saveButton = (Button) findViewById(R.id.save_languages);
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Rebuilt from scratch on each tap, so an earlier result is never appended to.
                selectedLanguages = "";

                // Walks languageCodes by index up to the map size. This covers the whole array
                // only when every entry yields a distinct code, because duplicate codes share one
                // map key.
                for(int i=0;i<languageChecked.size();i++){

                    // Same extraction as in onCreate, so the key is present in the map and the
                    // unboxing below does not meet null.
                    String lang = languageCodes[i].substring( languageCodes[i].length() - 3, languageCodes[i].length() - 1);
                    boolean langIsSelected = languageChecked.get(lang);

                    if(langIsSelected){
                        // Each code gets a trailing comma: two checked codes ab and cd give
                        // "ab,cd,".
                        selectedLanguages += lang + ",";
                    }
                }

                if(selectedLanguages.length() < 1){
                    // With nothing checked, null is stored, which removes the key. The next
                    // onCreate then reads the default empty string and marks nothing.
                    selectedLanguages = null;
                }

                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(LanguageSelectionActivity.this).edit();
                editor.putString("selected_languages", selectedLanguages);
                EditorCompat.apply(editor);
                finish();
            }
        });
    }


    private void setupToolbar() {

        toolbar = (Toolbar) findViewById(R.id.toolbar_language);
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
     * init activity
     * @param savedInstanceState saved instances
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // requestWindowFeature must come before setContentView or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager. LayoutParams.FLAG_FULLSCREEN, WindowManager. LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_language_selection);

        savedLanguages = PreferenceManager.getDefaultSharedPreferences(this).getString("selected_languages", "");
        languageCodes = getResources().getStringArray(R.array.languages_list_array);
        languageChecked = new HashMap<>();
        checkedCount = 0;

        for (String s : languageCodes) {

            // Takes the two characters before the last one; for an entry of length 12 that is
            // substring(9, 11), indices 9 and 10. Entries shorter than 3 characters would throw.
            String lang = s.substring(s.length() - 3, s.length() - 1);

            // Plain contains test on the comma-joined string written by the save button.
            boolean isLangChecked = savedLanguages.contains(lang);
            languageChecked.put(lang, isLangChecked);

            if(isLangChecked) {
                checkedCount++;
            }
        }

        setupLanguageList();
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
