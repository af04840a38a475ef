package com.ei.controls.activities;

import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.ei.EIApplication;

/**
 * Base activity: registers itself as the application's current activity while it is in front, and
 * stops taking touches while the application blocks the UI (EIApplication.blockUI / freeUI).
 */
public abstract class EIActivity extends AppCompatActivity {

    @Override
    protected void onResume() {
        super.onResume();
        EIApplication application = EIApplication.getApplication();
        if (application != null) {
            application.registerCurrentActivity(this);
        }
        // A block set while another activity was in front applies to this one too.
        if (EIApplication.isUiBlocked()) {
            blockUI();
        } else {
            freeUI();
        }
    }

    @Override
    protected void onPause() {
        EIApplication application = EIApplication.getApplication();
        if (application != null) {
            application.unregisterCurrentActivity(this);
        }
        super.onPause();
    }

    public void blockUI() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    public void freeUI() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }
}
