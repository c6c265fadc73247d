/*
 * Lets the user pick either a keyboard theme or a background picture and stores the choice in
 * default shared preferences. onCreate reads the saved index and type, builds two lists of eight
 * drawables and attaches the keyboard adapter to the one grid; the two cards swap which adapter
 * that grid shows. Both adapters report row clicks to onItemClick, which updates the static
 * currentTheme and currentThemeType pair and writes both as strings. A floating button shows or
 * hides the soft keyboard, and the screen closes on resume whenever this IME is not the system
 * default.
 */
package quavoria.appslab.com.mainActivity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import quavoria.appslab.com.R;
import quavoria.appslab.com.settings.SettingsActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.draterio.pckeyboard.augsactivities.AugsMainSettingsActivity;
import org.draterio.pckeyboard.EditorCompat;
import org.draterio.pckeyboard.helpers.OnThemeItemClickListener;

/**
 * ****************************************************************************
 * main activity
 * *
 * ****************************************************************************
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, OnThemeItemClickListener {

    /**
     * currentTheme indexes the list named by currentThemeType: 1 means keyboardDrawables, 2 means
     * backgroundDrawables, and 0 comes from the default when nothing is stored. Both are static,
     * so they outlive this instance.
     */
    public static int currentTheme,
               currentThemeType;
    SharedPreferences.Editor prefsEditor;
    FloatingActionButton fab;
    TextView keyboardImgButton,
             showKeyboardButton;
    RecyclerView themeList;
    KeyboardThemeAdapter keyboardAdapter;
    BackgroundThemeAdapter backgroundAdapter;
    ArrayList<Drawable> keyboardDrawables = new ArrayList<>();
    ArrayList<Drawable> backgroundDrawables = new ArrayList<>();
    Toolbar toolbar;
    /**
     * Tracks only what the fab did. It decides both the next fab action and whether a theme click
     * selects a theme or just hides the keyboard.
     */
    boolean keyboardShown = false; // is keyboard displayed


    /**
     * init "keyboard" themes RecyclerView
     */
    private void setupThemeList(){
        keyboardAdapter = new KeyboardThemeAdapter(this, this);
        themeList.setAdapter(keyboardAdapter);
        themeList.setItemAnimator(new DefaultItemAnimator());
        themeList.setLayoutManager(new GridLayoutManager(this, 2));
        // Passes the saved index and type, so a row is highlighted only when the saved type is 1.
        keyboardAdapter.setThemes(keyboardDrawables, currentTheme, currentThemeType);
        // Created now but attached only when the second card is clicked, so onItemClick can notify
        // it at any time.
        backgroundAdapter = new BackgroundThemeAdapter(this, this);
    }


    /**
     * init fab
     */
    private void setupFab(){
        fab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                InputMethodManager imm =
                        (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (!keyboardShown) {
                    // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, which the
                    // else branch does with the fab's window token.
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
                    keyboardShown = true;
                }
                else{
                    imm = (InputMethodManager) getSystemService(
                            INPUT_METHOD_SERVICE);
                    IBinder windowToken = findViewById(R.id.fab).getWindowToken();
                    imm.hideSoftInputFromWindow(windowToken,0);
                    keyboardShown = false;
                }
            }
        });
    }


    /**
     * applies toolbar
     */
    private void setupToolbar() {
        setSupportActionBar(toolbar);
    }


    /**
     * "Keyboard" and "Background pictures" buttons click listener
     * @param view - clicked view
     */
    public void ShowKeyboard(View view){

        // Each card puts its adapter on the same grid and swaps the two button colours. Passing
        // the shared index and type means only the adapter matching the stored type highlights a
        // row.
        switch(view.getId()){

            case R.id.card_one:

                keyboardImgButton.setBackground(ContextCompat.getDrawable(this, R.color.blue));
                showKeyboardButton.setBackground(ContextCompat.getDrawable(this, R.color.blue_active));

                themeList.setAdapter(keyboardAdapter);
                keyboardAdapter.setThemes(keyboardDrawables, currentTheme, currentThemeType);
                keyboardAdapter.notifyDataSetChanged();
                break;

            case R.id.card_two:

                showKeyboardButton.setBackground(ContextCompat.getDrawable(this, R.color.blue));
                keyboardImgButton.setBackground(ContextCompat.getDrawable(this, R.color.blue_active));
                themeList.setAdapter(backgroundAdapter);
                backgroundAdapter.setThemes(backgroundDrawables, currentTheme, currentThemeType);
                backgroundAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position, int adapterType) {

        // While the keyboard is up, a click only hides it through the fab listener and redraws
        // both lists; no theme is chosen. Example: keyboard shown, tap background row 5: the
        // keyboard hides and currentTheme stays as it was.
        if(keyboardShown) {
            fab.callOnClick();
            keyboardAdapter.notifyDataSetChanged();
            backgroundAdapter.notifyDataSetChanged();
        }
        else {
            // Type 1 comes from KeyboardThemeAdapter rows; any other value is treated as a
            // BackgroundThemeAdapter row. The other adapter is not refreshed here and picks up the
            // new pair the next time its card calls setThemes.
            if(adapterType == 1) {
                keyboardAdapter.setThemes(keyboardDrawables,position,1);
                keyboardAdapter.notifyDataSetChanged();
                currentTheme = position;
                currentThemeType = 1;
            }
            else {
                backgroundAdapter.setThemes(backgroundDrawables,position,2);
                backgroundAdapter.notifyDataSetChanged();
                currentTheme = position;
                currentThemeType = 2;
            }

            Log.e("currentTheme",currentTheme + " - " + currentThemeType);
            // Both values are stored as strings; onCreate parses them back with Integer.valueOf.
            prefsEditor.putString("pref_keyboard_layout", String.valueOf(currentTheme));
            prefsEditor.putString("pref_keyboard_layout_type", String.valueOf(currentThemeType));
            EditorCompat.apply(prefsEditor);
        }
    }


    /**
     * check if this IME is the system default
     */
    public boolean isOwnImeDefault() {
        // Reads the default input method id from secure settings, finds that id among the enabled
        // input methods and returns whether it belongs to this package. If the default is not
        // among them the result is false.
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
     * close the activity on back press
     */
    @Override
    public void onBackPressed() {
        finish();
    }


    /**
     * saves the current theme and closes the activity
     * @param view clicked view
     */
    @Override
    public void onClick(View view) {

        // Stores only the index; the type key keeps whatever onItemClick last wrote.
        prefsEditor.putString("pref_keyboard_layout", String.valueOf(currentTheme));
        EditorCompat.apply(prefsEditor);

        Intent returnIntent = new Intent(this, AugsMainSettingsActivity.class);
        // setResult only hands this intent back to the caller; the flag and target class do not
        // start anything here.
        returnIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(RESULT_OK, returnIntent);
        finish();
    }


    /**
     * initial method
     * @param savedInstanceState saved instances
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar_main);
        setupToolbar();

        showKeyboardButton = (TextView) findViewById(R.id.btn_show_keyboard);
        keyboardImgButton = (TextView) findViewById(R.id.btn_keyboard_img);
        fab = (FloatingActionButton) findViewById(R.id.fab);

        EditText edit = (EditText) findViewById(R.id.edit);

        // load prefs
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // A stored value that is not a decimal integer makes Integer.valueOf throw
        // NumberFormatException and onCreate fail.
        currentTheme = Integer.valueOf(Objects.requireNonNull(sharedPrefs.getString("pref_keyboard_layout", "0")));
        currentThemeType = Integer.valueOf(Objects.requireNonNull(sharedPrefs.getString("pref_keyboard_layout_type", "0")));
        Log.v("THEME_TEST", "current theme and type = " + currentTheme+" - "+currentThemeType);


        // add theme images
        keyboardDrawables.add(ContextCompat.getDrawable(this, R.drawable.keyboard1));
        keyboardDrawables.add(ContextCompat.getDrawable(this, R.drawable.keyboard_neon));
        keyboardDrawables.add(ContextCompat.getDrawable(this, R.drawable.keyboard_3));
        keyboardDrawables.add(ContextCompat.getDrawable(this, R.drawable.keyboard_4));
        keyboardDrawables.add(ContextCompat.getDrawable(this, R.drawable.keyboard_5));
        keyboardDrawables.add(ContextCompat.getDrawable(this, R.drawable.keyboard_6));
        keyboardDrawables.add(ContextCompat.getDrawable(this, R.drawable.keyboard_7));
        keyboardDrawables.add(ContextCompat.getDrawable(this, R.drawable.keyboard_8));

        // In both lists the position of each entry is the index saved in preferences. Reordering
        // or inserting entries changes which picture a saved index refers to.
        backgroundDrawables.add(ContextCompat.getDrawable(this, R.drawable.keyboard_bg1));
        backgroundDrawables.add(ContextCompat.getDrawable(this, R.drawable.keyboard_bg2));
        backgroundDrawables.add(ContextCompat.getDrawable(this, R.drawable.keyboard_bg3));
        backgroundDrawables.add(ContextCompat.getDrawable(this, R.drawable.keyboard_bg4));
        backgroundDrawables.add(ContextCompat.getDrawable(this, R.drawable.keyboard_bg5));
        backgroundDrawables.add(ContextCompat.getDrawable(this, R.drawable.keyboard_bg6));
        backgroundDrawables.add(ContextCompat.getDrawable(this, R.drawable.keyboard_bg7));
        backgroundDrawables.add(ContextCompat.getDrawable(this, R.drawable.keyboard_bg8));

        // The editor has to exist before any row can be clicked, since onItemClick writes through
        // it.
        prefsEditor = sharedPrefs.edit();
        themeList = (RecyclerView) findViewById(R.id.theme_list_recycler);
        setupThemeList();

        // init fab
        setupFab();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar_items, menu);
        return true;
    }


    // handle toolbar items clicks
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        if (item.getItemId() == R.id.item_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
        }


        // Returns true for every item, so items other than settings are also reported as handled.
        return true;
    }


    @Override
    public void onResume() {
        super.onResume();

        // close the activity if this IME is not the system default
        if(!isOwnImeDefault()){
            // Checked on every resume, so switching the default keyboard away in system settings
            // and coming back closes this screen.
            finish();
        }
    }
}
