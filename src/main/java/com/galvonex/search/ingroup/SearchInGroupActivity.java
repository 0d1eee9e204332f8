/*
 * Runs a search inside one conversation: a search box drives two pages, chat records and files,
 * that cannot be swiped and are built from the intent's group id, sender id and name. Every page
 * fragment is added as a TextWatcher on the search box, so typing reaches all pages directly,
 * while the activity itself only toggles the clear button and the quick-search shortcut row. The
 * shortcuts open a member picker, prefill an @-mention of the current user, or jump to the file
 * page. EventBus brings state back: IntHolder sets the shortcut row's visibility and KeyValue
 * stores the chosen sender. The shared SearchResultManager is loaded in onCreate and released in
 * onDestroy.
 */
package com.galvonex.search.ingroup;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.ActivityHelper;
import com.melvenix.android.ui.activity.SelectReplyContactActivity;
import com.melvenix.android.util.SigninEventTracker;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.common.ui.NoScrollViewPager;
import com.galvonex.common.util.CommonUtils;
import com.galvonex.common.util.MainHandler2;
import com.galvonex.common.util.KeyboardUtils;
import com.galvonex.common.util.ViewUtils;
import com.galvonex.search.base.SearchBaseFragment;
import com.galvonex.search.entity.TabTitleItem;
import com.galvonex.search.home.model.ClearSearchEvent;
import com.galvonex.search.ingroup.chatrecord.SearchInGroupChatFragment;
import com.galvonex.search.ingroup.bean.IntHolder;
import com.galvonex.search.ingroup.bean.KeyValue;
import com.galvonex.search.ingroup.data.SearchResultManager;
import com.galvonex.search.ingroup.file.SearchInGroupFileFragment;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements TextWatcher only so afterTextChanged can switch the UI between the empty and
 * non-empty search box.
 */
@NBSInstrumented
public class SearchInGroupActivity extends SwipeBackActivity implements TextWatcher {
    private CommonTabLayout tabLayout;
    private EditText searchEditText;
    private NoScrollViewPager viewPager;
    private TextView cancelButton;
    private ImageView clearButton;
    private TextView groupMemTab;
    private TextView atMeTab;
    private TextView groupFileTab;
    private GroupSearchPagerAdapter pagerAdapter;
    private View quickSearchLayout;
    private String groupId;
    private String senderId;
    private String groupName;

    /**
     * Page fragments keyed by tab index, appended as 0, 1, and so on; the pager adapter reads them
     * by position with valueAt, so the keys must stay contiguous from 0.
     */
    private SparseArray<SearchInGroupBaseFragment> fragments = new SparseArray<>();
    /**
     * One tab title per fragment, in the same order as fragments.
     */
    private ArrayList<CustomTabEntity> tabEntries = new ArrayList<>();
    // 是否来自于聊天页面指定类型跳转
    private boolean fromChatDoubleAction = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: views must exist before initData adds fragments as watchers on
        // searchEditText, and fragments and tab entries must exist before setupViewPager hands
        // them to the tab layout and adapter.
        NBSTraceEngine.startTracing(SearchInGroupActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_search_in_group);
        initStatusBar();
        initViews(getWindow().getDecorView());
        initData();
        initListeners();
        setupViewPager();
        // The keyboard and focus are requested 300 ms after creation rather than during onCreate.
        MainHandler2.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showKeyboard(SearchInGroupActivity.this);
                searchEditText.requestFocus();
            }
        }, 300);
        // Needed for the IntHolder and KeyValue subscribers below; undone in onDestroy.
        EventBus.getDefault().register(this);

        // Loads this group's recent files and filters into the shared manager; groupId is still
        // null here if the intent carried no extras.
        SearchResultManager.getInstance().loadLastedFiles(groupId);
        SearchResultManager.getInstance().loadFilters(groupId);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initViews(@NonNull View decorView) {
        searchEditText = (EditText) ViewUtils.findView(decorView, R.id.search_in_group_et);
        searchEditText.addTextChangedListener(this);
        clearButton = (ImageView) ViewUtils.findView(decorView, R.id.search_header_clear);
        tabLayout = (CommonTabLayout) ViewUtils.findView(decorView, R.id.search_in_group_tab);
        viewPager = (NoScrollViewPager) ViewUtils.findView(decorView, R.id.search_in_group_vp);
        cancelButton = (TextView) ViewUtils.findView(decorView, R.id.search_in_group_cancel);
        groupMemTab = (TextView) ViewUtils.findView(decorView, R.id.search_type_group_mem_chat);
        atMeTab = (TextView) ViewUtils.findView(decorView, R.id.search_type_at_me_chat);
        groupFileTab = (TextView) ViewUtils.findView(decorView, R.id.search_type_group_file);
        quickSearchLayout = ViewUtils.findView(decorView, R.id.search_in_group_quick_layout);
    }

    /**
     * With no extras it returns before building any fragment, leaving the tabs and pager empty.
     */
    private void initData() {
        Bundle intentExtras = getIntent().getExtras();
        if (intentExtras == null) return;
        // Extras read: groupId, IS_FROM_CHAT_DOUBLE_ACTION, senderId and name.
        groupId = intentExtras.getString("groupId");
        fromChatDoubleAction = intentExtras.getBoolean("IS_FROM_CHAT_DOUBLE_ACTION", false);
        senderId = intentExtras.getString("senderId");
        groupName = intentExtras.getString("name");
        String[] array = getResources().getStringArray(R.array.search_in_group_tab_array);
        // One fragment per entry in the tab string array: index 0 gets the chat fragment, 1 the
        // file fragment, and any further index another chat fragment.
        for (int index = 0; index < array.length; index++) {
            SearchInGroupBaseFragment fragment = createTabFragment(index);

            // Each value is copied onto the fragment only when non-empty: the group id into
            // groupId, the sender id into filterTime and the group name into filterSender.
            if (!TextUtils.isEmpty(groupId)) {
                fragment.groupId = groupId;
            }

            if (!TextUtils.isEmpty(senderId)) {
                fragment.filterTime = senderId;
            }

            if (!TextUtils.isEmpty(groupName)) {
                fragment.filterSender = groupName;
            }

            if (null != fragment) {
                fragments.append(index, fragment);
                tabEntries.add(new TabTitleItem(array[index]));
                // Every page becomes a watcher of the search box, so each text change reaches all
                // pages, not just the visible one.
                searchEditText.addTextChangedListener(fragment);
            }
        }

    }

    private void initListeners() {
        // viewpager page change.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                tabLayout.setCurrentTab(position);
                if (position == 0) {
                    searchEditText.setHint(R.string.search_conversation_heard_et_hint);
                } else {
                    searchEditText.setHint(R.string.search_main_hint_array_3);
                }
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // tab select.
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Switches without animation; trackResultTabClick logs only when the screen was
                // opened from a chat shortcut.
                viewPager.setCurrentItem(position, false);
                // 根据导航类型记录群内搜索结果页的导航点击，导航类型为聊天记录或者文件
                trackResultTabClick(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });

        // cancel.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // With the keyboard up, it is hidden first and the screen finishes 240 ms later,
                // logging a cancel event chosen by whether the shortcut row is still visible;
                // otherwise it finishes at once and logs nothing.
                if (com.galvonex.common.util.KeyboardUtils.isKeyboardVisible(SearchInGroupActivity.this)) {
                    // just hide input mode.
                    KeyboardUtils.hideKeyboard(SearchInGroupActivity.this);
                    MainHandler2.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // finish the activity.
                            // 退出群内搜索 正常搜索类型的 默认导航选项为聊天记录，关键词为空
                            if (quickSearchLayout.getVisibility() == View.VISIBLE) {
                                SigninEventTracker.trackSimpleEvent("group_search_cancel");
                            } else {
                                // 退出群内搜索结果页面
                                SigninEventTracker.trackSimpleEvent("group_search_result_cancel");
                            }
                            SearchInGroupActivity.this.finish();
                        }
                    }, 240);
                } else {
                    SearchInGroupActivity.this.finish();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // clear.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The text is cleared only when present, but ClearSearchEvent is always posted, so
                // pages are told to clear even for an already empty box.
                if (!TextUtils.isEmpty(searchEditText.getText())) {
                    searchEditText.setText("");
                }
                EventBus.getDefault().post(new ClearSearchEvent());
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // On Enter key-down only the keyboard is hidden; returning false in every case
                // leaves the key to the default handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // hide the input mode.
                    if (com.galvonex.common.util.KeyboardUtils.isKeyboardVisible(SearchInGroupActivity.this)) {
                        KeyboardUtils.hideKeyboard(SearchInGroupActivity.this);
                    }
                    return false;
                }
                return false;
            }
        });

        groupMemTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                openContactPicker();
                // 根据导航类型点击群内搜索，导航类型为群成员
                trackNavClick("群成员");
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        atMeTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Forces the chat page, then fills the box with "@" plus the current user's name,
                // which fires the pages' watchers; for a three-letter name the text is four
                // characters and the cursor is placed at 4, the end.
                if (tabLayout.getCurrentTab() != 0) {
                    viewPager.setCurrentItem(0, false);
                }
                String key = "@" + Me.get().name;
                searchEditText.setText(key);
                searchEditText.setSelection(key.length());

                // 根据导航类型点击群内搜索，导航类型为@提及自己
                trackNavClick("@提及自己");
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        groupFileTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Hides the shortcut row, jumps to page 1 and calls isLocalOnly on the file
                // fragment; fragments.get(1) is null when initData returned early, hence the
                // check.
                if (KeyboardUtils.isKeyboardVisible(SearchInGroupActivity.this)) {
                    KeyboardUtils.hideKeyboard(SearchInGroupActivity.this);
                }
                quickSearchLayout.setVisibility(View.GONE);
                viewPager.setCurrentItem(1, false);
                SearchInGroupBaseFragment fragment = fragments.get(1);
                if (null != fragment) {
                    fragment.isLocalOnly();
                }
                // 根据导航类型点击群内搜索，导航类型为群文件
                trackNavClick("群文件");
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }

    /**
     * Applies colour fc6 to the status bar through two helpers and makes the root view fit system
     * windows.
     */
    protected void initStatusBar() {
        ActivityHelper.setStatusBarColorResWithMode(this, R.color.fc6, true);
        CommonUtils.setStatusBarColor(this, getResources().getColor(R.color.fc6), 0);
        CommonUtils.setRootFitsSystemWindows(findViewById(R.id.search_ingroup_root));
        CommonUtils.setLightStatusIcon(this, true);
    }

    /**
     * Swiping is off, so pages change only through tabs or shortcuts; an offscreen limit of 2
     * keeps both pages alive at once.
     */
    private void setupViewPager() {
        tabLayout.setTabData(tabEntries);
        pagerAdapter = new GroupSearchPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setScroll(false);
        viewPager.setOffscreenPageLimit(2);
    }

    /**
     * Logs only for a cached group of single or multi type; the section value is 单人会话 for single
     * and 群聊会话 otherwise.
     */
    private void trackNavClick(String navName) {
        Group group = Cache.getGroup(groupId);
        if (group != null && (group.groupType == Group.SINGLE_GROUP || group.groupType == Group.MULTI_GROUP)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("导航名称", navName);
            map.put("所属板块", group.groupType == Group.SINGLE_GROUP ? "单人会话" : "群聊会话");
            SigninEventTracker.trackWithParams(this, "msg_chat_nagat", map);
        }
    }

    /**
     * Position 0 is logged as 聊天记录 and any other position as 文件; nothing is logged for an uncached
     * group or one that is neither single nor multi.
     */
    private void trackResultTabClick(int position) {
        if (fromChatDoubleAction) { // 必须是 聊天中具体导航项过来的
            Group group = Cache.getGroup(groupId);
            if (group == null) return;
            if (group.groupType != Group.SINGLE_GROUP && group.groupType != Group.MULTI_GROUP) return; // 单聊或者群聊
            HashMap<String, String> map = new HashMap<>();
            map.put("导航名称", position == 0 ? "聊天记录" : "文件");
            map.put("所属板块", group.groupType == Group.SINGLE_GROUP ? "单人会话" : "群聊会话");
            SigninEventTracker.trackWithParams(this, "msg_chat_sechresult_nagat", map);
        }
    }

    /**
     * Switches to the chat page at once and posts the sender filter 100 ms later as a KeyValue of
     * group name and sender id.
     */
    private void dispatchSelectGroupMem() {
        quickSearchLayout.setVisibility(View.GONE);
        viewPager.setCurrentItem(0, false);
        quickSearchLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // For a group id ending in _ext, when the sender is the current user, the user's
                // external id is sent instead and also stored in senderId.
                if (!TextUtils.isEmpty(groupId) && groupId.endsWith("_ext") && TextUtils.equals(Me.get().id, senderId)) {
                    senderId = Me.get().getExtId();
                }
                KeyValue kv = new KeyValue(groupName, senderId);
                EventBus.getDefault().post(kv);
            }
        }, 100);
    }

    /**
     * Unknown indexes fall back to a chat fragment, so the result is never null.
     */
    private SearchInGroupBaseFragment createTabFragment(int tabIndex) {
        SearchInGroupBaseFragment fragment = null;
        switch (tabIndex) {
            case 0:
                fragment = SearchInGroupChatFragment.newInstance();
                break;

            case 1:
                fragment = SearchInGroupFileFragment.newInstance();
                break;

            default:
                fragment = SearchInGroupChatFragment.newInstance();
                break;
        }

        return fragment;
    }

    /**
     * Opens the contact picker for this group. The chosen member comes back as a
     * KeyValue event.
     */
    public void openContactPicker() {
        Intent intent = new Intent();
        intent.setClass(this, SelectReplyContactActivity.class);
        // Started with startActivity rather than for a result, so the chosen member can only come
        // back through EventBus.
        intent.putExtra("title", getString(R.string.ext_500));
        intent.putExtra("intent_from_searchconversation", true);
        intent.putExtra("groupId", groupId);
        intent.putExtra("intent_from_chatsetting_userid", Me.get().id);
        startActivity(intent);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Empty text hides the clear icon and shows the shortcut row; any text does the reverse.
        if (TextUtils.isEmpty(s)) {
            clearButton.setVisibility(View.GONE);
            // This re-enters the clear handler; as the text is already empty it skips setText and
            // posts ClearSearchEvent, so one clear tap on a non-empty box posts the event twice.
            clearButton.performClick();
            quickSearchLayout.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
            quickSearchLayout.setVisibility(View.GONE);
        }
    }


    /**
     * 记录单聊或群聊中的关键词搜索埋点
     */
    public void trackKeywordSearch(String word) {
        // Uses the same group filter as trackNavClick and logs the keyword under msg_chat_sech.
        Group group = Cache.getGroup(groupId);
        if (group != null && (group.groupType == Group.SINGLE_GROUP || group.groupType == Group.MULTI_GROUP)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("关键词", word);
            map.put("所属板块", group.groupType == Group.SINGLE_GROUP ? "单人会话" : "群聊会话");
            SigninEventTracker.trackWithParams(this, "msg_chat_sech", map);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen leaves the foreground, including when the member
        // picker opens.
        if (KeyboardUtils.isKeyboardVisible(this)) {
            // hide the keyboard.
            KeyboardUtils.hideKeyboard(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus, then releases the shared manager's data loaded in onCreate.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        SearchResultManager.getInstance().release();
    }

    /**
     * Overriding destroyItem with an empty body keeps every page attached instead of detaching it
     * when it leaves the offscreen range.
     */
    public static class GroupSearchPagerAdapter extends FragmentPagerAdapter {
        private SparseArray<SearchInGroupBaseFragment> fragments;

        public GroupSearchPagerAdapter(FragmentManager fm, SparseArray<SearchInGroupBaseFragment> f) {
            super(fm);
            fragments = f;
        }

        @Override
        public Fragment getItem(int position) {
            // The position equals the key because initData appended the keys in order starting at
            // 0.
            return fragments.valueAt(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Returns only the position as text; the visible tab titles come from tabEntries
            // through the tab layout.
            return position + "";
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQuickSearchVisibility(IntHolder v) {
        quickSearchLayout.setVisibility(v.value);
    }

    @Subscribe(priority = 2, threadMode = ThreadMode.MAIN)
    public void onSelectGroupMemCallback(KeyValue keyValue) {
        senderId = keyValue.value;
        quickSearchLayout.setVisibility(View.GONE);
    }

    //***********************************************  =========== NBS Agent 自定义方法 start=============================  *********************************************//
    @Override
    protected void onRestart() {
        // These lifecycle overrides only wrap the super calls with instrumentation begin and end
        // markers.
        NBSAppInstrumentation.activityRestartBeginIns(SearchInGroupActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(SearchInGroupActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(SearchInGroupActivity.class.getName());
        super.onStart();
        if (fromChatDoubleAction) {//从聊天页面指定类型跳转时直接按成员筛选聊天记录
            // Runs on every start, so coming back from another screen posts the sender filter
            // again.
            dispatchSelectGroupMem();
        }
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, SearchInGroupActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(SearchInGroupActivity.class.getName());
        super.onStop();
    }
    //***********************************************  =========== NBS Agent 自定义方法 end =============================  *********************************************//
}
