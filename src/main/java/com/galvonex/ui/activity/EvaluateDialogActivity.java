/*
 * Shows a dialog-styled activity where the user gives a one-to-five star score, picks up to four
 * labels tied to that score, adds a remark and an anonymity choice, and submits them. The static
 * launch method checks the code and appId, then starts the activity with them and the template as
 * extras, and onCreate reads them back and binds the four label buttons. Star taps set score and
 * refresh the stars and labels through showSelectView and updateScoreView. The commit tap runs
 * submitEvaluate, whose task callbacks call showResult, which schedules dismissRunnable. The
 * score, labelButtons, labelMap and submitSuccess fields carry state between these steps.
 */
package com.galvonex.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.ToastUtils2;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.bean.EvaluateTemplateBean;
import com.aldemex.melvenix.client.R;
import com.aldemex.message.EvaluateTemplateResponse;
import com.aldemex.ui.presenter.ApiRequestSigner;

import e.k.a.task.TaskManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 弹出式评价对话框
 */
@NBSInstrumented
public class EvaluateDialogActivity extends Activity {

    /**
     * Set only by the star taps to a value from 1 to 5, and 0 until the first tap; it drives the
     * star images, the label filter and the submitted scoreValue.
     */
    private int score;
    private String templateCode;
    /**
     * Read from the launch intent and sent as the subject of the evaluation and as the last
     * argument of the signed request.
     */
    private String appId;
    // 是否提交成功
    private boolean submitSuccess;
    // 评价模板bean
    private EvaluateTemplateBean templateBean;
    // 标签按钮
    private Button[] labelButtons;
    // 评价标签map
    private SparseArray<EvaluateTemplateBean.DataBean.DimensionsBean.LabelsBean> labelMap;
    /**
     * Created in onCreate, so dismissRunnable runs on the thread that created the activity.
     */
    private Handler handler;
    /**
     * Runs 3 seconds after showResult; success closes the dialog, failure returns to the scoring
     * view with the same score and refilled labels.
     */
    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            if (submitSuccess) {
                finish();
            } else {
                showSelectView();
            }
        }
    };

    /**
     * 显示加载界面
     */
    private void showLoading() {
        // Reuses the result panel as the loading screen: the panel is shown with only the progress
        // bar, and showResult later swaps the bar for the icon and texts.
        findViewById(R.id.ll_before_evaluate).setVisibility(View.GONE);
        findViewById(R.id.ll_select_evaluate).setVisibility(View.GONE);
        findViewById(R.id.ll_end_evaluate).setVisibility(View.VISIBLE);
        findViewById(R.id.pb_commit).setVisibility(View.VISIBLE);
        findViewById(R.id.iv_evaluate_success).setVisibility(View.GONE);
        findViewById(R.id.tv_evaluate_success_title).setVisibility(View.GONE);
        findViewById(R.id.tv_evaluate_success_content).setVisibility(View.GONE);
    }


    /**
     * 提交评价
     */
    private void submitEvaluate() {
        // Requires a first dimension with at least one label; the request below reads the template
        // and dimension ids from that first dimension.
        if (templateBean == null || templateBean.getData() == null || templateBean.getData().getDimensions() == null
                || templateBean.getData().getDimensions().size() <= 0
                || templateBean.getData().getDimensions().get(0).getLabels() == null
                || templateBean.getData().getDimensions().get(0).getLabels().size() <= 0) {
            ToastUtils2.showShortToast(EvaluateDialogActivity.this, "评价模板数据异常！");
            return;
        }
        // Switches to the loading view before the task starts, so the scoring controls stay hidden
        // until a result arrives.
        showLoading();
        TaskManager.execute(new EvaluateTemplateResponse(), new TaskManager.TaskCallback<EvaluateTemplateResponse>() {
            @SuppressLint("DefaultLocale")
            @Override
            public void doInBackground(final EvaluateTemplateResponse response) {
                // Built fresh for each submission and given the response object, which the
                // callbacks below read for the outcome.
                ApiRequestSigner requestSigner = new ApiRequestSigner();
                JSONObject param = new JSONObject();
                try {
                    EvaluateTemplateBean.DataBean.DimensionsBean dimensionsBean = templateBean.getData().getDimensions().get(0);
                    param.put("templateId", dimensionsBean.getTemplateId());
                    param.put("evaluateBy", UserPrefs.getJobNo());
                    param.put("subjectId", appId);
                    param.put("remark", "");

                    JSONArray jsonArray = new JSONArray();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("dimensionId", dimensionsBean.getDimensionId());
                    jsonObject.put("subjectId", appId);
                    // Puts the remark EditText's Editable into the JSON as the detail's content
                    // value.
                    jsonObject.put("contentValue", ((EditText) findViewById(R.id.et_evaluate_remark)).getText());
                    jsonObject.put("scoreValue", score);
                    // Sends the anonymity checkbox as 1 when checked and 0 otherwise.
                    jsonObject.put("isAnonymous", ((CheckBox) findViewById(R.id.ck_evaluate_check)).isChecked() ? 1 : 0);
                    jsonObject.put("remark", "");

                    StringBuilder stringBuilder = new StringBuilder("");
                    // labelMap keys match button indices 0 to size-1, so only buttons filled by
                    // the last updateScoreView call are checked, and hidden buttons beyond them
                    // are skipped.
                    for(int x=0;x<labelMap.size();x++){
                        if(labelButtons[x].isSelected()){
                            stringBuilder.append(labelMap.get(x).getLabelId());
                            stringBuilder.append(",");
                        }
                    }
                    String labelIds = stringBuilder.toString();
                    // Removes the trailing comma: with buttons 0 and 2 selected and label ids 11
                    // and 13 the builder holds "11,13," and "11,13" is sent; with none selected an
                    // empty string is sent.
                    jsonObject.put("labelIds", labelIds.endsWith(",") ? labelIds.substring(0, labelIds.lastIndexOf(",")) : labelIds);
                    jsonArray.put(jsonObject);
                    param.put("evaluateResultDetail", jsonArray);

                    requestSigner.sendSignedRequest("/api/evaluate/v1/evaluate/result/create", param, response, appId);
                } catch (JSONException e) {
                    // A JSON error is only printed, and no request is sent from this call.
                    e.printStackTrace();
                }

            }

            @Override
            public void onSuccess(EvaluateTemplateResponse response) {
                // Success requires both a parsed template in the response and a code equal to the
                // literal compared here; any other code is shown as failure.
                if (response.template != null && "000000".equals(response.template.getCode())) {
                    showResult(true);
                } else {
                    showResult(false);
                }
            }

            @Override
            public void onError(EvaluateTemplateResponse response, AbsException e) {
                // Network or parse errors show the failure screen, which then returns to scoring
                // so the user can resubmit.
                showResult(false);
            }
        });
    }

    /**
     * 恢复评分界面的显示
     */
    private void showSelectView() {
        // Refreshes both the outer and inner star rows from the current score; label buttons are
        // refilled and their selections cleared.
        updateStars(score);
        findViewById(R.id.ll_before_evaluate).setVisibility(View.GONE);
        findViewById(R.id.ll_select_evaluate).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_end_evaluate).setVisibility(View.GONE);
        updateScoreView(score);
    }

    /**
     * 显示提交结果界面
     *
     * @param isSuccess 是否提交成功
     */
    private void showResult(boolean isSuccess) {
        // Stored so that dismissRunnable and a tap on the result panel can choose between closing
        // and going back to scoring.
        submitSuccess = isSuccess;
        findViewById(R.id.ll_before_evaluate).setVisibility(View.GONE);
        findViewById(R.id.ll_select_evaluate).setVisibility(View.GONE);
        findViewById(R.id.ll_end_evaluate).setVisibility(View.VISIBLE);
        findViewById(R.id.pb_commit).setVisibility(View.GONE);
        findViewById(R.id.iv_evaluate_success).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_evaluate_success_title).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_evaluate_success_content).setVisibility(View.VISIBLE);
        // Background, icon, title and text are each chosen from the same flag, so the four always
        // match.
        int bgSrc = isSuccess ? R.drawable.dialog_evaluate_success_bg : R.drawable.dialog_evaluate_failure_bg;
        int iconSrc = isSuccess ? R.drawable.dialog_success_chartlet : R.drawable.dialog_failure_chartlet;
        String titleText = isSuccess ? "提交成功" : "提交失败";
        String content = isSuccess ? "非常感谢您的评价，您的建议是我们不断前进的动力！" : "再提交一次吧";
        findViewById(R.id.ll_end_evaluate).setBackgroundResource(bgSrc);
        ((ImageView) findViewById(R.id.iv_evaluate_success)).setImageResource(iconSrc);
        ((TextView) findViewById(R.id.tv_evaluate_success_title)).setText(titleText);
        ((TextView) findViewById(R.id.tv_evaluate_success_content)).setText(content);
        // 3秒后成功则关闭，失败则返回评分界面
        handler.postDelayed(dismissRunnable, 3000);
    }

    private void initLabelButtons(){
        // Fixed at four buttons, which caps how many labels updateScoreView can show for one
        // score.
        labelButtons = new Button[4];
        // Recreated only here; updateScoreView clears and refills it on every score change.
        labelMap = new SparseArray<>();
        labelButtons[0] = (Button) findViewById(R.id.btn_label_one);
        labelButtons[1] = (Button) findViewById(R.id.btn_label_two);
        labelButtons[2] = (Button) findViewById(R.id.btn_label_three);
        labelButtons[3] = (Button) findViewById(R.id.btn_label_four);
    }

    /**
     * Both checks run after the intent is built; an empty code or appId shows a toast and the
     * activity is not started.
     */
    public static void launch(Context context, String code, String appId, EvaluateTemplateBean templateBean) {
        Intent intent = new Intent(context, EvaluateDialogActivity.class);
        intent.putExtra("code", code);
        intent.putExtra("appId", appId);
        intent.putExtra("templateBean", templateBean);
        // Needed because the caller may pass a non-activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (TextUtils.isEmpty(code)) {
            ToastUtils2.showShortToast(context, "模板编码不能为空！");
            return;
        }
        if (TextUtils.isEmpty(appId)) {
            ToastUtils2.showShortToast(context, "应用ID不能为空！");
            return;
        }
        context.startActivity(intent);
    }

    /**
     * Lights every star up to the score: for 3 the first three show star_tap and the last two
     * star_default; 0 lights none.
     */
    private void updateStars(int score) {
        ((ImageView) findViewById(R.id.iv_star_one)).setImageResource(score >= 1 ? R.drawable.star_tap : R.drawable.star_default);
        ((ImageView) findViewById(R.id.iv_star_two)).setImageResource(score >= 2 ? R.drawable.star_tap : R.drawable.star_default);
        ((ImageView) findViewById(R.id.iv_star_three)).setImageResource(score >= 3 ? R.drawable.star_tap : R.drawable.star_default);
        ((ImageView) findViewById(R.id.iv_star_four)).setImageResource(score >= 4 ? R.drawable.star_tap : R.drawable.star_default);
        ((ImageView) findViewById(R.id.iv_star_five)).setImageResource(score < 5 ? R.drawable.star_default : R.drawable.star_tap);
    }

    /**
     * The selected state set here is what submitEvaluate reads to include the label, and the
     * background follows that state.
     */
    private void toggleLabel(int id) {
        if (findViewById(id).isSelected()) {
            //如果已选中状态 变成背景非选中
            findViewById(id).setSelected(false);
            findViewById(id).setBackgroundResource(R.drawable.bg_btn_common_white_normal4);
        } else {
            //未选中状态 变成选中背景
            findViewById(id).setBackgroundResource(R.drawable.bgscore_btn);
            findViewById(id).setSelected(true);
        }
    }

    /**
     * A score of 5 hides both label rows, though the buttons are still filled below.
     */
    private void updateScoreView(int score) {
        if (score >= 5) {
            findViewById(R.id.ll_first_line_label).setVisibility(View.GONE);
            findViewById(R.id.ll_second_line_label).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_first_line_label).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_second_line_label).setVisibility(View.VISIBLE);
        }
        ((ImageView) findViewById(R.id.iv_in_star_one)).setImageResource(score >= 1 ? R.drawable.star_tap : R.drawable.star_default);
        ((ImageView) findViewById(R.id.iv_in_star_two)).setImageResource(score >= 2 ? R.drawable.star_tap : R.drawable.star_default);
        ((ImageView) findViewById(R.id.iv_in_star_three)).setImageResource(score >= 3 ? R.drawable.star_tap : R.drawable.star_default);
        ((ImageView) findViewById(R.id.iv_in_star_four)).setImageResource(score >= 4 ? R.drawable.star_tap : R.drawable.star_default);
        ((ImageView) findViewById(R.id.iv_in_star_five)).setImageResource(score < 5 ? R.drawable.star_default : R.drawable.star_tap);
        // 更新评分标签数据
        if (templateBean == null || templateBean.getData() == null || templateBean.getData().getDimensions() == null
                || templateBean.getData().getDimensions().size() <= 0
                || templateBean.getData().getDimensions().get(0).getLabels() == null
                || templateBean.getData().getDimensions().get(0).getLabels().size() <= 0) {
            ToastUtils2.showShortToast(EvaluateDialogActivity.this, "评价模板数据异常！");
            return;
        }
        // Only the first dimension's labels are used, the same dimension submitEvaluate sends.
        List<EvaluateTemplateBean.DataBean.DimensionsBean.LabelsBean> labels = templateBean.getData().getDimensions().get(0).getLabels();
        int count = labels.size();
        int index = 0;
        // 清除上一次评分留下的标签
        labelMap.clear();
        for (int i = 0;i<count;i++){
            EvaluateTemplateBean.DataBean.DimensionsBean.LabelsBean labelsBean = labels.get(i);
            // Compares the score field as text with each label's score value. With score 2 and
            // three labels whose score value is "2", buttons 0 to 2 get their names and are reset
            // to unselected.
            if(String.valueOf(this.score).equals(labelsBean.getScoreValue())){
                labelButtons[index].setText(labelsBean.getLabelName());
                labelButtons[index].setVisibility(View.VISIBLE);
                labelButtons[index].setSelected(false);
                labelButtons[index].setBackgroundResource(R.drawable.bg_btn_common_white_normal4);
                // Keys the label by its button index so submitEvaluate can map a selected button
                // back to its label id.
                labelMap.put(index,labelsBean);
                ((TextView) findViewById(R.id.tv_score_remark)).setText(labelsBean.getScoreRemark());
                index ++;
            }
            // Stops once all four buttons are filled, so matching labels after the fourth are
            // dropped.
            if(index>=labelButtons.length){
                break;
            }
        }
        // Hides the unused buttons from the end down: with index 3 only button 3 goes invisible;
        // with index 0 all four do.
        for (int i = labelButtons.length;i>index;i--){
            labelButtons[i-1].setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Handles the bottom cancel and commit actions; cancel closes without submitting.
     */
    public void onBottomClick(View view) {
        switch (view.getId()) {
            case R.id.tv_evaluate_cancel:
                finish();
                break;
            case R.id.tv_evaluate_commit:
                submitEvaluate();
                break;
        }
    }

    /**
     * Each lifecycle override only wraps the superclass call with instrumentation hooks.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(EvaluateDialogActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.score_dialog_layout);
        // Keeps the dialog open when the user taps outside it.
        setFinishOnTouchOutside(false);
        templateCode = getIntent().getStringExtra("code");
        appId = getIntent().getStringExtra("appId");
        // May be null; submitEvaluate and updateScoreView check it and show a toast instead of
        // failing.
        templateBean = (EvaluateTemplateBean) getIntent().getSerializableExtra("templateBean");
        handler = new Handler();
        // Must run before any star tap, since updateScoreView writes into labelButtons and
        // labelMap.
        initLabelButtons();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Handles both star rows: the outer row also switches to the scoring view, and the inner row
     * only refreshes stars and labels within it.
     */
    public void onEvaluateClick(View view) {
        switch (view.getId()) {
            case R.id.iv_star_one:
                score = 1;
                showSelectView();
                break;
            case R.id.iv_star_two:
                score = 2;
                showSelectView();
                break;
            case R.id.iv_star_three:
                score = 3;
                showSelectView();
                break;
            case R.id.iv_star_four:
                score = 4;
                showSelectView();
                break;
            case R.id.iv_star_five:
                score = 5;
                showSelectView();
                break;
            case R.id.ll_end_evaluate:
                // Cancels the pending 3-second action so the tap's close or return is not repeated
                // later by dismissRunnable.
                handler.removeCallbacks(dismissRunnable);
                if (submitSuccess) {
                    finish();
                } else {
                    showSelectView();
                }
                break;
            case R.id.iv_in_star_one:
                score = 1;
                updateScoreView(score);
                break;
            case R.id.iv_in_star_two:
                score = 2;
                updateScoreView(score);
                break;
            case R.id.iv_in_star_three:
                score = 3;
                updateScoreView(score);
                break;
            case R.id.iv_in_star_four:
                score = 4;
                updateScoreView(score);
                break;
            case R.id.iv_in_star_five:
                score = 5;
                updateScoreView(score);
                break;
            case R.id.iv_evalute_close:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Toggles whichever label button was tapped.
     */
    public void onLabelClick(View view) {
        toggleLabel(view.getId());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, EvaluateDialogActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(EvaluateDialogActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(EvaluateDialogActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(EvaluateDialogActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(EvaluateDialogActivity.class.getName());
        super.onStop();
    }
}
