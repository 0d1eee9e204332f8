/*
 * Lets the user write a new announcement, with a title and content, for the group named in the
 * Intent's AnnouncementParam, and then publish it. initViews wires a toggle for the aite-all
 * option, shows the keyboard on the title after a delay, and keeps a live count of characters left
 * for the content. The publish button in the title bar runs validateInput and, only when both
 * fields pass, publishAnnouncement. That method shows a loading dialog and sends the request
 * through an Rx stream observed on the main thread. On success it posts a StatusEvent carrying the
 * toggle state and the content, sets RESULT_OK and finishes.
 */
package com.galvonex.ui.activity.announcement;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.event.StatusEvent;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.ToastUtils2;
import com.melvenix.android.util.V9LoadingDialog;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.CreateAnnounceRequest;

import app.dialog.factory.DialogFactory;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

@NBSInstrumented
public class AnnouncementEditActivity extends SwipeBackActivity {

    private AnnouncementParam param;

    private LinearLayout aiteAllLayout;
    private ImageView aiteAllIcon;
    private TextView aiteAllText;
    /**
     * Starts selected; each tap on the layout flips it along with the icon and the text color, and
     * its value when the response arrives becomes the StatusEvent's read flag.
     */
    private boolean aiteAllSelected = true;

    private EditText titleEdit;
    /**
     * Length limits in characters, checked by validateField; maxContentLength also drives the
     * countdown under the content field.
     */
    private int minTitleLength = 1;
    private int maxTitleLength = 40;
    private EditText contentEdit;
    private int minContentLength = 1;
    private int maxContentLength = 2000;

    private TextView countTipsView;
    private V9LoadingDialog loadingDialog;

    private void readIntent() {
        param = getIntent().getParcelableExtra(AnnouncementParam.class.getName());
    }

    private void initViews() {
        titleEdit = findViewById(R.id.announcement_title);
        contentEdit = findViewById(R.id.announcement_content);
        countTipsView = findViewById(R.id.count_tips);
        aiteAllLayout = findViewById(R.id.ll_aite_all);
        aiteAllIcon = findViewById(R.id.iv_aite_all);
        aiteAllText = findViewById(R.id.tv_aite_all);
        aiteAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (aiteAllSelected) {
                    aiteAllSelected = false;
                    aiteAllIcon.setImageResource(R.drawable.icon_aite_all_normal);
                    aiteAllText.setTextColor(getResources().getColor(R.color.aite_all_gray));
                } else {
                    aiteAllSelected = true;
                    aiteAllIcon.setImageResource(R.drawable.icon_aite_all_selected);
                    aiteAllText.setTextColor(getResources().getColor(R.color.aite_all_blue));
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // 延迟后弹出键盘
        titleEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the field cannot take focus, the keyboard is not requested.
                if (titleEdit.requestFocus()) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.showSoftInput(titleEdit, 0);
                }
            }
        }, 500);

        // The counter shows the full allowance before any text is typed.
        countTipsView.setText("" + maxContentLength);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null) {
                    return;
                }

                final int inputLength = s.length();
                // Typing past the limit is not blocked; the counter turns negative instead. For
                // example, 2005 characters show "-5" in fc4 and 1990 show "10" in fc2, and
                // validateField rejects the overlong text at publish time.
                if (inputLength > maxContentLength) {
                    countTipsView.setTextColor(getResources().getColor(R.color.fc4));
                    int exceedCount = inputLength - maxContentLength;
                    countTipsView.setText("-" + exceedCount);
                } else {
                    int leftCount = maxContentLength - inputLength;
                    countTipsView.setTextColor(getResources().getColor(R.color.fc2));
                    countTipsView.setText("" + leftCount);
                }
            }
        });
    }

    /**
     * Sends the group id with the current title and content; the publish button calls it only
     * after validateInput passes.
     */
    private void publishAnnouncement() {
        SigninEventTracker.trackEvent("groupnotice_publish");
        showLoading(getString(R.string.publish_announcement_loading));
        CreateAnnounceRequest request = new CreateAnnounceRequest(null);
        request.setParam(
                param.getGroupId(),
                titleEdit.getText().toString(),
                contentEdit.getText().toString());
        NetworkManager.getInstance().performRx(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<CreateAnnounceRequest.CreateAnnounceResult>>() {
                    @Override
                    public void accept(Response<CreateAnnounceRequest.CreateAnnounceResult> response) throws Exception {
                        // Drops a response that arrives while the screen is closing; onDestroy
                        // then removes the loading dialog.
                        if (isFinishing()) {
                            return;
                        }

                        dismissLoading();
                        // A null response only hides the dialog; no message is shown, and the user
                        // can publish again.
                        if (response == null) {
                            return;
                        }

                        if (response.isSuccess()) {
                            StatusEvent event = new StatusEvent();
                            event.setRead(aiteAllSelected);
                            // The content is read again when the response arrives, so it is
                            // whatever the field holds at that moment.
                            event.setText(contentEdit.getText().toString());
                            BusProvider.post(event);
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            // On failure the screen stays open with the typed text, so the user
                            // can retry.
                            ToastUtils2.showShortToast(AnnouncementEditActivity.this,
                                    response.getError().getErrorMessage());
                        }
                    }
                });
    }

    /**
     * The && stops at the first failing field, so only one toast shows, and title errors take
     * precedence over content errors.
     */
    private boolean validateInput() {
        return validateField(true, titleEdit.getText().toString())
                && validateField(false, contentEdit.getText().toString());
    }

    /**
     * Starts with the content limits and messages and swaps in the title ones when isTitle is set.
     * On failure it focuses the field, shows a toast and returns false.
     */
    private boolean validateField(boolean isTitle, String input) {
        String errorMessage;
        int min = minContentLength;
        int max = maxContentLength;
        String mustInputMessage = getString(R.string.content_error_not_enough);
        String tooMuchMessage = getString(R.string.content_error_too_much);
        String emptyMessage = getString(R.string.content_error_null);

        if (isTitle) {
            min = minTitleLength;
            max = maxTitleLength;
            mustInputMessage = getString(R.string.title_error_not_enough);
            tooMuchMessage = getString(R.string.title_error_too_much);
            emptyMessage = getString(R.string.title_error_null);
        }

        int inputLength = 0;
        if (!TextUtils.isEmpty(input)) {
            inputLength = input.length();
        }

        // Zero length is checked before the minimum, so an empty field gets the empty message. A
        // 41-character title is not zero and not below 1 but is above 40, so it gets the too-much
        // message.
        if (inputLength == 0) {
            errorMessage = emptyMessage;
        } else if (inputLength < min) {
            errorMessage = mustInputMessage;
        } else if (inputLength > max) {
            errorMessage = tooMuchMessage;
        } else {
            errorMessage = "";
        }

        // An empty errorMessage means the input passed every check.
        if (!TextUtils.isEmpty(errorMessage)) {
            focusField(isTitle);
            ToastUtils2.showShortToast(this, errorMessage);
            return false;
        } else {
            return true;
        }
    }

    private void focusField(boolean isTitle) {

        EditText field;
        if (isTitle) {
            field = titleEdit;
        } else {
            field = contentEdit;
        }

        // Puts the cursor at the end of the existing text before focusing, so the user continues
        // typing after it.
        field.setSelection(field.length());
        if (field.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(field, 0);
        } else {
            // Hides the keyboard when focus could not be moved to the field.
            MessageTextUtils.hideKeyboard(this);
        }
    }

    public void showLoading(String warningMessage) {
        // Creates a dialog only when none is showing; dismissLoading clears the field so a later
        // publish can show a new one.
        if (loadingDialog == null) {
            loadingDialog = DialogFactory.createLoadingDialog(this, warningMessage);
            loadingDialog.show();
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(getString(R.string.group_announcement_edit));
        titleBar.setRightBtnText(getString(R.string.group_announcement_publish));
        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                if (validateInput()) {
                    publishAnnouncement();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    public void dismissLoading() {
        // Does nothing when no dialog is showing, so it can run from both the response handler and
        // onDestroy.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(AnnouncementEditActivity.class.getName());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_announcement_edit);
        initActionBar(this);

        // initViews does not use param, so here it can run before readIntent.
        initViews();
        readIntent();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissLoading();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, AnnouncementEditActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(AnnouncementEditActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(AnnouncementEditActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(AnnouncementEditActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(AnnouncementEditActivity.class.getName());
        super.onStop();
    }
}
