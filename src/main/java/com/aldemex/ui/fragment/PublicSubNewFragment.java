/*
 * Shows the user's subscribed public accounts in a letter-indexed list with pull-to-refresh and an
 * optional search box. When the view is created, it syncs the subscription list from the server if
 * the saved sync time is at least 10 seconds old; otherwise it reads the cache directly. A sync
 * success posts message 18 to uiHandler, which reloads the cache. The cache read posts 17 with the
 * rows, which are split by subTag, then lettered and sorted on a background task before they
 * replace allPersons, the list the adapter shows. Search filters allPersons into searchResults and
 * swaps the adapter between the two lists, and row taps open a chat or the account's info page.
 */
package com.aldemex.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.PersonCacheDao2;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.view.IndexableListView;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.PinyinUtils;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.v1.ContactSyncResponse;
import com.dornemex.eas.eclite.message.v1.SubscribePublicAccountRequest;
import com.dornemex.eas.eclite.message.v1.EmptyResponse;
import com.dornemex.eas.eclite.message.v1.PublicAccountListRequest;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.RequestExecutor;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.ui.PublicInfoActivity;
import com.dornemex.eas.eclite.ui.task.ResultCallback;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.adapter.PublicSubscriptionAdapter;
import com.aldemex.melvenix.client.R;
import com.aldemex.request.PublicClickRequest;
import com.aldemex.ui.activity.AddPublicSubNewActivity;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.utils.pullfresh.PtrV9TopLoadingFrameLayout;

import e.k.a.task.TaskManager;
import app.util2.DebouncedClickListener;
import app.store.AppConfig;
import app.store.UserPrefs;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共号列表页面：
 * 带字母索引的自定义listview，支持搜索
 * 数据从缓存加载，距上次同步超过10秒时先从网络接口同步
 */
@NBSInstrumented
public class PublicSubNewFragment extends KDBaseFragment {

    private View rootView;

    /**
     * Gates pull-to-refresh in checkCanDoRefresh; while false, a pull never starts a refresh.
     */
    private boolean canRefresh = true;
    /**
     * Passed to Cache.loadSubscribedPersons on every reload; onCreateView sets it to 1 when subTag
     * is 2 and leaves it at 0 otherwise.
     */
    public int pageMode = 0;

    /*全部的公共号数据*/
    private List<PersonDetail> allPersons = new ArrayList<>();
    /*搜索结果*/
    private List<PersonDetail> searchResults = new ArrayList<>();

    private PtrV9TopLoadingFrameLayout ptrLayout;

    private Activity activity;

    /**
     * Ids of the running cache-load and sort tasks, used by onDestroy to cancel them; -1 means no
     * task has been started, and onDestroy cancels only ids above zero.
     */
    private int loadTaskId = -1;
    private int sortTaskId = -1;

    /**
     * searchActive is true only while the search box holds text, which lets onBackPressed close
     * the search. searchShowing is set to the inverse of the mode passed to setSearchMode, so it
     * is true while the search box is closed and text changes are ignored.
     */
    private boolean searchActive = false;
    private boolean searchShowing = false;

    private RelativeLayout searchRootLayout;
    private RelativeLayout searchHintLayout;
    private EditText searchEditText;
    private TextView cancelButton;

    private IndexableListView listView;

    /**
     * subTag chooses which part of the cached list is shown (see splitByCanUnsubscribe).
     * showSearch shows the search bar and turns off the adapter's simple mode.
     */
    public int subTag;
    private boolean showSearch;

    private PublicSubscriptionAdapter adapter;

    /**
     * Built on the thread that creates the fragment, so messages sent from task and network
     * callbacks run here. 17 carries the cached rows, 18 asks for a cache reload after a network
     * sync, and 19 only closes the loading UI.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 17: /*缓存数据加载完成*/
                    splitByCanUnsubscribe((List<PersonDetail>) msg.obj);
                    break;
                case 18: /*订阅列表从网络同步成功*/
                    loadCachedList(pageMode);
                    break;
                case 19: /*缓存中没有数据*/
                    LoadingDialogManager.getInstance().dismiss();
                    ptrLayout.refreshComplete();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Opens the account's info page only when hasOpened is zero or more. Request code 16 is
     * matched in onActivityResult, which reloads the list when the page returns RESULT_OK.
     */
    private void openPublicInfo(PersonDetail person) {
        if (person != null) {
            if (person.hasOpened >= 0) {
                Intent i = new Intent();
                i.setClass(activity, PublicInfoActivity.class);
                i.putExtra("userId", person.id);
                i.putExtra("header", person);
                startActivityForResult(i, 16);
            }
        }
    }

    /**
     * Reads the cache on a TaskManager background task. The anonymous callback's results field
     * carries the rows from doInBackground to onSuccess.
     */
    private void loadCachedList(int pgMode) {
        loadTaskId = TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {
            List<PersonDetail> results;

            @Override
            public void onError(Object result, AbsException e) {
                LoadingDialogManager.getInstance().dismiss();
                ptrLayout.refreshComplete();
            }

            @Override
            public void doInBackground(Object result) throws AbsException {
                results = Cache.loadSubscribedPersons(pgMode);
            }

            @Override
            public void onSuccess(Object result) {
                // A null or empty read posts 19, which closes the loading UI but does not clear
                // allPersons, so rows shown earlier stay on screen.
                if (results != null && results.size() > 0) {
                    Message msg = uiHandler.obtainMessage(17);
                    msg.obj = results;
                    msg.sendToTarget();
                } else {
                    Message msg = uiHandler.obtainMessage(19);
                    msg.sendToTarget();
                }
            }
        });
    }

    /**
     * 按是否可以取消订阅拆分数据，根据subTag选择显示哪一部分
     */
    private void splitByCanUnsubscribe(List<PersonDetail> list) {
        // Worked example: rows with canUnsubscribe 1, 0, 1 give two rows for subTag 0, one row for
        // subTag 1, and all three for subTag 2. With subTag 2 every row goes to results_1 whatever
        // its flag.
        List<PersonDetail> results_1 = new ArrayList<>();
        List<PersonDetail> results_0 = new ArrayList<>();
        for (PersonDetail p : list) {
            if (p.canUnsubscribe == 1 || subTag == 2) {
                results_1.add(p);
            } else {
                results_0.add(p);
            }
        }
        if (subTag == 0 || subTag == 2) {
            sortAndShow(results_1);
        } else {
            sortAndShow(results_0);
        }
    }

    private void requestSubscribeList() {
        // With no network nothing is sent and no callback fires, so the loading UI is closed
        // directly in the else branch.
        if (AppHelper.DeviceUtils2.isNetworkConnected()) {
            final PublicAccountListRequest request = new PublicAccountListRequest();
            ContactSyncResponse response = new ContactSyncResponse();
            RequestExecutor.executeAsync(activity, request, response, new ResultCallback<BaseResponse2>() {
                @Override
                public void onResult(BaseResponse2 result) {
                    if (result.isOk()) {
                        // Stores the sync time under a per-user key; onViewCreated compares it
                        // with the current time to skip a second sync within 10 seconds.
                        UserPrefs.getInstance().putLongForUser(AppConfig.getInstance().getCust3gNo(), "last_subscribe_public_time", System.currentTimeMillis());
                        Message msg = uiHandler.obtainMessage(18);
                        msg.sendToTarget();
                    } else {
                        LoadingDialogManager.getInstance().dismiss();
                        ptrLayout.refreshComplete();
                    }
                }
            });
        } else {
            LoadingDialogManager.getInstance().dismiss();
            ptrLayout.refreshComplete();
        }
    }

    /**
     * Subscribes only when the device is online; offline, the tap sends nothing and shows nothing.
     */
    private void subscribePublic(final PersonDetail p) {
        if (AppHelper.DeviceUtils2.isNetworkConnected()) {
            SubscribePublicAccountRequest request = new SubscribePublicAccountRequest();
            request.setId(p.id);
            // Data 1 marks the request as a subscribe for this account id.
            request.setData(1);
            EmptyResponse result = new EmptyResponse();
            RequestExecutor.executeAsync(activity, request, result, new ResultCallback<BaseResponse2>() {
                @Override
                public void onResult(BaseResponse2 result) {
                    if (result.isOk()) {
                        // On success, RESULT_OK is set on the host activity, and the row's
                        // subscribe flag is set to 0 in memory and in the person cache. From then
                        // on, onItemClick opens a chat for this row instead of the info page.
                        activity.setResult(activity.RESULT_OK);
                        ToastUtils2.showLongToast(MelvenixApplication.getAppContext(), AppHelper.getString3(R.string.subscribe_success));
                        p.subscribe = 0;
                        PersonCacheDao2.getInstance().updateSubscribe(p);
                    }
                }
            });
        }
    }

    private void setSearchMode(boolean mode) {
        // searchShowing is set before the branches run. Closing the search therefore makes the
        // setText("") below a no-op in onTextChanged, and the adapter is then pointed back at
        // allPersons rather than at the cleared searchResults.
        searchShowing = !mode;
        if (mode) {
            searchHintLayout.setVisibility(View.GONE);
            searchRootLayout.setVisibility(View.VISIBLE);
            searchEditText.requestFocus();
            // Opening moves focus to the search box and asks the input method to show the keyboard
            // for it; if no InputMethodManager is returned, the keyboard step is skipped.
            searchEditText.setHint(getString(R.string.search_btn));
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(searchEditText, InputMethodManager.RESULT_UNCHANGED_SHOWN);
            }
        } else {
            searchHintLayout.setVisibility(View.VISIBLE);
            searchRootLayout.setVisibility(View.GONE);
            searchEditText.setText("");
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
            }
            adapter.setPersonList(allPersons);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Letters and sorts the rows on a TaskManager background task, then shows them on success; on
     * failure it only closes the loading UI.
     */
    private void sortAndShow(final List<PersonDetail> list) {
        sortTaskId = TaskManager.execute(list, new TaskManager.TaskCallback<List<PersonDetail>>() {
            @Override
            public void onError(List<PersonDetail> persons, AbsException e) {
                LoadingDialogManager.getInstance().dismiss();
                ptrLayout.refreshComplete();
            }

            @Override
            public void doInBackground(List<PersonDetail> persons) throws AbsException {
                // The task's own list is lettered and sorted here; allPersons, the list the adapter
                // holds, takes its rows in onSuccess, on the main thread that lays the list out.
                for (PersonDetail p : persons) {
                    // Letter choice: pinyin "zhang san" gives "Z". Pinyin that starts with a digit
                    // or other non-letter gives "#". With no pinyin, the name is converted to
                    // pinyin first, and a row with neither pinyin nor name gets "#".
                    if (p.pinyin != null && p.pinyin.length() > 0) {
                        String py = p.pinyin.substring(0, 1).toUpperCase();
                        if (py.matches("[A-Z]")) {
                            p.sortLetter = py;
                        } else {
                            p.sortLetter = "#";
                        }
                    } else if (!StringUtils2.isEmpty(p.name)) {
                        String py = PinyinUtils.toPinyin(p.name).substring(0, 1).toUpperCase();
                        if (py.matches("[A-Z]")) {
                            p.sortLetter = py;
                        } else {
                            p.sortLetter = "#";
                        }
                    } else {
                        p.sortLetter = "#";
                    }
                }
                // Rows lettered "#" sort after all lettered rows. The rest are ordered by
                // lowercase pinyin, so "Li" comes before "wang". Missing pinyin is filled from the
                // name during the comparison, which also writes it back to the row.
                Collections.sort(persons, new Comparator<PersonDetail>() {
                    @Override
                    public int compare(PersonDetail lhs, PersonDetail rhs) {
                        if (lhs.sortLetter.equals("#") && rhs.sortLetter.equals("#")) {
                            return 0;
                        } else if (rhs.sortLetter.equals("#")) {
                            return -1;
                        } else if (lhs.sortLetter.equals("#")) {
                            return 1;
                        } else {
                            // Items with a missing name sort after the named ones.
                            if (rhs == null || rhs.name == null || lhs == null || lhs.name == null)
                                return (lhs.name == null ? 1 : 0) - (rhs.name == null ? 1 : 0);
                            if (StringUtils2.isEmpty(lhs.pinyin))
                                lhs.pinyin = PinyinUtils.toPinyin(lhs.name);
                            if (StringUtils2.isEmpty(rhs.pinyin))
                                rhs.pinyin = PinyinUtils.toPinyin(rhs.name);
                            return lhs.pinyin.toLowerCase().compareTo(rhs.pinyin.toLowerCase());
                        }
                    }
                });
            }

            @Override
            public void onSuccess(List<PersonDetail> persons) {
                LoadingDialogManager.getInstance().dismiss();
                ptrLayout.refreshComplete();
                // allPersons is the list object the adapter holds, so it is cleared and refilled
                // in place rather than replaced.
                allPersons.clear();
                allPersons.addAll(persons);
                // The section string must be built from the sorted rows; the fast-scroll sections
                // are then copied from the adapter when the index scroller already exists.
                adapter.setSectionLetters(buildSectionLetters(allPersons));
                if (listView.getmScroller() != null) {
                    listView.getmScroller().setSections((String[]) adapter.getSections());
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 公共号点击埋点，并上报公共号点击统计
     */
    private void recordPublicClick(Group group, PersonDetail extraPerson) {
        // When no chat group exists for the account, the person's name is logged as the account
        // name.
        JSONObject object = new JSONObject();
        try {
            object.put("公众号名称", group == null ? extraPerson.name : group.groupName);
            object.put("公众号ID", extraPerson.id);
            object.put("所属板块", "订阅列表页");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SigninEventTracker.trackWithJson(activity, "msg_pubname", object);

        /*公共号点击统计*/
        PublicClickRequest pContactSyncRequest = new PublicClickRequest(null);
        pContactSyncRequest.setPubId(extraPerson.id);
        NetworkManager.getInstance().submitRequest(pContactSyncRequest);

        // A click state of "first" advances to "two", and the clicked flag is set once. Later
        // clicks leave both unchanged.
        if (TextUtils.equals(AppPrefs.getPublicClickState(), "first")) {
            AppPrefs.setPublicClickState("two");
        }
        if (!AppPrefs.isPublicClicked()) {
            AppPrefs.setPublicClicked(true);
        }

    }

    /**
     * 订阅公众号埋点
     */
    private void recordAddSubClick(PersonDetail extraPerson) {
        JSONObject object = new JSONObject();
        try {
            object.put("公众号名称", extraPerson.name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SigninEventTracker.trackWithJson(activity, "msg_pubpage_sublist_addsub", object);
    }

    /**
     * Both arguments are read back in onCreateView. subTag 2 also switches pageMode to 1 there.
     */
    public static PublicSubNewFragment newInstance(int subTag, boolean showSearch) {
        Bundle bundle = new Bundle();
        bundle.putInt("subTag", subTag);
        bundle.putBoolean("showSearch", showSearch);
        PublicSubNewFragment fragment = new PublicSubNewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void openGroupChat(Group extraGroup) {
        Intent i = new Intent();
        i.setClass(activity, ChatActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("groupId", extraGroup.groupId);
        i.putExtra("header", extraGroup);
        i.putExtra("title", extraGroup.groupName);
        // A userId is added only for a group with exactly one participant. Groups below
        // MULTI_GROUP take hasOpened from their first participant, and groups at or above it
        // always pass true.
        if (extraGroup.paticipant.size() == 1) {
            i.putExtra("userId", extraGroup.paticipant.get(0).id);
        }
        if (extraGroup.groupType >= Group.MULTI_GROUP) {
            i.putExtra("hasOpened", true);
        } else {
            i.putExtra("hasOpened", extraGroup.paticipant.get(0).hasOpened());
        }
        startActivity(i);
    }

    private void openSingleChat(PersonDetail extraPerson) {
        Intent i = new Intent();
        i.putExtra("userId", extraPerson.id);
        i.putExtra("header", extraPerson);
        i.putExtra("title", extraPerson.name);
        i.putExtra("hasOpened", extraPerson.hasOpened());
        i.putExtra("defaultPhone", extraPerson.defaultPhone);
        i.putExtra("menu", (Serializable) extraPerson.menu);
        i.setClass(activity, ChatActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    /**
     * Looks up a chat group for the account id on a new thread, which first gets its own Looper. A
     * group found there opens the group chat; otherwise a one-to-one chat with the account opens.
     * The click is recorded in both cases.
     */
    private void openChatOrInfo(final PersonDetail person) {
        final String id = person.id;
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                Group g = Cache.getGroupByPublicId(id);
                if (g != null) {
                    openGroupChat(g);
                } else {
                    openSingleChat(person);
                }
                recordPublicClick(g, person);
            }
        }.start();
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed only while the search box holds text: it closes the search and returns
        // true. With the search box open but empty, back goes to the base class.
        if (searchActive) {
            setSearchMode(false);
            searchActive = false;
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onLoadData(Activity activity) {
        // Re-reads the cache without a network sync.
        loadCachedList(pageMode);
    }

    /**
     * Appends matches to searchResults without clearing it, so the caller must clear it first, as
     * onTextChanged does. A row matches if the lowercased keyword occurs in the name, the raw
     * pinyin, the pinyin without spaces, or the initials. Example: pinyin "zhang san" gives
     * "zhangsan" and "zs", so "zs" and "gsa" both match.
     */
    public void filterByKeyword(CharSequence text) {
        String keyword = text.toString().toLowerCase();
        for (PersonDetail p : allPersons) {
            String pinyin = "";
            String initials = "";
            if (!TextUtils.isEmpty(p.pinyin)) {
                pinyin = p.pinyin.replaceAll(" ", "");
                String[] parts = p.pinyin.split(" ");
                for (String part : parts) {
                    if (!TextUtils.isEmpty(part) && part.length() > 0) {
                        initials += part.substring(0, 1);
                    }
                }
            }
            if ((!TextUtils.isEmpty(p.name) && p.name.indexOf(keyword) >= 0)
                    || (p.pinyin != null && p.pinyin.indexOf(keyword) >= 0) || pinyin
                    .indexOf(keyword) >= 0 || initials.contains(keyword)) {
                searchResults.add(p);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 16) {
            if (Activity.RESULT_OK == resultCode) {
                // For subTag 2 hosted by AddPublicSubNewActivity, the OK result is passed on to
                // that activity's own caller before the list reloads.
                if (subTag == 2) {
                    if (activity instanceof AddPublicSubNewActivity) {
                        AddPublicSubNewActivity activity = (AddPublicSubNewActivity) this.activity;
                        activity.setResult(Activity.RESULT_OK);
                    }
                }
                loadCachedList(pageMode);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The instrumentation begin and end calls bracket the view inflation and argument reading.
        NBSFragmentSession.fragmentOnCreateViewBegin(PublicSubNewFragment.class.getName(), "com.aldemex.ui.fragment.PublicSubNewFragment", container);
        rootView = inflater.inflate(R.layout.fragment_public_sub_new, container, false);
        /**获取父窗口的activity*/
        activity = getActivity();
        if (getArguments() != null) {
            // Both keys are written by newInstance. The casts unbox the stored values; the fields
            // keep their defaults only when no arguments Bundle is set.
            subTag = (Integer) getArguments().get("subTag");
            showSearch = (boolean) getArguments().get("showSearch");
        }
        if (subTag == 2) {
            pageMode = 1;
        }
        View view = rootView;
        NBSFragmentSession.fragmentOnCreateViewEnd(PublicSubNewFragment.class.getName(), "com.aldemex.ui.fragment.PublicSubNewFragment");
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any cache-load or sort task still running, so its callbacks do not touch this
        // fragment's views after destroy.
        if (loadTaskId > 0) {
            TaskManager.getInstance().getThreadPool().cancel(loadTaskId, true);
        }
        if (sortTaskId > 0) {
            TaskManager.getInstance().getThreadPool().cancel(sortTaskId, true);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FrameLayout searchLayout = view.findViewById(R.id.fl_public_sub_search_root);
        searchLayout.setVisibility(showSearch ? View.VISIBLE : View.GONE);

        searchRootLayout = view.findViewById(R.id.rl_public_sub_search_root);
        searchHintLayout = view.findViewById(R.id.rl_public_sub_search_hint);
        searchHintLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSingleClick(View v) {
                setSearchMode(true);
            }
        });

        searchEditText = view.findViewById(R.id.et_public_sub_search);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The listener ignores text changes while the search box is closed. Non-empty text
                // refills searchResults through filterByKeyword. Empty text shows the cleared
                // searchResults, an empty list, until the search is closed and allPersons is
                // restored.
                if (searchShowing)
                    return;
                searchResults.clear();
                if (s.length() > 0) {
                    searchActive = true;
                    filterByKeyword(s);
                    adapter.setPersonList(searchResults);
                } else {
                    searchActive = false;
                    adapter.setPersonList(searchResults);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        cancelButton = view.findViewById(R.id.cancel_Btn);
        cancelButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSingleClick(View v) {
                setSearchMode(false);
            }
        });

        ptrLayout = (PtrV9TopLoadingFrameLayout) view.findViewById(R.id.ptr_layout);
        listView = (IndexableListView) view.findViewById(R.id.public_sub_listView);
        listView.setFastScrollEnabled(true);
        // The adapter takes allPersons itself, so sortAndShow and setSearchMode can refresh it by
        // changing that list and notifying.
        adapter = new PublicSubscriptionAdapter(activity);
        adapter.setPersonList(allPersons);
        adapter.setSimpleMode(!showSearch);
        adapter.setListener(new PublicSubscriptionAdapter.SubscriptionListener() {
            @Override
            public void onSubscribe(PersonDetail person) {
                subscribePublic(person);
                recordAddSubClick(person);
            }

            @Override
            public void onItemClick(PersonDetail p) {
                // A subscribe value of 0 marks a subscribed account, whose tap opens a chat; any
                // other value opens the info page.
                if (p.subscribe == 0) {
                    openChatOrInfo(p);
                } else {
                    openPublicInfo(p);
                }
            }
        });
        listView.setAdapter(adapter);

        ptrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull starts a network sync. A successful sync reloads the cache through
                // message 18, and a failure or lack of network only ends the refresh.
                requestSubscribeList();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh starts only when refresh is allowed and the list content is scrolled
                // to its top.
                if (canRefresh)
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                return false;
            }
        });
        // Runs on the list's message queue 200 ms after the view is set up.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.setNotReSizeScroller(true);
                listView.getmScroller();
            }
        }, 200l);
        listView.setPtrV9TopLoadingFrameLayout(ptrLayout);

        // throttle the number of api calls
        long lastSubscribeTimestamp = UserPrefs.getInstance().getLongForUser(AppConfig.getInstance().getCust3gNo(), "last_subscribe_public_time");
        // Worked example: a sync stamped 4 seconds ago is under the 10000 ms limit, so only the
        // cache is read. One stamped 12 seconds ago triggers a new sync, and the cache is read
        // after it succeeds.
        if (System.currentTimeMillis() - lastSubscribeTimestamp >= 10000) {
            requestSubscribeList();
        } else {
            try {
                loadCachedList(pageMode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Gathers each distinct non-empty sortLetter in list order and keeps the one-character ones.
     * Since the list is sorted first, letters A, A, B, #, # yield "AB#"; a null or empty list
     * yields "".
     */
    public String buildSectionLetters(List<PersonDetail> list) {
        String result = "";
        if (list == null || list.size() <= 0)
            return result;

        List<String> sections = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            PersonDetail person = list.get(i);
            String letter = person.sortLetter;
            if (!StringUtils2.isEmpty(letter)) {
                if (!sections.contains(letter)) {
                    sections.add(letter);
                }
            }
        }

        if (!sections.isEmpty()) {
            for (int idx = 0; idx < sections.size(); idx++) {
                if (StringUtils2.isBlank(sections.get(idx)))
                    continue;
                if (sections.get(idx).length() == 1) {
                    sb.append(sections.get(idx));
                }
            }
        }

        result = sb.toString();
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before the base onCreate runs and the session is closed after it;
        // onStart, onResume and onPause bracket their base calls the same way.
        NBSTraceEngine.startTracingInFragment(PublicSubNewFragment.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(PublicSubNewFragment.class.getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(PublicSubNewFragment.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(PublicSubNewFragment.class.getName(), "com.aldemex.ui.fragment.PublicSubNewFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(PublicSubNewFragment.class.getName(), "com.aldemex.ui.fragment.PublicSubNewFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(PublicSubNewFragment.class.getName(), "com.aldemex.ui.fragment.PublicSubNewFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(PublicSubNewFragment.class.getName(), "com.aldemex.ui.fragment.PublicSubNewFragment");
    }
}
