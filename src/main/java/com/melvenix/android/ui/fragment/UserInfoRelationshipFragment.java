/*
 * Shows a paged list of users for one user id, either the ones that user follows or that user's
 * followers, picked by the showWhatUsers argument; the id comes from the arguments or, failing
 * that, from the runtime user. onActivityCreated reads the arguments, builds the adapter, hooks
 * the scroll listener and loads the first page. A pull gesture reloads from offset 0, and
 * scrolling to the end loads the next 20 by offset. The request callbacks and notifyDataSetChanged
 * share curPageFriends_count, newUsers and mUsers, while the loading footer's state keeps the
 * scroll listener from starting a second request while one runs. onCreateView must run first,
 * since it sets the context that onViewCreated inflates with.
 */
package com.melvenix.android.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.domain.User;
import com.melvenix.android.exception.WeiboException;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDCommonGetPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.account.AccountBusinessPacket;
import com.melvenix.android.pulltorefresh.PullToRefreshLayout;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.adapter.UserListAdapter;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.util.ActionBarPullToRefreshUtil;
import com.melvenix.android.util.NetworkUtils;
import com.melvenix.android.util.Properties;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class UserInfoRelationshipFragment extends KDBaseFragment implements OnRefreshListener {

    /**
     * Values of the "showWhatUsers" argument; the focus and followers values each pick both the
     * request built in loadLatestDatas and the header label in initViewsValue.
     */
    public static final String IS_SHOW_FOCUS = "focus_fragment";
    public static final String IS_SHOW_TOPICS = "topics_fragment";
    public static final String IS_SHOW_FOLLOWERS = "followers_fragment";

    private static final String TAG = "FocusFragment";
    private Context mContext;
    private ListView focusListView;
    private LoadingFooter mLoadingFooter;
    /**
     * Rows shown by the adapter: a refresh with results replaces this reference with the new
     * page's list, and a get-more appends to it.
     */
    private List<User> mUsers;
    /**
     * Last page parsed from a successful response; null until the first one arrives, and read by
     * both notifyDataSetChanged and setGetMoreFooterState.
     */
    private List<User> newUsers;
    private UserListAdapter userListAdapter;

    //RefreshLayout
    private PullToRefreshLayout mPullToRefreshLayout;
    private RelativeLayout show_layout;

    private HttpManager mHttpManager;
    /**
     * Rebuilt on each networked load, but only when showWhatUsers matches the focus or followers
     * value.
     */
    private HttpClientKDCommonGetPacket recentPacket;
    
    private String showWhatUsers;

    /**
     * This starts as true, but newInstance sets it to false for the fragment it creates, hiding
     * the header for that fragment.
     */
    private boolean isShowHeader = true;
    /**
     * 获取更多
     */
    private static final int OPERATION_GET_MORE = 1;
    /**
     * 刷新
     */
    private static final int OPERATION_REFRESH = 0;

    /**
     * Offset of the first user asked for: 0 after a refresh and pageDataNum more per get-more, so
     * two get-mores after a refresh ask from 40.
     */
    private int curPageFriends_count = 0;
    /**
     * Page size sent with each request, and the threshold in setGetMoreFooterState: a page of
     * fewer than 20 users means there is nothing further.
     */
    private final int pageDataNum = 20;
    private String mUserid; //用户id
    /**
     * Used only in the header label; it defaults to 0 when the arguments carry no
     * "relationNumbers".
     */
    private int relationNumbers = 0; //关系人(关注 || 粉丝)的总数
    
    /**
     * Stays in the list as a header row even when its inner layout is hidden, so it is always
     * counted by getHeaderViewsCount.
     */
    private View hintHeaderView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mContext is set here because onViewCreated, which runs next, inflates the header and
        // builds the footer with it.
        mHttpManager = HttpManager.getInstance();
        mContext = getActivity();
        View view = inflater.inflate(R.layout.userinfo_focus_fragment, null);
        return view;
    }

    /**
     * No user id goes into these arguments, so the id read in initViewsValue is null and the empty
     * check there decides whether the runtime user's id is used.
     */
    public static UserInfoRelationshipFragment newInstance(String showWhat) {
        UserInfoRelationshipFragment tf = new UserInfoRelationshipFragment();
        // newInstance keeps showWhatUsers and isShowHeader in this instance's arguments, so they
        // hold for this instance only and survive recreation.
        Bundle args = new Bundle();
        args.putString("showWhatUsers", showWhat);
        args.putBoolean("isShowHeader", false);
        tf.setArguments(args);
        return tf;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.focus_refresh_layout);
        show_layout = (RelativeLayout)view.findViewById(R.id.show_layout);
        focusListView = (ListView) view.findViewById(R.id.focusListView);
        hintHeaderView = LayoutInflater.from(mContext).inflate(R.layout.colleague_hint_header, null, false);
        
        View line_view = new View(mContext); // 在FOOTER加一条线
        line_view.setBackgroundColor(getResources().getColor(R.color.common_bg_frame_line));
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.common_bg_frame_line));
        line_view.setLayoutParams(params);
        
        mLoadingFooter = new LoadingFooter(mContext);
        // The header and both footers are added here, before onActivityCreated calls setAdapter,
        // which older ListView versions require; the two footers are added as not selectable.
        focusListView.addHeaderView(hintHeaderView);
        focusListView.addFooterView(line_view, null, false);
        focusListView.addFooterView(mLoadingFooter.getView(), null, false);
        // Registers this fragment as the refresh listener, so a pull gesture ends up in
        // onRefreshStarted.
        ActionBarPullToRefreshUtil.setupPullToRefreshLayout(getActivity(), UserInfoRelationshipFragment.this, mPullToRefreshLayout, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order matters: initViewsValue creates userListAdapter, which the scroll listener
        // reads, before any load can fire.
        initViewsValue();
        initViewsEvent();
        loadLatestDatas(OPERATION_REFRESH);
        // The followers count in the runtime config is cleared as soon as this list opens,
        // whatever the load's outcome.
        if (IS_SHOW_FOLLOWERS.equals(showWhatUsers)) {
            RuntimeConfig.getCount().setFollowers(0L);
        }
    }

    private void initViewsValue() {
        mUsers = new ArrayList<User>();
        Bundle b = getArguments();
        if (null != b) {
            mUserid = b.getString(Properties.userID);
            // The value comes from the arguments, newInstance's among them, and it becomes null if
            // the bundle has no "showWhatUsers" key.
            showWhatUsers = b.getString("showWhatUsers");
            relationNumbers = b.getInt("relationNumbers", 0);
            // Falls back to the field's current value, true, so a header is shown unless the
            // arguments say otherwise, as newInstance's do.
            isShowHeader = b.getBoolean("isShowHeader", isShowHeader);
        }
        if(Utils.isEmptyString(mUserid)){
            mUserid = RuntimeConfig.getUser().getId();
        }
        
        //默认的Header

        if (isShowHeader) {
            setHintHeaderState(true);

            if (IS_SHOW_FOCUS.equals(showWhatUsers)) {
                TextView text = (TextView) hintHeaderView.findViewById(R.id.hint_text);
                // With relationNumbers 12 this reads "关注(12)"; a showWhatUsers value matching
                // neither kind leaves the layout's own text.
                text.setText("关注(" + relationNumbers + ")");
            } else if (IS_SHOW_FOLLOWERS.equals(showWhatUsers)) {
                TextView text = (TextView) hintHeaderView.findViewById(R.id.hint_text);
                text.setText("粉丝(" + relationNumbers + ")");
            }
        } else {
            setHintHeaderState(false);
        }
        // newUsers is still null here, so this only creates the adapter over the empty mUsers
        // list.
        notifyDataSetChanged(OPERATION_REFRESH);
    }

    private void initViewsEvent() {

        focusListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Nothing loads while a request is in flight or after the last page was seen.
                if (UserInfoRelationshipFragment.this.mLoadingFooter.getState() == LoadingFooter.State.Loading
                        || UserInfoRelationshipFragment.this.mLoadingFooter.getState() == LoadingFooter.State.TheEnd) {
                } else if (firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != 0
                        && totalItemCount != focusListView.getHeaderViewsCount() + focusListView.getFooterViewsCount()
                        && userListAdapter.getCount() > 0) {
                    loadLatestDatas(OPERATION_GET_MORE);
                }
            }
        });
    }

    /**
     * An empty or null page changes nothing, so a refresh that returns no users keeps the old
     * rows.
     */
    private void notifyDataSetChanged(int state) {
        if (newUsers != null && newUsers.size() > 0) {
            if (state == OPERATION_REFRESH) {
                // After a refresh, mUsers and newUsers point to the same list until the next
                // response replaces newUsers.
                mUsers = newUsers;
            } else if (state == OPERATION_GET_MORE) {
                mUsers.addAll(newUsers);
            }
        }

        // The adapter is built once; later calls pass mUsers again because a refresh may have
        // swapped in a different list object.
        if (userListAdapter == null) {
            userListAdapter = new UserListAdapter(mContext, mUsers);
            focusListView.setAdapter(userListAdapter);
        } else {
            userListAdapter.setDataSet(mUsers);
            userListAdapter.notifyDataSetChanged();
        }
    }

    private void loadLatestDatas(final int state) {

        /* 网络连接不可用 */
        if (!NetworkUtils.isNetConnect(getActivity())) {
            ToastUtils.show_net_prompt(getActivity(), getString(R.string.no_connection));  // 网络无连接
            show_layout.setVisibility(View.VISIBLE);
            if (state == OPERATION_REFRESH) {
                mPullToRefreshLayout.setRefreshComplete();
            }
        } else {
            // Loading makes the scroll listener ignore further scrolling until the callback moves
            // the footer on.
            mLoadingFooter.setState(LoadingFooter.State.Loading);
            // Captured so onFail can undo the offset change: from 20, a get-more asks for 40 and a
            // failure puts it back to 20.
            final int previousCount = curPageFriends_count;
            if (state == OPERATION_REFRESH) {
                curPageFriends_count = 0;
            } else if (state == OPERATION_GET_MORE) {
                // The offset moves forward before the request is sent. If the request fails, the
                // offset is set back so the next attempt requests the same page.
                curPageFriends_count += pageDataNum;
            }

            if (IS_SHOW_FOCUS.equals(showWhatUsers)) {
                recentPacket = AccountBusinessPacket.getFriendsStatuses(mUserid, pageDataNum, curPageFriends_count);
            } else if (IS_SHOW_FOLLOWERS.equals(showWhatUsers)) {
                recentPacket = AccountBusinessPacket.getFollowersStatuses(mUserid, pageDataNum, curPageFriends_count);
            }
            // The callback keeps state, so it knows whether it answers a refresh or a get-more.
            mHttpManager.getConcurrentEngineManager().putHttpEngine(recentPacket, MelvenixApplication.getContext(),
                    new GJHttpCallBack<HttpClientKDCommonGetPacket>() {
                        @Override
                        public void onSuccess(int Id, HttpClientKDCommonGetPacket packet) {
                            show_layout.setVisibility(View.GONE);
                            try {
                                newUsers = User.constructUser(packet.mJsonObject.toString());
                                // The footer state is set from the new page's size before it is
                                // merged into mUsers.
                                setGetMoreFooterState();
                                notifyDataSetChanged(state);
                            } catch (WeiboException e) {
                                ToastUtils.showMessage(MelvenixApplication.getContext(), R.string.no_connection, 1);
                            }

                            // The refresh indicator stops after a refresh whether or not parsing
                            // succeeded.
                            if(state ==  OPERATION_REFRESH){
                                mPullToRefreshLayout.setRefreshComplete();
                            }
                        }

                        @Override
                        public void onFail(int Id, HttpClientKDCommonGetPacket packet, AbsException exception) {
                            ToastUtils.showMessage(MelvenixApplication.getContext(), R.string.no_connection, 1);
                            curPageFriends_count = previousCount;
                            hideLoadingFooter();
                            if(state == OPERATION_REFRESH){
                                mPullToRefreshLayout.setRefreshComplete();
                            }
                        }
                    });
        }
    }

    /**
     * Only the inner layout is toggled; the header row itself stays in the list.
     */
    private void setHintHeaderState(boolean needShow) {
        if (needShow) {
            hintHeaderView.findViewById(R.id.colleague_hint_layout).setVisibility(View.VISIBLE);
        } else {
            hintHeaderView.findViewById(R.id.colleague_hint_layout).setVisibility(View.GONE);
        }
    }

    /**
     * A full page of 20 may have more after it, so the footer goes back to Idle; a shorter or null
     * page sets TheEnd, which stops scroll loading until a refresh sets Loading again.
     */
    private void setGetMoreFooterState() {
        if (newUsers != null && newUsers.size() >= pageDataNum) {
            hideLoadingFooter();
        } else {
            endLoadingFooter();
        }
    }

    private void endLoadingFooter() {
        mLoadingFooter.setState(LoadingFooter.State.TheEnd);
    }

    private void hideLoadingFooter() {
        // Asks for Idle with a 3000 ms delay; until that takes hold, the Loading state set at
        // request time keeps the scroll listener from firing.
        mLoadingFooter.setStateDelayed(LoadingFooter.State.Idle, 3000L);
    }

    @Override
    public void onRefreshStarted(View view) {
        loadLatestDatas(OPERATION_REFRESH);
    }
}
