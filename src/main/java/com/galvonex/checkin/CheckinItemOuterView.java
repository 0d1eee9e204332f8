/*
 * Check-in row variant that uses the outer item layout and adds a sign-type label, a picture area,
 * an offline icon and a progress bar to the base row. Its click handler lets the base class handle
 * toggling and send-status taps first, then handles offline-icon taps itself. One listener object
 * serves both the base callbacks and the offline callback.
 */
package com.galvonex.checkin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melvenix.android.config.AppConfig;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.aldemex.melvenix.client.R;
import com.galvonex.checkin.dao.CheckinTracker;
import com.galvonex.checkin.domain.Sign;

@NBSInstrumented
public class CheckinItemOuterView extends CheckinItemBaseView {
    private String fileDownloadBase = AppConfig.openEndpoint + "/docrest/file/downloadfile/";
    private TextView signTimeView;
    private TextView locationView;
    private TextView signTypeView;
    private LinearLayout picSignLayout;
    private OuterItemClickListener outerListener;
    private ImageView offlineIcon;
    private ProgressBar progressBar;

    public CheckinItemOuterView(@NonNull Context context) {
        super(context);
        new CheckinTracker("");
        signTimeView = findViewById(R.id.tv_signtime);
        locationView = findViewById(R.id.tv_location);
        signTypeView = findViewById(R.id.tv_signType);
        picSignLayout = findViewById(R.id.pic_sign_layout);
        offlineIcon = findViewById(R.id.im_offline_icon);
        progressBar = findViewById(R.id.progress_bar);
    }

    @NonNull
    @Override
    protected View getContentView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.mobile_checkin_item_outer, this, false);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Base handling runs first. An offline-icon tap matches neither base branch, so it falls
        // through to the check below.
        super.onClick(v);
        if (v.getId() == offlineIcon.getId()) {
            if (outerListener != null) {
                outerListener.onOfflineClick(this, status, sign);
                // The progress bar appears only when a listener received the tap; nothing in this
                // class hides it again.
                progressBar.setVisibility(View.VISIBLE);
            }
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    public void setOuterItemClickListener(OuterItemClickListener l) {
        // Stored twice: here for offline taps, and in the base class for toggle and send-status
        // callbacks.
        this.outerListener = l;
        setBaseListener(l);
    }

    public interface OuterItemClickListener extends CheckinItemListener {
        void onOfflineClick(CheckinItemBaseView baseView, int status, Sign sign);
    }
}
