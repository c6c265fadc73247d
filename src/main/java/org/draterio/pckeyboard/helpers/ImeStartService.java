/*
 * Runs on the IntentService worker thread, repeatedly checking the enabled input methods until one
 * from this app's package appears. It then sets WelcomeActivity.serviceStopPending and starts
 * WelcomeActivity in a new task.
 */
package org.draterio.pckeyboard.helpers;

import android.app.IntentService;
import android.content.Intent;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

import quavoria.appslab.com.welcomeActivity.WelcomeActivity;

public class ImeStartService extends IntentService {
    public ImeStartService()
    {
        // The name given to the superclass is used for the worker thread's name.
        super("MyService");
    }
    @Override
    protected void onHandleIntent(Intent workIntent)
    {
        String myPackage = getPackageName();
        boolean isEnabled = false;
        // polls until this keyboard shows up among the enabled input methods
        while(!isEnabled)
        {
            // Queried again on every pass so that enabling the keyboard in system settings is
            // noticed; there is no delay between passes, and the method returns only once a match
            // is found.
            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            List<InputMethodInfo> methodList = imm.getEnabledInputMethodList();
            for (InputMethodInfo inputMethod : methodList) {
                if (inputMethod.getPackageName().equals(myPackage)) {
                    isEnabled = true;
                }
            }
        }
        // Set before startActivity, so it is already true when WelcomeActivity starts.
        WelcomeActivity.serviceStopPending = true;
        Intent intent=new Intent(this, WelcomeActivity.class);
        // Needed because the activity is started from a service context rather than from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

}
