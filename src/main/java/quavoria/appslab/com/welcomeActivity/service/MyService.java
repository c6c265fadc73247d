/*
 * Runs on IntentService's worker thread once WelcomeActivity starts it. It spins until an input
 * method from this package appears among the enabled ones, then sets
 * WelcomeActivity.serviceStopPending and brings WelcomeActivity back in a new task to continue
 * setup.
 */
package quavoria.appslab.com.welcomeActivity.service;

import android.app.IntentService;
import android.content.Intent;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import quavoria.appslab.com.welcomeActivity.WelcomeActivity;

import java.util.List;

public class MyService extends IntentService {

    public MyService() {
        super("MyService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        boolean isEnabled = false;
        String packageName = getPackageName();
        // Polls until this keyboard shows up among the enabled input methods
        while (!isEnabled) {
            // Fetched on every pass so each check sees the current settings.
            final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            final List<InputMethodInfo> methodList = imm.getEnabledInputMethodList();
            for (int i = 0, size = methodList.size(); i < size; ++i) {
                final InputMethodInfo inputMethod = methodList.get(i);
                if (inputMethod.getPackageName().equals(packageName))
                    isEnabled = true;
            }
        }
        // Tells WelcomeActivity's onResume to stop this service after returning.
        WelcomeActivity.serviceStopPending = true;
        Intent mIntent = new Intent(this, WelcomeActivity.class);
        // Required when starting an activity from a service context, which has no task of its own.
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(mIntent);
    }

}
