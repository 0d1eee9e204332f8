/*
 * Hosts the tabbed search screen. One search box feeds a set of tab fragments that each watch its
 * text, and selectTab keeps the tab bar and the pager in step. onCreate binds the views before
 * initTabs, because initTabs attaches each fragment to the search box as a text watcher. initTabs
 * must also fill the tab lists before setupViewPager passes them to the tab bar and the adapter.
 * Intent extras set the auto-load and preload flags and a colleague mode that opens on page 1.
 * Event bus messages change the hint, text, clear icon and current page, and open the feedback
 * popup.
 */
package com.galvonex.search.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.TrackUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.assistant.AssistantCollector;
import com.galvonex.common.ui.NoScrollViewPager;
import com.galvonex.common.util.KeyboardUtils;
import com.galvonex.common.util.MainHandler2;
import com.galvonex.common.util.ViewUtils;
import com.galvonex.search.all.cache.SearchCacheManager;
import com.galvonex.search.base.SearchCallback;
import com.galvonex.search.entity.TabTitleItem;
import com.galvonex.search.file.query.FileFilterManager;
import com.galvonex.search.home.model.ClearSearchEvent;
import com.galvonex.search.home.model.HomeSearchMarker;
import com.galvonex.search.home.model.IndexHolder;
import com.galvonex.search.home.model.SearchLimit;
import com.galvonex.search.home.model.StringPair;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@NBSInstrumented
public class SearchMainActivity extends SwipeBackActivity implements TextWatcher {

    private EditText searchEditText;
    private ImageView clearIcon;
    private CommonTabLayout tabLayout;
    private NoScrollViewPager viewPager;
    private TextView cancelText;

    private FeedbackPopupWindow feedbackPopup;

    private SearchPagerAdapter pagerAdapter;
    /**
     * initTabs keys these 0..n-1 in tab order, so valueAt(i) and get(i) return the same tab. The
     * same array is shared with the pager adapter.
     */
    private SparseArray<SearchTab> fragmentTabs = new SparseArray<>();
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();

    /**
     * Read from the intent in initTabs; passed to each fragment as its auto-load flag and to
     * tab-switch tracking.
     */
    private boolean fromMessage = false;
    /**
     * Colleague mode marks the fragments as preloaded and opens the pager on page 1 with the tab
     * bar hidden and swiping off. It also replaces each tab's hint with a fixed one.
     */
    private boolean fromColleague = false;

    private void initTabs() {
        String[] tabTitles = getResources().getStringArray(R.array.search_main_tab_array);
        // Hints are indexed by tab position, so this array needs at least as many entries as the
        // titles array.
        String[] hints = getResources().getStringArray(R.array.search_main_et_hint_array_feature);

        if (getIntent().hasExtra("search_from_message")){
            fromMessage = getIntent().getBooleanExtra("search_from_message",false);
        }

        if (getIntent().hasExtra("search_from_colleague")){
            fromColleague = getIntent().getBooleanExtra("search_from_colleague", false);
        }

        for (int i = 0; i < tabTitles.length; i++) {
            String title = tabTitles[i];
            String hint = hints[i];
            SearchTab tab = createTab(i, title, hint);
            fragmentTabs.append(i, tab);
            tabEntities.add(new TabTitleItem(title));
            // Every tab fragment is registered as a text watcher, so each one sees every edit to
            // the search box, not just the visible tab.
            searchEditText.addTextChangedListener(tab.fragment);
        }

        //加载过滤器
        FileFilterManager.getInstance().loadFilters();
    }

    private void bindListeners() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                // With fromPager true, the tab bar is moved only when it is not already on this
                // position.
                selectTab(position, true);
                TrackUtils.traceSearchTabSwitch(String.valueOf(position),fromMessage,fromColleague);
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                CustomTabEntity tabItem = tabEntities.get(position);
                HashMap<String, String> map = new HashMap<>();
                map.put("导航名称", tabItem.getTabTitle());
                TrackUtils.traceEventWithParams(SearchMainActivity.this, "sech_nagat", map);

                // A tab tap updates the hint and icon first, then moves the pager without
                // animation. The onPageSelected that follows finds the tab bar already on this
                // position and skips setCurrentTab.
                selectTab(position, false);
                viewPager.setCurrentItem(position, false);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                AssistantCollector.getInstance().onSearchCancel();
                // When the keyboard is up, it is hidden first and finish is delayed by 240 ms;
                // otherwise the activity finishes at once.
                if (KeyboardUtils.isKeyboardShowing(SearchMainActivity.this)) {
                    KeyboardUtils.hideKeyboard(SearchMainActivity.this);
                    MainHandler2.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 240);
                } else {
                    finish();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                //DEL键的keyCode为67
                if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (KeyboardUtils.isKeyboardShowing(SearchMainActivity.this)) {
                        KeyboardUtils.hideKeyboard(SearchMainActivity.this);
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DEL) {
                    keyEvent.getAction();
                }
                return false;
            }
        });
        clearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                AssistantCollector.getInstance().onSearchClear();
                // Clearing non-empty text fires afterTextChanged, which posts a clear event too,
                // so this path posts two. When the text is already empty, only the explicit post
                // below runs.
                if (!TextUtils.isEmpty(searchEditText.getText())) {
                    searchEditText.setText("");
                }
                // Hidden unconditionally, even on position 3 where selectTab shows it for an
                // active filter.
                clearIcon.setVisibility(View.GONE);
                postClearEvent();
                TrackUtils.traceEvent(SearchMainActivity.this,"sech_box_delete");
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    private void setupViewPager() {
        // The activity's own watcher is added after the fragment watchers from initTabs.
        searchEditText.addTextChangedListener(this);

        tabLayout.setTabData(tabEntities);

        // Keeps up to four pages on each side of the current one. The adapter's empty destroyItem
        // also keeps pages beyond that range in place.
        viewPager.setOffscreenPageLimit(4);
        pagerAdapter = new SearchPagerAdapter(getSupportFragmentManager(), fragmentTabs);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setScroll(true);
        // Colleague mode starts on page 1 with the tab bar hidden and swiping disabled; otherwise
        // the pager starts on page 0.
        if (fromColleague){
            viewPager.setCurrentItem(1,false);
            tabLayout.setVisibility(View.GONE);
            viewPager.setScroll(false);
        }else{
            viewPager.setCurrentItem(0, false);
        }
    }

    /**
     * fromPager is true when the pager has already moved. The tab bar is then synced only if it
     * differs, so the selection is not repeated.
     */
    private void selectTab(int position, boolean fromPager) {
        if (fromPager && (position != tabLayout.getCurrentTab())) {
            tabLayout.setCurrentTab(position);
        }
        // valueAt relies on the keys being 0..n-1 in order.
        searchEditText.setHint(fragmentTabs.valueAt(position).hint);

        if (fromColleague){
            // Colleague mode overrides the per-tab hint just set.
            searchEditText.setHint(R.string.aldemex_search_hint);
        }

        // On position 3 the icon is shown when FileFilterManager reports an active filter, even
        // with empty text; without a filter its visibility is left as is. On other positions it is
        // hidden only when the text is empty.
        if (position == 3) {
            if (FileFilterManager.getInstance().hasActiveFilter()) {
                clearIcon.setVisibility(View.VISIBLE);
            }
        } else {
            if (TextUtils.isEmpty(searchEditText.getText()))
                clearIcon.setVisibility(View.GONE);
        }
    }

    private void postClearEvent() {
        EventBus.getDefault().post(new ClearSearchEvent());
    }

    /**
     * Puts the initial query in the content extra. applyIntentContent writes it into the box after
     * the delayed keyboard opening in onCreate.
     */
    public static void start(Activity activity, String searchText) {
        Intent intent = new Intent(activity, SearchMainActivity.class);
        intent.putExtra("content", searchText);
        activity.startActivity(intent);
    }

    private SearchTab createTab(int position, String title, String hint) {
        SearchTab tab = new SearchTab();
        tab.fragment = SearchFragmentFactory.createFragment(position);
        // initTabs reads both flags from the intent before its loop calls this, so every fragment
        // gets them.
        tab.fragment.setAutoLoad(fromMessage);
        tab.fragment.setPreloaded(fromColleague);
        tab.title = title;
        tab.hint = hint;
        return tab;
    }

    private void bindViews(@NonNull View root) {
        searchEditText = (EditText) ViewUtils.findView(root, R.id.search_main_et);
        clearIcon = (ImageView) ViewUtils.findView(root, R.id.search_header_clear);
        tabLayout = (CommonTabLayout) ViewUtils.findView(root, R.id.search_main_tab);
        viewPager = (NoScrollViewPager) ViewUtils.findView(root, R.id.search_main_vp);
        cancelText = (TextView) ViewUtils.findView(root, R.id.search_main_cancel_tv);
    }

    /**
     * Setting the text fires the watchers, so the fragments see the initial query and
     * afterTextChanged shows the clear icon. The cursor is then placed at the end.
     */
    private void applyIntentContent() {
        if (getIntent().hasExtra("content")) {
            String content = getIntent().getStringExtra("content");
            if (!TextUtils.isEmpty(content)) {
                searchEditText.setText(content);
                searchEditText.setSelection(content.length());
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Emptying the box, by typing or by setText(""), hides the icon and posts a clear event.
        if (TextUtils.isEmpty(s)) {
            clearIcon.setVisibility(View.GONE);
            postClearEvent();
        } else {
            clearIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the fade replaces the default exit animation.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClearIconVisibilityEvent(SearchLimit event) {
        // event.limit is passed straight to setVisibility, so it must hold a View visibility
        // constant such as View.VISIBLE or View.GONE.
        clearIcon.setVisibility(event.limit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(SearchMainActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_search_main);

        initBaseViews();

        // Views are looked up from the decor view after setContentView has inflated the layout.
        View root = getWindow().getDecorView();
        bindViews(root);
        initTabs();
        bindListeners();

        setupViewPager();

        // Registered once the views exist, because every subscriber method touches them;
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);

        // Waits 300 ms before opening the keyboard, focusing the box and applying the intent's
        // text.
        MainHandler2.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //打开软键盘
                KeyboardUtils.showKeyboard(SearchMainActivity.this);
                searchEditText.requestFocus();
                applyIntentContent();
            }
        }, 300);
        AssistantCollector.getInstance().onSearchStart();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        AssistantCollector.getInstance().onSearchEnd();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditTextEvent(StringPair pair) {
        // A non-null key replaces the hint. A non-null value replaces the text, and the cursor
        // moves to the end only when it is non-empty; for example, the value "abc" puts the cursor
        // at 3.
        if (pair.key != null)
            searchEditText.setHint(pair.key);

        if (pair.value != null) {
            searchEditText.setText(pair.value);
            if (pair.value.length() > 0) {
                searchEditText.setSelection(pair.value.length());
            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (KeyboardUtils.isKeyboardShowing(this)) {
            KeyboardUtils.hideKeyboard(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchItemMoreClickEvent(IndexHolder event) {
        // On tab 0 the index is stored in the cache and picks a page in pairs: 0 to 2 go to page
        // 1, 3 and 4 to page 2, 5 and 6 to page 3, and 7 and 8 to page 4. For example, index 6
        // gives page 3, and any other index only updates the cache.
        if (tabLayout.getCurrentTab() == 0) {
            SearchCacheManager.getInstance().setCurrentPosition(event.index);
            switch (event.index) {
                case 0:
                    viewPager.setCurrentItem(1, false);
                    break;
                case 1:
                    viewPager.setCurrentItem(1, false);
                    break;
                case 2:
                    viewPager.setCurrentItem(1, false);
                    break;
                case 3:
                    viewPager.setCurrentItem(2, false);
                    break;
                case 4:
                    viewPager.setCurrentItem(2, false);
                    break;
                case 5:
                    viewPager.setCurrentItem(3, false);
                    break;
                case 6:
                    viewPager.setCurrentItem(3, false);
                    break;
                case 7:
                    viewPager.setCurrentItem(4, false);
                    break;
                case 8:
                    viewPager.setCurrentItem(4, false);
                    break;
                default:
                    break;
            }
        } else {
            // On any other tab, the index goes to the current tab's fragment instead of changing
            // pages.
            SearchCallback fragment = fragmentTabs.valueAt(tabLayout.getCurrentTab()).fragment;
            if (fragment != null)
                fragment.onSearchTypeChanged(event.index);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowFeedbackPopEvent(HomeSearchMarker marker) {
        // Inflated on the first event and reused; later events only show it again.
        if (feedbackPopup == null) {
            View feedbackView = LayoutInflater.from(this).inflate(R.layout.search_main_pop_feedback, null);
            feedbackPopup = new FeedbackPopupWindow(this, feedbackView);
        }
        feedbackPopup.show();
    }

    public String getKeyword() {
        // Trimmed, so a box holding only spaces gives an empty keyword.
        return searchEditText.getText().toString().trim();
    }


    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Instrumentation calls bracket the super calls in this method and in the lifecycle
		// methods that follow.
		NBSActionInstrumentation.onKeyDownAction(keyCode,SearchMainActivity.class.getName());
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(SearchMainActivity.class.getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	protected void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(SearchMainActivity.class.getName());
		super.onResume();
		NBSAppInstrumentation.activityResumeEndIns();
	}

	@Override
	protected void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(SearchMainActivity.class.getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	protected void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(SearchMainActivity.class.getName());
		super.onStop();
	}
}
