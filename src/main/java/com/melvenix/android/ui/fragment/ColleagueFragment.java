/*
 * Shows the user's recent colleagues as a list topped by four fixed header rows (search, all
 * colleagues, favourites, a hint) and followed by a divider and a loading footer. The views are
 * built in onViewCreated, and onActivityCreated then attaches listeners and the adapter and starts
 * loading. Loading first reads cached recent contacts from the local store off the UI thread and
 * shows them, then asks the server for page 1 of 20 recent contacts. The server result replaces
 * the shared list in place and is written back to the local store. Pull-to-refresh and
 * re-selecting the tab run the same server query, header taps open other screens, and data rows
 * open a profile or, on long press, a contact dialog.
 */
package com.melvenix.android.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.ColleagueRecentDaoHelper;
import com.melvenix.android.domain.AddressBook;
import com.melvenix.android.exception.WeiboException;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDCommonGetPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.address.AddressbookBusinessPacket;
import com.melvenix.android.pulltorefresh.PullToRefreshLayout;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.adapter.ColleagueAdapter;
import com.melvenix.android.ui.adapter.CommonMemberHolder;
import com.melvenix.android.ui.adapter.ListViewUtils;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.util.ActionBarPullToRefreshUtil;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.AsyncTaskUtils;
import com.melvenix.android.util.ContactOperationUtils;
import com.melvenix.android.util.NetworkUtils;
import com.melvenix.android.util.Properties;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.aldemex.ui.activity.ColleaguesActivity;
import com.dornemex.eas.eclite.ui.PersonAllSearchActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class ColleagueFragment extends KDBaseFragment implements OnRefreshListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private static final String TAG = "ColleagueFragment";
    /**
     * The only state value used; queryFromServer checks it to decide whether to stop the
     * pull-to-refresh indicator when the request ends.
     */
    private final int OPERATION_REFRESH = 0;
    private ListView colleague_list;
    private ColleagueAdapter colleagueAdapter = null;
    /**
     * Shared with the adapter and changed only in place with clear and addAll, so the adapter
     * keeps seeing the same instance.
     */
    private List<AddressBook> colleagueAddressBooks = null;
    private Context mContext;
    private HttpClientKDCommonGetPacket recentPacket;
    private ColleagueRecentDaoHelper recentColleagueHelper;
    /**
     * Page size for the one server request; only page 1 is ever requested, so a refresh replaces
     * the list and never appends to it.
     */
    private final int onePagePeople = 20;
    private LoadingFooter mLoadingFooter;
    private View favColleagueHeaderView;
    private View allColleagueHeaderView;
    private View colleageSearchHeaderView;
    private View hintColleagueHeaderView;
    private PullToRefreshLayout mPullToRefreshLayout;
    private HttpManager mHttpManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext = getActivity();
        mHttpManager = HttpManager.getInstance();
        recentColleagueHelper = new ColleagueRecentDaoHelper("");
        View view = inflater.inflate(R.layout.act_fag_colleague, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The divider is added as a list footer, so it needs AbsListView.LayoutParams: full width,
        // with its height taken from a dimension resource.
        mLoadingFooter = new LoadingFooter(mContext);
        View line_view = new View(mContext);
        line_view.setBackgroundColor(getResources().getColor(R.color.common_bg_frame_line));
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.common_bg_frame_line));
        line_view.setLayoutParams(params);
        colleague_list = (ListView) view.findViewById(R.id.colleague_list);
        mPullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.colleague_refresh_layout);
        colleageSearchHeaderView = LayoutInflater.from(mContext).inflate(R.layout.colleague_search_static_header, null);
        // The "all" and "favourites" headers reuse the member row layout through
        // CommonMemberHolder, with the department line hidden and the right arrow shown.
        allColleagueHeaderView = CommonMemberHolder.initConvertView(mContext, allColleagueHeaderView);
        CommonMemberHolder allCollegueHolder = CommonMemberHolder.returnHolder(allColleagueHeaderView);
        allCollegueHolder.avatar.setImageResource(R.drawable.colleague_all_icon);
        allCollegueHolder.tvName.setText("全部");
        allCollegueHolder.tvDepartment.setVisibility(View.GONE);
        allCollegueHolder.rightIcon.setVisibility(View.VISIBLE);

        favColleagueHeaderView = CommonMemberHolder.initConvertView(mContext, favColleagueHeaderView);
        CommonMemberHolder annexHolder = CommonMemberHolder.returnHolder(favColleagueHeaderView);
        annexHolder.avatar.setImageResource(R.drawable.colleague_img_collection2_normal);
        annexHolder.tvName.setText("收藏");
        annexHolder.tvDepartment.setVisibility(View.GONE);
        annexHolder.rightIcon.setVisibility(View.VISIBLE);

        hintColleagueHeaderView = LayoutInflater.from(mContext).inflate(R.layout.colleague_hint_header, null);

        // The order in which headers are added fixes their positions at 0 to 3, and onItemClick
        // relies on that fixed offset of 4 to map a row position to a list index.
        colleague_list.addHeaderView(colleageSearchHeaderView);
        colleague_list.addHeaderView(allColleagueHeaderView);
        colleague_list.addHeaderView(favColleagueHeaderView);
        colleague_list.addHeaderView(hintColleagueHeaderView);
        colleague_list.addFooterView(line_view);
        colleague_list.addFooterView(mLoadingFooter.getView());

        // Registers this fragment as the refresh listener, so a pull gesture ends in
        // onRefreshStarted.
        ActionBarPullToRefreshUtil.setupPullToRefreshLayout(getActivity(), this, mPullToRefreshLayout, false);

    }

    @Override
    public void onShowInParentActivity(Activity activity) {
        // The cast requires the host to be HomeMainFragmentActivity; any other host throws
        // ClassCastException.
        HomeMainFragmentActivity parent = (HomeMainFragmentActivity) activity;
        parent.getTitleBar().setRightBtnStatus(View.INVISIBLE);
    }

    @Override
    public void onShowRepeat(Activity activity) {
        // Tapping the already-selected tab scrolls to the top and refreshes, but skips the request
        // while a refresh is already running, so requests are not stacked.
        ListViewUtils.smoothScrollListViewToPostion(colleague_list);
        if (!mPullToRefreshLayout.isRefreshing()) {
            mPullToRefreshLayout.setRefreshing(true);
            queryFromServer(OPERATION_REFRESH);
        }
    }

    public PullToRefreshLayout getPullToRefreshLayout() {
        return mPullToRefreshLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners go first; initViewsValue sets the adapter and starts the first load.
        initViewEvents();
        initViewsValue();
    }

    public void initViewEvents() {
        colleague_list.setOnItemClickListener(this);
        colleague_list.setOnItemLongClickListener(this);
        // The search header opens search on tap but takes no part in long-press handling.
        colleageSearchHeaderView.setLongClickable(false);
    }

    public void initViewsValue() {
        colleagueAddressBooks = new ArrayList<AddressBook>();
        colleagueAdapter = new ColleagueAdapter(mContext, colleagueAddressBooks, false);
        colleague_list.setAdapter(colleagueAdapter);
        initAddressBooks();
    }


    private void initAddressBooks() {
        // The spinner is shown while the cache loads and stays up through the server query that
        // follows.
        mPullToRefreshLayout.setRefreshing(true);
        // Filled by run off the UI thread and read in success, which lets the background step
        // avoid touching the adapter's list.
        final List<AddressBook> cached = new ArrayList<AddressBook>();
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {
            @Override
            public void success(Object data) {
                // An empty cache leaves the current list as it is, so nothing is cleared before
                // server data arrives.
                if (!cached.isEmpty()) {
                    colleagueAddressBooks.clear();
                    colleagueAddressBooks.addAll(cached);
                }
                colleagueAdapter.notifyDataSetChanged();
                // The server query is chained after the cache load, so fresh data always
                // overwrites the cached rows.
                queryFromServer(OPERATION_REFRESH);
            }

            @Override
            public void run(Object data) throws AbsException {
                // This runs off the UI thread, so it only fills a local list; the shared list is
                // updated and the adapter notified in success on the UI thread.
                List<AddressBook> list = recentColleagueHelper.queryAll();
                if (list != null && list.size() > 0) {
                    cached.addAll(list);
                }
            }

            // A failed cache read is ignored; the server query starts only from success.
            @Override
            public void fail(Object data, AbsException exception) {
            }
        });
    }


    private void queryFromServer(final int state) {
        // When offline, no request is sent: the footer is ended, a toast is shown and the refresh
        // indicator is stopped, so the spinner set in initAddressBooks does not stay up.
        if (!NetworkUtils.isNetConnect(getActivity())) {
            endLoadingFooter();
            ToastUtils.show_net_prompt(getActivity(), getString(R.string.no_connection));
            if (state == OPERATION_REFRESH) {
                mPullToRefreshLayout.setRefreshComplete();
            }
            return;
        }

        mPullToRefreshLayout.setRefreshing(true);
        recentPacket = AddressbookBusinessPacket.getAddressbookRecently(1, onePagePeople);
        mHttpManager.getConcurrentEngineManager().putHttpEngine(recentPacket
                , MelvenixApplication.getContext(),
                new GJHttpCallBack<HttpClientKDCommonGetPacket>() {

                    @Override
                    public void onSuccess(int Id,
                                          HttpClientKDCommonGetPacket packet) {
                        // With only one page requested, the footer is set to its end state on
                        // every outcome.
                        endLoadingFooter();
                        JSONArray jsonArray = packet.mJsonArray;
                        try {
                            // Parsing runs before clear, so if it throws WeiboException the list
                            // on screen and the cache are left unchanged, because saveAddressBooks
                            // is skipped.
                            List<AddressBook> list = AddressBook.constructStatuses(jsonArray.toString());
                            colleagueAddressBooks.clear();
                            // An empty response clears the rows, shows a toast and still reaches
                            // saveAddressBooks, so the cache is deleted and an empty list is
                            // passed to bulkInsert.
                            if (list.size() == 0) {
                                colleagueAdapter.notifyDataSetChanged();
                                ToastUtils.showMessage(getActivity(), "暂无最近联系人！", 1);
                            } else {
                                colleagueAddressBooks.addAll(list);
                                colleagueAdapter.notifyDataSetChanged();
                            }
                            saveAddressBooks(list);
                        } catch (WeiboException e) {
                            e.printStackTrace();
                        }
                        if (state == OPERATION_REFRESH) {
                            mPullToRefreshLayout.setRefreshComplete();
                        }
                    }

                    // On failure the current rows and cache are kept; only the timeout toast is
                    // shown and the indicator is stopped.
                    @Override
                    public void onFail(int Id, HttpClientKDCommonGetPacket packet, AbsException error) {
                        endLoadingFooter();
                        ToastUtils.show_net_prompt(getActivity(), AndroidUtils.s(R.string.conn_timeout));
                        if (state == OPERATION_REFRESH) {
                            mPullToRefreshLayout.setRefreshComplete();
                        }
                    }
                }

        );
    }

    private void showLoadingFooter() {
        mLoadingFooter.setState(LoadingFooter.State.Loading);
    }

    /**
     * Marks the footer as finished, since no later pages are loaded.
     */
    private void endLoadingFooter() {
        mLoadingFooter.setState(LoadingFooter.State.TheEnd);
    }


    /**
     * Runs in the background: deleteAll then bulkInsert replace the cached contacts with the
     * latest server page, which initAddressBooks reads on the next start.
     */
    private void saveAddressBooks(final List<AddressBook> abs) {
        AsyncTaskUtils.executeAsyncTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                recentColleagueHelper.deleteAll();
                recentColleagueHelper.bulkInsert(abs);
                return null;
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Header rows are matched by view identity, not position, so these checks come before any
        // index arithmetic.
        if (view == colleageSearchHeaderView) {
            ActivityIntentTools.gotoActivityNotFinishWithBundle(mContext, PersonAllSearchActivity.class, new Bundle());
            getActivity().overridePendingTransition(0, 0);
        } else if (view == allColleagueHeaderView) {
            ActivityIntentTools.gotoActivityNotFinishWithBundle(mContext, ColleaguesActivity.class, new Bundle());

        } else if (view == favColleagueHeaderView) {
            ActivityIntentTools.gotoActivityNotFinishWithBundle(mContext, ColleagueFavFragmentActivity.class, new Bundle());

        } else if (view == hintColleagueHeaderView) {

        } else if (position - 4 < colleagueAddressBooks.size()) {
            // The profile screen receives the whole AddressBook, plus its id, name and avatar URL
            // separately, and the flag that the request comes from the address book.
            Intent intent = new Intent(mContext, XTUserInfoFragmentActivity.class);
            intent.putExtra(Properties.userStatus, colleagueAddressBooks.get(position - 4));
            intent.putExtra("step", "common");
            intent.putExtra(Properties.userID, colleagueAddressBooks.get(position - 4).userid);
            intent.putExtra("isFromAdrressBook", true);
            intent.putExtra("userName", colleagueAddressBooks.get(position - 4).name);
            intent.putExtra("profileImageURL", colleagueAddressBooks.get(position - 4).ProfileImageURL);
            mContext.startActivity(intent);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                   long id) {
        boolean isClick = true;
        // Header and footer rows return false so that no long-press action is consumed for them;
        // only data rows open the contact operation dialog.
        if (view == colleageSearchHeaderView || view == allColleagueHeaderView || view == favColleagueHeaderView || view == hintColleagueHeaderView
                || position - colleague_list.getHeaderViewsCount() >= colleagueAddressBooks.size()) {
            isClick = false;
        } else {
            // Uses the ListView's header count (4 here) for the same mapping as onItemClick; for
            // example, position 5 opens the dialog for index 1.
            int headerCount = colleague_list.getHeaderViewsCount();
            ContactOperationUtils contactOperationUtils = new ContactOperationUtils(mContext);
            contactOperationUtils.showOperationDialog(colleagueAddressBooks.get(position - headerCount));
            isClick = true;
        }
        return isClick;


    }

    /**
     * A pull gesture runs the same page-1 reload as the initial load and the tab re-tap.
     */
    @Override
    public void onRefreshStarted(View view) {
        queryFromServer(OPERATION_REFRESH);
    }

}
