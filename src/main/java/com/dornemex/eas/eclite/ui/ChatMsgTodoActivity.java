/*
 * Shows the to-do messages of one group and lets the user filter them by source. onCreate reads
 * the group, user and public-account ids from the intent extras, or from the intent URI when there
 * are no extras, and resolves the Group and PersonDetail from local caches. It then fills
 * XTMessageAdapter with the first 20 cached to-do messages and loads 20 more each time the list is
 * scrolled to its end. While the screen is resumed, MessageFetcher registers EcLite listeners and
 * asks for newer remote messages after lastUpdateTime. The filter panel swaps the list for the
 * messages of one chosen title; the back key or left button restores the unfiltered first page.
 */
package com.dornemex.eas.eclite.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.service.GetMsgManager;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.TopFavorCrouton;
import com.melvenix.android.ui.view.MentionPopup;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.KLog;
import com.melvenix.android.util.SchemeUtil;
import com.melvenix.android.util.TimerUtils;
import com.melvenix.android.util.TodoMsgStatusUtil;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.cache.PersonCacheItem;
import com.dornemex.eas.eclite.cache.PublicGroupCacheItem;
import com.dornemex.eas.eclite.cache.TodoMsgStatusCacheItem;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.message.DelMessageRequest;
import com.dornemex.eas.eclite.message.DelMessageResponse;
import com.dornemex.eas.eclite.message.GroupListResponse;
import com.dornemex.eas.eclite.message.RecordTimelineResponse;
import com.dornemex.eas.eclite.message.openserver.GetPubTokenRequest;
import com.dornemex.eas.eclite.message.openserver.GetPubTokenResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.MessageAttach;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.RecMessageTodoItem;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.eas.eclite.service.EcLite;
import com.dornemex.eas.eclite.service.EcLiteMessageCallback;
import com.dornemex.eas.eclite.support.lib.ShellDialogUtils;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.LogUtil;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.eas.eclite.ui.utils.T;
import com.dornemex.eas.eclite.ui.widget.ProgressLoadingWindow;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/** 待办 */
public class ChatMsgTodoActivity extends SwipeBackActivity {

    /**
     * Null when no cached group was found. reInitUI replaces it with the matching group from a
     * fetched group list.
     */
    private Group group; //当前群信息

    private ListView listview; //消息聊天窗listview
    private XTMessageAdapter messageAdapter; //消息聊天窗消息适配器

    /**
     * Set true only as the last step of onCreate. finish, onPause and onDestroy check it so they
     * skip work that needs the adapter and fetcher when onCreate returned early.
     */
    private boolean isInitValues = false;
    private String groupId; //当前群id
    /**
     * Id of the message to scroll to on open. When it is null, jumpToMsg starts no task and the
     * first cached page stays as loaded.
     */
    private String msgId; //当前群中的msgId

    private PersonDetail personDetail; //单聊用户信息
    /**
     * Static holder that gotoNewsWebViewActivity reads the device id from when it builds the token
     * request.
     */
    private static ShellContextParamsModule shellContext = ShellContextParamsModule.getInstance();

    /**
     * Watermark sent with each remote fetch. It is read from the group or public-group cache in
     * onCreate and replaced by the update time of every accepted timeline response.
     */
    private String lastUpdateTime;
    /**
     * Unread count from the latest timeline response, passed to appendAll with that response's
     * messages.
     */
    private int recordUnReaderCount = 0;

    private String title; //当前群名称
    /**
     * Only used as the extra argument of the unread group count query.
     */
    private String tag;
    private String userId;
    /**
     * Empty string, never null, after onCreate. A non-empty value switches group loading, listener
     * types, the remote fetch call and finish's showType to their public-account variants.
     */
    private String publicId; //公共平台id
    private String publicUserAvatar; //公共平台头像
    private ProgressLoadingWindow loadWindow;

    private TimerUtils mMentionTimer = null;
    private int mMentionTaskId = -1;
    private RecMessageItem mMentionMsg = null;
    private MentionPopup mMentionCrouton = null;
    private int mFavorTaskId = -1;
    private TopFavorCrouton mFavorCrouton = null;
    /**
     * Id of the jumpToMsg background task. onDestroy cancels it only when it is not -1.
     */
    private int taskId = -1;
    /**
     * Cleared while a filter is applied, so scroll paging does not mix unfiltered cache pages into
     * the filtered list. It is set true again when the filter is cleared.
     */
    private boolean canLoadMore = true;

    private View mNoNetworkToastView;
    /**
     * Set only when the activity is opened without extras. checkThirdJump reads it.
     */
    private Uri mUri;

    /**
     * Number of cached messages already shown, used as the offset of the next page query. -1 means
     * the last page came back empty, and the scroll guard then stops paging.
     */
    private int loadSize = 0; //当前已加载消息条数

    private MessageFetcher messageFetcher = new MessageFetcher();

    private SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Message 19 only refreshes the list. Message 20 shows the network toast first. Every message
     * other than 19 also refreshes and then scrolls back to the top after the delay in
     * scrollListviewToTop.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 19) {
                messageAdapter.notifyDataSetChanged();
            } else {
                if (msg.what == 20) {
                    toastShow();
                }
                messageAdapter.notifyDataSetChanged();
                scrollListviewToTop();
            }
        }
    };

    /**
     * Appid of the synthetic mention entry built by firstAtItem. The grid shows a local drawable
     * for it instead of loading a picture URL.
     */
    private final static String TODO_MSG_APPID = "kingdee_local_at_app";
    /**
     * Title of the mention entry. Selecting it in the grid also adds the cached mention messages
     * to the filtered list.
     */
    private final static String TODO_MSG_AT = "@提及";

    /**
     * Full-screen overlay behind the filter panel. Tapping it closes the panel.
     */
    private View mFilterView;
    /**
     * Panel that slides down into view and back up. mFilterView is faded out only after this slide
     * has ended.
     */
    private View mFilterAnimationView;
    private GridView mGridView;
    private Button mFilterOk;
    private Animation mShowAnimation;
    private Animation mHideAnimation;
    private Animation mDisappearAnimation;
    private Animation mAppearAnimation;
    /**
     * Title of the active filter, or null when the list is unfiltered. It decides the grid check
     * mark and what the back key and the left button do.
     */
    private String mChooseTitle;
    List<RecMessageItem> pubDatas;
    /**
     * Mention entry created once and reused, so every rebuilt grid list gets the same object at
     * index 0.
     */
    RecMessageItem atMsgItem;
    LocalpubGridAdapter gridAdapter;

    /**
     * If the last row is visible, selects it again after 200 ms so the list stays at its end once
     * the new layout has been applied.
     */
    private void adjuestListView() {
        if (listview != null) {
            final int end = listview.getLastVisiblePosition();
            if (end == messageAdapter.getCount() - 1) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listview.setSelection(end);
                    }
                }, 200);
            }
        }
    }

    /**
     * With no person detail this allows relay and share. Otherwise PersonDetail.isCanShare
     * decides, called with an empty string.
     */
    public boolean ifCanRelayOrShare() {
        return personDetail == null ? true : personDetail.isCanShare("");
    }

    /**
     * Removes the message locally first and then on the server. The cache row and the to-do status
     * row are deleted and the adapter item is dropped at once; only a successful server response
     * also removes the image and records the tracking event.
     */
    void deleteMsg(final RecMessageItem recMsg) {
        if (recMsg == null)
            return;
        try {
            // A blank msgId skips both local deletes, but the item is still removed from the
            // adapter and the remote request is still sent.
            if (!StringUtils.isBlank(recMsg.msgId)) {
                MsgCacheItem.delete("", recMsg);
                StoreManager.getInstance().getDb()
                        .delete("TodoMsgStatusCacheItem", "msgId=?", new String[]{recMsg.msgId});
            }
        } catch (Exception e) {
            // A failed local delete is only logged, so the adapter removal and the remote request
            // below still run.
            LogUtil.e("ChatActivity", "deleteMsg: " + e.getMessage());
        }
        messageAdapter.deleteItem(recMsg);
        DelMessageRequest delMessageRequest = new DelMessageRequest();
        delMessageRequest.setGroupId(groupId);
        delMessageRequest.setMsgId(recMsg.msgId);
        delMessageRequest.setPublicId(publicId);
        NetInterface
                .doSimpleHttpRemoter(delMessageRequest, new DelMessageResponse(), new AsynCallback<Response>() {
                    @Override
                    public void callback(Response r) {
                        // On a failed response nothing is restored; the item is already gone from
                        // the cache and from the list.
                        if (r.isOk()) {
                            messageAdapter.deleteImage(recMsg);
                            TrackUtil.traceEvent(ChatMsgTodoActivity.this, "msg_del");
                        }
                    }
                });
    }

    @Override
    public void finish() {
        // Clears the current group id first, on both paths, so this group is no longer marked as
        // open.
        EcLite.setCurrentGroupId("");
        if (!isInitValues) {
            super.finish();
        } else {
            // The result reports the group id and name, an unread count of 0 and, when the adapter
            // holds any message, the id and send time of its last message.
            Intent result = new Intent();
            result.putExtra("groupId", groupId);
            result.putExtra("groupName", title);
            result.putExtra("unreadCount", 0);
            RecMessageItem msg = messageAdapter.getLastMessage();
            if (msg != null) {
                result.putExtra("lastMessageId", msg.msgId);
                result.putExtra("lastMessageSendTime", msg.sendTime);
            }

            setResult(RESULT_OK, result);
            ActivityUtils.hideInputManager(this);
            super.finish();

            // showType is 3 for a public-account group and 0 otherwise. The unread count of the
            // group is cleared through that helper after the activity has finished.
            int showType = 0;
            if (!TextUtils.isEmpty(publicId)) {
                showType = 3;
            }
            XTMessageDataHelper mtMessageDataHelper = new XTMessageDataHelper(this, showType, publicId);
            ActivityIntentTools.clearUnreadCount(this, mtMessageDataHelper, groupId);
        }
    }

    private void gotoPublicInfoActivity(PersonDetail person) {
        // A null person, or one whose hasOpened is negative, opens nothing.
        if (person == null || person.hasOpened < 0)
            return;
        Intent intent = new Intent();
        intent.setClass(ChatMsgTodoActivity.this, PublicInfoActivity.class);
        intent.putExtra("userId", person.id);
        intent.putExtra("header", person);
        intent.putExtra("isFromChat", true);
        if (group != null)
            intent.putExtra("groupId", group.groupId);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Loads every cached message of the group in the background and picks the window that contains
     * the selected id. success then swaps the adapter data, scrolls to the selected row and resets
     * loadSize to the new count, so paging continues after that window.
     */
    private void jumpToMsg(final String selectedMsgid) {
        if (selectedMsgid != null) {
            taskId = TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<T>() {
                List<RecMessageItem> datas;
                int index = 0;

                @Override
                public void success(T data) {
                    // datas stays null only when the group has no cached messages, and in that
                    // case the activity finishes.
                    if (datas == null) {
                        ChatMsgTodoActivity.this.finish();
                    } else {
                        messageAdapter.changeDataList(datas);
                        listview.setSelection(index);
                        loadSize = messageAdapter.getCount();
                    }
                }

                @Override
                public void run(T data) throws AbsException {
                    // Reuses the static cache when it already holds messages. onCreate empties it
                    // just before calling here, so opening the screen always queries the group
                    // afresh.
                    if (mAllMsgCache == null || mAllMsgCache.isEmpty())
                        mAllMsgCache = Cache.queryAllMsg(groupId);
                    if (mAllMsgCache == null || mAllMsgCache.isEmpty())
                        return;
                    datas = new LinkedList<RecMessageItem>();
                    datas.addAll(mAllMsgCache);

                    if (datas == null || datas.isEmpty())
                        return;
                    // Holds the newest 20 messages in their original order. For 50 messages, i
                    // runs from 49 down to 30 and each item is inserted at the front, which leaves
                    // items 30..49.
                    List<RecMessageItem> twentyDatas = new LinkedList<RecMessageItem>();
                    int size = datas.size();
                    if (size > 20) {
                        for (int i = size - 1; i >= size - 20; i--) {
                            RecMessageItem cache = datas.get(i);
                            twentyDatas.add(0, cache);
                        }
                    } else {
                        twentyDatas.addAll(datas);
                    }
                    // Drops messages from the front until the selected id is first. If the id is
                    // absent, the list empties and the newest 20 are shown instead.
                    while (!datas.isEmpty()) {
                        RecMessageItem msg = datas.get(0);
                        if (msg.msgId.equals(selectedMsgid)) {
                            break;
                        }
                        datas.remove(0);
                    }
                    // More than 20 messages remain from the selected one to the end. For 50
                    // messages with the selection at position 10, 40 remain, so the list starts at
                    // the selected message with index 0.
                    if (datas.size() > 20) {
                        index = 0;
                        return;
                    } else {
                        // Otherwise the selected message lies within the newest 20. For 50
                        // messages with the selection at position 35, 15 remain, the newest 20 are
                        // items 30..49, and the loop below finds index 5.
                        datas.clear();
                        datas.addAll(twentyDatas);
                    }
                    for (int i = 0; i < datas.size(); i++) {
                        if (selectedMsgid.equals(datas.get(i).msgId)) {
                            index = i;
                            break;
                        }
                    }

                }

                @Override
                public void fail(T data, AbsException exception) {
                }
            });
        }
    }

    @Override
    protected void initTitleBar() {
        // Sets the fixed to-do title. In onCreate this runs after setTopTitle(title), so it
        // replaces the group title on that path.
        super.initTitleBar();
        mTitleBar.setTopTitle("待办");
        mTitleBar.setRightBtnStatus(View.VISIBLE);
        mTitleBar.setRightBtnIcon(com.melvenix.client.R.drawable.selector_common_btn_filter);
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left button first closes an open filter panel, then clears an active filter,
                // and only after that leaves the screen. This is the same order onKeyDown uses for
                // the back key.
                if (mFilterView.getVisibility() == View.VISIBLE) {
                    hideFilterView();
                } else {
                    if (!TextUtils.isEmpty(mChooseTitle)) {
                        // Reloads the first 20 unfiltered messages and resets loadSize and
                        // canLoadMore, so paging starts again from that page.
                        List<RecMessageItem> msgs = Cache.loadTodoMsgFromCache(groupId, "20");
                        if (msgs != null) {
                            loadSize = msgs.size();
                            messageAdapter.changeDataList(msgs);
                        }
                        canLoadMore = true;
                        mChooseTitle = null;
                    } else if (!checkThirdJump()) {
                        finish();
                    }
                }
            }
        });
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFilterClick();
            }
        });
    }

    /**
     * Rebuilds the grid every time the panel opens, so it shows the current sources: the mention
     * entry first, and without the item filterUnusedPub removes. Pressing the button while the
     * panel is visible hides it instead.
     */
    private void onFilterClick() {
        if (mFilterView.getVisibility() == View.GONE) {
            TrackUtil.traceEvent(this, "todo_select");
            pubDatas = TodoMsgStatusCacheItem.loadPubaccMsgs();
            if (atMsgItem == null) {
                atMsgItem = firstAtItem();
            }
            pubDatas.add(0, atMsgItem);
            filterUnusedPub(pubDatas);
            gridAdapter = new LocalpubGridAdapter(this, pubDatas);
            mGridView.setAdapter(gridAdapter);
            mFilterView.setVisibility(View.VISIBLE);
            mFilterAnimationView.setVisibility(View.VISIBLE);
            // Created on first use and reused. It slides the panel from one own height above its
            // place down to its place in 200 ms; when it ends, the right button shows a text
            // label.
            if (mAppearAnimation == null) {
                mAppearAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1,
                        Animation.RELATIVE_TO_SELF, 0);
                mAppearAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        mFilterView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mTitleBar.setRightBtnStatus(View.VISIBLE);
                        mTitleBar.setRightBtnText("取消");
                    }
                });
                mAppearAnimation.setDuration(200);
            }
            mFilterAnimationView.startAnimation(mAppearAnimation);
        } else {
            hideFilterView();
        }
    }

    /**
     * Closes the panel in two steps: a 200 ms slide upward, then in onAnimationEnd the panel is
     * hidden, the filter icon is put back and the overlay fade starts.
     */
    private void hideFilterView() {
        if (mDisappearAnimation == null) {
            mDisappearAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, -1);
            mDisappearAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mFilterAnimationView.setVisibility(View.GONE);
                    mTitleBar.setRightBtnIcon(com.melvenix.client.R.drawable.selector_common_btn_filter);
                    hideFilterAnimation();
                }
            });
            mDisappearAnimation.setDuration(200);
        }
        mFilterAnimationView.startAnimation(mDisappearAnimation);
    }

    /**
     * Fades the overlay out over 100 ms. It is kept visible while the fade runs and set to GONE
     * only when the fade ends.
     */
    private void hideFilterAnimation() {
        if (mHideAnimation == null) {
            mHideAnimation = new AlphaAnimation(1, 0);
            mHideAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mFilterView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mFilterView.setVisibility(View.GONE);
                }
            });
            mHideAnimation.setDuration(100);
        }
        mFilterView.startAnimation(mHideAnimation);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(com.melvenix.client.R.layout.fag_xtchat_todomsg);
        initActionBar();
        // Stays false until every step below has run. Any early return leaves finish and onDestroy
        // on their short paths.
        isInitValues = false;

        // The receiver is registered before the early returns below. onDestroy unregisters it only
        // when isInitValues is true.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dornemex.xt.chatactivity_close");
        intentFilter.addAction("light_app_share_chat");
        intentFilter.addAction("com.dornemex.xt.net_state");
        intentFilter.addAction("com.dornemex.network.connect.success");
        intentFilter.addAction("light_app_share");
        intentFilter.addAction("dfine_todomsg_status_changed");
        registerReceiver(myBroadcastReceiver, intentFilter);

        // Extras take priority. Without extras the ids come from the query values of the intent
        // URI, and without a URI the activity finishes at once.
        Bundle data = this.getIntent().getExtras();
        if (data != null) {
            groupId = data.getString("groupId");
            msgId = data.getString("msgId");

            EcLite.setCurrentGroupId(groupId);
            publicId = data.getString("publicId");
            userId = data.getString("userId");
            publicUserAvatar = data.getString("publicUserAvatar");
            personDetail = (PersonDetail) data.getSerializable("personDetail");
            tag = data.getString("tag");
            title = data.getString("title");
        } else {
            mUri = this.getIntent().getData();
            if (mUri == null) {
                super.finish();
                return;
            }
            SchemeUtil.isNeedVerifyScheme(this);
            userId = SchemeUtil.getSchemeValueByKey(this.getIntent().getData(), "userId");
            msgId = SchemeUtil.getSchemeValueByKey(this.getIntent().getData(), "msgId");
            groupId = SchemeUtil.getSchemeValueByKey(this.getIntent().getData(), "groupId");
        }

        // Looks the person up by user id, then through Cache.getPersonByWbUserId. On a hit from
        // that second lookup, userId is replaced with the person's own id.
        if (personDetail == null && userId != null) {
            personDetail = PersonCacheItem.getPersonDetail(userId);
            if (personDetail == null) {
                personDetail = Cache.getPersonByWbUserId(userId);
                if (personDetail != null)
                    userId = personDetail.id;
            }
        }
        // Normalises both ids to empty strings, so the blank checks below and the adapter never
        // get null.
        if (StringUtils.isBlank(publicId)) publicId = "";
        if (StringUtils.isBlank(userId)) userId = "";

        this.group = null;
        // For a private chat without a group id, the single-chat group of userId is looked up
        // first. Public accounts load from the public-group cache with the given group id.
        try {
            if (StringUtils.isBlank(publicId)) {
                if (StringUtils.isBlank(groupId))
                    groupId = Cache.getSingleGroupid(userId);
                if (!StringUtils.isBlank(groupId))
                    this.group = Cache.loadGroup(groupId);
            } else {
                this.group = PublicGroupCacheItem.loadGroup(groupId);
            }
        } catch (Exception e) {
            LogUtil.e("ChatActivity", "取Group抱错", e);
            // After a lookup error the activity finishes only when a group id was given and no
            // group was loaded; otherwise it goes on without a group.
            if (groupId != null && group == null) {
                this.finish();
                return;
            }
        }
        if (title == null) {
            title = this.group == null ? "" : this.group.groupName;
        }

        // Multi-person groups show the participant count plus one, so 4 participants give
        // "name(5)". initTitleBar is called only from the other branch here.
        if (this.group != null && this.group.groupType == Group.MULTI_GROUP) {
            mTitleBar.setTopTitle(title + "(" + (this.group.paticipant.size() + 1) + ")");
        } else {
            if (personDetail != null && StringUtils.isBlank(title)) {
                title = personDetail.name;
            }
            mTitleBar.setTopTitle(title);
            initTitleBar();
        }

        listview = (ListView) findViewById(R.id.listview);
        listview.setFocusable(true);
        listview.setFocusableInTouchMode(true);

        messageAdapter = new XTMessageAdapter(this, publicId, groupId, userId);
        messageAdapter.setPublicUserAvatar(publicUserAvatar);
        messageAdapter.setTimeAsc(false);
        messageAdapter.setMessageSender(null);

        listview.setAdapter(messageAdapter);

        // Pages cached to-do messages 20 at a time once scrolling stops at the end of the list.
        // With loadSize 20 the query range is "20,20"; the count actually appended is added to
        // loadSize, and 0 sets it to -1 so paging stops.
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            // Filled in by onScroll, because onScrollStateChanged does not receive the visible
            // item count.
            int visibleItemCount = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (view.getFirstVisiblePosition() + visibleItemCount >= view.getCount()) {
                        if (loadSize <= 0 || !canLoadMore)
                            return;
                        List<RecMessageItem> msg = Cache.loadTodoMsgFromCache(groupId, loadSize + ",20");
                        int len = messageAdapter.insertToBack(msg);
                        if (len == 0) {
                            loadSize = -1;
                        } else {
                            loadSize += len;
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItem, int totalItemCount) {
                visibleItemCount = visibleItem;
            }
        });

        // Scrolls to the top once the first page has had 300 ms to lay out.
        scrollListviewToTop();
        initGridView();

        if (!StringUtils.isBlank(groupId)) {
            if (StringUtils.isBlank(publicId))
                this.lastUpdateTime = Cache.getUpdateLastUpdateTime(groupId);
            else
                this.lastUpdateTime = PublicGroupCacheItem.getUpdateLastUpdateTime(groupId);

            // First page of up to 20 cached to-do messages. Its size becomes the paging offset.
            List<RecMessageItem> msg = Cache.loadTodoMsgFromCache(groupId, "20");
            loadSize = msg.size();
            this.messageAdapter.appendAll(msg, false, 0);

        }
        // Multi-person groups replace the right button's filter icon with the multi-person icon.
        if (this.group != null && this.group.groupType == Group.MULTI_GROUP) {
            this.mTitleBar.setRightBtnStatus(View.VISIBLE);
            this.mTitleBar.setRightBtnIcon(com.melvenix.client.R.drawable.selector_common_btn_duoren);
        }
        updateUnreadMark();

        mNoNetworkToastView = findViewById(com.melvenix.client.R.id.quick_network_failed);
        // Shows the no-network banner at start when the network is not available. The receiver
        // updates it afterwards.
        mNoNetworkToastView.setVisibility(NetworkStateReceiver.isNetworkAvailable() ? View.GONE : View.VISIBLE);

        // Empties the shared static cache so jumpToMsg reloads this group's messages and does not
        // reuse those of another instance.
        if (mAllMsgCache != null) {
            mAllMsgCache.clear();
            mAllMsgCache = null;
        }
        sendUmengSessionInfo();

        // Runs before isInitValues is set. Its result arrives later on the task's success
        // callback.
        jumpToMsg(msgId);
        isInitValues = true;
    }

    /**
     * Handles close requests, share events, network state changes and to-do status changes for
     * this screen.
     */
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Finishes only when the broadcast group id matches the loaded group. With no loaded
            // group the broadcast is ignored.
            if (intent.getAction().equals("com.dornemex.xt.chatactivity_close")) {
                String groupId_ = intent.getExtras().getString("groupId");
                if (group != null && group.groupId.equals(groupId_)) {
                    finish();
                }
            } else if (intent.getAction().equals("light_app_share_chat")) {
                if (!isFinishing())
                    finish();
            } else if (intent.getAction().equals("com.dornemex.xt.net_state")) {//网络异常连接是否可用
                if (mNoNetworkToastView != null) {
                    if (NetworkStateReceiver.isNetworkAvailable())
                        mNoNetworkToastView.setVisibility(View.GONE);
                    else
                        mNoNetworkToastView.setVisibility(View.VISIBLE);
                }
            } else if (intent.getAction().equals("com.dornemex.network.connect.success")) {
                KLog.i("ChatActivity", "[ACTION_NETWORK_CONNECTED]网络连接成功");
                if (mNoNetworkToastView != null && mNoNetworkToastView.getVisibility() != View.GONE) {
                    mNoNetworkToastView.setVisibility(View.GONE);
                }
            } else if (intent.getAction().equals("light_app_share")) {
                if (!isFinishing()) {
                    finish();
                }
            } else if (intent.getAction().equals("dfine_todomsg_status_changed")) {
                // Nothing is matched while the list is empty, and the pending statuses are kept
                // for a later broadcast.
                if (messageAdapter.getMessageList() == null || messageAdapter.getMessageList().isEmpty()) {
                    // do nothing
                    return;
                }
                List<RecMessageTodoItem> datas = TodoMsgStatusUtil.get().getmMsgStatusList();
                if (datas != null && !datas.isEmpty()) {
                    for (RecMessageTodoItem todoItem : datas) {
                        for (RecMessageItem item : messageAdapter.getMessageList()) {
                            if ("pubacc".equals(todoItem.msgFrom)) {
                                if (item.sourceMsgId.equals(todoItem.msgId)) {
                                    item.mTodoStatusItem = todoItem;
                                    break;
                                }
                            } else {
                                if (item.msgId.equals(todoItem.msgId)) {
                                    item.mTodoStatusItem = todoItem;
                                    break;
                                } else if (todoItem.msgId.equals(TodoMsgStatusUtil.getMsgIdToJumpInTodo(item))) {
                                    item.mTodoStatusItem = todoItem;
                                    break;
                                }
                            }
                        }
                    }
                    // Clears the pending statuses once they have been applied, so a later
                    // broadcast does not apply them again.
                    TodoMsgStatusUtil.get().clear();
                }
                messageAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Builds the grid list the same way onFilterClick does and binds the overlay tap so it closes
     * the panel.
     */
    private void initGridView() {
        mGridView = (GridView) findViewById(R.id.user_main_gridview);
        pubDatas = TodoMsgStatusCacheItem.loadPubaccMsgs();
        if (atMsgItem == null) {
            atMsgItem = firstAtItem();
        }
        pubDatas.add(0, atMsgItem);
        filterUnusedPub(pubDatas);
        mFilterView = findViewById(com.melvenix.client.R.id.ll_filter);
        mFilterAnimationView = findViewById(com.melvenix.client.R.id.ll_filter_animation);
        mFilterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideFilterView();
            }
        });
        gridAdapter = new LocalpubGridAdapter(ChatMsgTodoActivity.this, pubDatas);
        mGridView.setAdapter(gridAdapter);
    }

    /**
     * Back first closes the filter panel, then clears an active filter, then hands off to
     * checkThirdJump. Only when none of these applies does the default back handling run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mFilterView.getVisibility() == View.VISIBLE) {
                hideFilterView();
                return true;
            } else {
                if (!TextUtils.isEmpty(mChooseTitle)) {
                    List<RecMessageItem> msgs = Cache.loadTodoMsgFromCache(groupId, "20");
                    if (msgs != null) {
                        loadSize = msgs.size();
                        messageAdapter.changeDataList(msgs);
                    }
                    canLoadMore = true;
                    mChooseTitle = null;
                    return true;
                } else if (checkThirdJump()) {
                    return true;
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Applies only when the activity was opened from a URI that starts with the chat scheme prefix
     * and has a non-empty token. It then opens DialogShareSuccessActivity, and true tells the
     * caller not to finish.
     */
    private boolean checkThirdJump() {
        if (mUri != null && mUri.toString().startsWith("cloudhub://chat")) {
            String token = SchemeUtil.getSchemeValueByKey(mUri, "token");
            if (!TextUtils.isEmpty(token)) {
                Intent intent = new Intent();
                intent.setData(mUri);
                intent.setClass(this, DialogShareSuccessActivity.class);
                startActivity(intent);
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // The jump task and the static cache are cleared on every destroy. The teardown further
        // down needs a completed onCreate.
        if (taskId != -1) {
            TaskManager.getInstance().getConcurrentEngineManager().cancelById(taskId, true);
        }
        if (mAllMsgCache != null) {
            mAllMsgCache.clear();
            mAllMsgCache = null;
        }
        super.onDestroy();
        if (isInitValues) {
            if (loadWindow != null) {
                loadWindow.dismiss();
                loadWindow = null;
            }

            messageFetcher.destroyFetcher();

            // The receiver is unregistered only here, after a completed onCreate.
            unregisterReceiver(myBroadcastReceiver);

            ImageUitls.cleanUnusedBitmapCache();

            if (mMentionTimer != null)
                mMentionTimer.cancelTimer();
            TaskManager.getInstance().getConcurrentEngineManager().cancelById(mMentionTaskId, true);
            TaskManager.getInstance().getConcurrentEngineManager().cancelById(mFavorTaskId, true);
            MentionPopup.dismissMention(mMentionCrouton);
            TopFavorCrouton.hideMention(mFavorCrouton);

            // Drops pending to-do statuses, so none carry over to the next instance.
            TodoMsgStatusUtil.get().clear();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops listening for fetched messages while paused. onResume starts the fetcher again.
        if (isInitValues) {
            com.dornemex.eas.eclite.ui.EContactApplication.activityPaused();
            messageFetcher.destroyFetcher();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        EcLite.setCurrentGroupId(groupId);

        com.dornemex.eas.eclite.ui.EContactApplication.activityResumed();

        // The fetcher starts when there is no group, when the group is enabled, or when it is a
        // notice group; other disabled groups get no remote updates.
        if (group == null || group.isEnable() || group.groupType == Group.MESSAGE_NOTICE_GROUP) {
            messageFetcher.startFetcher();
        }
    }

    /**
     * Replaces the group with one from a fetched list and updates the title on the handler's
     * thread. The multi-person title gets the count suffix, and a group that is now disabled stops
     * the fetcher.
     */
    private void reInitUI(final Group g) {
        if (g != null) {
            this.group = g;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    title = ChatMsgTodoActivity.this.group.groupName;
                    if (ChatMsgTodoActivity.this.group != null
                            && ChatMsgTodoActivity.this.group.groupType == Group.MULTI_GROUP) {
                        mTitleBar.setTopTitle(title + "("
                                + (ChatMsgTodoActivity.this.group.paticipant.size() + 1) + "人)");
                    } else {
                        mTitleBar.setTopTitle(title);
                    }
                    if (ChatMsgTodoActivity.this.group != null && !ChatMsgTodoActivity.this.group.isEnable()) {
                        messageFetcher.destroyFetcher();
                    }
                }
            });
        }
    }

    /**
     * Scrolls to the top after 300 ms and clears focus, so the list has been laid out before the
     * selection is set.
     */
    private void scrollListviewToTop() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listview.setSelection(0);
                listview.clearFocus();
            }
        }, 300);
    }

    /**
     * Connects this screen to EcLite message callbacks. running gates every callback, so responses
     * that arrive after destroyFetcher are dropped; fetching is cleared on each response.
     */
    private class MessageFetcher {
        private AtomicBoolean running = new AtomicBoolean(true);
        private AtomicBoolean fetching = new AtomicBoolean(false);
        //获取群信息得到回调
        private EcLiteMessageCallback getGroupListListener = new EcLiteMessageCallback() {
            @Override
            public void callback(Response r) {
                // Ignores responses that arrive after destroyFetcher has cleared running.
                if (!running.get())
                    return;
                GroupListResponse resp = (GroupListResponse) r;
                fetching.set(false);
                if (resp.isOk()) {
                    if (!isFinishing() && mNoNetworkToastView != null
                            && mNoNetworkToastView.getVisibility() != View.GONE) {
                        // Sends the connect-success broadcast only while the no-network banner is
                        // showing, so the receiver can hide it.
                        sendBroadcast(new Intent("com.dornemex.network.connect.success"));
                    }
                    List<Group> groups = resp.getGroups();
                    // Only the group whose id matches this screen's groupId is applied.
                    for (Group g : groups) {
                        if (g.groupId.equals(groupId)) {
                            reInitUI(g);
                            break;
                        }
                    }
                    updateUnreadMark();
                }
            }

            @Override
            public int getType() {
                // Kind of response this listener reports to EcLite. The public-account listener
                // reports 7 and the message listener reports 3 or 8.
                return 2;
            }
        };

        private EcLiteMessageCallback getPublicAccountGroupListListener = new EcLiteMessageCallback() {
            @Override
            public void callback(Response r) {
                if (!running.get())
                    return;
                com.dornemex.eas.eclite.message.publicaccount.GroupListResponse resp = (com.dornemex.eas.eclite.message.publicaccount.GroupListResponse) r;
                fetching.set(false);
                if (resp.isOk()) {
                    if (!isFinishing() && mNoNetworkToastView != null
                            && mNoNetworkToastView.getVisibility() != View.GONE) {
                        sendBroadcast(new Intent("com.dornemex.network.connect.success"));
                    }
                    List<Group> groups = resp.getGroups();
                    for (Group g : groups) {
                        if (g.groupId.equals(groupId)) {
                            reInitUI(g);
                            break;
                        }
                    }
                }
            }

            @Override
            public int getType() {
                return 7;
            }
        };

        private EcLiteMessageCallback getMessageListListener = new EcLiteMessageCallback() {
            @Override
            public void callback(Response r) {
                if (!running.get())
                    return;
                RecordTimelineResponse resp = (RecordTimelineResponse) r;
                doRecordTimelineResponse(resp);
            }

            @Override
            public int getType() {
                // 3 for private groups and 8 for public accounts, matching the two remote fetch
                // calls in startFetcher.
                return StringUtils.isBlank(publicId) ? 3 : 8;
            }
        };

        /**
         * Clears running first so late callbacks do nothing, then removes the message listener and
         * whichever group listener publicId selects.
         */
        public void destroyFetcher() {
            running.set(false);
            EcLite.removeListener(getMessageListListener);
            if (StringUtils.isBlank(publicId))
                EcLite.removeListener(getGroupListListener);
            else
                EcLite.removeListener(getPublicAccountGroupListListener);
        }

        //填充数据
        private void doRecordTimelineResponse(RecordTimelineResponse resp) {
            fetching.set(false);
            if (resp.isOk() && (resp.getGroupId() == null || resp.getGroupId().equals(groupId))) {
                final List<RecMessageItem> messageList = resp.getMessageList();
                recordUnReaderCount = resp.getUnreadCount();
                lastUpdateTime = resp.getUpdateTime();
                if (!messageList.isEmpty()) {
                    listview.post(new Runnable() {
                        @Override
                        public void run() {
                            messageAdapter.appendAll(messageList, true, recordUnReaderCount);
                            // The shared cache is extended only when it is already filled, so it
                            // stays in step with the list without being loaded here.
                            if (mAllMsgCache != null && !mAllMsgCache.isEmpty()) {
                                mAllMsgCache.addAll(messageList);
                            }

                            listview.setSelection(0);
                            listview.clearFocus();
                        }
                    });
                }
                checkFavorTips(group, resp.favorMsgItem);
            }
        }

        /**
         * Removes any queued message requests, registers the message listener and the group
         * listener for this kind of chat, then starts a background remote fetch from
         * lastUpdateTime. Results come back through the listeners; task failures are ignored.
         */
        public void startFetcher() {
            running.set(true);
            EcLite.removeAllGetMsgMessage();
            EcLite.addListener(getMessageListListener);
            if (StringUtils.isBlank(publicId)) {
                EcLite.addListener(getGroupListListener);

                TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {

                    @Override
                    public void success(Object data) {
                    }

                    @Override
                    public void run(Object data) throws AbsException {
                        GetMsgManager.getInstance().remoteGetMessageList(groupId, userId, lastUpdateTime, group);
                    }

                    @Override
                    public void fail(Object data, AbsException exception) {
                    }
                });
            } else {
                EcLite.addListener(getPublicAccountGroupListListener);
                TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {

                    @Override
                    public void success(Object data) {
                    }

                    @Override
                    public void run(Object data) throws AbsException {
                        GetMsgManager.getInstance().remoteGetPublicAccountMessageList(groupId, publicId, lastUpdateTime);
                    }

                    @Override
                    public void fail(Object data, AbsException exception) {
                    }
                });
            }
        }
    }

    /**
     * Static list of every cached message of the group, shared by all instances. jumpToMsg fills
     * it, new timeline messages extend it, and onCreate and onDestroy empty it.
     */
    public static List<RecMessageItem> mAllMsgCache = null;

    private void updateUnreadMark() {
        boolean disable = true;

        if (disable)
            return;
        final TextView tv = (TextView) findViewById(R.id.unread_count);
        tv.post(new Runnable() {
            @Override
            public void run() {
                tv.setVisibility(View.GONE);
                if ("XT-10000".equals(userId) || group == null || group.groupType == Group.PUBLIC_GROUP)
                    return;
                int num = GroupCacheItem.getUnreadGroupCount(group.groupId, tag);
                if (num > 0) {
                    tv.setText("" + num);
                    tv.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void toastShow() {
        T.showShort(ChatMsgTodoActivity.this, "网络连接不可用，请稍候重试");
    }

    /**
     * Records one tracking event for multi-person, single and public-account groups. Other group
     * types and a null group record nothing.
     */
    private void sendUmengSessionInfo() {
        if (group != null) {
            if (group.groupType == Group.MULTI_GROUP) {
                TrackUtil.traceEvent(this, "publicOperation", "多人消息");
            } else if (group.groupType == Group.SINGLE_GROUP) {
                TrackUtil.traceEvent(this, "publicOperation", "单人消息");
            } else if (group.isPublicAccount()) {
                TrackUtil.traceEvent(this, "publicOperation", "公共号消息");
            }
        }
    }

    private void initTopFavorCrouton(final Group group, final RecMessageItem msg) {
        // A missing group or message hides any tip that is showing.
        if (group == null || msg == null) {
            TopFavorCrouton.hideMention(mFavorCrouton);
            return;
        }
        // Only single chats show the tip. The existing tip is hidden before the new one is shown,
        // and a tap calls remoteFavorite for the person.
        if (group.groupType == Group.SINGLE_GROUP) {
            if (mFavorCrouton == null) {
                mFavorCrouton = new TopFavorCrouton(this);
            }
            mFavorCrouton.hideMention();
            mFavorCrouton.showMention(group, msg, personDetail, new TopFavorCrouton.TopFavorListener() {
                @Override
                public void onFavorClick(Group mGroup, RecMessageItem mMsg, final PersonDetail person) {
                    GetMsgManager.getInstance().remoteFavorite(ChatMsgTodoActivity.this, person);
                }
            });
        }
    }

    /**
     * Runs on fetch responses for single chats that carry a favor message. personDetail falls back
     * to the first participant, and the tip is posted to the list view's thread only when that
     * person is not yet favorited.
     */
    private void checkFavorTips(final Group group, final RecMessageItem favorMsg) {
        if (group != null && group.groupType == Group.SINGLE_GROUP && favorMsg != null) {
            if (personDetail == null && group.paticipant != null && !group.paticipant.isEmpty()) {
                personDetail = group.paticipant.get(0);
            }
            if (personDetail != null && !personDetail.isFavorited()) {
                listview.post(new Runnable() {
                    @Override
                    public void run() {
                        initTopFavorCrouton(group, favorMsg);
                    }
                });
            }
        }
    }

    /**
     * A menu with an appid jumps through LightAppJump with a ticket. Otherwise a public token is
     * requested with the menu id, or "pubmessagelink" when it has none, and the first participant
     * or userId as the public-account id.
     */
    public void gotoNewsWebViewActivity(final XtMenu xtmenu, final String backName, final RecMessageItem recMsg,
                                        final Group group) {
        if (!StringUtils.isStickBlank(xtmenu.getAppid())) {
            LightAppJump.getTicketAndJumpFromPublic(this, xtmenu, backName, recMsg, group);
        } else {
            final GetPubTokenRequest req = new GetPubTokenRequest();
            req.setDeviceid(shellContext.getDeviceID());
            req.setMenuid(!StringUtils.isStickBlank(xtmenu.getId()) ? xtmenu.getId() : "pubmessagelink");
            req.setOpentoken(HttpRemoter.openToken);
            req.setOpenid(Me.get().oId);
            if (group != null && group.paticipant != null && group.paticipant.size() > 0) {
                req.setPubaccid(group.paticipant.get(0).id);
            } else {
                req.setPubaccid(userId);
            }
            NetInterface.doSimpleHttpRemoter(req, new GetPubTokenResponse(), new AsynCallback<Response>() {
                @Override
                public void callback(Response r) {
                    // When the token request fails, the plain menu URL is opened if there is one;
                    // otherwise the error is shown in a dialog.
                    if (!r.isOk()) {
                        if (!StringUtils.isBlank(xtmenu.getUrl())) {
                            LightAppJump.gotoNewsWebViewActivity(ChatMsgTodoActivity.this, xtmenu.getUrl(), backName,
                                    xtmenu.getName(), recMsg, group);
                        } else {
                            ShellDialogUtils.alert(ChatMsgTodoActivity.this, r.getError());
                        }
                    } else {
                        GetPubTokenResponse resp = (GetPubTokenResponse) r;
                        String url = xtmenu.getUrl();
                        // A blank URL ends here without opening anything.
                        if (StringUtils.isBlank(url)) {
                            return;
                        }
                        // Chooses the separator for the appended token values: "a?" gets
                        // "opentoken=…" directly, "a?x=1" gets "&opentoken=…", and "a" gets
                        // "?opentoken=…".
                        if (url.contains("?")) {
                            if (url.endsWith("?")) {
                                url = url + "opentoken=" + resp.getOpentoken() + "&nonce=" + resp.getNonce()
                                        + "&timestamp=" + resp.getTimestamp() + "&openid=" + Me.get().oId + "&eid="
                                        + Me.get().open_eid + "&pubaccid=" + req.getPubaccid();
                            } else {
                                url = url + "&opentoken=" + resp.getOpentoken() + "&nonce=" + resp.getNonce()
                                        + "&timestamp=" + resp.getTimestamp() + "&openid=" + Me.get().oId + "&eid="
                                        + Me.get().open_eid + "&pubaccid=" + req.getPubaccid();
                            }
                        } else {
                            url = url + "?opentoken=" + resp.getOpentoken() + "&nonce=" + resp.getNonce() + "&timestamp="
                                    + resp.getTimestamp() + "&openid=" + Me.get().oId + "&eid=" + Me.get().open_eid
                                    + "&pubaccid=" + req.getPubaccid();
                        }
                        LightAppJump.gotoNewsWebViewActivity(ChatMsgTodoActivity.this, url, backName, xtmenu.getName(),
                                recMsg, group);
                    }
                }
            });
        }
    }

    /**
     * Builds the synthetic mention entry that the grid shows first: a message with one attachment
     * carrying the mention appid and title.
     */
    private RecMessageItem firstAtItem() {
        RecMessageItem item = new RecMessageItem();
        item.param = new ArrayList<MessageAttach>(1);
        MessageAttach attach = new MessageAttach();
        attach.appid = TODO_MSG_APPID;
        attach.title = TODO_MSG_AT;
        item.param.add(attach);
        return item;
    }

    /**
     * Removes only the first item whose first attachment has the literal title compared here, and
     * stops at that match. Items without attachments are skipped.
     */
    private void filterUnusedPub(List<RecMessageItem> datas) {
        if (datas == null || datas.isEmpty())
            return;
        for (int i = 0; i < datas.size(); i++) {
            RecMessageItem item = datas.get(i);
            if (item.param != null && !item.param.isEmpty()) {
                if ("微信红包".equals(item.param.get(0).title)) {
                    datas.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * Grid of filter sources. It keeps the list it is given, so it holds the same items as
     * pubDatas.
     */
    class LocalpubGridAdapter extends BaseAdapter {

        private List<RecMessageItem> mPortalModels = new ArrayList<RecMessageItem>();
        private Context mContext;

        public LocalpubGridAdapter(Context context, List<RecMessageItem> mPortalModels) {
            this.mContext = context;
            this.mPortalModels = mPortalModels;
        }

        public int getCount() {
            return mPortalModels != null ? mPortalModels.size() : 0;
        }

        public RecMessageItem getItem(int position) {
            return mPortalModels != null ? mPortalModels.get(position) : null;
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every entry must carry at least one attachment, because only its first attachment is
            // read.
            final RecMessageItem item = mPortalModels.get(position);
            final MessageAttach attach = item.param.get(0);
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(com.melvenix.client.R.layout.todo_pub_grid_item, null);
                viewHolder = new ViewHolder();
                viewHolder.app_log_iv = (ImageView) convertView.findViewById(R.id.ic_app_ico);
                viewHolder.app_name_tv = (TextView) convertView.findViewById(R.id.ic_app_name);
                viewHolder.app_layout = (FrameLayout) convertView.findViewById(R.id.iv_app_layout);
                viewHolder.app_icon_layout = (RelativeLayout) convertView.findViewById(com.melvenix.client.R.id.app_icon_layout);
                viewHolder.checkIv = (ImageView) convertView.findViewById(com.melvenix.client.R.id.iv_check);
                // The check mark is set here for the chosen title when the row view is created.
                if (mChooseTitle != null && mChooseTitle.equals(attach.title)) {
                    viewHolder.checkIv.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.checkIv.setVisibility(View.INVISIBLE);
                }
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.app_layout.setTag(item);
            if (item != null) {
                viewHolder.app_name_tv.setVisibility(View.VISIBLE);
                viewHolder.app_layout.setOnLongClickListener(null);
                // The mention entry uses a local drawable. Other entries load picUrl with the
                // default app image as placeholder.
                if (TODO_MSG_APPID.equals(attach.appid)) {
                    viewHolder.app_log_iv.setImageResource(com.melvenix.client.R.drawable.app_btn_at_nor);
                } else {
                    ImageLoaderUtils.displayImage(attach.picUrl, viewHolder.app_log_iv,
                            com.melvenix.client.R.drawable.app_img_app_normal);
                }
                viewHolder.app_name_tv.setText(attach.title);
                viewHolder.app_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the title that is already active only closes the panel; the
                        // filtered list stays.
                        if (mChooseTitle != null && mChooseTitle.equals(attach.title)) {
                            hideFilterView();
                        } else {
                            mChooseTitle = attach.title;
                            if (mChooseTitle == null) {
                                hideFilterView();
                                return;
                            }
                            // Loads the messages for the chosen title in the background. success
                            // replaces the adapter data and turns off paging, while the panel
                            // below closes without waiting for the load.
                            TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {

                                List<RecMessageItem> datas;

                                @Override
                                public void success(Object data) {
                                    canLoadMore = false;
                                    messageAdapter.changeDataList(datas);
                                }

                                @Override
                                public void run(Object data) throws AbsException {
                                    // Queries with a one-title set. When that title is the mention
                                    // title, the cached mention messages are added after the title
                                    // matches.
                                    Set<String> tmpSet = new HashSet<String>();
                                    tmpSet.add(mChooseTitle);
                                    datas = TodoMsgStatusCacheItem.loadMsgByTitle(groupId, tmpSet);
                                    if (tmpSet.contains(TODO_MSG_AT)) {
                                        List<RecMessageItem> atMsgs = TodoMsgStatusCacheItem.loadTodoAtMsgs();
                                        if (atMsgs != null && !atMsgs.isEmpty()) {
                                            datas.addAll(atMsgs);
                                        }
                                    }
                                }

                                @Override
                                public void fail(Object data, AbsException exception) {
                                }
                            });
                            hideFilterView();
                        }
                    }
                });
            }
            return convertView;
        }

        /**
         * Caches the row's child views, so recycled rows skip the findViewById lookups.
         */
        class ViewHolder {
            FrameLayout app_layout;
            ImageView app_log_iv;
            TextView app_name_tv;
            RelativeLayout app_icon_layout;
            ImageView checkIv;
        }
    }
}
