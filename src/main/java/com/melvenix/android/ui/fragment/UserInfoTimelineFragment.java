/*
 * Shows a paged list of statuses: the favorites list for type 1, a topic's statuses for type 3,
 * and a user's own timeline for any other type, all configured by arguments read in
 * onActivityCreated. A pull gesture loads page 1 and replaces the rows, while scrolling to the end
 * loads currentPage, which advances only when a response has statuses; isCanLoadMore and the
 * loading footer's state together decide whether scrolling may start a request. When
 * Util.isInstallEnterpriseWps reports true, onResume starts and binds an office service, and the
 * connection hands that service to the adapter, or onActivityCreated does if the connection came
 * first. The binding is released in onDestroyView.
 */
package com.melvenix.android.ui.fragment;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.norvavio.moffice.demo.client.MOfficeClientService;
import cn.norvavio.moffice.service.OfficeService;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.domain.Paging;
import com.melvenix.android.domain.Status;
import com.melvenix.android.domain.User;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDCommonGetPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.status.StatusBusinessPacket;
import com.melvenix.android.pulltorefresh.PullToRefreshLayout;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.adapter.UserTimelineAdapter;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.util.ActionBarPullToRefreshUtil;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.DebugTool;
import com.melvenix.android.util.NetworkUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

import cn.norvavio.moffice.demo.client.Util;

public class UserInfoTimelineFragment extends KDBaseFragment implements OnRefreshListener {

    public static final String BUNDLE_TYPE = "Type";

    public static final String BUNDLE_USER = "User";

    public static final String BUNDLE_TOPIC = "Topic";

    /**
     * Type values read from BUNDLE_TYPE; loadTimeline compares against the literals 1 and 3, so
     * type 2 or any other value requests the user timeline.
     */
    public static final int USER_TIMELINE_TYPE_INFO = 0;

    public static final int USER_TIMELINE_TYPE_FAVOR = 1;

    public static final String BUNDLE_GROUPNAME = "GroupName";
    
    public static final String BUNDLE_GROUPID = "GroupId";

    public static final int USER_TIMELINE_TYPE_SETTING_INFO = 2;

    /* 话题 */
    public static final int USER_TIMELINE_TYPE_TOPIC = 3;
    
    public static final String BUNDLE_ITEM_TOPIC = "ItemTopic";
    
    public static final String BUNDLE_IFMYTOPIC = "IfMyTopic";
    
    public static final String BUNDLE_COUNTSTATUS = "count_status";
    /**
     * Shown in the header as "微博(n)", for example "微博(35)"; 0 when the arguments lack it.
     */
    private int count_status;
    
    private final String tag = "UserInfoTimeline";
    
    /** 每页查询条数 */
    private final int MAX_TIMELINE_COUNT = 20;

    private PullToRefreshLayout mPullToRefreshLayout;

    private ListView lvTimeline;

    /**
     * Next page to request: reset to 1 by loadFirstTimeline and raised by one after each response
     * that has statuses, so after the first full page it is 2.
     */
    private int currentPage = 1;

    private List<Status> mDatas;

    private String mTopic;
    
    private String mGroupId;
    
    /**
     * Starts false, so scroll loading waits until a response has come; it is true only while the
     * last non-empty page held a full 20 statuses.
     */
    private boolean isCanLoadMore;

    private int mTimelineType;

    private UserTimelineAdapter mAdapter;

    private View nodataView = null;

    private User mUser;

    private OfficeService mService;

    private LoadingFooter mLoadingFooter;
    
    private View hintHeaderView;
    private TextView hintTextView;

    /**
     * Becomes true only in onServiceConnected and false again on disconnect or in onDestroyView;
     * onResume keeps trying to bind while it is false.
     */
    boolean isBind = false;

    /**
     * Binds by action name, which is why the package is set on newer platforms; the return value
     * reports whether bindService accepted the request.
     */
    private boolean bindOfficeService() {
        Intent intent = new Intent();
        intent.setAction("cn.norvavio.moffice.service.ProOfficeService");
        intent.putExtra("DisplayView", true);
        boolean b = true;
        // From API level 21 on, a service intent must be explicit: the office service is this
        // app's own.
        if (Build.VERSION.SDK_INT >= 21)// android5.0
        {
            intent.setPackage(getActivity().getPackageName());
        }
        // When bindService refuses, the connection is unbound anyway to release its registration,
        // and false is returned.
        if (!getActivity().bindService(intent, connection, Service.BIND_AUTO_CREATE)) {
            getActivity().unbindService(connection);
            b = false;
        }
        return b;
    }

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName cname, IBinder ibinder) {
            // Stub.asInterface wraps the binder as the service's interface. The adapter gets it
            // here if it exists already; otherwise onActivityCreated hands it over.
            mService = OfficeService.Stub.asInterface(ibinder);
            isBind = true;
            if (null != mAdapter) {
                mAdapter.setOfficeService(mService);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName cname) {
            mService = null;
            isBind = false;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.userinfo_timeline_fragment, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.userinfo_timeline_refresh_layout);
        ActionBarPullToRefreshUtil.setupPullToRefreshLayout(getActivity(), UserInfoTimelineFragment.this, mPullToRefreshLayout, false);
        
        //默认的Header        
        hintHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.colleague_hint_header, null, false);
        hintTextView = (TextView)hintHeaderView.findViewById(R.id.hint_text);
        lvTimeline = (ListView) view.findViewById(R.id.userinfo_timeline_lv);
        
        mLoadingFooter = new LoadingFooter(getActivity());
        // Header and footer are added as not selectable, before setAdapter runs in
        // onActivityCreated, so clicks arrive only for status rows.
        lvTimeline.addHeaderView(hintHeaderView, null, false);
        lvTimeline.addFooterView(mLoadingFooter.getView(), null, false);
        nodataView = view.findViewById(R.id.fag_nodata_view);
        // Hidden until a response shows that the adapter is empty.
        nodataView.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume until the connection arrives, so the service may be started and
        // bound more than once before isBind turns true.
        if (!isBind) {
            if (Util.isInstallEnterpriseWps()) {
                Intent it = new Intent(getActivity(), MOfficeClientService.class);
                getActivity().startService(it);
                bindOfficeService();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initDatas dereferences the bundle, so this fragment must be created with arguments. It
        // has to run before the adapter is built, because mTimelineType decides the favorites
        // flag.
        initDatas(getArguments());
        mDatas = new ArrayList<Status>();
        mAdapter = new UserTimelineAdapter(getActivity(), mDatas);
        if (1 == mTimelineType) {
            mAdapter.setIsFavoritePage(true);
        } else {
            mAdapter.setIsFavoritePage(false);
        }
        
        if (mService != null) {
            mAdapter.setOfficeService(mService);
        }
        
        lvTimeline.setAdapter(mAdapter);
        // The count header appears only for type 0, the user timeline.
        if(mTimelineType != 0){
            hintHeaderView.findViewById(R.id.colleague_hint_layout).setVisibility(View.GONE);
        }
            
        hintTextView.setText("微博("+count_status+")");
        // Pushes the header text down by the height of the divider between timeline items.
        int shiftPadding = getActivity().getResources().getDimensionPixelSize(R.dimen.timeline_item_diver);
        hintTextView.setPadding(0, shiftPadding, 0, 0);
        initListener();
        loadFirstTimeline();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (isBind) {
            getActivity().unbindService(connection);
            isBind = false;
        }
    }
    
    private void initDatas(Bundle bundle) {
        count_status = bundle.getInt(BUNDLE_COUNTSTATUS, 0);
        mTimelineType = bundle.getInt(BUNDLE_TYPE, 0);
        // mUser is needed for any type other than 1 and 3, while the topic and group are used only
        // for type 3.
        mUser = (User)bundle.getSerializable(BUNDLE_USER);
        mTopic = bundle.getString(BUNDLE_TOPIC);
        mGroupId = bundle.getString(BUNDLE_GROUPID);
        DebugTool.info(tag, "mTopic == "+mTopic);
        DebugTool.info(tag, "mGroupId == "+mGroupId);
    }

    private void initListener() {
        lvTimeline.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // 减去Header所占位置
                int index = arg2 - 1;

                ActivityIntentTools.gotoTimelineBodyActivity(UserInfoTimelineFragment.this.getActivity(),
                        mDatas.get(index), 0, null);
            }
        });

        lvTimeline.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Besides the footer not being Loading or TheEnd, a load needs no refresh in
                // progress, the last row visible, and rows beyond the one header and one footer (a
                // total above 2). It also needs a non-empty adapter and a last page that was full.
                if (RuntimeConfig.isNetworkAvailable()
                        && mLoadingFooter.getState() != LoadingFooter.State.Loading
                        && mLoadingFooter.getState() != LoadingFooter.State.TheEnd
                        && !mPullToRefreshLayout.isRefreshing()
                        && firstVisibleItem + visibleItemCount >= totalItemCount
                        && totalItemCount != 0
                        && totalItemCount != lvTimeline.getHeaderViewsCount()
                                + lvTimeline.getFooterViewsCount() && mAdapter.getCount() > 0
                        && isCanLoadMore) {
                    loadNextTimeline();
                }
            }
        });
    }

    @Override
    public void onRefreshStarted(View view) {
        loadFirstTimeline();
    }

    private void loadFirstTimeline() {
        // Only the page number resets here; the old rows are cleared later, and only if the
        // response brings statuses.
        currentPage = 1;
        loadTimeline(currentPage, true);
    }

    private void loadNextTimeline() {
        // currentPage was already moved past the last page shown, so this asks for the following
        // one.
        loadTimeline(currentPage, false);
    }


    private void loadTimeline(final int page, final boolean isRefresh) {
        if (!NetworkUtils.isNetConnect(getActivity())) {
            // TheEnd stops scroll loading until a later pull sets the footer back to Loading.
            mLoadingFooter.setState(LoadingFooter.State.TheEnd);
            hintHeaderView.findViewById(R.id.colleague_hint_layout).setVisibility(View.GONE);
            ToastUtils.show_net_prompt(getActivity(), getString(R.string.no_connection));
            if (isRefresh) {
                mPullToRefreshLayout.setRefreshComplete();
            }
        } else {
            mLoadingFooter.setState(LoadingFooter.State.Loading);
            // Page number and size of 20 for the topic and user timeline requests; the favorites
            // request takes only the page.
            Paging paging = new Paging(page, MAX_TIMELINE_COUNT);
            HttpClientKDCommonGetPacket p = null;
            if (1 == mTimelineType) {
                p = StatusBusinessPacket.getFavorites(page);
            } else if (3 == mTimelineType) {
                p = StatusBusinessPacket.getTrendStatus(mTopic, mGroupId, paging);
            } else {
                p = StatusBusinessPacket.getUserTimeline(mUser.id, paging);
            }
            HttpManager.getInstance()
                    .getConcurrentEngineManager()
                    .putHttpEngine(p, MelvenixApplication.getContext(),
                            new GJHttpCallBack<HttpClientKDCommonGetPacket>() {

                                @Override
                                public void onSuccess(int Id, HttpClientKDCommonGetPacket packet) {
                                    JSONArray ja = packet.mJsonArray;
                                    DebugTool.info(tag, "loadTimeline == " + ja.toString());
                                    List<Status> tmpList = Status.listFromJson(ja);
                                    if (tmpList != null) {
                                        int tmpSize = tmpList.size();
                                        if (tmpSize > 0) {
                                            nodataView.setVisibility(View.GONE);
                                            // A short page such as 12 statuses ends loading more;
                                            // exactly 20 allows another request.
                                            if (tmpSize < MAX_TIMELINE_COUNT) {
                                                isCanLoadMore = false;
                                            } else {
                                                isCanLoadMore = true;
                                            }
                                            // Clearing happens only once new statuses are in hand,
                                            // so a refresh that returns nothing keeps the old
                                            // rows.
                                            if (isRefresh) {
                                                mDatas.clear();
                                            }
                                            currentPage++;
                                            mDatas.addAll(tmpList);
                                            mAdapter.notifyDataSetChanged();
                                        } else {
                                            // 服务端数据返回正常，但数据为空，显示无数据提示
                                            checkListToShowEmpty();
                                        }
                                    } else {
                                        // 解析服务端数据为空，显示无数据提示
                                        checkListToShowEmpty();
                                    }

                                    if (isRefresh) {
                                        mPullToRefreshLayout.setRefreshComplete();
                                    }
                                    // The footer returns to Idle after every success, so the end
                                    // of the list is enforced by isCanLoadMore rather than by
                                    // TheEnd.
                                    hideLoadingFooter();
                                }

                                @Override
                                public void onFail(int Id, HttpClientKDCommonGetPacket packet, AbsException exception) {
                                    DebugTool.info(tag, "loadTimeline == onFail == " + exception.msg);
                                    if (isRefresh) {
                                        mPullToRefreshLayout.setRefreshComplete();
                                    }
                                    hideLoadingFooter();
                                    checkListToShowEmpty();
                                }
                            });
        }
    }

    // 检测adapter中是否有数据信息，未获取到则显示empty
    private void checkListToShowEmpty() {
        // Counts the adapter's rows, so the empty view appears only when nothing at all is listed,
        // not just when the latest page was empty.
        if (mAdapter.getCount() > 0) {
            nodataView.setVisibility(View.GONE);
        } else {
            nodataView.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoadingFooter() {
        // The footer is set to Idle at once, which lets the scroll listener start another load
        // right away if its other conditions hold.
        mLoadingFooter.setState(LoadingFooter.State.Idle);
    }

}
