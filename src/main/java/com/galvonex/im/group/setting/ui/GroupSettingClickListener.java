/*
 * Binds the four search entries of the group settings screen to one click handler and routes each
 * click to the presenter. Every handled click also records a navigation name through
 * trackNavNameChange. The red dot is shown only while AppPrefs reports the first use of group file
 * multi-select.
 */
package com.galvonex.im.group.setting.ui;

import android.view.View;

import com.melvenix.android.data.prefs.AppPrefs;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.aldemex.melvenix.client.R;

@NBSInstrumented
public class GroupSettingClickListener implements View.OnClickListener {
    private GroupSettingActivity activity;
    private GroupSettingPresenter presenter;

    public GroupSettingClickListener(GroupSettingActivity activity, GroupSettingPresenter presenter) {
        this.activity = activity;
        this.presenter = presenter;
    }

    public void bindListeners(){
        activity.findViewById(R.id.chat_search_file).setOnClickListener(this);
        activity.findViewById(R.id.chat_search_pic).setOnClickListener(this);
        activity.findViewById(R.id.chat_search_app).setOnClickListener(this);
        activity.findViewById(R.id.chat_conversation_history).setOnClickListener(this);
        // Visibility is read once, at bind time, so a later change to the preference shows only
        // after the next bind.
        activity.findViewById(R.id.iv_red_point).setVisibility(AppPrefs.isFirstUseGroupFileMultiSelect()?View.VISIBLE:View.GONE);
    }

    /**
     * Has no body, so calling it releases nothing.
     */
    public void release(){

    }

    @Override
    public void onClick(View v) {
        // Enter and exit hooks bracket the whole switch, including ids that fall to default.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()){
            case R.id.chat_search_file:
                // The file and picture entries share openChatFiles and differ only by the number
                // passed: 1 here and 2 below.
                presenter.openChatFiles(1);
                presenter.trackNavNameChange("文件");
                break;
            case R.id.chat_search_pic:
                presenter.openChatFiles(2);
                presenter.trackNavNameChange("图片");
                break;
            case R.id.chat_search_app:
                presenter.openSearchAppMsg();
                presenter.trackNavNameChange("应用");
                break;
            case R.id.chat_conversation_history:
                // The chat history entry opens the search within this group's messages.
                presenter.clearGroupCache();
                // Unlike the other cases, this one calls clearGroupCache on the presenter rather
                // than an open method.
                presenter.trackNavNameChange("聊天内容");
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }
}
