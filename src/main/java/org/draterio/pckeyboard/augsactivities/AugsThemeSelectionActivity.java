/*
 * Lets the user pick a keyboard theme from a RecyclerView that shows either a vertical row list or
 * a two-column card grid. The current theme index is read from the string preference
 * "pref_keyboard_layout" into a static field and handed to each adapter so the selected item is
 * marked. Adapters report taps back through onItemClick with an adapter type, which stores the
 * tapped position as the new theme, sets an OK result and closes. The screen also closes on resume
 * unless this app's keyboard is the system default.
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
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import quavoria.appslab.com.R;

import java.util.List;

import org.draterio.pckeyboard.EditorCompat;
import org.draterio.pckeyboard.adapters.ThemeCardAdapter;
import org.draterio.pckeyboard.adapters.ThemeRowAdapter;
import org.draterio.pckeyboard.helpers.OnThemeItemClickListener;

/*
This is for showing list of themes
 */
public class AugsThemeSelectionActivity extends Activity implements View.OnClickListener, OnThemeItemClickListener {
    ImageView backButton;
    RecyclerView themeRecyclerView;
    SharedPreferences.Editor prefsEditor;
    /**
     * Static and shared by all instances; it holds the theme index as an int, while the preference
     * stores it as text.
     */
    public static int currentTheme;

    ThemeRowAdapter linearThemeAdapter;
    /**
     * Created only when the grid view is chosen in ShowKeyboard, so it is null until then.
     */
    private ThemeCardAdapter gridThemeAdapter;



    /**
     * Swaps the list between layouts depending on which button is passed in: the row button gets a
     * fresh ThemeRowAdapter in a vertical list, and the image button gets a fresh ThemeCardAdapter
     * in a two-column grid. Each new adapter is given currentTheme so the selection survives the
     * switch; any other view id changes nothing.
     */
    public void ShowKeyboard(View view) {

        if(view.getId() == R.id.btn_show_keyboard){

            linearThemeAdapter = new ThemeRowAdapter(this, this, currentTheme);
            themeRecyclerView.setHasFixedSize(true);
            themeRecyclerView.setItemAnimator(new DefaultItemAnimator());
            themeRecyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL, false));
            linearThemeAdapter.selectItem(currentTheme);
            themeRecyclerView.setAdapter(linearThemeAdapter);

        }else if(view.getId() == R.id.btn_keyboard_img)
        {

            gridThemeAdapter = new ThemeCardAdapter(this, this, currentTheme);

            themeRecyclerView.setHasFixedSize(true);
            themeRecyclerView.setItemAnimator(new DefaultItemAnimator());
            themeRecyclerView.setLayoutManager(new GridLayoutManager(this,2));
            gridThemeAdapter.selectItem(currentTheme);
            themeRecyclerView.setAdapter(gridThemeAdapter);

        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_theme_selection);

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Integer.valueOf throws NumberFormatException if the stored text is not a whole number;
        // an absent key yields 0.
        currentTheme = Integer.valueOf(sharedPrefs.getString("pref_keyboard_layout", "0"));
        Log.v("THEME_TEST", "current theme = " + currentTheme);
        backButton = (ImageView)findViewById(R.id.main_settings_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Kept for onItemClick and onClick, which both write through it.
        prefsEditor = sharedPrefs.edit();

        themeRecyclerView = (RecyclerView)findViewById(R.id.theme_list_recycler);
        linearThemeAdapter = new ThemeRowAdapter(this, this, currentTheme);
        themeRecyclerView.setAdapter(linearThemeAdapter);
        themeRecyclerView.setHasFixedSize(true);
        themeRecyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        themeRecyclerView.setLayoutManager(mLayoutManager);
        // Marks the saved theme in the row list that the screen opens with.
        linearThemeAdapter.selectItem(currentTheme);


    }

    @Override
    public void onItemClick(View view, int position, int adapterType) {

        Intent i;
        // Type 1 comes from the row adapter and type 2 from the grid adapter. Each branch marks
        // the tapped position in its own adapter, so type 2 needs the grid adapter to have been
        // built by ShowKeyboard; other types do nothing.
        switch (adapterType) {
            case 1:

                linearThemeAdapter.selectItem(position);
                currentTheme = position;
                Log.e("currentTheme", currentTheme + "");
                // The position is saved as text, so position 3 is stored as "3", the same format
                // onCreate parses.
                prefsEditor.putString("pref_keyboard_layout", String.valueOf(currentTheme));
                EditorCompat.apply(prefsEditor);

                i = new Intent(this, AugsMainSettingsActivity.class);
                // The intent is passed as result data for the caller, not started; finish returns
                // it along with RESULT_OK.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                setResult(RESULT_OK,i);
                finish();

                break;

            case 2:
                gridThemeAdapter.selectItem(position);
                currentTheme = position;
                Log.e("currentTheme", currentTheme + "");
                prefsEditor.putString("pref_keyboard_layout", String.valueOf(currentTheme));
                EditorCompat.apply(prefsEditor);

                i = new Intent(this, AugsMainSettingsActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                setResult(RESULT_OK,i);
                finish();
                break;
        }



    }


    @Override
    public void onResume() {
        super.onResume();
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

    @Override
    public void onBackPressed() {
        finish();

    }

    /**
     * Saves currentTheme unchanged, then returns an OK result and closes, the same exit path as an
     * item tap.
     */
    @Override
    public void onClick(View view) {
        prefsEditor.putString("pref_keyboard_layout", String.valueOf(currentTheme));
        EditorCompat.apply(prefsEditor);

        Intent i = new Intent(this, AugsMainSettingsActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(RESULT_OK,i);
        finish();

    }


}
