/*
 * Shows phone contacts with invite buttons below a recommendation header, driven by an
 * ExtraFriendRecommendPresenter created with local contacts turned on. onViewCreated builds the
 * list view, the header and an empty-result footer, then attaches an adapter over contactList. It
 * then starts the presenter behind a loading dialog and binds listeners. Search text and invite
 * taps go to the presenter. After setView(this), the PhonePeopleCallback methods refill
 * contactList, mark invited entries, and toggle header sections, the empty footer and the loading
 * footer. The loading flag, set through setRecommendVisible, and the footer state both control the
 * scroll handler.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.contact.callback.PhonePeopleCallback;
import app.contact.ui.ContactHomeView;
import com.melvenix.android.domain.PhonePeople;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.view.IndexableListView;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.util.LoadingDialogManager;
import com.aldemex.melvenix.client.R;
import com.galvonex.domain.RecommendPartnerInfo;
import com.galvonex.ui.adapter.UnregisteredContactAdapter;
import com.galvonex.ui.presenter.ExtraFriendRecommendPresenter;

import java.util.ArrayList;
import java.util.List;

public class ExtraFriendsRecommendAndLocalContactFragment extends KDBaseFragment implements PhonePeopleCallback {

    /**
     * Looked up in the activity; the header and the empty-result footer are added to it before the
     * adapter.
     */
    private IndexableListView listView;
    /**
     * Starts at 2 and onLoadComplete advances it.
     */
    private int page = 2;
    private LoadingFooter footer;
    private UnregisteredContactAdapter adapter;
    /**
     * Rows for UnregisteredContactAdapter; setPeopleList refills it in place, and markInvited
     * searches it by id.
     */
    private List<PhonePeople> contactList;
    /**
     * Set by setRecommendVisible; while it is true, the scroll handler returns at once.
     */
    private boolean loading = false;
    private ContactHomeView presenter;

    private void initAdapter() {
        contactList = new ArrayList<PhonePeople>();
        adapter = new UnregisteredContactAdapter(mActivity, contactList);
        listView.setAdapter(adapter);
    }

    private void initListView() {
        listView = (IndexableListView) mActivity.findViewById(R.id.mListView);
        listView.setDivider(null);
        listView.setDividerHeight(0);

        // 加上这个屏蔽掉默认的快速滚动，自定义IndexView效果
        listView.setFastScrollEnabled(false);

        // The footer state is set to Idle later, in initNullFooterView.
        footer = new LoadingFooter(mActivity);
    }

    private View nullFooterView;
    private LinearLayout nullFooterLayout;
    /**
     * Inflates the empty-result footer and adds it hidden; setNullFooterVisible shows it later.
     * With no activity attached it returns early, so nullFooterView and nullFooterLayout stay null
     * and the footer state stays unset.
     */
    private void initNullFooterView(){
        if(mActivity==null) return;
        nullFooterView = ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.recommend_contact_null_footer, null);
        nullFooterLayout = (LinearLayout) nullFooterView.findViewById(R.id.ll_recommend_contact_null);
        nullFooterLayout.setVisibility(View.GONE);
        listView.addFooterView(nullFooterView);
        footer.setState(LoadingFooter.State.Idle);
    }

    private void bindListeners() {
        searchClear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                searchEdit.setText("");
            }
        });
        // The adapter's position indexes contactList directly; a negative position or an empty
        // list is ignored, and a null entry sends no invite.
        adapter.setClickListener(new UnregisteredContactAdapter.OnAddClickListener() {
            @Override
            public void onAddClick(int position) {
                if (position >= 0 && !contactList.isEmpty()) {
                    PhonePeople item = contactList.get(position);
                    if (item != null) {
                        presenter.invitePhonePeople(item);
                    }
                }
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // The clear icon appears only while the field holds text.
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
                // Each edit, trimmed, becomes a presenter search with false as the second
                // argument, where the recommend-only screen passes true.
                String name = s.toString().trim();
                presenter.searchContacts(name, false);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Returns early while the loading flag is set or the footer state is Loading or
                // TheEnd.
                if (loading) {
                    return;
                }
                if ((footer.getState() == LoadingFooter.State.Loading)
                        || (footer.getState() == LoadingFooter.State.TheEnd)) {
                    return;
                }
                if (firstVisibleItem + visibleItemCount >= totalItemCount
                        && totalItemCount != 0
                        && totalItemCount != listView.getHeaderViewsCount() + listView.getFooterViewsCount()) {
                    listView.getCount();
                }
            }
        });
    }

    /**
     * The view and the local-contacts setting are applied before start, and the loading dialog is
     * shown first so it is visible while the presenter starts its work.
     */
    private void initPresenter() {
        presenter = new ExtraFriendRecommendPresenter(mActivity);
        presenter.setView(this);
        presenter.setShowLocalContacts(true);
        LoadingDialogManager.getInstance().showLoadingDialog(mActivity, "");
        presenter.start();
    }

    LinearLayout footerMainLayout;
    private View headerView;
    private LinearLayout recommendContainer;

    TextView searchBtn, titleView;
    EditText searchEdit;
    ImageView searchClear, dividerView;
    LinearLayout titleLayout;

    /**
     * Only the search button is hidden here; the presenter shows or hides the title, divider and
     * contact title layout through the setters below.
     */
    private void initHeaderView() {
        List<PhonePeople> contactsList = new ArrayList<PhonePeople>();
        headerView = ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.extfriend_recommend_header, null);
        footerMainLayout = (LinearLayout) headerView.findViewById(R.id.ll_contact_footerview_main);
        recommendContainer = headerView.findViewById(R.id.ll_recommend_container);
        titleView = headerView.findViewById(R.id.tv_recommend_title);
        searchBtn = (TextView) headerView.findViewById(R.id.searchBtn);
        searchBtn.setVisibility(View.GONE);
        searchEdit = headerView.findViewById(R.id.txtSearchedit);
        searchClear = headerView.findViewById(R.id.search_header_clear);
        titleLayout = (LinearLayout) headerView
                .findViewById(R.id.recommend_contact_title);

        dividerView = headerView.findViewById(R.id.recommend_contact_divider);
        listView.addHeaderView(headerView);
    }

    /**
     * Finds the first contact whose id equals the item's id, sets its inviteStauts to 5 and stops
     * looking. The list is redrawn even when no id matched, and a null item or list is ignored.
     */
    @Override
    public void markInvited(PhonePeople item) {
        if (item == null || contactList == null) {
            return;
        }
        for (int i = 0; i < contactList.size(); i++) {
            if (contactList.get(i).getId().equals(item.getId())) {
                contactList.get(i).inviteStauts = 5;
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows or hides the contact title layout in the header.
     */
    @Override
    public void setContainerVisible(boolean visible) {
        if (visible) {
            titleLayout.setVisibility(View.VISIBLE);
        } else {
            titleLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void setDividerVisible(boolean visible) {
        if (visible) {
            dividerView.setVisibility(View.VISIBLE);
        } else {
            dividerView.setVisibility(View.GONE);
        }
    }

    /**
     * Depends on initNullFooterView having inflated the footer layout.
     */
    @Override
    public void setNullFooterVisible(boolean visible) {
        if (visible) {
            nullFooterLayout.setVisibility(View.VISIBLE);
        } else {
            nullFooterLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Null input keeps the current rows; otherwise contactList is cleared, refilled in place and
     * redrawn.
     */
    @Override
    public void setPeopleList(List<PhonePeople> peopleList) {
        if (peopleList != null && contactList != null) {
            contactList.clear();
            contactList.addAll(peopleList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Stores the flag as loading, so true pauses the scroll handler; the contact footer section is
     * made visible whatever the flag is.
     */
    @Override
    public void setRecommendVisible(boolean visible) {
        loading = visible;
        footerMainLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTitleVisible(boolean visible) {
        if (visible) {
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
    }

    /**
     * Loading makes the scroll handler return early until onLoadComplete resets the footer.
     */
    @Override
    public void showLoading() {
        footer.setState(LoadingFooter.State.Loading);
    }

    /**
     * TheEnd also makes the scroll handler return early.
     */
    @Override
    public void showNoMore() {
        footer.setState(LoadingFooter.State.TheEnd);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * On RESULT_OK for request code 1 with the refresh extra set to true, the presenter reloads.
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.act_extrafriend_recommend, container,false);
        return view;
    }

    /**
     * The list view comes first, then the header and the empty footer before the adapter;
     * listeners are bound last because they use the adapter, the presenter and the search views.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initListView();
        initHeaderView();
        initNullFooterView();
        initAdapter();
        initPresenter();
        bindListeners();
    }

    /**
     * This list shows no recommendation rows, so this callback does nothing.
     */
    @Override
    public void showRecommendList(List<RecommendPartnerInfo> list) {
    }

    /**
     * Resets the footer to Idle and advances page.
     */
    @Override
    public void onLoadComplete() {
        footer.setState(LoadingFooter.State.Idle);
        page++;
    }
}
