/*
 * Screen for searching message records within one group, acting as the SearchView of a
 * GroupSearchPresenter created in initContentView. Each query is a JSON object built from the
 * keyword, page, group id, sender filter (filterTime) and date range, and is sent through
 * searchParams. Results come back through showLoading, showResults, showEmpty and showError, which
 * toggle the progress, list, footer and no-result views. The filter pop-up's radio buttons set a
 * date range or a sender and rerun the search, a picked contact arrives as a KeyValue EventBus
 * event, and a ClearSearchEvent resets everything. EventBus registration lasts from
 * onActivityCreated to onDetach.
 */
package com.galvonex.search.ingroup.chatrecord;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.melvenix.android.domain.SearchInfo;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.aldemex.melvenix.client.R;
import com.galvonex.common.util.DateUtils;
import com.galvonex.common.util.NetworkUtils;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.search.home.model.ClearSearchEvent;
import com.galvonex.search.ingroup.SearchInGroupActivity;
import com.galvonex.search.ingroup.SearchInGroupBaseFragment;
import com.galvonex.search.ingroup.bean.IntHolder;
import com.galvonex.search.ingroup.bean.KeyValue;
import com.galvonex.search.ingroup.presenter.GroupSearchPresenter;
import com.galvonex.search.ingroup.presenter.SearchTask;
import com.galvonex.search.ingroup.presenter.SearchView;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群消息记录搜索界面。
 */
@NBSInstrumented
public class SearchInGroupChatFragment extends
        SearchInGroupBaseFragment implements SearchView {
    //筛选搜索结果第二项的开始日期。
    private String startDate = "";
    //筛选搜索结果第二项的截止日期。
    private String endDate = "";
    /**
     * Created in initListView; resetResults and showEmpty dereference it, so they must not run
     * before the list view is set up.
     */
    private ChatRecordAdapter adapter;

    /**
     * The contact last picked through onSelectGroupMemCallback. Its key becomes filterSender, the
     * shown name, and its value becomes filterTime, which search sends as senderId.
     */
    private KeyValue selectedGroupMember;

    public static SearchInGroupChatFragment newInstance() {
        return new SearchInGroupChatFragment();
    }

    /**
     * 应用筛选结果
     *
     * @param flag    时间筛选类型
     * @param checked true：选中；false：取消选中
     */
    private void applyTimeFilter(final int flag, boolean checked) {
        // text is both the tag label and the tracker's 筛选导航 value. A flag outside the four cases
        // leaves it empty and the dates unchanged, yet still runs the search.
        String text = "";
        String formatDate = DateUtils.currentDate();
        if (checked) {
            switch (flag) {
                case 4:// 最近 7 天
                    // Flag 4 sets startDate to today moved back 7 steps of 86400000 ms (one day
                    // each) and sets endDate to the literal "*". Flags 8 and 90 do the same with
                    // 30 and 90 days, and flag 91 reverses the pair, with startDate "*" and
                    // endDate 90 days back.
                    this.startDate = DateUtils.offsetDate(formatDate, -7L,
                            86400000);
                    this.endDate = "*";
                    // filterFileType keeps the chosen label so updateFilterVisibility can put the
                    // tag text back after resetResults clears it.
                    text = filterFileType = AppUtils
                            .getString2(R.string.search_filter_time_text1);
                    break;
                case 8:// 最近 30 天
                    this.startDate = DateUtils.offsetDate(formatDate, -30L,
                            86400000);
                    this.endDate = "*";
                    text = filterFileType = AppUtils
                            .getString2(R.string.search_filter_time_text2);
                    break;
                case 90:// 最近 90 天
                    this.startDate = DateUtils.offsetDate(formatDate, -90L,
                            86400000);
                    this.endDate = "*";
                    text = filterFileType = AppUtils
                            .getString2(R.string.search_filter_time_text3);
                    break;
                case 91:// 90 天前
                    this.startDate = "*";
                    this.endDate = DateUtils.offsetDate(formatDate, -90L,
                            86400000);
                    text = filterFileType = AppUtils
                            .getString2(R.string.search_filter_time_text4);
                    break;
            }
            conditionTag2.setText(text);
            conditionTag2.setVisibility(View.VISIBLE);
            // search resets pageNo to 1, so each filter change starts from the first page.
            search(keyword);
        } else {
            this.startDate = "";
            this.endDate = "";
            filterFileType = "";
            text = "取消选择";
            conditionTag2.setText("");
            conditionTag2.setVisibility(View.GONE);
            search(keyword);
        }
        // Analytics are sent only for single or multi-person groups found in the cache, after the
        // search has already been started.
        Group group = Cache.getGroupById(groupId);
        if (group != null &&
                (Group.SINGLE_GROUP == group.groupType || Group.MULTI_GROUP == group.groupType)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("所属板块", group.groupType == Group.SINGLE_GROUP ? "单人会话" : "群聊会话");
            map.put("筛选导航", text);
            SigninEventTracker.trackWithParams(context, "msg_chat_sechresult_Chatfiltering", map);
        }

    }

    /**
     * Tag 1 shows only when both filterTime and filterSender are set, and tag 2 only when both
     * dates are set. Every time filter sets both dates (one of them to "*"), and clearing a time
     * filter empties both. The whole filter bar hides when neither tag shows.
     */
    private void updateFilterVisibility() {
        if (TextUtils.isEmpty(filterTime) || TextUtils.isEmpty(filterSender)) {
            conditionTag1.setText("");
            conditionTag1.setVisibility(View.GONE);
        } else {
            conditionTag1.setText(filterSender);
            conditionTag1.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(startDate) || TextUtils.isEmpty(endDate)) {
            conditionTag2.setText("");
            conditionTag2.setVisibility(View.GONE);
        } else {
            conditionTag2.setText(filterFileType);
            conditionTag2.setVisibility(View.VISIBLE);
        }
        if (conditionTag1.getVisibility() == View.GONE && conditionTag2.getVisibility() == View.GONE) {
            this.filterLayout.setVisibility(View.GONE);
        } else {
            this.filterLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void search(@NonNull String keyword) {
        // Starting at page 1 is needed because showResults advances pageNo for each later page.
        this.pageNo = 1;
        this.lastInputTime = 0;
        // With no keyword but a sender filter, the fixed string "ALL#TEG#BY#SENDER" is sent as the
        // word. This changes only the parameter, not the keyword field.
        if (TextUtils.isEmpty(keyword)) {
            if (!TextUtils.isEmpty(filterTime))
                keyword = "ALL#TEG#BY#SENDER";
        }
        // Old rows are cleared before the request, so first-page results are not appended to a
        // previous query's list.
        resetResults();
        JSONObject param = new JSONObject();
        try {
            param.put("word", keyword);
            param.put("page", String.valueOf(pageNo));
            param.put("count", String.valueOf(10));
            param.put("groupId", groupId);
            // senderId takes filterTime, which holds the picked member's value. Both dates are
            // empty strings when no time filter is set.
            param.put("senderId", filterTime);
            param.put("startDate", startDate);
            param.put("endDate", endDate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // loadIndex, set to 1 in initContentView, goes to the presenter as the first argument of
        // its request.
        searchParams.search(loadIndex, keyword, param);
        if (getActivity() instanceof SearchInGroupActivity) {
            ((SearchInGroupActivity) getActivity()).trackKeywordSearch(keyword);
        }
    }

    @Override
    public void onSearchTypeChanged(int newTabId) {
        // Without a network only a toast is shown and no request is made.
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(context, R.string.search_toast_tips_net_available, Toast.LENGTH_SHORT).show();
            return;
        }
        // Here keyword is the inherited field, so the fallback string is stored in it and stays
        // there after this call. Unlike search, this method leaves pageNo and the listed rows as
        // they are.
        if (TextUtils.isEmpty(keyword)) {
            if (!TextUtils.isEmpty(filterTime))
                keyword = "ALL#TEG#BY#SENDER";
        }
        JSONObject param = new JSONObject();
        try {
            param.put("word", keyword);
            param.put("page", String.valueOf(pageNo));
            param.put("count", String.valueOf(10));
            param.put("groupId", groupId);
            param.put("senderId", filterTime);
            param.put("startDate", startDate);
            param.put("endDate", endDate);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // newTabId takes the place of loadIndex as the first argument.
        searchParams.search(newTabId, keyword, param);
    }

    @Override
    public void showLoading() {
        this.progressView.setVisibility(View.VISIBLE);
        this.noResultView.setVisibility(View.GONE);
    }

    @Override
    protected void initContentView() {
        // loadIndex must be set before the presenter is built, because the presenter keeps it as
        // its requestId and passes it back in every callback.
        this.loadIndex = 1;
        searchParams = new GroupSearchPresenter(loadIndex);
        // Binding also creates the presenter's callback; until then the presenter's callback field
        // is null when search hands it on.
        bindPresenter(searchParams);
    }

    @Override
    protected void initListView(View v) {
        super.initListView(v);
        // Tapping a hit opens ChatActivity for this group at the hit's message id.
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing ChatActivity forward and finishes the
        // activities above it, instead of stacking another one.
        adapter = new ChatRecordAdapter(getActivity(), new ChatRecordAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(SearchInfo searchInfo) {
                Group group = searchInfo.group;
                if (group != null &&
                        (Group.SINGLE_GROUP == group.groupType || Group.MULTI_GROUP == group.groupType)) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("所属板块", searchInfo.group.groupType == Group.SINGLE_GROUP ? "单人会话" : "群聊会话");
                    SigninEventTracker.trackWithParams(context, "msg_chat_sechresult_msg", map);
                }
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                String msgId = searchInfo.message.msgId;
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("groupId", groupId);
                intent.putExtra("msgId", msgId);
                startActivity(intent);
            }
        });
        this.listView.setAdapter(adapter);
    }

    @Override
    protected void onPopWindowCreated() {
        // At first only the time section is visible. rb23 and rb24 are INVISIBLE rather than GONE,
        // so they keep their space in the row, and rb22 is relabelled as the entry that opens the
        // contact picker.
        filterPopWindow.setTitleTexts(R.string.search_filter_time_title_text,
                R.string.search_filter_sender_title_text, 0);
        filterPopWindow.setLayoutVisibilities(View.VISIBLE, View.GONE, View.GONE);
        filterPopWindow.setRadioVisibility(R.id.search_filter_rb23, View.INVISIBLE);
        filterPopWindow.setRadioVisibility(R.id.search_filter_rb24, View.INVISIBLE);
        filterPopWindow.setRadioTextRes(R.id.search_filter_rb22, R.string.search_filter_other_text);
        filterPopWindow.findRadioButton(R.id.search_filter_rb22).setBackgroundDrawable(null);
    }

    @Override
    protected void resetSearchState() {

        // The date range is cleared after the base reset, so a cleared search carries no time
        // filter into the next query.
        super.resetSearchState();
        this.startDate = "";
        this.endDate = "";
    }

    @Override
    protected void showFilterPopWindow() {
        SigninEventTracker.trackSimpleEvent("group_search_message_filter");
        super.showFilterPopWindow();
        // A member picked through the contact picker takes precedence over filterSender for the
        // sender button's label. With neither, the sender section stays hidden.
        String senderName = selectedGroupMember != null ? selectedGroupMember.key : filterSender;
        if (!TextUtils.isEmpty(senderName)) {
            filterPopWindow.setRadioText(R.id.search_filter_rb21, senderName);
            filterPopWindow.setLayoutVisibilities(View.VISIBLE, View.VISIBLE, View.GONE);
            // rb21's checked state mirrors whether a sender filter is active. rb22 is always shown
            // unchecked, because clicking it only opens the picker.
            if (!TextUtils.isEmpty(this.filterTime))
                filterPopWindow.setRadioChecked(R.id.search_filter_rb21, true);
            else {
                filterPopWindow.setRadioChecked(R.id.search_filter_rb21, false);
            }
            filterPopWindow.setRadioChecked(R.id.search_filter_rb22, false);
        } else {
            filterPopWindow.setLayoutVisibilities(View.VISIBLE, View.GONE, View.GONE);
        }
    }

    public void bindPresenter(SearchTask presenter) {
        searchParams.bindView(this);
        searchParams.createCallback();
    }

    /**
     * 重置搜索条件和结果
     */
    protected void clearSearch() {
        // State is reset before results, so the updateFilterVisibility call inside resetResults
        // sees the dates already cleared and hides tag 2.
        resetSearchState();
        resetResults();
        if (filterPopWindow != null) {
            filterPopWindow.clearRadioSelection();
        }
        if (searchParams != null) {
            searchParams.setKeyword("");
        }
        EventBus.getDefault().post(new IntHolder(0));
    }

    public void resetResults() {
        // Hides the list, progress, footer and no-result views together; the next show callback
        // decides which one to reveal.
        this.adapter.clearItems();
        this.listView.setVisibility(View.GONE);
        this.progressView.setVisibility(View.GONE);
        this.noResultView.setVisibility(View.GONE);
        this.noResultText.setText("");
        this.footerView.setVisibility(View.GONE);
        updateFilterVisibility();
    }

    @Override
    public void showEmpty(int requestId) {
        this.progressView.setVisibility(View.GONE);
        this.footerView.setVisibility(View.GONE);
        // The no-result view appears only when nothing is listed yet, so an empty later page keeps
        // the earlier rows. Its text names the keyword, or the sender name when the keyword is
        // empty: keyword "" with filterSender "X" formats the tip with "X".
        if (adapter.getCount() <= 0) {
            this.listView.setVisibility(View.GONE);
            String tips = !TextUtils.isEmpty(keyword) ? keyword : filterSender;
            this.noResultText.setText(AppUtils.getFormattedString(R.string.search_main_no_results_tips_format,
                    tips));
            this.noResultView.setVisibility(View.VISIBLE);
        }
        updateFilterVisibility();
    }

    @Override
    public void showResults(List<SearchInfo> results, boolean hasMore,int requestId) {
        this.progressView.setVisibility(View.GONE);
        // Pages are appended. search() has already cleared the adapter for a new query, while
        // onSearchTypeChanged does not clear it.
        adapter.addItems(results);
        adapter.notifyDataSetChanged();
        this.listView.setVisibility(View.VISIBLE);
        this.filterLayout.setVisibility(View.VISIBLE);
        // hasMore reveals the footer and moves pageNo to the next page, so page 1 with hasMore
        // leaves pageNo at 2.
        if (hasMore) {
            this.footerView.setVisibility(View.VISIBLE);
            ++this.pageNo;
        } else {
            this.footerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showError(String error,int requestId) {
        this.progressView.setVisibility(View.GONE);
        if (getActivity() != null && !getActivity().isFinishing())
            Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
        // pageNo advances only in showResults, so a failed request leaves it at the page to retry.
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The isRegistered guard is needed because EventBus throws when the same subscriber is
        // registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v,this);
        if (v instanceof RadioButton) {
            // Each radio's tag stores its own last checked state, so a click toggles it. A null
            // tag counts as false, so the first click checks the button and the next one unchecks
            // it.
            Boolean checked = (Boolean) v.getTag();
            checked = !(checked != null ? checked.booleanValue() : false);
            ((RadioButton) v).setChecked(checked);
            v.setTag(checked);
            switch (v.getId()) {
                case R.id.search_filter_rb11: // 最近 7 天
                    applyTimeFilter(4, checked);
                    // The four time radios act as one group: any click on one of them unchecks the
                    // other three.
                    filterPopWindow.setRadioChecked(R.id.search_filter_rb12, false);
                    filterPopWindow.setRadioChecked(R.id.search_filter_rb13, false);
                    filterPopWindow.setRadioChecked(R.id.search_filter_rb14, false);
                    break;
                case R.id.search_filter_rb12:// 最近 30 天
                    applyTimeFilter(8, checked);
                    filterPopWindow.setRadioChecked(R.id.search_filter_rb11, false);
                    filterPopWindow.setRadioChecked(R.id.search_filter_rb13, false);
                    filterPopWindow.setRadioChecked(R.id.search_filter_rb14, false);
                    break;
                case R.id.search_filter_rb13:// 最近 90 天
                    applyTimeFilter(90, checked);
                    filterPopWindow.setRadioChecked(R.id.search_filter_rb11, false);
                    filterPopWindow.setRadioChecked(R.id.search_filter_rb12, false);
                    filterPopWindow.setRadioChecked(R.id.search_filter_rb14, false);
                    break;
                case R.id.search_filter_rb14:// 90 天前
                    applyTimeFilter(91, checked);
                    filterPopWindow.setRadioChecked(R.id.search_filter_rb11, false);
                    filterPopWindow.setRadioChecked(R.id.search_filter_rb12, false);
                    filterPopWindow.setRadioChecked(R.id.search_filter_rb13, false);
                    break;
                case R.id.search_filter_rb21: // 某个人
                    // Checking rb21 before any member is picked does nothing and leaves the pop-up
                    // open. The early return calls onClickEventExit itself to keep enter and exit
                    // paired.
                    if (checked) {
                        if (this.selectedGroupMember != null) {
                            this.filterTime = this.selectedGroupMember.value;
                            this.filterSender = this.selectedGroupMember.key;
                            this.search(keyword);
                        } else {
                            NBSActionInstrumentation.onClickEventExit();
                            return;
                        }
                    } else {
                        this.filterTime = "";
                        this.filterSender = "";
                        // Removing the sender filter with an empty keyword leaves nothing to
                        // search for, so the whole search is cleared instead.
                        if (TextUtils.isEmpty(keyword)) {
                            clearSearch();
                        } else {
                            this.search(keyword);
                        }
                    }
                    filterPopWindow.dismiss();
                    break;
                case R.id.search_filter_rb22: // 打开通讯录选择
                    SigninEventTracker.trackEventWithValues("group_search_message_sender", null, null);
                    // The pick comes back through onSelectGroupMemCallback as a KeyValue event.
                    openContactPicker();
                    break;
                default:
                    break;
            }
            filterPopWindow.dismiss();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // reset nulls the presenter's keyword and callback, and unregistering here pairs with the
        // registration in onActivityCreated.
        searchParams.reset();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditClearEvent(ClearSearchEvent event) {
        clearSearch();
    }

    /**
     * 通讯录选人成功回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1)
    public void onSelectGroupMemCallback(KeyValue keyValue) {
        // The member is stored and both filter fields are overwritten before validation, so an
        // incomplete KeyValue still replaces them; only the search is skipped, and a toast is
        // shown instead.
        this.selectedGroupMember = keyValue;
        this.filterTime = keyValue.value;
        this.filterSender = keyValue.key;
        if (TextUtils.isEmpty(filterTime) || TextUtils.isEmpty(filterSender)) {
            //数据不正确
            Toast.makeText(context, R.string.search_tips_ext2, Toast.LENGTH_SHORT).show();
            return;
        }
        // The fixed sender-search string is sent as the word, whatever keyword is current.
        search("ALL#TEG#BY#SENDER");
    }


}
