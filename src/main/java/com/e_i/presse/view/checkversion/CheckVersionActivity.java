package com.e_i.presse.view.checkversion;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.e_i.presse.R;
import com.e_i.presse.businessmodel.ApplicationVersionState;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.view.utils.NavigationUtils;

/**
 * Shows the message of the version state given in the "state" extra (an update to make, or a
 * maintenance), with a button to the store page: the state's URL, else the app's own page.
 */
public class CheckVersionActivity extends AppCompatActivity {

    public static final String EXTRA_STATE = "state";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_version);
        final ApplicationVersionState state = (ApplicationVersionState) getIntent().getSerializableExtra(EXTRA_STATE);
        final TextView messageTextView = findViewById(R.id.check_version_message_textview);
        final Button updateButton = findViewById(R.id.check_version_update_button);
        if (state != null) {
            messageTextView.setText(state.getMessage());
        }
        updateButton.setOnClickListener(v -> {
            if (state == null || StringUtils.isEmpty(state.getUrl())) {
                NavigationUtils.openApplicationPlayStorePage(this);
            } else {
                NavigationUtils.openApplicationPlayStorePage(this, state.getUrl());
            }
        });
    }
}
