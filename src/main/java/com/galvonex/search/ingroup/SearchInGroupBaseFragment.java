/*
 * Base for tabs that search within one group chat. onCreateView inflates the layout once and
 * reuses the cached root view afterwards. Keystrokes reach afterTextChanged, which debounces them
 * into search(keyword) calls on the main looper. The filter bar opens a popup below itself.
 * Subclasses supply initContentView and the search logic, and may swap the layout or react to
 * popup creation. keyword, pageNo, the three filters and lastInputTime form the search state;
 * resetSearchState clears them on detach, while groupId and the views persist.
 */
package com.galvonex.search.ingroup;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.activity.SelectReplyContactActivity;
import com.dornemex.eas.eclite.model.Me;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.common.util.ViewUtils;
import com.galvonex.logsdk.Logger;
import com.galvonex.search.base.SearchCallback;
import com.galvonex.search.ingroup.presenter.GroupSearchPresenter;

@NBSInstrumented
public abstract class SearchInGroupBaseFragment extends KDBaseFragment implements SearchCallback, View.OnClickListener {

    /**
     * Written by the text watcher and read again by the delayed runnable in scheduleSearch, which
     * uses the latest value rather than the one present when it was posted.
     */
    protected volatile String keyword = "";
    protected volatile int pageNo = 1;

    protected View rootView;
    protected ListView listView;
    protected View footerView;
    protected View progressView;
    protected View noResultView;
    protected TextView noResultText;
    protected TextView conditionTag1;
    protected TextView conditionTag2;
    protected TextView conditionTag3;
    protected View filterLayout;
    protected ImageView filterArrow;

    /**
     * Passed to onSearchTypeChanged when the list footer is tapped.
     */
    protected int loadIndex;
    protected String groupId = "";
    /**
     * Mirrors the last setUserVisibleHint value; input typed while the tab is hidden updates
     * keyword but starts no search.
     */
    protected boolean visibleToUser;

    protected String filterTime = "";
    protected String filterSender = "";
    protected String filterFileType = "";

    /**
     * Timestamp of the latest accepted keystroke, or 0 when no typing burst is in progress; it
     * doubles as the token that scheduleSearch compares against.
     */
    protected volatile long lastInputTime = 0;
    protected Handler mainHandler = new Handler(Looper.getMainLooper());

    protected GroupSearchPresenter searchParams;
    protected SearchFilterPopWindow filterPopWindow;

    protected abstract void initContentView();

    /**
     * Hook called once, right after the popup is first built and its radio listener is set, so
     * subclasses can fill or adjust it.
     */
    protected void onPopWindowCreated() {
    }

    protected int getLayoutId() {
        return R.layout.fag_search_in_group_tab_common;
    }

    protected void initViews(View view) {
        noResultView = ViewUtils.findView(view, R.id.search_common_no_result);
        noResultText = (TextView) ViewUtils.findView(view, R.id.search_main_no_results_tv);
        ViewUtils.findView(view, R.id.search_no_result_feedback_lay).setVisibility(View.GONE);
        progressView = ViewUtils.findView(view, R.id.searching_progress);

        // The footer starts hidden (see initListView); tapping it re-runs onSearchTypeChanged with
        // the current loadIndex.
        footerView = LayoutInflater.from(getActivity()).inflate(
                R.layout.fag_common_item_footer_more, null);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                onSearchTypeChanged(loadIndex);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        filterLayout = ViewUtils.findView(view, R.id.search_filter_lay);
        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                showFilterPopWindow();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        conditionTag1 = (TextView) ViewUtils.findView(view, R.id.search_filter_condition_tag1);
        conditionTag2 = (TextView) ViewUtils.findView(view, R.id.search_filter_condition_tag2);
        conditionTag3 = (TextView) ViewUtils.findView(view, R.id.search_filter_condition_tag3);
        filterArrow = (ImageView) ViewUtils.findView(view, R.id.search_btn_filter_arrow);
    }

    /**
     * Must run after initViews, because it attaches footerView, which initViews creates.
     */
    protected void initListView(View view) {
        listView = (ListView) ViewUtils.findView(view, R.id.search_listview);
        listView.addFooterView(footerView);
        footerView.setVisibility(View.GONE);
    }

    protected void resetSearchState() {
        keyword = "";
        pageNo = 1;
        filterFileType = "";
        filterTime = "";
        filterSender = "";
        lastInputTime = 0;
    }

    /**
     * The popup is built lazily on first use and then reused. The arrow shows the "close" image
     * while the popup is open, and the dismiss listener restores the "open" image.
     */
    protected void showFilterPopWindow() {
        if (filterPopWindow == null) {
            filterPopWindow = new SearchFilterPopWindow(getActivity());
            // The fragment itself is the radio listener; its own onClick only records
            // instrumentation, so subclasses override onClick to handle the filter choices.
            filterPopWindow.setRadioClickListener(this);
            onPopWindowCreated();
            filterPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    filterArrow.setImageResource(R.drawable.search_btn_screen_open_normal);
                }
            });
        }
        filterArrow.setImageResource(R.drawable.search_btn_screen_close_normal);
        filterPopWindow.showBelow(filterLayout);
    }

    /**
     * Opens the contact picker scoped to this group, passing groupId and the current user's id as
     * extras.
     */
    protected void openContactPicker() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), SelectReplyContactActivity.class);
        intent.putExtra("title", getString(R.string.ext_500));
        intent.putExtra("intent_from_searchconversation", true);
        intent.putExtra("groupId", groupId);
        intent.putExtra("intent_from_chatsetting_userid", Me.get().id);
        startActivity(intent);
    }

    // Searches after the delay only if no newer input has arrived meanwhile
    private void scheduleSearch(final long inputTime) {
        // With a 500 ms delay, the runnable searches only if no later keystroke has replaced
        // lastInputTime. Example: input at t=1000 posts a check for 1500; input at t=1200 sets
        // lastInputTime to 1200, so the 1500 check finds 1000 != 1200 and skips, and the 1700
        // check searches.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (inputTime == lastInputTime) {
                    Logger.debug("SearchBase", "终结输入触发");
                    search(keyword);
                }
            }
        }, 500);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Clearing the field ends the burst: the next non-empty input counts as a first keystroke
        // again, and pending runnables no longer match.
        if (s.length() == 0) {
            lastInputTime = 0;
        }

        if (s != null) {
            keyword = s.toString().trim();
        }

        // Empty or whitespace-only input never searches, because keyword is trimmed first.
        if (!visibleToUser || TextUtils.isEmpty(keyword)) {
            return;
        }

        // The first keystroke of a burst only schedules a search. A later keystroke searches at
        // once if at least 500 ms have passed since the previous one (e.g. 1200 then 1800 gives an
        // interval of 600), and in every case it re-arms the trailing check.
        if (lastInputTime == 0) {
            Logger.debug("SearchBase", "首次触发输入");
            lastInputTime = System.currentTimeMillis();
            scheduleSearch(lastInputTime);
        } else {
            long interval = System.currentTimeMillis() - lastInputTime;
            Logger.debug("SearchBase", "TextChanged 间隔 = " + interval);
            if (interval >= 500) {
                Logger.debug("SearchBase", "条件触发 >>> actionTextChangedSearch");
                search(keyword);
            }
            lastInputTime = System.currentTimeMillis();
            scheduleSearch(lastInputTime);
        }
    }

    @Override
    public boolean isLocalOnly() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The calls that wrap each lifecycle method here only report timing to the instrumentation
        // library; the framework work is in the super calls between them.
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.galvonex.search.ingroup.SearchInGroupBaseFragment", container);
        // Running the init steps only while rootView is null keeps the views, listeners and list
        // footer from being set up twice when the view is recreated. The order matters:
        // initContentView, then initViews, then initListView.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), null);
            initContentView();
            initViews(rootView);
            initListView(rootView);
        }
        View view = rootView;
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                "com.galvonex.search.ingroup.SearchInGroupBaseFragment");
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        resetSearchState();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Stored before the early returns, so afterTextChanged sees the new visibility even when
        // no search runs here.
        this.visibleToUser = isVisibleToUser;
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser || TextUtils.isEmpty(keyword)) {
            return;
        }
        GroupSearchPresenter params = searchParams;
        if (params == null) {
            return;
        }
        String oldKey = params.getKeyword();
        if (!TextUtils.isEmpty(oldKey) && oldKey.equals(keyword)) {
            return;
        }
        search(keyword);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "com.galvonex.search.ingroup.SearchInGroupBaseFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                "com.galvonex.search.ingroup.SearchInGroupBaseFragment");
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(), "com.galvonex.search.ingroup.SearchInGroupBaseFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),
                "com.galvonex.search.ingroup.SearchInGroupBaseFragment");
    }
}
