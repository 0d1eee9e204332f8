/*
 * Tab that shows file search results and lets the user narrow them by file type, time range and
 * author through a drop-down filter popup. Each filter choice first clears the keyword, then
 * updates the shared FileFilterManager condition through the presenter. It then refreshes the
 * condition label, posts tab event 0 and hides the list until results come back. Radio buttons in
 * two groups are kept in filterItems, keyed by view id, and at most one per group is checked. The
 * popup is built on first open; a ClearSearchEvent from EventBus resets checks, results, label and
 * condition, and onDetach drops the popup and condition.
 */
package com.galvonex.search.file;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.domain.SearchInfo;
import com.melvenix.android.util.SigninEventTracker;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.common.util.ViewUtils;
import com.galvonex.logsdk.Logger;
import com.galvonex.search.SearchParam;
import com.galvonex.search.SearchPresenterImpl;
import com.galvonex.search.all.cache.SearchCacheManager;
import com.galvonex.search.base.SearchBaseFragment;
import com.galvonex.search.base.SearchResultAdapter;
import com.galvonex.search.file.filter.FileFilterAutorAdapter;
import com.galvonex.search.file.filter.FileFilterAutorTouchHelperCallback;
import com.galvonex.search.file.filter.FileFilterItem;
import com.galvonex.search.file.filter.FileFilterListener;
import com.galvonex.search.file.query.FileFilterManager;
import com.galvonex.search.helper.SearchResultHelper;
import com.galvonex.search.home.model.ClearSearchEvent;
import com.galvonex.todonoticenew.category.flowlayout.FlowDragLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@NBSInstrumented
public class SearchFileFragment extends SearchBaseFragment implements View.OnClickListener {
    private PopupWindow filterPopup;
    private View titleBtn;
    private View titleLayout;
    private ImageView screenButton;
    private TextView conditionTag;
    /**
     * Keyed by radio button view id and filled only when the popup is first built, so it stays
     * empty until showFilterPopup has run; onDetach empties it.
     */
    private SparseArray<FilterOption> filterItems = new SparseArray<>();

    private FileFilterAutorAdapter autorAdapter;

    /**
     * State kept beside each radio button. Clicks toggle from checked rather than from the button
     * itself, so the two must be kept in step. type is the group (1 or 2) that makes buttons
     * exclusive within that group.
     */
    class FilterOption {
        RadioButton checkBox;
        int id;
        int type = 1;
        boolean checked;
    }

    /**
     * The inherited searchType field is set directly on the new instance.
     */
    public static SearchFileFragment newInstance(int searchType) {
        SearchFileFragment fragment = new SearchFileFragment();
        fragment.searchType = searchType;
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fag_search_tab_file;
    }

    @Override
    protected void initSubViews() {
        // Builds a fresh SearchParam with search type 10, at most 10 results, errors shown and the
        // app and more sections off. The inherited autoLoad and preloaded flags are passed as
        // single and multi select. It then creates and starts the presenter over this param. This
        // runs only from onCreateView, and only while rootView is still null.
        refreshLimit = 1;
        searchParam = new SearchParam();
        searchParam.setSearchType(10);
        searchParam.setMaxCount(10);
        searchParam.setShowApp(false);
        searchParam.setShowMore(false);
        searchParam.setShowError(true);
        searchParam.setSingleSelect(autoLoad);
        searchParam.setMultiSelect(preloaded);
        searchTab = new SearchPresenterImpl(this, searchParam);
        searchTab.start();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(SearchFileFragment.class.getName(),
                "com.galvonex.search.file.SearchFileFragment", container);
        // The root view is inflated and set up only once; later calls reuse it, so the presenter
        // is not created again. initSubViews runs first, which means searchParam and searchTab
        // exist before the other init steps run.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutResId(), null);
            initSubViews();
            initEmptyViews(rootView);
            initListView(rootView);
            initFeedbackView();
            initTitleViews(rootView);
        }
        final View view = rootView;
        NBSFragmentSession.fragmentOnCreateViewEnd(SearchFileFragment.class.getName(),
                "com.galvonex.search.file.SearchFileFragment");
        return view;
    }

    /**
     * Sets up the popup contents. The author section is hidden when the manager holds no author
     * filters, both radio groups are registered, and the manager's filters fill a flow-layout
     * recycler whose items can be dragged.
     */
    private void initFilterList(final View popLayout) {
        final TextView autorTitle = ViewUtils.findView(popLayout, R.id.search_file_autor_title);
        final RelativeLayout autorPage = ViewUtils.findView(popLayout, R.id.rl_search_file_autor_page);
        if (FileFilterManager.getInstance().getFilters().size() <= 0) {
            autorTitle.setVisibility(View.GONE);
            autorPage.setVisibility(View.GONE);
        }
        final LinearLayout filterGroup1 = ViewUtils.findView(popLayout, R.id.search_filter_rg1);
        final LinearLayout filterGroup2 = ViewUtils.findView(popLayout, R.id.search_filter_rg2);
        bindFilterGroup(filterGroup1, 1);
        bindFilterGroup(filterGroup2, 2);
        final RecyclerView autorRecycler = ViewUtils.findView(popLayout, R.id.search_file_autor_recycler);
        autorRecycler.setHasFixedSize(true);
        autorAdapter = new FileFilterAutorAdapter();
        autorAdapter.setItems(FileFilterManager.getInstance().getFilters());
        autorAdapter.setListener(new FileFilterListener() {
            @Override
            public void onFilterSelected(final FileFilterItem filterItem) {
                if (filterItem == null) {
                    return;
                }
                // clearKeyword runs first, so the presenter and adapter receive the reset search
                // param before the category is changed.
                clearKeyword();
                if (!filterItem.selected) {
                    FileFilterManager.getInstance().setCategory(presenter, filterItem.value);
                    FileFilterManager.getInstance().selectFilter(filterItem.value);
                } else {
                    FileFilterManager.getInstance().setCategory(presenter, "");
                    FileFilterManager.getInstance().clearSelection();
                }
                refreshConditionText();
                postTabEvent(0);
                setListVisibility(View.GONE);
                SigninEventTracker.logWithContext(context, "点击搜索-进入文件页签-点击文件");
                SigninEventTracker.logFlags("file_search_upload_name_click",
                    autoLoad, preloaded);
                // The popup closes after any author choice.
                if (filterPopup != null) {
                    filterPopup.dismiss();
                }
            }
        });
        autorRecycler.setAdapter(autorAdapter);
        final FlowDragLayoutManager manager = new FlowDragLayoutManager();
        autorRecycler.setLayoutManager(manager);
        final ItemTouchHelper.Callback callback = new FileFilterAutorTouchHelperCallback();
        final ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(autorRecycler);
    }

    private void initTitleViews(final View rootView) {
        titleLayout = ViewUtils.findView(rootView, R.id.ll_search_file_title);
        titleBtn = ViewUtils.findView(rootView, R.id.search_file_title_btn);
        screenButton = ViewUtils.findView(rootView, R.id.search_btn_screen);
        conditionTag = ViewUtils.findView(rootView, R.id.search_filter_condition_tag);
        titleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                showFilterPopup();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Only direct RadioButton children are registered and other children are skipped. Each one
     * gets this fragment as its click listener and an unchecked FilterOption tagged with the group
     * type.
     */
    private void bindFilterGroup(final ViewGroup parent, final int type) {
        final int count = parent.getChildCount();
        for (int i = 0; i < count; ++i) {
            final View child = parent.getChildAt(i);
            if (child instanceof RadioButton) {
                child.setOnClickListener(this);
                final FilterOption item = new FilterOption();
                item.checkBox = (RadioButton) child;
                item.id = child.getId();
                item.checked = false;
                item.type = type;
                filterItems.append(child.getId(), item);
            }
        }
        Logger.debug("filterPop", "mCbs size ：" + filterItems.size());

    }

    /**
     * Enforces one checked option per group. Within the selected option's group, that option takes
     * the new value and every other option is unchecked; options of the other group are left
     * alone. For example, clicking an unchecked button in group 2 checks it and clears the rest of
     * group 2, and a second click leaves all of group 2 unchecked.
     */
    private void updateFilterChecked(final FilterOption selectedOption, final boolean checked) {
        if (filterItems == null || filterItems.size() <= 0) {
            return;
        }
        final int type = selectedOption.type;
        final int selectedId = selectedOption.id;
        for (int i = 0; i < filterItems.size(); ++i) {
            final FilterOption item = filterItems.valueAt(i);
            if (item == null || item.checkBox == null || item.type != type) {
                continue;
            }
            if (item.id == selectedId) {
                item.checked = checked;
                item.checkBox.setChecked(checked);
            } else {
                item.checked = false;
                item.checkBox.setChecked(false);
            }
        }
    }

    /**
     * An empty extension list clears the type filter and is not logged; a non-empty one is logged
     * before it is applied.
     */
    private void filterByType(final String fileTypeExts) {
        clearKeyword();
        if (!TextUtils.isEmpty(fileTypeExts)) {
            SigninEventTracker.logFlags("file_search_type_click", autoLoad,
                preloaded);
        }
        FileFilterManager.getInstance().setFileType(presenter, fileTypeExts);
        refreshConditionText();
        postTabEvent(0);
        setListVisibility(View.GONE);
    }

    /**
     * Same flow as filterByType, but for the time range; onClick passes -1 to clear it.
     */
    private void filterByDays(final int days) {
        clearKeyword();
        FileFilterManager.getInstance().setTimeRange(presenter, days);
        refreshConditionText();
        postTabEvent(0);
        setListVisibility(View.GONE);
    }

    private void refreshConditionText() {
        // The label text is built by the manager from its current condition.
        final String condition = FileFilterManager.getInstance().buildSummary(getActivity());
        conditionTag.setText(condition);
    }

    /**
     * The popup is created once and reused on later opens. It is full width, wraps its content
     * height, is focusable and dismisses on outside touch.
     */
    private void showFilterPopup() {
        if (filterPopup == null) {
            final View popLayout = LayoutInflater.from(getActivity()).
                inflate(R.layout.search_main_pop_file_filter_layout, null);
            filterPopup = new PopupWindow(popLayout, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
            filterPopup.setBackgroundDrawable(new ColorDrawable(0));
            filterPopup.setOutsideTouchable(true);
            filterPopup.setContentView(popLayout);
            filterPopup.setAnimationStyle(R.style.pop_anim_style);
            initFilterList(popLayout);
            filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    // Resets the filter icon whenever the popup closes, however it was dismissed.
                    screenButton.setImageResource(R.drawable.search_btn_screen_open_normal);
                }
            });
            // A view inside the popup layout also dismisses the popup when tapped.
            popLayout.findViewById(R.id.search_pop_outside_touch).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        if (filterPopup != null) {
                            filterPopup.dismiss();
                        }
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
        }
        // The icon switches to its closed state on each open; the dismiss listener switches it
        // back.
        screenButton.setImageResource(R.drawable.search_btn_screen_close_normal);
        if (autorAdapter != null) {
            // The author list is redrawn on each open, so selection changes made through the
            // manager appear.
            autorAdapter.notifyDataSetChanged();
        }
        // The popup is anchored below the title layout.
        filterPopup.showAsDropDown(titleLayout);
    }

    @Override
    public void search(@NonNull final String keyword) {
        // The keyword is stored in the param and then in the manager's shared condition, so
        // applyCondition searches with it together with any active filters. clearKeyword in
        // between resets the param's show flags first.
        searchParam.setQuery(keyword);
        clearKeyword();
        FileFilterManager.getInstance().getCondition().keyword = keyword;
        FileFilterManager.getInstance().applyCondition(presenter);
    }

    /**
     * Shows results already cached under keys 5 and 6 instead of waiting for a query. Each
     * non-empty list is taken, capped at 10 rows when isCached reports that key. It is then
     * removed from the cache, so it is shown only once. The combined list is sorted, replaces the
     * adapter contents and the list is made visible. Returns true in that case and false when both
     * lists are empty.
     */
    @Override
    public boolean isLocalOnly() {
        final List<SearchInfo> list = new ArrayList<>();
        final int meetingLocalCount;
        final List<SearchInfo> meetingLocalSource =
            SearchCacheManager.getInstance().getCache()
                .getResults(5);
        final List<SearchInfo> meetingFileSource =
            SearchCacheManager.getInstance().getCache()
                .getResults(6);
        if (meetingLocalSource != null && meetingLocalSource.size() > 0) {
            List<SearchInfo> cacheList = meetingLocalSource;
            if (SearchCacheManager.getInstance()
                .isCached(5)) {
                cacheList = SearchResultHelper.limitList(meetingLocalSource, 10);
            }
            list.addAll(cacheList);
            SearchCacheManager.getInstance()
                .getCache()
                .remove(5);
            // This is the number of key 5 rows taken, which is used below as a scroll index.
            meetingLocalCount = cacheList.size();
        } else {
            meetingLocalCount = 0;
        }
        if (meetingFileSource != null && meetingFileSource.size() > 0) {
            List<SearchInfo> cacheList = meetingFileSource;
            if (SearchCacheManager.getInstance()
                .isCached(6)) {
                cacheList = SearchResultHelper.limitList(meetingFileSource, 10);
            }
            list.addAll(cacheList);
            SearchCacheManager.getInstance()
                .getCache()
                .remove(6);
        }
        if (list.size() > 0) {
            Logger.debug("asos", "载入前置数据 ：" + list.size() + "条");
            Collections.sort(list);
            adapter.clearResults();
            adapter.appendResults(list, true);
            setListVisibility(View.VISIBLE);
            // When the cache's current position is 6, the list scrolls to index meetingLocalCount,
            // and the position is reset to -1 so this happens only once. For example, 7 rows taken
            // under key 5 give selection 7.
            if(SearchCacheManager.getInstance()
                .getCurrentPosition()==6) {
                listView.setSelection(meetingLocalCount);
                SearchCacheManager.getInstance().setCurrentPosition(-1);
            }
            // Loading is still shown after the cached rows go in.
            searchTab.showAllLoading();
            return true;
        }
        return false;
    }

    @Override
    protected void clearKeyword() {
        // Besides the base reset, chat and document results are turned back on. The param is then
        // pushed to the presenter and adapter, but only once the presenter exists.
        super.clearKeyword();
        if (searchParam != null) {
            searchParam.setShowChat(true);
            searchParam.setShowDocument(true);
            if (presenter != null) {
                presenter.applyParam(searchParam);
                // The field is copied to a local before the null check and use.
                final SearchResultAdapter adapter = this.adapter;
                if (adapter != null) {
                    adapter.setParam(searchParam);
                }
            }
        }
    }

    /**
     * Toggles from the stored checked flag. Clicking an unchecked option applies its filter, while
     * clicking a checked one clears that filter with type "" or days -1. Views that are not radio
     * buttons, and ids never registered, return early.
     */
    @Override
    public void onClick(final View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        final FilterOption animItem = filterItems.get(v.getId());
        if (!(v instanceof RadioButton)) {
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        if (animItem == null) {
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        final boolean checked = !animItem.checked;
        updateFilterChecked(animItem, checked);
        // Each type button maps to a fixed comma-separated extension list passed to filterByType.
        switch (v.getId()) {
            case R.id.search_filter_rb21:
                if (checked) {
                    filterByType("ppt,pptx");
                } else {
                    filterByType("");
                }
                break;
            case R.id.search_filter_rb22:
                if (checked) {
                    filterByType("doc,docx");
                } else {
                    filterByType("");
                }
                break;
            case R.id.search_filter_rb23:
                if (checked) {
                    filterByType("xls,xlsx");
                } else {
                    filterByType("");
                }
                break;
            case R.id.search_filter_rb24:
                if (checked) {
                    filterByType("pdf");
                } else {
                    filterByType("");
                }
                break;
            case R.id.search_filter_rb25:
                if (checked) {
                    filterByType("OTHER#FILE#TPYE");
                } else {
                    filterByType("");
                }
                break;
            // The time buttons pass 4, 8, 90 or 91 to filterByDays and log a tracking flag only
            // when checked.
            case R.id.search_filter_last_week:
                if (checked) {
                    filterByDays(4);
                    SigninEventTracker
                        .logFlags("file_search_within_seven_days_click", autoLoad,
                            preloaded);
                } else {
                    filterByDays(-1);
                }
                break;
            case R.id.search_filter_last_month:
                if (checked) {
                    filterByDays(8);
                    SigninEventTracker
                        .logFlags("file_search_within_thirty_days_click",
                            autoLoad, preloaded);
                } else {
                    filterByDays(-1);
                }
                break;
            case R.id.search_filter_last_three_month:
                if (checked) {
                    filterByDays(90);
                    SigninEventTracker
                        .logFlags("file_search_within_ninety_days_click",
                            autoLoad, preloaded);
                } else {
                    filterByDays(-1);
                }
                break;
            case R.id.search_filter_before_three_month:
                if (checked) {
                    filterByDays(91);
                    SigninEventTracker.logFlags("file_search_ninety_days_click",
                        autoLoad, preloaded);
                } else {
                    filterByDays(-1);
                }
                break;
        }
        // The popup closes after any click on a registered radio button.
        if (filterPopup != null) {
            filterPopup.dismiss();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before,
                                        final int count) {
        // When the visible tab's text becomes empty, the filter icon resets to its open state.
        if (visibleToUser && TextUtils.isEmpty(s)) {
            screenButton.setImageResource(R.drawable.search_btn_screen_open_normal);
        }
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The isRegistered guard prevents a second registration if onActivityCreated runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The popup is dropped and the registered options are cleared, so the next showFilterPopup
        // rebuilds and re-registers them. The shared filter condition is cleared too.
        EventBus.getDefault().unregister(this);
        filterPopup = null;
        FileFilterManager.getInstance().clearCondition();
        filterItems.clear();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClearFlagEvent(final ClearSearchEvent event) {
        // Runs on the main thread and resets search state, keyword, every radio check and pending
        // searches. It also clears the adapter results, the label and the shared condition.
        resetSearchState();
        clearKeyword();
        for (int index = 0; index < filterItems.size(); ++index) {
            filterItems.valueAt(index).checked = false;
            RadioButton cb = filterItems.valueAt(index).checkBox;
            if (cb != null) {
                cb.setChecked(false);
            }
        }
        searchTab.cancelAll();
        // screenButton is assigned only after the views are built, hence the rootView check.
        if (rootView != null) {
            screenButton.setImageResource(R.drawable.search_btn_screen_open_normal);
        }
        if (adapter != null) {
            adapter.clearResults();
        }
        conditionTag.setText("");
        FileFilterManager.getInstance().clearCondition();
    }

    /**
     * These lifecycle overrides only wrap the super calls in instrumentation begin and end hooks.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(SearchFileFragment.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(SearchFileFragment.class.getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(SearchFileFragment.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(SearchFileFragment.class.getName(),
                "com.galvonex.search.file.SearchFileFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(SearchFileFragment.class.getName(),
                "com.galvonex.search.file.SearchFileFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(SearchFileFragment.class.getName(),
                "com.galvonex.search.file.SearchFileFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(SearchFileFragment.class.getName(),
                "com.galvonex.search.file.SearchFileFragment");
    }
}
