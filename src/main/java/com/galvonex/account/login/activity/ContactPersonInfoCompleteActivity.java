/*
 * Lets a newly registered user enter a name, an industry, a team scale and a set of followed
 * functions, then saves them all in one request. initData loads the function list from the server
 * into functionList, and showFunctionTags draws one toggleable tag per entry. Each tag flips the
 * checked flag on its ItemSelection. The industry and scale rows open picker screens with request
 * codes 15 and 11, and onActivityResult copies the chosen value into that row's text. submitInfo
 * reads the name field, both row texts and the checked functions; on success it updates the stored
 * name and finishes, while skip finishes without sending anything.
 */
package com.galvonex.account.login.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.IndustryBean;
import com.melvenix.android.ui.ActivityHelper;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.account.login.request.GetFollowFunctionsRequest;
import com.galvonex.account.login.request.SaveUserInfosRequest;
import com.galvonex.contact.domain.ItemSelection;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.ui.activity.ChoseTeamTypeAndIndustryActivity;
import com.galvonex.ui.view.TagsFlowLayout;

import app.store.AppPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号注册完善信息页面<br>
 * - 信息补充页面。主要进行细化行业分类<br>
 */
@NBSInstrumented
public class ContactPersonInfoCompleteActivity extends MelveNixFragmentActivity implements View.OnClickListener {

    // UI
    private TagsFlowLayout tagsLayout;
    /**
     * The industry row; its click opens the industry picker with request code 15.
     */
    private RelativeLayout industryLayout;
    /**
     * The scale row; its click opens the scale picker with request code 11.
     */
    private RelativeLayout scaleLayout;
    private TextView skipText;
    /**
     * Shows the chosen industry; submitInfo sends this displayed text, not an id.
     */
    private TextView industryText;
    /**
     * Shows the chosen scale; like the industry row, its displayed text is what gets sent.
     */
    private TextView scaleText;
    private TextView submitButton;
    /**
     * The name entered on this page; submitInfo trims it before sending it and again before
     * storing it.
     */
    private EditText nameEdit;

    // data
    private List<ItemSelection> functionList = null;

    /**
     * Inflates one tag item with no parent; showFunctionTags adds it to the flow layout itself.
     */
    private View createTagView() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(R.layout.contact_complete_info_selected_item, null);
    }

    /**
     * The result comes back to onActivityResult under the given code (15 from onClick), where the
     * Industry extra is read.
     */
    private void openIndustryPicker(int requestCode) {
        Intent intent = new Intent();
        intent.setClass(ContactPersonInfoCompleteActivity.this, ChoseTeamTypeAndIndustryActivity.class);
        startActivityForResult(intent, requestCode);
    }

    /**
     * From onClick this asks for scale only: getScale is true, the other two flags are false and
     * the industry id is empty. The result returns under industryRequestCode (11) as an
     * IndustryBean.
     */
    private void openScalePicker(Context activity, String industryId,
                                 int industryRequestCode, boolean getScale, boolean getIndustry, boolean getType) {
        Intent intent = new Intent();
        intent.setClass(ContactPersonInfoCompleteActivity.this, ShowIndustryAndTypesActivity.class);
        intent.putExtra("intent_get_industry", getIndustry);
        intent.putExtra("intent_get_scale", getScale);
        intent.putExtra("intent_get_type", getType);
        intent.putExtra("intent_get_industry_id", industryId);
        startActivityForResult(intent, industryRequestCode);
    }

    private void initData() {
        // Creates the empty functionList before the load starts, so submitInfo and the load
        // callback find a list rather than null.
        functionList = new ArrayList<>();
        List<String> stringList = new ArrayList<>();

        // Runs asynchronously; tags appear only when the response arrives.
        loadFollowFunctions();
    }

    private void initViews() {
        tagsLayout = findViewById(R.id.contact_personinfo_complete_tags);
        industryLayout = findViewById(R.id.contact_personinfo_complete_hangye);
        scaleLayout = findViewById(R.id.contact_personinfo_complete_guimo);
        skipText = findViewById(R.id.contact_personinfo_complete_skip);
        industryText = findViewById(R.id.tv_hangye);
        scaleText = findViewById(R.id.tv_guimo);
        submitButton = findViewById(R.id.contact_personinfo_complete_btn);
        nameEdit = findViewById(R.id.contact_personinfo_complete_input_name);

        // All four clickable views share this activity's onClick, which tells them apart by view
        // id.
        industryLayout.setOnClickListener(this);
        scaleLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        skipText.setOnClickListener(this);
    }

    private void submitInfo() {
        // Builds a SaveUserInfosRequest from the current screen state and submits it. On error
        // only a long toast is shown, and the page stays open for another try.
        SaveUserInfosRequest request = new SaveUserInfosRequest(new Response.Callback2<Void>() {
            @Override
            protected void onError(NetworkException error) {
                ToastUtils2.showLongToast(ContactPersonInfoCompleteActivity.this, error.getErrorMessage());
            }

            @Override
            protected void onSuccess(Void result) {
                // Clears the complete-info flag, stores the trimmed name in Me and in AppPrefs
                // under xt_me_user_name, then closes the page. nameEdit is read again at this
                // point, so any edits made while the request was in flight are the ones stored.
                UserPrefs.setShowCompleteInfo(false);
                Me.get().userName = nameEdit.getText().toString().trim();
                AppPrefs.getInstance().putString4("xt_me_user_name", nameEdit.getText().toString().trim());
                finish();
            }
        });

        // The request carries the name typed on this page, trimmed, matching what is saved on success.
        request.setUserName(nameEdit.getText().toString().trim());
        // Industry and scale are sent as the text the rows display, so a row that was never picked
        // sends whatever text the layout started with.
        request.setIndustry(industryText.getText().toString());
        request.setScale(scaleText.getText().toString());

        // Joins the checked function names with commas and drops the trailing one: checked "Sales"
        // and "Design" give "Sales,Design," and then "Sales,Design". With none checked the string
        // is empty and no functions are set on the request.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < functionList.size(); i++) {
            if (functionList.get(i).isChecked()) {
                builder.append(functionList.get(i).getName());
                builder.append(",");
            }
        }
        String temp = builder.toString();
        if (temp != null && !temp.isEmpty()) {
            request.setFuncitons(temp.substring(0, temp.length() - 1));
        }

        NetworkManager.getInstance().submitRequest(request);
    }

    /**
     * Replaces functionList's contents in place, so the list that tag listeners hold stays the one
     * submitInfo reads. A null response keeps the current list and still redraws. An error is
     * ignored, which leaves no tags and therefore no functions to submit.
     */
    private void loadFollowFunctions() {
        GetFollowFunctionsRequest request = new GetFollowFunctionsRequest(new Response.Callback2<List<ItemSelection>>() {
            @Override
            protected void onSuccess(List<ItemSelection> func) {
                if (func != null) {
                    functionList.clear();
                    functionList.addAll(func);
                }
                showFunctionTags(functionList);
            }

            @Override
            protected void onError(NetworkException error) {
            }
        });
        NetworkManager.getInstance().submitRequest(request);
    }

    /**
     * Redraws the tags from scratch; the first removeAllViews also clears old tags when items is
     * null. Each tag's listener captures its own TextView and index, so a tap toggles the matching
     * ItemSelection and restyles only that tag.
     */
    private void showFunctionTags(final List<ItemSelection> items) {
        tagsLayout.removeAllViews();
        if (items == null)
            return;

        tagsLayout.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            ItemSelection item = items.get(i);
            View view = createTagView();
            final int index = i;
            final TextView tagView = view.findViewById(R.id.tv_tags_valus);
            tagView.setText(item.getName());
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // The checked flag lives in the ItemSelection rather than the view, so
                    // submitInfo can see it. Selecting a tag also logs the function name;
                    // deselecting logs nothing.
                    if (!item.isChecked()) {
                        tagView.setBackgroundResource(R.drawable.bg_male_btn);
                        tagView.setTextColor(getResources().getColor(R.color.fc6));
                        items.get(index).setChecked(true);
                        SigninEventTracker.logPair("reg_completeInformation_function_choose", items.get(index).getName());
                    } else {
                        tagView.setBackgroundResource(R.drawable.bt_tags_normal_border);
                        tagView.setTextColor(getResources().getColor(R.color.fc2));
                        items.get(index).setChecked(false);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            tagsLayout.addView(view);
        }
    }

    /**
     * Keeps the row's current text when the picker returns a value that StringUtils2.isEmpty
     * reports as empty.
     */
    private void setTextIfNotEmpty(TextView view, String value) {
        if (StringUtils2.isEmpty(value))
            return;
        view.setText(value);
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setFullScreenBar(this);
        titleBar.setActionBarBackgroundDrawableId(R.color.transparent);
        titleBar.setTitleDividelineVisible(View.GONE);
        ActivityHelper.setStatusBarColorResWithMode(this, R.color.transparent, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Ignores cancelled results and results without data before the request code is even
        // looked at.
        if (data == null || resultCode != Activity.RESULT_OK)
            return;

        switch (requestCode) {
            case 15:
                SigninEventTracker.trackEvent("reg_completeInformation_industry_choose");
                String industryStr = data.getStringExtra("Industry");
                // Only the part before the first "##" is shown, so a returned "A##B" puts "A" in
                // the industry row.
                String[] indsArray = industryStr.split("##");
                if (indsArray != null) {
                    setTextIfNotEmpty(industryText, indsArray[0]);
                }
                break;
            case 11:
                SigninEventTracker.trackEvent("reg_completeInformation_teamScale_choose");
                // The scale picker returns an IndustryBean whose name becomes the scale row's
                // text; a missing bean leaves the row unchanged.
                IndustryBean indsObj = (IndustryBean) data.getSerializableExtra("intent_get_industry_bean");
                if (indsObj != null) {
                    setTextIfNotEmpty(scaleText, indsObj.name);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Dispatches by view id. Skip finishes without saving and, unlike a successful submit,
        // without clearing the complete-info flag.
        switch (v.getId()) {
            case R.id.contact_personinfo_complete_btn:
                submitInfo();
                break;
            case R.id.contact_personinfo_complete_hangye:
                openIndustryPicker(15);
                break;
            case R.id.contact_personinfo_complete_guimo:
                openScalePicker(ContactPersonInfoCompleteActivity.this, "", 11, true, false, false);
                break;
            case R.id.contact_personinfo_complete_skip:
                finish();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /***********************************************************/
    /****************** Activity Override***************************/
    /***********************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(ContactPersonInfoCompleteActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_personinfo_complete);
        initTitleBar(this);
        // initViews must run before initData, because the load callback draws into tagsLayout,
        // which initViews binds.
        initViews();
        initData();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Left empty, so the back key does not close this page; only skip or a successful submit does.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key events are reported to the agent, then handled as usual.
        NBSActionInstrumentation.onKeyDownAction(keyCode, ContactPersonInfoCompleteActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // The agent's begin and end calls bracket each lifecycle super call below; onStop reports
        // before super only.
        NBSAppInstrumentation.activityRestartBeginIns(ContactPersonInfoCompleteActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ContactPersonInfoCompleteActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ContactPersonInfoCompleteActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ContactPersonInfoCompleteActivity.class.getName());
        super.onStop();
    }
}
