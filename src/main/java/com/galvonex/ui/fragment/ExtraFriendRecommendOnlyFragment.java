/*
 * Shows a searchable list of recommended partners that loads more pages as the user scrolls,
 * driven by an ExtraFriendRecommendPresenter created with local contacts turned off. onViewCreated
 * builds the list view, adds a search header, attaches an adapter over partnerList, starts the
 * presenter and then binds listeners, so every listener sees initialized fields. Search text,
 * taps, long-press deletes, add and accept buttons and reaching the list end are forwarded to the
 * presenter. After setView(this), the presenter reports back through callbacks such as
 * showRecommendList and onLoadComplete, which refill rows and move the loading footer between
 * Idle, Loading and TheEnd. The footer state and the page counter together decide when the next
 * page is requested.
 */
package com.galvonex.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.contact.callback.PhonePeopleCallback;
import app.contact.ui.ContactHomeView;
import app.dialog.factory.DialogFactory;
import com.melvenix.android.config.AppConfig;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.domain.PhonePeople;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.view.IndexableListView;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.SigninEventTracker;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.aldemex.melvenix.client.R;
import com.galvonex.domain.RecommendPartnerInfo;
import com.galvonex.ui.adapter.RecommendPartnerAdapter;
import com.galvonex.ui.presenter.ExtraFriendRecommendPresenter;

import java.util.ArrayList;
import java.util.List;

public class ExtraFriendRecommendOnlyFragment extends KDBaseFragment implements PhonePeopleCallback {

    /**
     * Looked up in the activity's view hierarchy, not in the view returned by onCreateView; the
     * row positions it reports include the header view.
     */
    private IndexableListView listView;

    /**
     * Rows shown by the adapter; showRecommendList refills it in place, and taps index it by row
     * position minus the header count.
     */
    private List<RecommendPartnerInfo> partnerList;

    private RecommendPartnerAdapter adapter;

    /**
     * Its state controls paging in onScroll: while it is Loading or TheEnd, no new page is
     * requested.
     */
    private LoadingFooter footer;
    /**
     * Next page to request; it starts at 2 and onLoadComplete adds one, so the first
     * scroll-triggered load asks for page 2 and the next for page 3.
     */
    private int page = 2;

    /**
     * Typed as the view-facing interface but holds the ExtraFriendRecommendPresenter built in
     * initPresenter; it is null until then, so listeners must be bound afterwards.
     */
    private ContactHomeView presenter;

    /**
     * Runs after initHeaderView, so the header is added before the adapter is set, an order older
     * Android releases require for addHeaderView.
     */
    private void initAdapter() {
        partnerList = new ArrayList<RecommendPartnerInfo>();
        adapter = new RecommendPartnerAdapter(mActivity, partnerList);
        listView.setAdapter(adapter);
    }

    /**
     * Puts the footer in Idle so the first onScroll check is allowed to request a page.
     */
    private void initListView() {
        listView = (IndexableListView) mActivity.findViewById(R.id.mListView);
        listView.setDivider(null);
        listView.setDividerHeight(0);

        // 加上这个屏蔽掉默认的快速滚动，自定义IndexView效果
        listView.setFastScrollEnabled(false);

        footer = new LoadingFooter(mActivity);
        footer.setState(LoadingFooter.State.Idle);
    }

    private void bindListeners() {
        searchClear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                searchEdit.setText("");
            }
        });
        // Two roles: onTextChanged toggles the clear icon, and afterTextChanged sends each edit to
        // the presenter.
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // The clear icon appears only for non-empty text, so tapping it and emptying the
                // field hides it again.
                String inputName = searchEdit.getText().toString();
                if (inputName != null && inputName.length() > 0) {
                    searchClear.setVisibility(View.VISIBLE);
                } else {
                    searchClear.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed text is sent on every change, including the empty string after the clear
                // icon is tapped.
                String name = s.toString().trim();
                presenter.searchContacts(name, true);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on the header row does nothing; only data rows open a profile.
                if (view == headerView) {
                } else {
                    if (position < 0) {
                        return;
                    }
                    // 数据
                    if (partnerList == null || partnerList.isEmpty()) {
                        return;
                    }

                    // List positions count header views first; with one header, tapping position 3
                    // opens partnerList index 2.
                    int contactPosition = position - listView.getHeaderViewsCount();

                    if (contactPosition < 0) {
                        return;
                    }

                    RecommendPartnerInfo recommendPartnerInfo = partnerList.get(contactPosition);
                    // The row is marked read on its first tap, and the list is redrawn so the
                    // change shows before the profile opens.
                    if (!recommendPartnerInfo.isRead()) {
                        recommendPartnerInfo.setRead(true);
                        adapter.notifyDataSetChanged();
                    }

                    if (recommendPartnerInfo != null) {
                        PersonDetail personDetail = new PersonDetail();
                        // The profile id is the partner's user id with AppConfig.extSuffix
                        // appended.
                        personDetail.id = recommendPartnerInfo.getUserId() + AppConfig.extSuffix;
                        personDetail.name = recommendPartnerInfo.getName();
                        personDetail.defaultPhone = recommendPartnerInfo.getPhone();

                        // Status 2 opens the profile through openUserInfoWithOperation, and any
                        // other status through openUserInfoForResult; both pass request code 1,
                        // which onActivityResult checks.
                        if (recommendPartnerInfo.getStatus() == 2) {
                            ActivityIntentTools.openUserInfoWithOperation(ExtraFriendRecommendOnlyFragment.this, personDetail,
                                    1);
                        } else {
                            ActivityIntentTools.openUserInfoForResult(ExtraFriendRecommendOnlyFragment.this, personDetail,
                                    1);
                        }
                    }
                }

            }
        });

        // A long press asks for confirmation; the delete runs only from the confirm button's
        // listener.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                DialogFactory.createTwoButtonDialogOptions(
                        mActivity,
                        "",
                        getString(R.string.extfriend_recommend_delete_confirm),
                        getString(R.string.extfriend_recommend_cancel),
                        null,
                        getString(R.string.extfriend_recommend_confirm),
                        new MyDialogBase.ButtonClickListener() {
                            @Override
                            public void onButtonClick(View v) {

                                if (v == headerView) {
                                } else {
                                    if (position < 0) {
                                        return;
                                    }
                                    // 数据
                                    if (partnerList == null || partnerList.isEmpty()) {
                                        return;
                                    }

                                    // The position captured at the long press is turned into a
                                    // partnerList index the same way as in the tap handler, then
                                    // the presenter deletes that entry.
                                    int count = listView.getHeaderViewsCount();
                                    int contactPosition = position - count;

                                    if (contactPosition < 0) {
                                        return;
                                    }
                                    presenter.deleteRecommend(contactPosition);
                                }
                            }
                        }, true, false
                );
                // Returning true consumes the long press so no item click follows.
                return true;
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // No new request is made while one is in flight or after the presenter reported
                // the last page.
                if ((footer.getState() == LoadingFooter.State.Loading)
                        || (footer.getState() == LoadingFooter.State.TheEnd)) {
                    return;
                }
                // 页面滑动到最后一列时，转到下一页
                if (firstVisibleItem + visibleItemCount >= totalItemCount
                        && totalItemCount != 0
                        && totalItemCount != listView.getHeaderViewsCount() + listView.getFooterViewsCount()
                        && listView.getCount() >= 20) {
                    // Example: 15 first visible plus 6 visible reaches a total of 21 and triggers
                    // a load. The total must differ from the header plus footer count, so a list
                    // holding only the header does not page. A getCount of at least 20 keeps a
                    // short first page from triggering a load.
                    presenter.loadRecommendPage(Me.get().getUserId(), page);
                }
            }
        });
        // The add and accept buttons pass the adapter's row position straight to the presenter,
        // without the header offset that taps subtract.
        adapter.setActionListener(new RecommendPartnerAdapter.RecommendActionListener() {
            @Override
            public void onAddClick(int position) {
                presenter.addRecommendFriend(position);
            }

            @Override
            public void onAcceptClick(int position) {
                // A tracking event is logged before the accept request goes to the presenter.
                SigninEventTracker.logWithContext(mActivity,
                        "点击外部好友-点击新的好友-点击通过");
                presenter.acceptRecommendFriend(position);
            }
        });

    }

    /**
     * setShowLocalContacts(false) and setView(this) are applied before start, so the presenter's
     * setting and callback target are in place when it begins.
     */
    private void initPresenter() {
        presenter = new ExtraFriendRecommendPresenter(mActivity);
        presenter.setShowLocalContacts(false);
        presenter.setView(this);
        presenter.start();
    }


    private LinearLayout footerMainLayout;
    private View headerView;
    private LinearLayout recommendContainer;

    TextView searchBtn;
    EditText searchEdit;
    ImageView searchClear;
    LinearLayout contactTitleLayout;

    /**
     * Inflates the shared header, hides the search button, the contact title and the contact
     * footer section, and keeps the search field and clear icon for bindListeners.
     */
    private void initHeaderView() {
        headerView = ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.extfriend_recommend_header, null);
        footerMainLayout = (LinearLayout) headerView.findViewById(R.id.ll_contact_footerview_main);
        recommendContainer = headerView.findViewById(R.id.ll_recommend_container);
        searchBtn = (TextView) headerView.findViewById(R.id.searchBtn);
        searchBtn.setVisibility(View.GONE);
        searchEdit = headerView.findViewById(R.id.txtSearchedit);
        searchClear = headerView.findViewById(R.id.search_header_clear);
        contactTitleLayout = (LinearLayout) headerView
                .findViewById(R.id.recommend_contact_title);

        contactTitleLayout.setVisibility(View.GONE);
        footerMainLayout.setVisibility(View.GONE);
        listView.addHeaderView(headerView);
    }

    /**
     * This screen hides the contact sections in its header, so these local-contact callbacks are
     * left empty.
     */
    @Override
    public void markInvited(PhonePeople item) {

    }

    @Override
    public void setContainerVisible(boolean visible) {

    }

    @Override
    public void setDividerVisible(boolean visible) {

    }

    @Override
    public void setNullFooterVisible(boolean visible) {

    }

    @Override
    public void setPeopleList(List<PhonePeople> peopleList) {

    }

    @Override
    public void setRecommendVisible(boolean visible) {

    }

    @Override
    public void setTitleVisible(boolean visible) {

    }

    /**
     * Loading stops onScroll from asking for another page until onLoadComplete resets the footer.
     */
    @Override
    public void showLoading() {
        footer.setState(LoadingFooter.State.Loading);
    }

    @Override
    public void showNoMore() {
        // TheEnd stops scroll paging; only onLoadComplete sets Idle again.
        footer.setState(LoadingFooter.State.TheEnd);
    }

    @Override
    public void showRecommendList(List<RecommendPartnerInfo> list) {
        // A null list leaves the current rows untouched; otherwise the same list object given to
        // the adapter is cleared, refilled and redrawn.
        if (list != null && partnerList != null) {
            partnerList.clear();
            partnerList.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the footer to Idle and advances page, so the next end-of-list scroll asks for the
     * following page.
     */
    @Override
    public void onLoadComplete() {
        footer.setState(LoadingFooter.State.Idle);
        page++;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Handles the return from profiles opened with request code 1; on RESULT_OK with the refresh
     * extra set to true, the presenter reloads, and otherwise nothing changes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                boolean needRefresh = data.getBooleanExtra("result_back_is_need_refresh_prv_activity", false);
                if (needRefresh) {
                    presenter.refresh();
                }
            }
        }
    }

    /**
     * Inflates without attaching, leaving it to the container to add the view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.act_extrafriend_recommend, container,false);
        return view;
    }

    /**
     * Order matters: the list view must exist before the header and adapter are added, and
     * listeners are bound last because they use searchEdit, adapter and presenter.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initListView();
        initHeaderView();
        initAdapter();
        initPresenter();
        bindListeners();
    }
}
