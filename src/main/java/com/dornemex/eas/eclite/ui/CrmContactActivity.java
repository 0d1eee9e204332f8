/*
 * Shows a customer list screen with four filter tags, a search entry, a paged list with
 * pull-to-refresh, and a three-page intro pager shown in place of the list. onCreate fills the
 * intro arrays, builds the views, then creates and starts a CrmContactPresenter and registers a
 * bus receiver. User input (tag taps, search, row clicks, pull, scrolling to the end, scan button)
 * is forwarded to the presenter. The presenter drives the screen back through the
 * ExtFriendListView methods, most of which only toggle the visibility of a layout section. Most
 * lifecycle and click methods are wrapped in instrumentation enter/exit or begin/end calls.
 */
package com.dornemex.eas.eclite.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melvenix.android.event.ReloadEvent;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.ui.view.NaviIndicatorView;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.MediaUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.ToastUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.domain.CustomerInfo;
import com.galvonex.scan.CameraFetureBizActivity;
import com.galvonex.ui.adapter.CRMContactRecyclerAdapter;
import com.galvonex.ui.presenter.CrmContactPresenter;
import com.galvonex.ui.presenter.ExtFriendListPresenter;
import com.galvonex.ui.presenter.ExtFriendListView;
import com.galvonex.utils.pullfresh.PtrV9TopLoadingFrameLayout;

import com.squareup.otto.Subscribe;
import permission.PermissionGate;
import permission.helper.PermissionCallback;
import permission.helper.PermissionHelper;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class CrmContactActivity extends SwipeBackActivity implements ExtFriendListView, View.OnClickListener {
    /**
     * Bus subscriber kept in a field so the same instance can be registered in onCreate and
     * unregistered in onDestroy; a ReloadEvent makes the presenter run showEmptyView.
     */
    class EventReceiver {
        @Subscribe
        public void onReload(ReloadEvent event) {
            presenter.showEmptyView();
        }
    }
    /**
     * Serves a fixed list of prebuilt views; each page's key object is the view itself, which is
     * why isViewFromObject compares by identity.
     */
    class CrmPagerAdapter extends PagerAdapter {
        public List<View> pageViews;
        public CrmPagerAdapter(List<View> pageViews){
            super();
            this.pageViews = pageViews;
        }
        @Override
        public void destroyItem(ViewGroup container, int pager, Object object) {
            container.removeView((android.view.View) object);
        }
        @Override
        public int getCount() {
            return pageViews.size();
        }
        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager treat every page as changed on
            // notifyDataSetChanged, so all pages are destroyed and re-added.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == (object);
        }

        @Override
        public void finishUpdate(View container) {
        }
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pageViews.get(position));
            return pageViews.get(position);
        }
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
        }
    }

    @NBSInstrumented
    class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // indicatorView is assigned in initIndicator; the check skips the dot update while it
            // is still null. Position 1 with offset 0.5 places the indicator halfway between the
            // second and third dots.
            if(indicatorView != null){
                indicatorView.setScrollPosition(position, positionOffset);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Selection only brackets instrumentation; the indicator follows onPageScrolled
            // instead.
            NBSActionInstrumentation.onPageSelectedEnter(position, this);
            NBSActionInstrumentation.onPageSelectedExit();
        }

    }

    private ExtFriendListPresenter presenter;
    private EventReceiver eventReceiver = new EventReceiver();

    private RecyclerView.LayoutManager layoutManager;

    private CRMContactRecyclerAdapter adapter;
    private PtrV9TopLoadingFrameLayout refreshLayout;
    /**
     * Reads the footer created in initViews, so it is only valid after initViews has run; the
     * scroll listener uses it to decide whether paging may start.
     */
    private final LoadingFooter.State getFooterState(){
        return loadingFooter.getState();
    };

    private LoadingFooter loadingFooter;
    private CRMContactRecyclerAdapter.ContactActionListener itemClickListener;
    private RecyclerView recyclerView;
    private LinearLayout tagLayout, searchLayout;
    private View contentLayout,guideLayout;
    private View lineView;
    private View noDataView;
    private View noDataTipsLayout;
    private ViewPager viewPager;
    private Button inviteWebImportButton;
    private NaviIndicatorView indicatorView;

    /**
     * titles, contents and images are parallel arrays read together by index in initViewPager;
     * titles.length drives that loop, so the other two need at least as many entries.
     */
    private List<View> pageViews;
    private int[] images;
    private String[] titles, contents;
    /**
     * Written on every scroll event and read when scrolling stops; it keeps its starting value of
     * 0 until the first onScrolled.
     */
    private int lastVisiblePosition;

    private void initViews() {
        searchLayout = (LinearLayout) findViewById(R.id.header_search_layout);
        noDataTipsLayout = findViewById(R.id.no_data_tips_layout);
        noDataView = findViewById(R.id.view_tag_nodata);

        tagLayout = (LinearLayout) findViewById(R.id.tag_layout);
        lineView = findViewById(R.id.view_line);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        refreshLayout = (PtrV9TopLoadingFrameLayout) findViewById(R.id.common_ptr_layout);

        contentLayout = findViewById(R.id.ll_content);
        guideLayout = findViewById(R.id.rl_guide);

        // Order matters: initTagViews adds children to tagLayout, initList creates the adapter
        // that addFooterView needs below, and bindClickListeners needs searchLayout and tagLayout
        // already found.
        initTagViews();

        initList();

        bindClickListeners();

        TextView texttView = (TextView) searchLayout.findViewById(R.id.txtSearchedit);
        texttView.setText(R.string.search_btn);

        loadingFooter = new LoadingFooter(this);
        loadingFooter.setTextColor(getResources().getColor(R.color.fc2));
        // The footer view is wrapped in a full-width FrameLayout centred by gravity before it
        // becomes the adapter's footer.
        FrameLayout frameLayout = new FrameLayout(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity= Gravity.CENTER;
        frameLayout.setLayoutParams(layoutParams);
        frameLayout. addView(loadingFooter.getView());

        adapter.addFooterView(frameLayout);

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            Drawable divider = getResources().getDrawable(R.drawable.bg_listview_diver);

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each item, including the last, gets bottom space equal to the divider's height,
                // e.g. a 1px drawable leaves a 1px gap.
                outRect.set(0,0,0,divider.getIntrinsicHeight());
            }

            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.onDraw(c, parent, state);
                int childCount = parent.getChildCount();
                // Stops before the last attached child, so that child has no drawn divider
                // although its space is reserved; with 5 children, dividers are drawn under
                // children 0 to 3.
                for (int i = 0; i < childCount - 1; i++) {
                    View childAt = parent.getChildAt(i);
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) childAt.getLayoutParams();
                    int left = childAt.getLeft()-layoutParams.leftMargin;
                    // The divider's right edge extends past the child's right margin by the
                    // drawable's intrinsic width.
                    int right = childAt.getRight()+layoutParams.rightMargin+divider.getIntrinsicWidth();
                    int top = childAt.getBottom()+layoutParams.bottomMargin;
                    int bottom = top+divider.getIntrinsicHeight();
                    divider.setBounds(left, top, right, bottom);
                    divider.draw(c);

                }
            }
        });

        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A completed pull hands reloading to the presenter; hideLoadingView later ends
                // the pull animation.
                presenter.refresh();
            }
        });

        viewPager = (ViewPager)findViewById(R.id.vPager);
        inviteWebImportButton = (Button)findViewById(R.id.invite_web_import_btn);
        inviteWebImportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The import button on the intro area asks the presenter to hide the empty view.
                presenter.hideEmptyView();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    private void bindClickListeners() {
        searchLayout.setOnClickListener(this);
        tagLayout.setOnClickListener(this);
    }

    private void initTagViews() {
        // Tag labels in display order; children are appended in this order, and onClick and
        // setSelectedCount treat a child's index as the tag index.
        int s[] = new int[]{
                R.string.all,
                R.string.i_charge,
                R.string.i_join,
                R.string.i_focus};
        RelativeLayout itemLayout;
        LinearLayout.LayoutParams params;
        TextView tvTagName;

        for (int i = 0; i < s.length; i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.act_todo_notice_tag_drag_item, tagLayout, false);
            params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Only a 12dp left margin is set; the other margins of freshly built params are 0.
            params.setMargins(MediaUtils.dpToPx(this, 12.0F), params.topMargin, params.rightMargin, params.bottomMargin);
            view.setLayoutParams(params);
            itemLayout = (RelativeLayout) view.findViewById(R.id.tv_tag_item_normal);
            RelativeLayout.LayoutParams normalParams = (RelativeLayout.LayoutParams) itemLayout.getLayoutParams();
            // The inner layout's side margins are zeroed and its top and bottom margins copied
            // from params.
            normalParams.setMargins(0, params.topMargin, 0, params.bottomMargin);
            itemLayout.setLayoutParams(normalParams);
            tvTagName = (TextView) view.findViewById(R.id.tv_tag_name_normal);
            tvTagName.setText(s[i]);
            // The normal and the big label both receive the same text.
            tvTagName = (TextView) view.findViewById(R.id.tv_tag_name_normal_big);
            tvTagName.setText(s[i]);

            view.setOnClickListener(this);
            tagLayout.addView(view);

        }

    }

    private void initList() {
        // Both row actions send a tracking event first and then pass the row position to the
        // presenter.
        itemClickListener = new CRMContactRecyclerAdapter.ContactActionListener() {
            @Override
            public void onItemClick(int position) {
                SigninEventTracker.trackEvent("contact_customer_list_click");

                presenter.selectItem(position);
            }

            @Override
            public void onActionClick(int position) {
                SigninEventTracker.trackEvent("contact_customer_list_follow_button_click");

                presenter.setListType(position);
            }

        };

        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CRMContactRecyclerAdapter(new ArrayList<CustomerInfo>(), itemClickListener);
        recyclerView.setAdapter(adapter);
        // setOnScrollListener replaces any earlier scroll listener rather than adding one.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener(){

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Paging waits while a load is running, after the footer reports the end, or while
                // refreshLayout.isRefreshing() is true, so one scroll stop cannot queue a second loadMore.
                if (getFooterState() == LoadingFooter.State.Loading  || getFooterState() == LoadingFooter.State.TheEnd
                        || refreshLayout.isRefreshing()) {
                    return;
                }

                // load the next page once scrolling stops on the last item
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // Example: with 20 items, stopping with lastVisiblePosition 19 calls loadMore and
                // stopping at 18 does not. visibleItemCount > 0 keeps an empty list from matching,
                // where totalItemCount - 1 is -1.
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                if (visibleItemCount > 0
                        && newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisiblePosition == (totalItemCount -1)) {

                    presenter.loadMore();

                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // findLastVisibleItemPosition returns -1 when nothing is visible.
                lastVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();

            }
        });

    }

    @Override
    public void showToast(String message) {
        ToastUtils.showShortToast(this, message);
    }

    @Override
    public void hideLoadingView() {
        // Ends the pull-to-refresh animation started by the handler set in initViews.
        refreshLayout.refreshComplete();
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // Only toggles noDataView between visible and gone.
        noDataView.setVisibility(refreshing?View.VISIBLE:View.GONE);
    }

    @Override
    public void showNetworkError() {
        // Only redraws the list from the adapter's current data; no message is shown here.
        adapter.notifyDataSetChanged();

    }

    @Override
    public void setLoadMoreEnabled(boolean enable) {
        // Shows or hides the whole pull-to-refresh container.
        refreshLayout.setVisibility(enable?View.VISIBLE:View.GONE);
    }

    @Override
    public void setSelectedCount(int selectedCount) {
        View view;
        TextView tagNormal;

        for (int i = 0; i < tagLayout.getChildCount(); i++) {
            view = tagLayout.getChildAt(i);

            if (selectedCount == i) {
                tagNormal = (TextView) view.findViewById(R.id.tv_tag_name_normal);
                tagNormal.setTextColor(AppUtils.getColorById(R.color.fc5));
                view.findViewById(R.id.tv_tag_item_normal).setBackgroundResource(R.drawable.shape_todo_notice_tag_select_bg);
            } else {
                tagNormal = (TextView) view.findViewById(R.id.tv_tag_name_normal);
                tagNormal.setTextColor(AppUtils.getColorById(R.color.fc2));
                view.findViewById(R.id.tv_tag_item_normal).setBackgroundResource(R.drawable.shape_todo_notice_tag_bg);
            }
        }
    }

    @Override
    public void setSwipeEnabled(boolean visible) {
        // Shows or hides the no-data tips layout.
        noDataTipsLayout.setVisibility(visible?View.VISIBLE:View.GONE);

    }

    @Override
    public void setEditable(boolean enable) {
        // Shows or hides the search header.
        searchLayout.setVisibility(enable?View.VISIBLE:View.GONE);

    }

    /**
     * 初始化标题栏
     */
    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();

        titleBar.setTopTitle(R.string.client);

        if(PermissionGate.isAllowed())  return;

        titleBar.setRightBtnText(R.string.titlebar_popupwinodw_item_scan_card_api);
        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                SigninEventTracker.trackEvent("contact_customer_scancard_button_click");

                if(!PermissionHelper.hasPermissions(CrmContactActivity.this, Manifest.permission.CAMERA)) {
                    PermissionHelper.requestPermissions(CrmContactActivity.this, 1004, Manifest.permission.CAMERA);
                } else {
                    CameraFetureBizActivity.startWithTitle(CrmContactActivity.this, 101, 303, AppUtils.getString(R.string.add_client));
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void showTags(List<CustomerInfo> tags) {
        // The presenter's list is passed straight to the adapter.
        adapter.setContacts(tags);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results count; request code 101 is the camera screen started from the
        // title bar or the permission callback, and it makes the presenter run showEmptyView.
        if (resultCode != Activity.RESULT_OK) return;

        if (requestCode == 101) {
            presenter.showEmptyView();

        }
    }

    private void initIndicator(){
        indicatorView = (NaviIndicatorView)findViewById(R.id.animation_indicator_view);
        // Three circles, matching the three intro pages built in onCreate.
        indicatorView.setCirclesCounts(3);
        indicatorView.setCircleRadius(getResources().getDimensionPixelSize(R.dimen.indicator_radius));
        indicatorView.setCircleStoken(getResources().getDimensionPixelSize(R.dimen.indicator_margin));
    }

    /**
     * Needs titles, contents and images from onCreate and viewPager from initViews; the listener
     * installed here drives indicatorView, so initIndicator runs first.
     */
    private void initViewPager() {
        LayoutInflater inflater = LayoutInflater.from(this);
        pageViews = new ArrayList<View>();
        for(int i = 0;i < titles.length;i++){
            android.view.View view = inflater.inflate(R.layout.viewpager_item_crm_value_intro, viewPager, false);
            TextView tvH1 = (TextView) view.findViewById(R.id.tv_h1);
            tvH1.setText(titles[i]);
            TextView tvH2 = (TextView) view.findViewById(R.id.tv_h2);
            tvH2.setText(contents[i]);
            // This image id comes from a different R class than the other views in this layout.
            ImageView iv = (ImageView) view.findViewById(com.aldemex.vvsdk.R.id.iv);
            iv.setImageResource(images[i]);

            // 加入数组
            pageViews.add(view);
        }

        CrmPagerAdapter crmPagerAdapter = new CrmPagerAdapter(pageViews);
        viewPager.setAdapter(crmPagerAdapter);
        viewPager.setOnPageChangeListener(new PageChangeListener());

    }

    @Override
    protected void onCreate(Bundle b) {
        NBSTraceEngine.startTracing(CrmContactActivity.class.getName());

        super.onCreate(b);

        // The intro arrays must be filled before initViewPager reads them.
        titles = new String[]{
                AppUtils.getString(R.string.crm_tile_1),
                AppUtils.getString(R.string.crm_tile_2),
                AppUtils.getString(R.string.crm_tile_3)
        };
        contents = new String[]{
                AppUtils.getString(R.string.crm_content_1),
                AppUtils.getString(R.string.crm_content_2),
                AppUtils.getString(R.string.crm_content_3)
        };
        images = new int[]{
                R.drawable.crm_value_intro_1,
                R.drawable.crm_value_intro_2,
                R.drawable.crm_value_intro_3
        };

        setContentView(R.layout.act_crm_contact_act);
        initTitleBar(this);
        initViews();
        initIndicator();
        initViewPager();

        // Created only after all views exist, since start() may call back into the view methods
        // that use them.
        presenter = new CrmContactPresenter(this);
        presenter.start();

        // Registered after the presenter exists because onReload uses it.
        BusProvider.register(eventReceiver);

        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration in onCreate.
        BusProvider.unregister(eventReceiver);
    }

    @Override
    public void showEmptyView() {

    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);

        // One listener serves every tag child and searchLayout; a tag click logs its event and
        // then passes the child index to presenter.setSortMode. Clicks on other views only run the
        // instrumentation calls.
        for (int i = 0; i < tagLayout.getChildCount(); i++) {
            if (v == tagLayout.getChildAt(i)) {

                trackTabClick(i);

                presenter.setSortMode(i);
            }
        }

        if (v == searchLayout){
            presenter.openSearch(CrmContactActivity.this);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onResult(ExtFriendListPresenter presenter) {

    }

    @Override
    public Context getContext() {
        // The activity itself serves as the presenter's Context.
        return this;
    }

    @Override
    public void setLoadingVisible(boolean loading) {
        // Switches between the intro guide and the list content, showing exactly one of them.
        if (loading) {
            guideLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        } else {
            guideLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setRefreshEnabled(boolean loading) {
        // Shows or hides the tag row together with its separator line.
        tagLayout.setVisibility(loading?View.VISIBLE:View.GONE);
        lineView.setVisibility(loading?View.VISIBLE:View.GONE);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only a grant for request code 1004 opens the camera screen, with the same arguments as
        // the title-bar button; a denial does nothing.
        PermissionHelper.dispatchResult(requestCode, permissions, grantResults, new PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

                if(requestCode == 1004) {
                    CameraFetureBizActivity.startWithTitle(CrmContactActivity.this, 101, 303, AppUtils.getString(R.string.add_client));

                }
            }

            @Override
            public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

            }
        });
    }

    private void trackTabClick(int index) {
        // Indices 0 to 3 each log one event; any other index logs nothing.
        switch (index) {
            case 0: {
                SigninEventTracker.trackEvent("contact_customer_all_click");
            }
            break;
            case 1: {
                SigninEventTracker.trackEvent("contact_customer_my_click");
            }
            break;
            case 2: {
                SigninEventTracker.trackEvent("contact_customer_part_click");
            }
            break;
            case 3: {
                SigninEventTracker.trackEvent("contact_customer_follow_click");
            }
            break;
        }
    }

    @Override
    public void setFooterState(LoadingFooter.State footerState){
        // The scroll listener reads this state: Loading or TheEnd blocks further loadMore calls.
        loadingFooter.setState(footerState);
    };


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key press is logged and then handled by the default implementation.
        NBSActionInstrumentation.onKeyDownAction(keyCode, CrmContactActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // The begin and end instrumentation calls bracket super.onRestart so the measured time
        // covers the system restart work; onResume and onStart follow the same pattern.
        NBSAppInstrumentation.activityRestartBeginIns(CrmContactActivity.class.getName());

        super.onRestart();

        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(CrmContactActivity.class.getName());

        super.onResume();

        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(CrmContactActivity.class.getName());

        super.onStart();

        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        // Only a stop notification is sent, before super.onStop, with no matching end call.
        NBSApplicationStateMonitor.getInstance().activityStopped(CrmContactActivity.class.getName());

        super.onStop();
    }


}
