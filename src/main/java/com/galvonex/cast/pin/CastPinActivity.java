package com.galvonex.cast.pin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aldemex.melvenix.client.R;
import com.galvonex.cast.hpplay.CastManager;
import com.melvenix.android.ui.SwipeBackActivity;

/**
 * Casts the screen to the receiver whose pin code the user types in three boxes; shows the Wi-Fi
 * the phone is on, since phone and receiver must share it.
 */
public class CastPinActivity extends SwipeBackActivity {
    private EditText[] pinViews;
    private View connectView;
    private View invalidView;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, CastPinActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_cast_pin);
        pinViews = new EditText[]{findViewById(R.id.cast_act_pin_et1), findViewById(R.id.cast_act_pin_et2),
                findViewById(R.id.cast_act_pin_et3)};
        connectView = findViewById(R.id.cast_act_pin_connect);
        invalidView = findViewById(R.id.cast_act_pin_invalid);
        for (int i = 0; i < pinViews.length; i++) {
            pinViews[i].addTextChangedListener(new PinWatcher(i));
        }
        connectView.setEnabled(false);
        connectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connect();
            }
        });
        showWifiState();
    }

    private void showWifiState() {
        TextView wifiStateView = findViewById(R.id.cast_act_pin_wifi_state);
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null || !wifiManager.isWifiEnabled() ? null : wifiManager.getConnectionInfo();
        if (info == null || info.getNetworkId() == -1) {
            wifiStateView.setText(R.string.checkin_homepage_tips_no_wifi_content);
        } else {
            wifiStateView.setText(info.getSSID().replace("\"", ""));
        }
    }

    private String getPin() {
        StringBuilder pin = new StringBuilder();
        for (EditText view : pinViews) {
            pin.append(view.getText().toString().trim());
        }
        return pin.toString();
    }

    private boolean isFull(EditText view) {
        for (InputFilter filter : view.getFilters()) {
            if (filter instanceof InputFilter.LengthFilter) {
                return view.length() >= ((InputFilter.LengthFilter) filter).getMax();
            }
        }
        return view.length() > 0;
    }

    private void connect() {
        CastManager.getInstance().setMirrorListener(new NormalMirrorListener(getApplicationContext()));
        if (CastManager.getInstance().connectByPin(getPin())) {
            finish();
        } else {
            invalidView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Moves on to the next box once one is full, and lets the user connect when all three are.
     */
    private class PinWatcher implements TextWatcher {
        private final int index;

        PinWatcher(int index) {
            this.index = index;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            invalidView.setVisibility(View.GONE);
            if (isFull(pinViews[index]) && index + 1 < pinViews.length) {
                pinViews[index + 1].requestFocus();
            }
            boolean allFull = true;
            for (EditText view : pinViews) {
                allFull &= isFull(view);
            }
            connectView.setEnabled(allFull);
        }
    }
}
