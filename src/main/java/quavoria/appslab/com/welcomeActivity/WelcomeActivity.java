/*
 * Walks the user through two setup steps for this app's keyboard: enabling it in system settings,
 * then choosing it as the default input method. refreshImeState reads the enabled input methods
 * and the secure DEFAULT_INPUT_METHOD setting. updateButtonStates then makes only the step still
 * needed clickable, and moves on to MainActivity once both hold. The enable step shows a dialog,
 * starts MyService to watch for the keyboard being enabled, and opens input method settings. The
 * static serviceStopPending flag, set by the dialog and the service, tells onResume to stop that
 * service. The default step opens the system picker and counts focus changes in pendingStep to
 * re-check after the picker closes.
 */
package quavoria.appslab.com.welcomeActivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.yandex.metrica.YandexMetrica;

import quavoria.appslab.com.R;
import quavoria.appslab.com.mainActivity.MainActivity;
import quavoria.appslab.com.welcomeActivity.service.MyService;

import java.util.List;

public class WelcomeActivity extends Activity implements View.OnClickListener {

    /**
     * Static so MyService can set it from its worker thread before it brings this activity back.
     */
    public static boolean serviceStopPending;
    RelativeLayout enableLayout, defaultLayout;
    TextView enableButtonText, defaultButtonText;
    ImageView backgroundImage, welcomeImage;
    private boolean isImeEnabled;
    private boolean isDefaultImeSet;
    private boolean finishOnBack;
    /**
     * 0 means idle, 1 means the picker was just requested, and 2 means the picker has taken focus
     * and the next focus change should re-check the state.
     */
    private int pendingStep;

    private void refreshImeState() {
        final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        final List<InputMethodInfo> methodList = imm.getEnabledInputMethodList();
        isImeEnabled = false;
        isDefaultImeSet = false;
        // isDefaultImeSet becomes true only when the entry whose id equals the system default
        // belongs to this package; a default from another app leaves it false.
        for (int i = 0, size = methodList.size(); i < size; ++i) {
            final InputMethodInfo inputMethod = methodList.get(i);
            if (inputMethod.getPackageName().equals(getPackageName()))
                isImeEnabled = true;
            if (inputMethod.getId().equals(android.provider.Settings.Secure.getString(getContentResolver(),
                    android.provider.Settings.Secure.DEFAULT_INPUT_METHOD))) {
                isDefaultImeSet = inputMethod.getPackageName().equals(getPackageName());
            }
        }
        // May start MainActivity and finish this activity when both steps are already done.
        updateButtonStates();
    }

    /**
     * step 0 fills the dialog with the enable warning and step 1 with the tutorial text; any other
     * value keeps the layout's own text.
     */
    private void showInstructionDialog(int step) {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_layout);
        // Not cancelable, so the only way out is the button, which always continues into settings.
        dialog.setCancelable(false);
        TextView captionView = (TextView) dialog.findViewById(R.id.dialog_text_caption);
        TextView textView = (TextView) dialog.findViewById(R.id.dialog_text);
        if(step == 0){
            captionView.setText(getString(R.string.notification_caption));
            textView.setText(getString(R.string.english_ime_name) + getString(R.string.notification_warning));
        } else if(step == 1){
            captionView.setText(getString(R.string.tutorial_caption));
            textView.setText(getString(R.string.tutorial_text_1) + getString(R.string.english_ime_name) + getString(R.string.tutorial_text_2) + getString(R.string.english_ime_name) +  getString(R.string.tutorial_text_3));
        }
        Button btn = (Button) dialog.findViewById(R.id.dialog_button);
        btn.setBackgroundResource(R.drawable.dialog_btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Set before leaving so that onResume stops MyService on return, even if the user
                // comes back without enabling the keyboard.
                serviceStopPending = true;
                LayoutInflater inflater = getLayoutInflater();

                // The custom toast view is inflated with the activity's toast_layout as its
                // parent.
                View layout = inflater.inflate(R.layout.toast,
                        (ViewGroup) findViewById(R.id.toast_layout));

                TextView text = (TextView) layout.findViewById(R.id.toast_text);
                ImageView key = (ImageView) layout.findViewById(R.id.toast_image);

                Glide.with(getApplicationContext()).load(R.drawable.switch_toggle).into(key);
                text.setText(
                        getString(R.string.toast_string_click)
                );

                Toast toast = new Toast(getApplicationContext());
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setGravity(Gravity.BOTTOM, 0, 0);
                toast.setView(layout);
                toast.show();
                // The service starts before settings opens, so it is already polling while the
                // user flips the toggle.
                startService(new Intent(WelcomeActivity.this, MyService.class));
                // This action string opens the system's input method settings screen.
                startActivity(new Intent("android.settings.INPUT_METHOD_SETTINGS"));
            }
        });
        dialog.show();
    }

    private void updateButtonStates() {
        if (isImeEnabled) {
            enableLayout.setClickable(false);
            enableLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.non_active_btn));
            enableButtonText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.text_hint));
            // Once the keyboard is both enabled and default, setup is complete; the return skips
            // any further button updates on a finishing activity.
            if (isDefaultImeSet) {
                startActivity(new Intent(this, MainActivity.class));
                this.finish();
                return;
            } else {
                defaultLayout.setClickable(true);
                defaultLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.active_btn));
                defaultButtonText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.blue_dark));
            }
        } else {
            enableLayout.setClickable(true);
            enableLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.active_btn));
            enableButtonText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.blue_dark));
            // The default step stays disabled until the keyboard is enabled, since only an enabled
            // input method can be chosen as the default.
            defaultLayout.setClickable(false);
            defaultLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.non_active_btn));
            defaultButtonText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.text_hint));
        }
    }

    private void resetImeFlags() {
        isImeEnabled = false;
        isDefaultImeSet = false;
    }

    private void bindViews() {

        enableLayout = findViewById(R.id.constrain_enable);
        backgroundImage = findViewById(R.id.backgroundImage);
        welcomeImage = findViewById(R.id.welcome_image);
        enableLayout.setOnClickListener(this);
        defaultLayout = findViewById(R.id.constrain_default);
        defaultLayout.setOnClickListener(this);
        defaultButtonText = findViewById(R.id.btn_txt_default);
        enableButtonText = findViewById(R.id.btn_txt_enable);
        Glide.with(this).load(R.drawable.background_welcome).into(backgroundImage);
        Glide.with(this).load(R.drawable.key_welcome).into(welcomeImage);
    }

    @Override
    public void onBackPressed() {
        // Recorded as well as finishing, so that an onResume reached afterwards also finishes.
        finishOnBack = true;
        this.finish();
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.constrain_enable:
                showInstructionDialog(0);
                return;
            case R.id.constrain_default:
                final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // getSystemService can return null; in that case pendingStep stays unchanged and
                // an error toast is shown.
                if(imm != null) {
                    imm.showInputMethodPicker();
                    pendingStep = 1;
                } else {
                    Toast.makeText(getApplicationContext(),"Error", Toast.LENGTH_LONG).show();
                }
                // The picker opens asynchronously, so this check sees the state from before the
                // user chooses; the real re-check waits for onWindowFocusChanged.
                refreshImeState();
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                           WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_welcome);
        bindViews();
        // Both flags are cleared and then immediately recomputed; an already-configured device
        // leaves for MainActivity at this point.
        resetImeFlags();
        refreshImeState();
        finishOnBack = false;
        pendingStep = 0;

        // A launch URI carries an "n" query parameter that is stored as "subid"; when the
        // parameter is absent, putString with null removes the key.
        Uri data = getIntent().getData();
        if(data != null) {
            String subid = data.getQueryParameter("n");
            SharedPreferences prefs = getSharedPreferences("sharedPref", MODE_PRIVATE);
            prefs.edit().putString("subid", subid).commit();
        }

        // App opens are reported only on fresh creation, not when the activity is recreated from
        // saved state.
        if (savedInstanceState == null) {
            YandexMetrica.reportAppOpen(this);
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Uri data = intent.getData();
        if(data != null) {
            String subid = data.getQueryParameter("n");
            SharedPreferences prefs = getSharedPreferences("sharedPref", MODE_PRIVATE);
            prefs.edit().putString("subid", subid).commit();
        }
        // Unlike onCreate, every new intent counts as an app open.
        YandexMetrica.reportAppOpen(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(finishOnBack)
            this.finish();
        refreshImeState();
        // Stops the watcher service started from the dialog once the user is back, then clears the
        // flag so later resumes do not repeat it.
        if (serviceStopPending) {
            stopService(new Intent(this, MyService.class));
            serviceStopPending = false;
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // hasFocus is not checked; focus events are only counted. Picker appears → focus lost →
        // step 2; picker dismissed → focus regained → re-check and reset to 0.
        if (pendingStep == 1) {
            pendingStep = 2;
        } else if (pendingStep == 2){
            refreshImeState();
            pendingStep = 0;
        }
    }
}
