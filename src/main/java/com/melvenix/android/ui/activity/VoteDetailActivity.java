/*
 * Shows one vote, lets the user pick options, submits the ballot and offers to share the result.
 * The vote id comes from the launching intent, and initDatas looks up a cached copy through
 * VoteDaoHelper. Any cached copy is drawn at once, then loadDataFromServer fetches the current
 * copy, redraws it and writes it back to the cache. Selection state lives in VoteListItemAdapter,
 * and btnVote either submits that selection through sendVote or, when reVote is set, switches the
 * list back into re-selection mode. mVote is the shared model that every render, click and save
 * reads, and each server reply replaces it.
 */
package com.melvenix.android.ui.activity;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.VoteDaoHelper;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.User;
import com.melvenix.android.domain.Vote;
import com.melvenix.android.domain.VoteItem;
import com.melvenix.android.exception.WeiboException;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDCommonGetPacket;
import com.melvenix.android.network.HttpClientKDCommonPostPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.status.StatusBusinessPacket;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.VoteListItemAdapter;
import com.melvenix.android.ui.fragment.TopicTimelineFragmentActivity;
import com.melvenix.android.ui.fragment.XTUserInfoFragmentActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AsyncTaskUtils;
import com.melvenix.android.util.NetworkUtils;
import com.melvenix.android.util.NotificationUtils;
import com.melvenix.android.util.Properties;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 查看投票详情
 * 
 */
public class VoteDetailActivity extends SwipeBackActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener {
    private static final String TAG = "VoteDetailActivity";
    /**
     * Kept so that anonymous callbacks and the inner span classes can reach resources and start
     * dialogs with this activity.
     */
    private Context mContext;

    User mUser;
    String voteId;
    /**
     * Comma-terminated list of the chosen item ids, rebuilt on each valid submit in onClick;
     * sendVote strips the last character, so it must hold at least one id when sendVote runs.
     */
    StringBuilder voteItemId_list;
    String voteItemName = "";
    /**
     * Set in onDestroy so that a vote reply arriving late does not try to show the share dialog on
     * a finished activity.
     */
    boolean bClosing = false;
    /**
     * Derived in loadVoteDetail from the vote's maximum item count and passed to the adapter as
     * selection mode 1 (single) or 2 (multiple).
     */
    boolean bSingleCheck = true;
    /**
     * True once the shown vote already has the user's own item ids; the next btnVote press then
     * unlocks re-selection instead of submitting.
     */
    boolean reVote = false;
    /** 分享投票结果提示框 */
    AlertDialog shareVoteReslutBuilder = null;
    /**
     * Topic text parsed by setContent from between the first and last '#'; the topic span reads
     * this field when clicked, not its own stored text.
     */
    String topic_sub;
    /**
     * Current vote model: a cached copy from the database, or the last server reply. It stays null
     * until one of them succeeds.
     */
    private Vote mVote;
    private View voteListHeader;
    private View loadingHeader;
    private ListView vote_listView;
    private VoteListItemAdapter voteListItemAdapter;
    LinearLayout firstLoadingLayout;
    private Button btnReflash;
    private Button btnVote;
    private TextView tvCount;// 参与数
    private TextView tvTime;// 结束时间
    private TextView tvCheckType;// 单选/多选
    private TextView tvContent;// 内容
    private TextView txtVote_news;
    RelativeLayout bomm;
    RelativeLayout containerBody;
    LinearLayout containerBody_del_backPic;
    private RelativeLayout refresh_btn_layout;
    private HttpManager mHttpManager;
    private HttpClientKDCommonGetPacket recentGetPacket;
    private HttpClientKDCommonPostPacket recentPostPacket;
    private VoteDaoHelper voteHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_vote_detail);
        mContext = this;
        mHttpManager = HttpManager.getInstance();
        // Creates the database helper before initViewsValue, because initDatas reads the cached
        // vote through it.
        voteHelper = new VoteDaoHelper("");
        // Views are looked up first, because initDatas and its callbacks change their state.
        initFindViews();
        initViewsValue();
        initViewsEvent();
    }

    @Override
    protected void onDestroy() {
        // Raising the flag before dismissing makes any later shareSendStatusNew call do nothing.
        // Dismissing a showing dialog before super.onDestroy keeps it from outliving the activity
        // window.
        bClosing = true;
        if (shareVoteReslutBuilder != null) {
            if (shareVoteReslutBuilder.isShowing()) {
                shareVoteReslutBuilder.dismiss();
            }
            shareVoteReslutBuilder = null;
        }
        super.onDestroy();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        getTitleBar().setTopTitle("投票");
        getTitleBar().setRightBtnStatus(View.INVISIBLE);
    }

    /**
     * 初始化界面操作
     */
    private void initFindViews() {
        firstLoadingLayout = (LinearLayout) findViewById(R.id.firstLoadingLayout);
        // Both rows are inflated without a parent and added as list headers, so
        // getHeaderViewsCount stays two even when either row is hidden.
        voteListHeader = LayoutInflater.from(mContext).inflate(R.layout.vote_list_hint_header, null, false);
        loadingHeader = LayoutInflater.from(mContext).inflate(R.layout.vote_loading_header, null, false);
        ((TextView) loadingHeader.findViewById(R.id.hint_text)).setText("正在更新数据");
        txtVote_news = (TextView) voteListHeader.findViewById(R.id.hint_text);

        vote_listView = (ListView) findViewById(R.id.vote_listView);
        vote_listView.addHeaderView(voteListHeader);
        vote_listView.addHeaderView(loadingHeader);
        // 增加尾部分割线
        View line_view_footer = new View(mContext);
        line_view_footer.setBackgroundColor(getResources().getColor(R.color.common_bg_frame_line));
        AbsListView.LayoutParams params_footer = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                getResources().getDimensionPixelSize(R.dimen.common_bg_frame_line));
        line_view_footer.setLayoutParams(params_footer);
        vote_listView.addFooterView(line_view_footer);

        btnReflash = (Button) findViewById(R.id.btnReflash);
        btnVote = (Button) findViewById(R.id.btnVote);
        tvCount = (TextView) findViewById(R.id.txtCount);
        tvTime = (TextView) findViewById(R.id.txtTime);
        tvCheckType = (TextView) findViewById(R.id.txtCheckType);
        tvContent = (TextView) findViewById(R.id.txtContent);
        bomm = (RelativeLayout) findViewById(R.id.bomm);
        containerBody = (RelativeLayout) findViewById(R.id.containerBody);
        containerBody_del_backPic = (LinearLayout) findViewById(R.id.containerBody_del_backPic);
        refresh_btn_layout = (RelativeLayout) findViewById(R.id.refresh_btn_layout);
    }

    /**
     * 页面传值初始化
     */
    private void initViewsValue() {
        Intent intent = getIntent();
        voteId = intent.getStringExtra(Properties.voteID);
        initDatas();
    }

    private void initViewsEvent() {
        vote_listView.setOnItemClickListener(this);
        btnReflash.setOnClickListener(this);
        btnVote.setOnClickListener(this);
    }

    private void initDatas() {
        // run looks up the cached vote by id; success then decides what to show. fail is empty, so
        // an exception in run leaves the screen without data and sends no request.
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {
            @Override
            public void success(Object obj) {
                // With no cached vote, the full-screen loading layout is shown until the server
                // reply hides it.
                if (mVote == null) {// 没有缓存数据
                    firstLoadingLayout.setVisibility(View.VISIBLE);
                }
                // Both branches fetch from the server; a cached vote is only rendered first, so
                // the user sees something while the request runs.
                if (mVote != null) {
                    loadVoteDetail();
                    loadDataFromServer();
                } else {
                    loadDataFromServer();
                }
            }

            @Override
            public void run(Object obj) throws AbsException {
                // The vote button stays disabled until a render or a server callback enables it
                // again.
                btnVote.setEnabled(false);
                if (StringUtils.hasText(voteId)) {
                    mVote = getVoteByVoteId(voteId);
                }
            }

            @Override
            public void fail(Object obj, AbsException exception) {
            }
        });
    }

    /**
     * 隐藏或显示刷新、更新状态行
     * 
     * @param needShow
     *            显示更新
     */
    private void setLoadingHeaderState(final boolean needShow) {
        // The top and bottom divider lines of the loading row are hidden while the hint header is
        // visible, so that two dividers do not stack where the rows meet.
        if (needShow) {
            if (voteListHeader.getVisibility() == View.VISIBLE) {
                loadingHeader.findViewById(R.id.loading_header_top_line).setVisibility(View.GONE);
            } else {
                loadingHeader.findViewById(R.id.loading_header_top_line).setVisibility(View.VISIBLE);
            }
            loadingHeader.findViewById(R.id.loading_header_layout).setVisibility(View.VISIBLE);
        } else {
            loadingHeader.findViewById(R.id.loading_header_layout).setVisibility(View.GONE);
            if (voteListHeader.getVisibility() == View.VISIBLE) {
                loadingHeader.findViewById(R.id.loading_header_bottom_line).setVisibility(View.GONE);
            } else {
                loadingHeader.findViewById(R.id.loading_header_bottom_line).setVisibility(View.VISIBLE);
            }
        }
        // While the first-load layout covers the screen, the top line is forced visible, whatever
        // the hint header shows.
        if (firstLoadingLayout.getVisibility() == View.VISIBLE) {
            loadingHeader.findViewById(R.id.loading_header_top_line).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 从服务器中加载投票详情
     * 
     */
    private void loadDataFromServer() {
        // Offline, only a toast is shown and the list keeps its current state and controls.
        if (!NetworkUtils.isNetConnect(this)) {
            ToastUtils.showMessage(mContext, getString(R.string.no_connection), 0);
        } else {
            // The list and the button are locked and the list is scrolled to the top, so the
            // loading row is in view while the request runs.
            vote_listView.setEnabled(false);
            vote_listView.setSelection(0);
            btnVote.setEnabled(false);
            setLoadingHeaderState(true);
            recentGetPacket = StatusBusinessPacket.getVoteDetailMessage(voteId);
            mHttpManager.getConcurrentEngineManager().putHttpEngine(
                    recentGetPacket, MelvenixApplication.getContext(),
                    new GJHttpCallBack<HttpClientKDCommonGetPacket>() {

                        @Override
                        public void onSuccess(int Id, HttpClientKDCommonGetPacket packet) {
                            btnVote.setEnabled(true);
                            vote_listView.setEnabled(true);
                            setLoadingHeaderState(false);
                            firstLoadingLayout.setVisibility(View.GONE);
                            try {
                                // The reply replaces mVote completely. If parsing throws, the
                                // controls are already unlocked but nothing is redrawn or saved.
                                mVote = new Vote(packet.mJsonObject);
                                containerBody.setVisibility(View.VISIBLE);
                                loadVoteDetail();
                                saveVoteDetail(mVote);
                            } catch (WeiboException e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onFail(int Id, HttpClientKDCommonGetPacket packet, AbsException e) {
                            // The failure is sorted by substring of the exception message: an
                            // ended vote redraws the current mVote, which may be the cached copy;
                            // a "404" shows the deleted placeholder; anything else shows a timeout
                            // toast. Every branch then unlocks the controls.
                            if (e.getMessage().indexOf("已结束") > -1) {// 投票已结束
                                loadVoteDetail();
                            } else if (e.getMessage().indexOf("404") > -1) {// 投票已删除
                                containerBody_del_backPic.setVisibility(View.VISIBLE);
                                containerBody.setVisibility(View.GONE);
                                bomm.setVisibility(View.GONE);
                                // The cache is rewritten only when a copy already exists, since
                                // there is no new reply to store.
                                if (mVote != null) {
                                    saveVoteDetail(mVote);
                                }
                            } else {
                                ToastUtils.showMessage(mContext, "网络连接超时", 0);
                            }
                            btnVote.setEnabled(true);
                            vote_listView.setEnabled(true);
                            setLoadingHeaderState(false);
                        }
                    });

        }
    }

    public void loadVoteDetail() {
        // The vote is drawn when it exists and its status is anything but "0"; a null status
        // counts as drawable. Status "0" shows the deleted placeholder instead. With no vote, only
        // the button is re-enabled.
        if ((mVote != null && !(mVote.status != null && mVote.status.equals("0")))) {
            containerBody.setVisibility(View.VISIBLE);
            setContent();
            tvCount.setText("" + mVote.participantCount);
            // getDeadTime is passed to Date as epoch milliseconds and shown as month-day
            // hour:minute in the device time zone, with no year.
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
            Date dt = new Date(mVote.getDeadTime());
            String time = sdf.format(dt);
            tvTime.setText("截止时间: " + time);
            tvCheckType.setText(mVote.getMaxVoteItemCount() > 1 ? "  多选  " : "  单选  ");
            // A maximum of 1 (or less) means single choice; for example a maximum of 3 gives
            // multi-choice and bSingleCheck false.
            bSingleCheck = !(mVote.getMaxVoteItemCount() > 1);
            if (mVote.voteItemList != null && mVote.voteItemList.size() > 0) {
                autoSetControlsAndDetail();
                // For the vote's creator, the hint header visibility is reset to the end flag,
                // overriding what autoSetControlsAndDetail chose: the creator sees results, and
                // sees the hint only once the vote has ended.
                if (mVote.userid != null && mVote.userid.equals(UserPrefs.getUser().getId())) {
                    setHintHeaderState(mVote.end);
                }
                // The list is filled only when there are items; a vote with an empty item list
                // shows its header text but keeps the previous adapter.
                voteListItemAdapter.setList(mVote.voteItemList);
                vote_listView.setAdapter(voteListItemAdapter);
            }
        } else if (mVote != null && mVote.status.equals("0")) {// 投票已删除
            containerBody_del_backPic.setVisibility(View.VISIBLE);
            containerBody.setVisibility(View.GONE);
            bomm.setVisibility(View.GONE);
        }
        btnVote.setEnabled(true);
    }

    /**
     * 重新绘制看，比较自己是否已经参与了本次投票调整
     */
    private void autoSetControlsAndDetail() {
        // A new adapter is built on each render, so any in-progress selection is lost when a
        // server reply arrives.
        voteListItemAdapter = new VoteListItemAdapter(this);

        voteListItemAdapter.creater = this.mVote.getUserid();
        // totalAll is the base for result shares. For multi-choice it is the sum of item counts,
        // for example counts 3, 5 and 2 give 10; for single choice it is the participant count,
        // which Integer.valueOf converts for the field.
        voteListItemAdapter.totalAll = this.mVote.getMaxVoteItemCount() > 1 ? getMultiCheck() : Integer
                .valueOf(this.mVote.participantCount);
        voteListItemAdapter.end = this.mVote.end;
        // A non-empty own-item list means this user has voted; its ids become the adapter's
        // checked list.
        if (!Utils.isEmptyString(mVote.getOwnItemIdList()) && mVote.getOwnItemIdList().length() > 0) {// 已经参与的投票
            voteListItemAdapter.ownVoteItemCheckList = new ArrayList<String>();
            List<String> ownVoteItemCheckList = new ArrayList<String>();
            // split drops trailing empty strings, so a stored value such as "11,33," yields just
            // "11" and "33".
            for (String itemId : mVote.getOwnItemIdList().split(",")) {
                ownVoteItemCheckList.add(itemId);
            }
            voteListItemAdapter.ownVoteItemCheckList = ownVoteItemCheckList;
            // When re-voting is allowed, the button offers a re-vote, or shows an end label if the
            // vote has ended. Otherwise it reads as already voted and stops taking clicks.
            if (mVote.canRevote) {
                btnVote.setText(mVote.end ? "投票结束" : "重新投票");
            } else {
                btnVote.setText("您已投票");
                btnVote.setClickable(false);
            }
            // An ended vote hides both the vote button and the refresh bar, and below also the
            // bottom bar, with the hint reading that voting is over.
            btnVote.setVisibility(mVote.end ? View.GONE : View.VISIBLE);
            this.refresh_btn_layout.setVisibility(mVote.end ? View.GONE : View.VISIBLE);
            setHintHeaderState(mVote.end);
            if (mVote.end) {
                this.txtVote_news.setText("  投票已结束");
                this.bomm.setVisibility(View.GONE);
            }
            // The next btnVote press will unlock re-selection rather than submit.
            reVote = true;
        } else {
            // A user who has not voted always sees the hint header: either that results appear
            // after voting, or that the vote is over.
            setHintHeaderState(true);
            btnVote.setText(mVote.end ? "投票结束" : "投票");
            btnVote.setEnabled(mVote.end ? false : true);
            this.txtVote_news.setText(mVote.end ? "  投票已结束" : "  投票后才能查看结果");
            this.bomm.setVisibility(mVote.end ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 显示或隐藏投票提示区域
     * 
     * @param needShow
     */
    private void setHintHeaderState(final boolean needShow) {
        if (needShow) {
            voteListHeader.setVisibility(View.VISIBLE);
            voteListHeader.findViewById(R.id.vote_header_layout).setVisibility(View.VISIBLE);
        } else {
            voteListHeader.setVisibility(View.GONE);
            voteListHeader.findViewById(R.id.vote_header_layout).setVisibility(View.GONE);
        }
    }

    /**
     * 显示投票内容
     */
    private void setContent() {
        String s;
        if (mVote.user != null) {
            // The poster's name is prefixed so that it can become a clickable span starting at
            // index 0.
            s = mVote.user.screenName + ": " + mVote.content;
        } else {
            s = mVote.content;
        }
        Spanned ss = Html.fromHtml(s);
        SpannableString spannableString1 = new SpannableString(ss);
        if (mVote.user != null) {
            ClickableSpan clickSpan = new NoLineClickSpan(spannableString1.toString());
            // The span length uses the raw screen name, which matches the rendered prefix only if
            // Html.fromHtml leaves the name unchanged.
            spannableString1.setSpan(clickSpan, 0, mVote.user.screenName.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        String rendered = spannableString1.toString();
        // A topic needs a '#' after position 0 and a last '#' after it. Example: rendered "abc:
        // pick #menu# now" gives start 10 and end 15, so topic_sub is "menu" and the span covers
        // 10 to 16, "#menu#". A '#' at index 0 yields no topic link.
        int indexStart = rendered.indexOf("#");
        int indexEnd = rendered.lastIndexOf("#");
        if (indexStart > 0 && indexEnd > 0) {
            topic_sub = rendered.substring(indexStart + 1, indexEnd);
            ClickableSpan clickSpan1 = new NoLineTopicClickSpan(spannableString1.toString());
            // The indexes come from the HTML-rendered text, the same text the span is applied to.
            spannableString1.setSpan(clickSpan1, indexStart, indexEnd + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        tvContent.setText(spannableString1);
        // LinkMovementMethod is required for the ClickableSpans to receive taps.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 多选的总数
     * 
     * @return int
     */
    private int getMultiCheck() {
        int select = 0;
        // Adds every item's count, so a voter who picks several items is counted once per item.
        for (VoteItem vi : mVote.getVoteItemList()) {
            select += vi.count;
        }

        return select;
    }

    /**
     * 投票成功后提示是否分享投票结果
     * 
     */
    public void shareSendStatusNew() {
        if (!bClosing) {
            // Both buttons reload the vote from the server afterwards; sharing posts the share
            // request first.
            shareVoteReslutBuilder = new AlertDialog.Builder(mContext).setMessage("投票成功，是否分享投票结果?")
                    .setPositiveButton("分享", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            shareMyVote();
                            loadDataFromServer();
                        }
                    })
                    .setNegativeButton("不，谢谢", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            loadDataFromServer();
                        }
                    }).create();
            // The dialog cannot be dismissed by back or an outside tap, so one of the two buttons
            // always runs the follow-up reload.
            shareVoteReslutBuilder.setCancelable(false);
            shareVoteReslutBuilder.setCanceledOnTouchOutside(false);
            shareVoteReslutBuilder.show();
        }

    }

    /**
     * 分享服务器投票结果
     */
    private void shareMyVote() {
        if (!NetworkUtils.isNetConnect(this)) {
            ToastUtils.show_net_prompt(this, this.getString(R.string.no_connection));
            return;
        }
        // The progress dialog is dismissed in both callbacks, so it never stays after the request
        // ends.
        final ProgressDialog progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage("正在处理中...");
        progressDialog.show();
        // The share request carries this vote id and an empty second argument.
        recentPostPacket = StatusBusinessPacket.sendVoteMessageToStatus(voteId, "");
        mHttpManager.getConcurrentEngineManager().putHttpEngine(
                recentPostPacket,MelvenixApplication.getContext(),
                new GJHttpCallBack<HttpClientKDCommonPostPacket>() {
                    @Override
                    public void onSuccess(int Id, HttpClientKDCommonPostPacket packet) {
                        progressDialog.dismiss();
                        ToastUtils.show_net_prompt(VoteDetailActivity.this, "分享成功");
                    }

                    @Override
                    public void onFail(int Id, HttpClientKDCommonPostPacket packet, AbsException exception) {
                        progressDialog.dismiss();
                        ToastUtils.show_net_prompt(VoteDetailActivity.this,
                                VoteDetailActivity.this.getString(R.string.conn_timeout));
                    }
                });
    }

    /**
     * 发送投票到服务器
     */
    private void sendVote() {
        // Offline, the loading row is hidden and nothing is sent, so voteItemId_list is kept for a
        // retry.
        if (!NetworkUtils.isNetConnect(this)) {
            ToastUtils.show_net_prompt(this, getString(R.string.no_connection));
            setLoadingHeaderState(false);
            return;
        } else {
            ((TextView) loadingHeader.findViewById(R.id.hint_text)).setText("正在投票...");
            vote_listView.setEnabled(false);
            vote_listView.setSelection(0);
            btnVote.setEnabled(false);
            setLoadingHeaderState(true);
        }
        // Drops the trailing comma: for selected ids "11" and "33", the list "11,33," is sent as
        // "11,33".
        recentPostPacket = StatusBusinessPacket.sendVoteMessage(voteId,
                voteItemId_list.substring(0, voteItemId_list.length() - 1).toString());
        mHttpManager.getConcurrentEngineManager().putHttpEngine(
                recentPostPacket, MelvenixApplication.getContext(),
                new GJHttpCallBack<HttpClientKDCommonPostPacket>() {

                    @Override
                    public void onSuccess(int Id, HttpClientKDCommonPostPacket packet) {
                        ((TextView) loadingHeader.findViewById(R.id.hint_text)).setText("正在更新数据");
                        setLoadingHeaderState(false);
                        vote_listView.setEnabled(true);
                        btnVote.setEnabled(true);
                        try {
                            // The reply becomes the new mVote, but it is not redrawn here; the
                            // share dialog's reload redraws it.
                            mVote = new Vote(packet.mJsonObject);
                            refresh_btn_layout.setVisibility(View.VISIBLE);
                            setHintHeaderState(false);
                            ToastUtils.showMessage(VoteDetailActivity.this, "投票成功", 1);
                            // The comma-terminated id list is stored as the user's own votes, so
                            // the next render marks them and switches to re-vote mode.
                            mVote.setOwnItemIdList(voteItemId_list.toString());
                            saveVoteDetail(mVote);
                            showNotification("投票成功");
                            shareSendStatusNew();
                        } catch (WeiboException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(int Id, HttpClientKDCommonPostPacket packet, AbsException e) {
                        // An ended vote is marked locally, cached and redrawn. A "404" shows the
                        // deleted placeholder and caches the vote unchanged. Other failures only
                        // unlock the controls, with no message.
                        if (e.getMessage().indexOf("已结束") > -1) {// 投票已结束
                            ToastUtils.showMessage(VoteDetailActivity.this, "该投票已结束，参与不了了", 1);
                            bomm.setVisibility(View.GONE);
                            mVote.end = true;
                            saveVoteDetail(mVote);
                            loadVoteDetail();
                        } else if (e.getMessage().indexOf("404") > -1) {// 投票已删除
                            ToastUtils.showMessage(VoteDetailActivity.this, "该投票已删除，参与不了了", 1);
                            containerBody_del_backPic.setVisibility(View.VISIBLE);
                            containerBody.setVisibility(View.GONE);
                            bomm.setVisibility(View.GONE);
                            saveVoteDetail(mVote);
                        }
                        ((TextView) loadingHeader.findViewById(R.id.hint_text)).setText("正在更新数据");
                        setLoadingHeaderState(false);
                        vote_listView.setEnabled(true);
                        btnVote.setEnabled(true);
                    }
                });
    }

    /**
     * 保存投票
     * 
     * @param vote
     */
    private void saveVoteDetail(final Vote vote) {
        // The database write runs in an AsyncTask's background method, and nothing waits for it or
        // reports its result.
        AsyncTaskUtils.executeAsyncTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                voteHelper.saveVoteDetail(vote);
                return null;
            }
        });
    }

    /**
     * 根据投票ID从本地获取投票
     * 
     * @param voteId
     * @return Vote
     */
    private Vote getVoteByVoteId(String voteId) {
        return voteHelper.getVoteByVoteId(voteId);
    }

    /**
     * Styles the topic text without underline and opens the topic timeline for the current
     * topic_sub value.
     */
    private class NoLineTopicClickSpan extends ClickableSpan {
        String text;

        public NoLineTopicClickSpan(String text) {
            this.text = text;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(mContext.getResources().getColor(R.color.timeline_types_text_selected));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent();
            intent.setClass(VoteDetailActivity.this, TopicTimelineFragmentActivity.class);
            intent.putExtra("Topic", topic_sub);
            startActivity(intent);
        }

    }

    /**
     * Styles the poster's name without underline; tapping it opens the user info screen for
     * mVote.user through ActivityIntentTools.
     */
    private class NoLineClickSpan extends ClickableSpan {
        String text;

        public NoLineClickSpan(String text) {
            this.text = text;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(mContext.getResources().getColor(R.color.timeline_types_text_selected));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent();
            intent.setClass(VoteDetailActivity.this, XTUserInfoFragmentActivity.class);
            ActivityIntentTools.gotoUserInfoActivity(mContext, mVote.user);
        }

    }

    private void showNotification(String msg) {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification intent targets this activity class.
        final Intent intent = new Intent(this, VoteDetailActivity.class);
        NotificationUtils.showNotification(nm, this, intent, R.drawable.notif_icon, msg, true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps are ignored on header rows, on a missing or ended vote, and after voting unless
        // re-selection was unlocked through reCheck.
        if (view != this.voteListHeader && view != this.loadingHeader && this.mVote != null && !this.mVote.end
                && (this.voteListItemAdapter.ownVoteItemCheckList == null
                || this.voteListItemAdapter.ownVoteItemCheckList.size() < 1 || voteListItemAdapter.reCheck)) {
            // The first tap after re-selection is unlocked calls setCurrentMul once and clears
            // bShow before the tapped item is applied.
            if (voteListItemAdapter.bShow) {
                voteListItemAdapter.bShow = false;
                voteListItemAdapter.setCurrentMul();
            }
            // The list position is shifted by the two header rows, so position 2 is vote item 0.
            this.voteListItemAdapter.setCurrent(position - vote_listView.getHeaderViewsCount(), bSingleCheck ? 1 : 2);
            voteListItemAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onClick(View v) {
        if (v.equals(this.btnReflash)) {
            loadDataFromServer();
        } else if (v.equals(this.btnVote)) {
            if (!reVote) {
                // Same one-time setCurrentMul step as in onItemClick, so that tempArry is current
                // before it is counted.
                if (this.voteListItemAdapter != null && this.voteListItemAdapter.bShow) {
                    this.voteListItemAdapter.setCurrentMul();
                }
                int votesSize = this.voteListItemAdapter != null ? this.voteListItemAdapter.tempArry.size() : 0;
                if (this.voteListItemAdapter != null && voteListItemAdapter.getCount() > 0 && votesSize > 0) {
                    // The selected count must lie within the vote's bounds, both inclusive. With a
                    // minimum of 1 and a maximum of 3, two picks are sent and four are rejected
                    // with a toast.
                    if (votesSize >= this.mVote.minVoteItemCount && votesSize <= this.mVote.maxVoteItemCount) {
                        voteItemId_list = new StringBuilder();
                        // tempArry holds indexes into voteItemList, and each id is joined with a
                        // trailing comma.
                        for (Integer i : voteListItemAdapter.tempArry) {
                            voteItemId_list.append(mVote.voteItemList.get(i).getId()).append(",");
                            voteItemName += mVote.voteItemList.get(i).getContent() + ",";
                        }
                        sendVote();
                    } else {
                        ToastUtils.showMessage(this, "您选择的投票数必须在" + this.mVote.minVoteItemCount + "和"
                                + this.mVote.maxVoteItemCount + "之间", 1);
                    }
                } else {
                    ToastUtils.showMessage(this, "请先选择投票项", 1);
                }
            } else {
                // In re-vote mode, this press only unlocks selection: the button reads as a plain
                // vote, and the next press goes down the submit branch.
                reVote = false;
                this.btnVote.setText("投票");
                this.voteListItemAdapter.reCheck = true;
                this.voteListItemAdapter.bShow = true;
                this.voteListItemAdapter.notifyDataSetChanged();
            }
        }
    }
}
