package com.galvonex.cast;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.aldemex.melvenix.client.R;
import com.melvenix.android.ui.SwipeBackActivity;

/**
 * How screen casting works, in pictures; its button goes on to the pin-code screen.
 */
public class CastHelpActivity extends SwipeBackActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, CastHelpActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_cast_help);
        findViewById(R.id.cast_act_help_go).setOnClickListener(new HelpClickListener(this));
    }
}
