/*
 * A privacy settings screen with two switches: whether outside contacts may add the user, and
 * whether such requests need verification. Both switches start from the values stored in
 * UserPrefs. The verification row is shown only while the permission switch is on. Changing either
 * switch sends one SetUserExtProfileRequest carrying both flags: the changed flag comes from the
 * switch and the other comes from UserPrefs. After setup, onCreate forces the permission switch
 * off, disables it, and sends the pair canAdd=false, needVerify=true.
 */
package com.galvonex.contact.extfriends;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ToastUtils2;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SetUserExtProfileRequest;
import com.galvonex.ui.common.CommonListItem;

@NBSInstrumented
public class AddExtFriendPermissonActivity extends SwipeBackActivity implements View.OnClickListener {

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(getString(R.string.feature_setting_layout_newmsg_left_privicy));
    }

    /**
     * Holds the switch for whether outside contacts may add the user; its state drives the
     * visibility of sendVerifyItem.
     */
    CommonListItem permissionItem;
    /**
     * Holds the switch for whether an add request needs verification; it is meaningful only while
     * the permission is on.
     */
    CommonListItem sendVerifyItem;

    TextView warningText;

    /**
     * Reads the stored flags directly, so the initial UI reflects UserPrefs and not any server
     * state. It must run after setContentView, because the rows come from the inflated layout.
     */
    private void initViews() {

        permissionItem = findViewById(R.id.layout_add_extfriend_permission);
        warningText = findViewById(R.id.tv_contact_add_extfriend_warning);

        sendVerifyItem = findViewById(R.id.layout_add_extfriend_send_verify);
        sendVerifyItem.getSingleHolder().setSwitchChecked(UserPrefs.isAddExtPersonNeedSendVerify());

        permissionItem.getSingleHolder().setSwitchChecked(UserPrefs.isUserExtProfilePermitted());

        // The verification row is hidden whenever the stored permission is false, so with the
        // permission off only one row shows.
        if (UserPrefs.isUserExtProfilePermitted()) {
            sendVerifyItem.setVisibility(View.VISIBLE);
        } else {
            sendVerifyItem.setVisibility(View.GONE);
        }
    }

    private void bindListeners() {

        permissionItem.getSingleHolder().setItemClickListener(this);
        // When the permission switch turns on or off, the verification row is shown or hidden. The
        // stored verify flag is then sent alongside the new permission.
        permissionItem.getSingleHolder().setOnSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                if (isChecked) {
                    sendVerifyItem.setVisibility(View.VISIBLE);
                } else {
                    sendVerifyItem.setVisibility(View.GONE);
                }

                updatePermission(isChecked, UserPrefs.isAddExtPersonNeedSendVerify());
            }
        });

        sendVerifyItem.getSingleHolder().setItemClickListener(this);
        // Keeps the stored permission and sends it together with the new verify value.
        sendVerifyItem.getSingleHolder().setOnSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                updatePermission(UserPrefs.isUserExtProfilePermitted(), isChecked);
            }
        });
    }

    /**
     * Builds and submits the update. On error it only shows the server message, so the stored
     * prefs keep their old values. On success it stores canAdd in UserPrefs.
     */
    private void updatePermission(final boolean canAdd, final boolean needVerify) {
        final SetUserExtProfileRequest request = new SetUserExtProfileRequest(new Response.Callback2<Void>() {
            @Override
            protected void onError(NetworkException error) {
                ToastUtils2.showShortToast(AddExtFriendPermissonActivity.this, error.getErrorMessage());
            }

            @Override
            protected void onSuccess(Void response) {
                UserPrefs.setUserExtProfilePermitted(canAdd);
            }
        });
        request.setCanAdd(canAdd);
        request.setNeedVerify(needVerify);

        // Hands the request to the shared NetworkManager; the outcome arrives through the callback
        // above.
        NetworkManager.getInstance().submitRequest(request);
    }

    /**
     * Row taps flip the switch relative to the stored preference, not the switch's current state.
     * For example, a stored permission of true sets the switch to false.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.layout_add_extfriend_permission:
                final boolean allowAdd = UserPrefs.isUserExtProfilePermitted();
                permissionItem.getSingleHolder().setSwitchChecked(!allowAdd);
                break;
            case R.id.layout_add_extfriend_send_verify:
                final boolean needVerify = UserPrefs.isAddExtPersonNeedSendVerify();
                sendVerifyItem.getSingleHolder().setSwitchChecked(!needVerify);
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * The order matters: the layout must be set before initViews finds the rows, and the rows must
     * exist before bindListeners attaches to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(AddExtFriendPermissonActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_privacy_setting);
        initActionBar(this);
        initViews();
        bindListeners();

        // Force the permission off, lock the switch and sync that state to the server
        permissionItem.getSingleHolder().setSwitchChecked(false);
        permissionItem.getSingleHolder().setSwitchEnabled(false);
        permissionItem.setOnClickListener(null);
        // Because this runs on every creation, opening the screen always resends false/true,
        // whatever values were stored before.
        updatePermission(false, true);
        NBSAppInstrumentation.activityCreateEndIns();
    }
    
    
    /**
     * This override and the lifecycle overrides below only wrap the superclass call in tracing
     * hooks keyed by this class name.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, AddExtFriendPermissonActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    
    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(AddExtFriendPermissonActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    
    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(AddExtFriendPermissonActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    
    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(AddExtFriendPermissonActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    
    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(AddExtFriendPermissonActivity.class.getName());
        super.onStop();
    }
}
