package com.galvonex.assistant.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldemex.melvenix.client.R;
import com.galvonex.assistant.AssistantPresenter;
import com.galvonex.assistant.AssistantView;
import com.galvonex.assistant.NetworkBroadcast;
import com.galvonex.assistant.adapter.AssistantAdapter;
import com.galvonex.assistant.adapter.response.BaseResponse2;
import com.melvenix.android.ui.SwipeBackActivity;
import com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver;

import java.util.ArrayList;
import java.util.List;

import permission.helper.PermissionCallback;

/**
 * The voice assistant screen, opened from the workbench by a tap or the wake word: a status header,
 * the conversation (spoken sentences and answer cards) and a voice button that starts or stops
 * listening. The presenter drives it through AssistantView.
 */
public class AssistantActivity extends SwipeBackActivity implements AssistantView, NetworkBroadcast.NetworkStateListener, PermissionCallback {
    private static final int REQUEST_RECORD_AUDIO = 1001;

    private AssistantPresenter presenter;
    private AssistantStatusView statusView;
    private AssistantAdapter adapter;
    private AssistantListScroller scroller;
    private View voiceView;
    private View ringView;
    private View loadingView;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, AssistantActivity.class));
        activity.overridePendingTransition(R.anim.in_assistant, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_assistant);
        initViews();
        statusView = new AssistantStatusView(this);
        presenter = new AssistantPresenter(this, this, this);
        if (NetworkStateReceiver.isNetworkAvailable()) {
            statusView.refreshState();
        } else {
            statusView.showNoNetwork();
        }
        if (hasRecordPermission()) {
            presenter.toggleListening();
        } else {
            requestPermissionsWithCallback(REQUEST_RECORD_AUDIO, this, Manifest.permission.RECORD_AUDIO);
        }
    }

    private void initViews() {
        RecyclerView listView = findViewById(R.id.act_assistant_rv_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        listView.setLayoutManager(layoutManager);
        adapter = new AssistantAdapter(new ArrayList<Object>(), this);
        listView.setAdapter(adapter);
        scroller = new AssistantListScroller(listView, layoutManager);

        voiceView = findViewById(R.id.act_assistant_iv_voice);
        ringView = findViewById(R.id.act_assistant_iv_ring);
        loadingView = findViewById(R.id.act_assistant_pb_loading);
        voiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasRecordPermission()) {
                    presenter.toggleListening();
                } else {
                    requestPermissionsWithCallback(REQUEST_RECORD_AUDIO, AssistantActivity.this, Manifest.permission.RECORD_AUDIO);
                }
            }
        });
        findViewById(R.id.act_assistant_tv_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusView.toggleIntro();
            }
        });
        findViewById(R.id.act_assistant_iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitAssistant();
            }
        });
    }

    private boolean hasRecordPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.stopAll();
        onListeningStopped();
    }

    @Override
    protected void onDestroy() {
        presenter.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        exitAssistant();
    }

    /**
     * Closes the screen once a jump from an answer has opened its target; the target's own
     * transition stands, so none is played here.
     */
    public void finishAfterJump() {
        presenter.stopAll();
        finish();
    }

    /**
     * Closes the screen on the user's or the server's request, with the assistant's exit transition.
     */
    public void exitAssistant() {
        presenter.stopAll();
        finish();
        overridePendingTransition(0, R.anim.out_assistant);
    }

    @Override
    public void setNickName(String nickName) {
        statusView.setUserName(nickName);
    }

    @Override
    public void setLoading(boolean loading) {
        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onVoiceClosed() {
        voiceView.setSelected(true);
        ringView.setVisibility(View.VISIBLE);
        ringView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.assistant_ring_open));
    }

    @Override
    public void onSpeechStarted() {
        ringView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.assistant_ring_rotate));
    }

    @Override
    public void onVolumeChanged(float volume) {
        // volume runs from 0 to 1; the ring grows up to half again its size.
        float scale = 1f + volume / 2f;
        ringView.setScaleX(scale);
        ringView.setScaleY(scale);
    }

    @Override
    public void onListeningStopped() {
        voiceView.setSelected(false);
        ringView.clearAnimation();
        ringView.setScaleX(1f);
        ringView.setScaleY(1f);
        ringView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void addAnswer(BaseResponse2 response, boolean isVoice) {
        scroller.smoothScrollTo(adapter.addItem(response));
    }

    @Override
    public void addUserSentence(String sessionId, String message) {
        int position = adapter.addOrReplaceText(sessionId, message, new AssistantAdapter.ItemInsertedCallback() {
            @Override
            public void onInserted() {
                // The conversation takes the place of the intro once the user speaks.
                statusView.hideStatus();
            }
        });
        scroller.smoothScrollTo(position);
    }

    @Override
    public void onNetworkChanged(boolean networkAvailable) {
        if (!networkAvailable) {
            statusView.showNoNetwork();
        } else if (adapter.getItemCount() == 0) {
            statusView.refreshState();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        presenter.toggleListening();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        statusView.showNoPermission();
    }
}
