/*
 * Edits tags for an outside friend, and intent flags decide what the save button does. It can
 * rename an existing tag on the server, return the chosen tags to the caller as a result, or
 * create a new tag on the server and open its detail screen. The shared tagList is the working
 * set: it starts from the intent or empty and is drawn as removable chips in selectedTagsLayout,
 * followed by an editable input chip. The list changes through Enter in that chip, chip delete
 * buttons and taps on the server's default tags. Every change rebuilds the chips with
 * showSelectedTags and then calls addInputTagView, so the input chip always ends the row.
 */
package com.galvonex.contact.extfriends;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.StringUtils2;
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
import com.galvonex.request.AddexttagRequest;
import com.galvonex.request.GetextdefaulttagsRequest;
import com.galvonex.request.RenameexttagRequest;
import com.galvonex.ui.view.TagsFlowLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class SetExtFriendTags extends SwipeBackActivity {


    TagsFlowLayout normalTagsLayout;
    TagsFlowLayout selectedTagsLayout;
    LinearLayout tagsViewRoot;
    /**
     * After each edit this holds the full text of the input chip; it is cleared once a tag is
     * added.
     */
    String currentInput;
    private boolean isFromTagsDetail = false;//用来判断是否从标签详情页面进入此页面
    private boolean isFromRemarkEdit = false;//用来判断是否从设置备注页面进入此页面
    private boolean isFromRemarkNoNull = false;//用来判断是否从设置备注页面进入此页面，并判断重点赋值回去
    EditText tagInput;
    LinearLayout setTagsLayout;
    LinearLayout selectedGroupsLayout;

    /**
     * Text prefilled into tagInput and, in the tag-detail flow, the name sent as the tag to
     * rename.
     */
    private String previousValues;
    /**
     * Assigned only after a successful, non-empty default-tag load and stays null otherwise.
     */
    private List<String> defaultTags;
    /**
     * Never null after onCreate. It is shared by every chip listener, the save button and the
     * default-tag taps.
     */
    private List<String> tagList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(SetExtFriendTags.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_setextfriend_tags);
        initActionBar(this);
        if (getIntent() != null) {
            previousValues = getIntent().getStringExtra("intent_previous_values");
            isFromTagsDetail = getIntent().getBooleanExtra("intent_is_from_tagsdetail", false);
            isFromRemarkEdit = getIntent().getBooleanExtra("intent_is_from_editextfriend_remark", false);
            isFromRemarkNoNull = getIntent().getBooleanExtra("intent_is_from_remark_no_null", false);
            // Unchecked cast: whatever list the caller put under this key becomes the editable
            // working set.
            tagList = (List<String>) getIntent().getSerializableExtra("intent_tags_list");

        }
        if (null == tagList) {
            tagList = new ArrayList<>();
        }
        tagsViewRoot = (LinearLayout) findViewById(R.id.ll_tags_view_root);
        normalTagsLayout = (TagsFlowLayout) findViewById(R.id.myTagGroup);
        tagInput = (EditText) findViewById(R.id.input_jobname);
        setTagsLayout = (LinearLayout) findViewById(R.id.set_tags_lay);
        selectedGroupsLayout = (LinearLayout) findViewById(R.id.ll_selected_groups);
        //已经选择的标签
        selectedTagsLayout = (TagsFlowLayout) findViewById(R.id.myTagGroupSelect);
        if (!StringUtils2.isEmpty(previousValues)) {
            tagInput.setText(previousValues);
        }
        if (isFromRemarkEdit) {
            SigninEventTracker.logPair("exfriend_tag_menu", getString(R.string.extfriend_tags_open_setting));
        }
        // With the flag on, the chip area for several tags shows and the single text field hides;
        // with it off, the reverse. The same flag decides, in showNormalTags and on save, whether
        // tags are added to the list or replace it.
        if (isFromRemarkNoNull) {
            selectedGroupsLayout.setVisibility(View.VISIBLE);
            setTagsLayout.setVisibility(View.GONE);
        } else {
            selectedGroupsLayout.setVisibility(View.GONE);
            setTagsLayout.setVisibility(View.VISIBLE);
        }

        // Draws the chips first, then the input chip, then sends the default-tag request, whose
        // result arrives later and fills normalTagsLayout.
        showSelectedTags(tagList);
        addInputTagView();
        loadDefaultTags();
        NBSAppInstrumentation.activityCreateEndIns();
    }


    /**
     * Appends an editable chip at the end of selectedTagsLayout with its delete icon hidden.
     * Pressing Enter adds the typed text as a tag and rebuilds the row with a fresh input chip;
     * since showSelectedTags removes all views, this chip is discarded. Example: with tagList
     * ["A"], typing "VIP" then Enter gives ["A", "VIP"], shown as chips A and VIP plus a new input
     * chip. Typing "A" and pressing Enter is then skipped by the contains check.
     */
    private void addInputTagView() {
        View tagSelected = createSelectedTagView();
        EditText inputTags = (EditText) tagSelected.findViewById(R.id.et_tags);
        inputTags.setHint(getString(R.string.extfriend_tags_input_hint));
        ImageView closeDeleteBtn = (ImageView) tagSelected.findViewById(R.id.iv_tags_delete);
        closeDeleteBtn.setVisibility(View.GONE);
        LinearLayout infoRootlayout = (LinearLayout) tagSelected.findViewById(R.id.tags_edit_root);
        infoRootlayout.setBackgroundResource(R.drawable.bg_tags_input_status);
        inputTags.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Cleared before each edit and set to the whole text in afterTextChanged, so it
                // never holds a partial snapshot.
                currentInput = null;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                currentInput = s.toString();
            }
        });
        inputTags.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of Enter is acted on, so one press adds at most one tag.
                if (KeyEvent.KEYCODE_ENTER == keyCode
                        && event.getAction() == KeyEvent.ACTION_DOWN) {

                    // Skips empty text and tags already in the list; currentInput is cleared
                    // because the fresh input view starts empty.
                    if (StringUtils2.isEmpty(currentInput) || tagList.contains(currentInput)) {
                        // Returning true consumes Enter even when nothing is added, so the
                        // EditText does not handle the key itself.
                        return true;
                    }
                    tagList.add(currentInput);
                    currentInput = null;
                    showSelectedTags(tagList);
                    addInputTagView();
                    return true;
                }
                // Other keys return false and reach the EditText as normal typing.
                return false;
            }
        });

        selectedTagsLayout.addView(tagSelected);
    }


    /**
     * Inflated without a parent, so the caller adds the view to a layout itself.
     */
    private View createSelectedTagView() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View tagSelected = inflater.inflate(R.layout.extfriend_tags_item_selected, null);
        return tagSelected;
    }

    private View createNormalTagView() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View tagSelected = inflater.inflate(R.layout.extfriend_tags_item_normal, null);
        return tagSelected;
    }

    @Override
    protected void initTopBar() {
        super.initTopBar();
        titleBar.setTopTitle(getString(R.string.extfriend_set_tags));
        titleBar.setRightBtnStatus(View.VISIBLE);
        titleBar.setRightBtnText(getString(R.string.extfriend_save_remark));
        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Checked in this order: the tag-detail rename wins over the remark flow, and the
                // create flow runs only when neither flag is set.
                if (isFromTagsDetail) {//从标签详情页面来的走修改标签的逻辑
                    renameTag(previousValues, tagInput.getText().toString());
                } else if (isFromRemarkEdit) {
                    SigninEventTracker.logPair("exfriend_tag_menu", getString(R.string.extfriend_tags_save_success));
                    SigninEventTracker.logWithContext(SetExtFriendTags.this, "点击外部好友-点击好友标签-添加标签-保存");

                    // The result for the remark editor carries the text field under
                    // intent_new_tags_back and the list under intent_tags_list_back.
                    Intent intent = new Intent();
                    intent.putExtra("intent_new_tags_back", tagInput.getText().toString());
                    // In single-tag mode the list is reduced to exactly the field's text; for
                    // example, tagList ["A", "B"] with field "C" returns ["C"]. In chip mode the
                    // list goes back as built.
                    if (!isFromRemarkNoNull) {
                        tagList.clear();
                        tagList.add(tagInput.getText().toString());
                    }

                    // The cast selects the Serializable overload of putExtra, since List itself
                    // does not extend Serializable.
                    intent.putExtra("intent_tags_list_back", (Serializable) tagList);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    addTag();//走创建新标签的逻辑
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    private void addTag() {
        // The name is trimmed, and an empty name sends no request. On success the detail screen
        // for the new name opens and this screen finishes; on error a toast shows the server
        // message and the screen stays open.
        final String tagName = tagInput.getText().toString().trim();
        if (StringUtils2.isEmpty(tagName)) {
            return;
        }
        AddexttagRequest request = new AddexttagRequest(new Response.Callback2<Void>() {
            @Override
            protected void onSuccess(Void result) {
                Intent intent = new Intent();
                intent.putExtra("intent_set_extfriendtags_values", tagName);
                intent.setClass(SetExtFriendTags.this, ExtfriendTagsDetailActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            protected void onError(NetworkException networkException) {
                ToastUtils2.showShortToast(SetExtFriendTags.this, networkException.getErrorMessage());
            }
        });
        request.setTagName(tagName);
        NetworkManager.getInstance().submitRequest(request);
    }

    private void loadDefaultTags() {
        GetextdefaulttagsRequest request = new GetextdefaulttagsRequest(new Response.Callback2<List<String>>() {

            @Override
            protected void onSuccess(List<String> data) {
                // A null or empty list, like an error, leaves the default tag area unchanged.
                if (data != null && !data.isEmpty()) {
                    defaultTags = new ArrayList<String>();
                    defaultTags.addAll(data);
                    showNormalTags(defaultTags);
                }
            }

            @Override
            protected void onError(NetworkException networkException) {
            }
        });
        NetworkManager.getInstance().submitRequest(request);
    }

    /**
     * Sends the untrimmed field text as the new name. On success it returns that name to the
     * caller under intent_new_tags_back and finishes; on failure it shows the exception message in
     * a toast.
     */
    private void renameTag(String fromTagName, final String toTagName) {
        RenameexttagRequest request = new RenameexttagRequest(new Response.Callback2<Void>() {
            @Override
            protected void onSuccess(Void result) {
                Intent intent = new Intent();
                intent.putExtra("intent_new_tags_back", toTagName);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            protected void onError(NetworkException networkException) {
                ToastUtils2.showShortToast(SetExtFriendTags.this, networkException.getMessage());
            }
        });
        request.setFromTagName(fromTagName);
        request.setToTagName(toTagName);
        NetworkManager.getInstance().submitRequest(request);
    }

    /**
     * Despite its parameter name, this renders whatever list it is given (callers pass tagList).
     * It removes all existing views, including any input chip, and adds one read-only chip per
     * tag. Callers must call addInputTagView afterwards to restore the input chip.
     */
    private void showSelectedTags(List<String> defaultTags) {
        if (null == defaultTags) {
            selectedTagsLayout.removeAllViews();
            return;
        }
        selectedTagsLayout.removeAllViews();
        for (int j = 0; j < defaultTags.size(); j++) {
            View tagSelected = createSelectedTagView();
            final EditText inputTags = (EditText) tagSelected.findViewById(R.id.et_tags);
            inputTags.setText(defaultTags.get(j));
            // With touch focus and the cursor turned off, these chips show tags but cannot be
            // edited.
            inputTags.setFocusableInTouchMode(false);
            inputTags.setCursorVisible(false);
            ImageView closeDeleteBtn = (ImageView) tagSelected.findViewById(R.id.iv_tags_delete);
            closeDeleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // Looks up the tag by the chip's current text; remove(Object) drops the first
                    // entry equal to it before the row is rebuilt.
                    if (tagList != null && tagList.contains(inputTags.getText().toString())) {
                        tagList.remove(inputTags.getText().toString());
                        showSelectedTags(tagList);
                        addInputTagView();
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            selectedTagsLayout.addView(tagSelected);
        }
    }

    /**
     * Replaces the default tag area with one tappable label per tag.
     */
    private void showNormalTags(List<String> defaultTags) {
        if (null == defaultTags) {
            normalTagsLayout.removeAllViews();
            return;
        }
        normalTagsLayout.removeAllViews();
        for (int i = 0; i < defaultTags.size(); i++) {
            View tagSeledted = createNormalTagView();
            final TextView inputTags = (TextView) tagSeledted.findViewById(R.id.tv_tags_valus);
            inputTags.setText(defaultTags.get(i));
            // The setOnClickListener call below makes the label clickable again, so taps still
            // reach the listener.
            inputTags.setClickable(false);
            inputTags.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (tagList == null) {
                        tagList = new ArrayList<String>();
                    }
                    // In single-tag mode the tapped tag fills the field with the cursor at its end
                    // and becomes the only list entry. In chip mode it is appended only if absent,
                    // and then the row is rebuilt; for example, tapping "A" when tagList is ["A"]
                    // changes nothing.
                    if (!isFromRemarkNoNull) {
                        tagInput.setText(inputTags.getText().toString());
                        tagInput.setSelection(inputTags.getText().toString().length());
                        tagList.clear();
                        tagList.add(inputTags.getText().toString());
                    } else {
                        if (!tagList.contains(inputTags.getText().toString())) {
                            tagList.add(inputTags.getText().toString());
                            showSelectedTags(tagList);
                            addInputTagView();
                        }
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            normalTagsLayout.addView(tagSeledted);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, SetExtFriendTags.class.getName());

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        // The start is reported before super.onStart, and onStop likewise reports the stop before
        // super.onStop.
        NBSApplicationStateMonitor.getInstance().activityStarted(SetExtFriendTags.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(SetExtFriendTags.class.getName());
        super.onRestart();

        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(SetExtFriendTags.class.getName());
        super.onResume();

        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(SetExtFriendTags.class.getName());
        super.onStop();
    }
}
