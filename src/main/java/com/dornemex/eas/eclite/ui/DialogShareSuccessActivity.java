/*
 * Shows a modal result screen after something was shared, then sends the user onward with one of
 * two buttons. onCreate reads the share target (user id, group id, app id, app name, share type)
 * from the launching intent and resolves a cached Group when it can. It then wires both buttons,
 * whose handlers read those fields later. The stay button either opens the chat the content was
 * shared into or returns home. The back button unwinds to a contact or forwarding picker, or
 * closes the home screen. Back key presses are swallowed, so the user leaves only through the
 * buttons.
 */
package com.dornemex.eas.eclite.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.ShareConstants.ShareTypes;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.forward.activity.ForwardingSelectActivity;
import com.galvonex.utils.ActivityTracker;

import java.util.List;
import java.util.Map;

@NBSInstrumented
public class DialogShareSuccessActivity extends Activity {
    /**
     * Target user from the intent. When no group id is given, it is used to look up a one-to-one
     * group id, and it is the last chat fallback of the stay button.
     */
    private String shareUserId;

    /**
     * 分享群组ID
     */
    private String shareGroupId;

    /**
     * Non-empty only when the share came from an app; it decides which branch the back button
     * takes.
     */
    private String shareAppId;

    private ImageView successImage;

    private TextView shareTextView;
    private Button stayButton;
    private Button backButton;
    /**
     * Same object as this; lets the anonymous listeners send broadcasts without qualifying the
     * outer class.
     */
    private Activity activityContext = this;
    /**
     * Stays null when no group id could be resolved or the cache has no entry for it.
     */
    private Group shareGroup = null;
    private boolean showSuccess = false;

    /**
     * Opens the chat for a cached group, clearing activities above an existing ChatActivity, and
     * closes this dialog. For a group with exactly one participant, that person's id is also
     * passed as userId; with several participants only the group id, group and title are sent.
     */
    private void openGroupChat(Group group) {
        Intent intent = new Intent();
        intent.setClass(DialogShareSuccessActivity.this, ChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("groupId", group.groupId);
        intent.putExtra("header", group);
        intent.putExtra("title", group.groupName);
        if (group.paticipant.size() == 1) {
            intent.putExtra("userId", group.paticipant.get(0).id);
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(DialogShareSuccessActivity.class.getName());
        super.onCreate(savedInstanceState);
        // 取消顶部标题栏的显示
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.share_dialog_success);
        shareUserId = getIntent().getStringExtra("userId");
        shareGroupId = getIntent().getStringExtra("groupId");
        shareAppId = getIntent().getStringExtra("appId");
        // A share to a single person may arrive without a group id, so the cache maps the user id
        // to its one-to-one group. For example, userId "u1" with no groupId ends up with that
        // chat's group id, or stays empty when none is cached.
        if (StringUtils2.isEmpty(shareGroupId)) {
            shareGroupId = Cache.getSingleGroupId(shareUserId);
        }
        if (!StringUtils2.isEmpty(shareGroupId)) {
            shareGroup = Cache.getGroupById(shareGroupId);
        }
        String appName = getIntent().getStringExtra("appName");
        final Uri uri = getIntent().getData();
        // The intent extra wins; the appName query parameter of the data URI is read only when the
        // extra is missing or empty.
        if (StringUtils2.isEmpty(appName) && uri != null) {
            appName = uri.getQueryParameter("appName");
        }
        final String shareType = getIntent().getStringExtra("shareType");
        stayButton = (Button) findViewById(R.id.stay_in_paper);
        backButton = (Button) findViewById(R.id.back_to_applications);
        // A missing or empty app name is put into the label format as an empty string rather than
        // the text "null".
        backButton.setText(String.format(
                getString(R.string.ext_538),
                StringUtils2.isEmpty(appName) ? "" : appName));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (!TextUtils.isEmpty(shareAppId)) {
                    // Walks back to whichever picker is still alive, the contact picker first,
                    // then the forwarding picker. CLEAR_TOP with SINGLE_TOP delivers the intent to
                    // the existing instance, and cmdFinish is passed with it. When neither is
                    // tracked, nothing is started and this dialog stays open.
                    Map<String, List<Activity>> activityMap = ActivityTracker.getActivityMap();
                    if (activityMap != null && activityMap.get(PersonContactsSelectActivity.class.getSimpleName()) != null
                            && !activityMap.get(PersonContactsSelectActivity.class.getSimpleName()).isEmpty()) {
                        Intent it = new Intent(DialogShareSuccessActivity.this, PersonContactsSelectActivity.class);
                        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        it.putExtra("cmdFinish", true);
                        startActivity(it);
                        finish();
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    if (activityMap != null && activityMap.get(ForwardingSelectActivity.class.getSimpleName()) != null
                            && !activityMap.get(ForwardingSelectActivity.class.getSimpleName()).isEmpty()) {
                        Intent it = new Intent(DialogShareSuccessActivity.this, ForwardingSelectActivity.class);
                        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        it.putExtra("cmdFinish", true);
                        startActivity(it);
                        finish();
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                } else {
                    // Non-app share: notify light_app_share listeners, close this dialog and also
                    // close the home screen.
                    activityContext.sendBroadcast(new Intent("light_app_share"));
                    finish();
                    HomeMainFragmentActivity.finishHomeMainActivity();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Light-app shares get a single confirm button; every other type shows both buttons.
        if (ShareTypes.LIGHT_APP.value().equals(shareType)) {
            backButton.setVisibility(View.GONE);
            stayButton.setText(R.string.sure);
        } else {
            stayButton.setText(R.string.ext_539);
        }
        stayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The broadcast goes out on every stay click, before any navigation.
                activityContext.sendBroadcast(new Intent("light_app_share"));
                // Chat targets are tried from most to least specific: cached Group, bare group id,
                // user id, else just close. For example, a red-packet share to "u1" with no cached
                // group and no group id opens ChatActivity with only userId "u1".
                if (ShareTypes.LIGHT_APP.value().equals(shareType) || ShareTypes.REDPACKET.value().equals(shareType)) {
                    if (shareGroup != null) {
                        openGroupChat(shareGroup);
                    } else if (shareGroupId != null) {
                        ActivityIntentTools.openChatAtMessage(DialogShareSuccessActivity.this, shareGroupId, null, null);
                        finish();
                    } else if (shareUserId != null) {
                        Intent intent = new Intent();
                        intent.putExtra("userId", shareUserId);
                        intent.setClass(DialogShareSuccessActivity.this, ChatActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    } else {
                        finish();
                    }
                } else {
                    // Every other share type drops back to the home screen and finishes this
                    // dialog.
                    ActivityIntentTools.startActivityAndFinish(DialogShareSuccessActivity.this, HomeMainFragmentActivity.class);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Defaults to false, in which case the success image is hidden and the text view shows the
        // generic tip string.
        showSuccess = getIntent().getBooleanExtra("extra_show_success", false);
        successImage = (ImageView) findViewById(R.id.iv_share_suc);
        successImage.setVisibility(showSuccess ? View.VISIBLE : View.GONE);
        shareTextView = (TextView) findViewById(R.id.tv_share);
        if (!showSuccess) {
            shareTextView.setText(R.string.tip);
        }

        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, DialogShareSuccessActivity.class.getName());
        // Returning false without calling super keeps the default back handling from starting, so
        // the key cannot dismiss the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 禁用返回键
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The lifecycle overrides below only wrap the super calls with tracing hooks.
     */
    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(DialogShareSuccessActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(DialogShareSuccessActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(DialogShareSuccessActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(DialogShareSuccessActivity.class.getName());
        super.onStop();
    }
}
