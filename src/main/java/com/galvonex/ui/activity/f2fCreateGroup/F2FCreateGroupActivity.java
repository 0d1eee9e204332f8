/*
 * Runs the face-to-face group screen: the user types a four-digit code on an on-screen keypad, and
 * once members arrive the code slides up and a grid of participants appears above a create or join
 * button. The activity only draws the screen, and every decision goes to the F2FPresenterContract
 * built in onCreate. The presenter calls back through F2FCreateView methods such as onPinKey,
 * showHost, showMembers, openGroup and exit. The keypad adapter is handed to the presenter.
 * onPinKey takes a key string, feeds it into InputViewGroup, and asks the presenter to check the
 * code once it has four digits. Back and the title-bar cancel both go to presenter.abortAndClose
 * instead of closing directly, and onDestroy stops the presenter's heartbeat.
 */
package com.galvonex.ui.activity.f2fCreateGroup;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.factory.DialogFactory;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ToastUtils2;
import com.melvenix.android.util.V9LoadingDialog;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.location.LocationErrorType;
import com.galvonex.utils.DividerGridItemDecoration;
import permission.helper.PermissionCallback;
import permission.helper.PermissionHelper;

import java.util.List;

@NBSInstrumented
public class F2FCreateGroupActivity extends SwipeBackActivity implements F2FCreateView {

    /**
     * Made visible only when the slide-up animation in showParticipantsAnimated ends.
     */
    private View participantsLayout;
    private RecyclerView participantsView;
    private RecyclerView keyboardView;
    private Button createButton;
    private V9LoadingDialog loadingDialog;
    /**
     * Holds the typed code; reaching four characters is what makes onPinKey call checkPin.
     */
    private InputViewGroup codeInputGroup;
    private View errorTips;
    private View codeInputTip;
    private View keyboardLayout;
    /**
     * Its visibility also serves as the flag that the member view has already been shown.
     */
    private View bottomLayout;
    private ParticipantsAdapter participantsAdapter;
    /**
     * Created in onCreate before initViews, because the keypad setup and the click listeners call
     * into it.
     */
    private F2FPresenterContract presenter;
    private TextView joinTips;

    private void initBottomLayout() {
        bottomLayout = findViewById(R.id.f2f_bottom_layout);
        createButton = (Button) findViewById(R.id.create_button);
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The same button both creates and joins; which one is set by showHost, and
                // the presenter decides what entering means.
                presenter.enterGroup();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    private void initErrorViews() {
        errorTips = findViewById(R.id.error_tips);
        codeInputTip = findViewById(R.id.code_input_tip);
        codeInputGroup = (InputViewGroup) findViewById(R.id.code_view);
    }

    private void initKeyboard() {
        keyboardLayout = findViewById(R.id.keyboard_layout);
        keyboardView = (RecyclerView) findViewById(com.aldemex.vvsdk.R.id.recyclerView);
        // Three columns lay the twelve KeyBoardAdapter keys out as four rows: 1-9, then blank, 0
        // and delete. Vertical scrolling is turned off so the pad stays fixed.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        keyboardView.setLayoutManager(layoutManager);
        keyboardView.addItemDecoration(new DividerGridItemDecoration(this));
        KeyBoardAdapter adapter = new KeyBoardAdapter(this);
        keyboardView.setAdapter(adapter);
        // Hands the adapter to the presenter; KeyBoardAdapter attaches click handling only once a
        // listener has been set on it.
        presenter.bindKeyBoard(adapter);
    }

    private void initParticipants() {
        participantsLayout = findViewById(R.id.participants_layout);
        participantsView = (RecyclerView) findViewById(R.id.participants_view);
        // Four avatars per row.
        participantsView.setLayoutManager(new GridLayoutManager(this, 4));
        participantsAdapter = new ParticipantsAdapter(this);
        participantsView.setAdapter(participantsAdapter);
        joinTips = (TextView) findViewById(R.id.join_tips);
    }

    private void initViews() {
        initErrorViews();
        initKeyboard();
        initParticipants();
        initBottomLayout();
    }

    /**
     * Runs once: after the first call bottomLayout is visible, so later calls return at once and
     * repeated showMembers calls only update the adapter.
     */
    private void showParticipantsAnimated() {
        if (bottomLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        // Freezes every digit box, so keys pressed after this no longer change the shown code.
        codeInputGroup.setInputDone();
        bottomLayout.setVisibility(View.VISIBLE);
        keyboardLayout.setVisibility(View.GONE);
        // Minus 76dp converted to pixels, for example -228 px at density 3.0. The code row moves
        // up by this amount over 500 ms.
        float translateX = -TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 76, getResources().getDisplayMetrics());
        ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(codeInputGroup, "translationY", 0, translateX);
        translateAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The grid is revealed only after the code has moved out of its way, then rebound
                // so it shows the latest members.
                participantsLayout.setVisibility(View.VISIBLE);
                participantsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        translateAnimator.setDuration(500);
        translateAnimator.start();

        // Fades the input hint out while the code row slides.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(codeInputTip, "alpha", 1, 0);
        alphaAnimator.setDuration(500);
        alphaAnimator.start();
    }

    @Override
    public void showHost(boolean isHost, String name) {
        if (isFinishing()) {
            return;
        }
        // A host sees the create label. A guest sees the join label and a tip, prefixed with the
        // name when one is given or generic otherwise.
        if (isHost) {
            createButton.setText(R.string.f2f_create_ext_group);
        } else {
            createButton.setText(R.string.join_f2f_ext_group);
            if (TextUtils.isEmpty(name)) {
                joinTips.setText(R.string.f2f_create_group_tips);
            } else {
                joinTips.setText(name + getString(R.string.f2f_create_group_top_tips));
            }
        }
    }

    @Override
    public void showError(String info) {
        ToastUtils2.showShortToast(this, info);
    }

    @Override
    public void onPinKey(String val) {
        // An earlier weak-code warning is cleared on the next key press.
        if (errorTips.getVisibility() == View.VISIBLE) {
            errorTips.setVisibility(View.GONE);
        }
        codeInputGroup.onInput(val);
        // A delete that leaves three digits does nothing here; only a full code, for example 1, 2,
        // 3, 4 giving "1234", is sent to the presenter.
        if (codeInputGroup.getData().length() == 4) {
            presenter.checkPin(codeInputGroup.getData());
        }
    }

    @Override
    public void openGroup(Group group, boolean isCreator) {
        if (isFinishing()) {
            return;
        }
        // The heartbeat is stopped before handing off to the group chat screen.
        presenter.stopHeartbeat();
        ActivityIntentTools.openGroupChatCreate(this, group, null, null, isCreator);
        exit();
    }

    @Override
    public void exit() {
        finish();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(R.string.f2f_create_group);
        titleBar.setLeftBtnText(R.string.cancel);
        titleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Cancel, like back, is routed to the presenter instead of finishing here.
                presenter.abortAndClose();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void hideLoading() {
        // Does nothing when no dialog exists or it is no longer showing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


    @Override
    public void onBackPressed() {
        // super is not called: back closes the screen only when the presenter calls exit().
        presenter.abortAndClose();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(F2FCreateGroupActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_f2f_create_group);
        initActionBar(this);
        // The presenter must exist before initViews, since initKeyboard binds the keypad to it.
        presenter = new F2FCreatePresenter(this);
        initViews();
        initKeyboard();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any open loading dialog and stops the presenter's heartbeat once the screen is
        // gone.
        hideLoading();
        presenter.stopHeartbeat();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.dispatchResult(requestCode, permissions, grantResults, new PermissionCallback() {
            @Override
            public void onPermissionsGranted(int i, List<String> list) {
                // Only request code 1006 starts the presenter; a denial leaves it unstarted.
                if (i == 1006) {
                    presenter.start();
                }
            }

            @Override
            public void onPermissionsDenied(int i, List<String> list) {
            }
        });
    }

    @Override
    public void onResult(F2FPresenterContract f2FPresenterContract) {

    }

    @Override
    public void showMembers(List<PersonDetail> members) {
        // Presenter callbacks can arrive after finish; the views are left alone then.
        if (isFinishing()) {
            return;
        }
        // The adapter keeps this list as given, and the first call also starts the reveal
        // animation.
        participantsAdapter.setParticipants(members);
        showParticipantsAnimated();
    }

    @Override
    public void onLocationUnavailable() {
        if (isFinishing()) {
            return;
        }
        // Cancel closes the screen. Retry asks the presenter for the location again and keeps the
        // screen open.
        DialogFactory
                .createTwoButtonDialog(this, getString(R.string.tip), getString(R.string.get_location_failed_retry),
                        getString(R.string.cancel), new MyDialogBase.ButtonClickListener() {
                            @Override
                            public void onButtonClick(View v) {
                                finish();
                            }
                        }, getString(R.string.retry), new MyDialogBase.ButtonClickListener() {
                            @Override
                            public void onButtonClick(View v) {
                                presenter.getLocation();
                            }
                        }
                );
    }

    @Override
    public void showLocationError(LocationErrorType errorType) {
        // Every location error gets the same message, and confirming closes the screen.
        DialogFactory.createSimpleDialog(this, getString(R.string.tip), getString(R.string
                .yzj_cannot_get_location), getString(R.string.confirm_im), new
                MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onButtonClick(View v) {
                        finish();
                    }
                }
        );
    }

    @Override
    public void showLoading(String msg) {
        // Only one loading dialog at a time: while one is showing, a new message is ignored.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }
        loadingDialog = DialogFactory.createCancelableLoadingDialog(this, msg, true);
        loadingDialog.show();
    }

    @Override
    public void onPrepareFailed() {
        // Wipes the typed code so the user starts over from the first box.
        codeInputGroup.clearInput();
    }

    @Override
    public void onWeakPin() {
        // Shows the warning and clears the code; the warning stays until the next key press.
        errorTips.setVisibility(View.VISIBLE);
        onPrepareFailed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, F2FCreateGroupActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(F2FCreateGroupActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(F2FCreateGroupActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(F2FCreateGroupActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(F2FCreateGroupActivity.class.getName());
        super.onStop();
    }

}
