/*
 * Lists the inbox messages of one category (comments, mentions or both), with a local database as
 * the list's source and the server as the source of updates. A cursor loader over InboxDataHelper
 * feeds the adapter. loadData fetches a page, writes it into the database on a background task and
 * updates the footer or the refresh indicator. Pull-to-refresh replaces the stored rows with the
 * newest page, and scrolling to the bottom appends another page. The field max_time is the time
 * cursor shared by the fetch task and onLoadFinished. The category must arrive through
 * newInstance's arguments before onCreateView builds the helper.
 */
package com.melvenix.android.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.dao.InboxDataHelper;
import com.melvenix.android.data.InboxCategory;
import com.melvenix.android.domain.Inbox;
import com.melvenix.android.domain.InboxMessage;
import com.melvenix.android.exception.WeiboException;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDCommonGetPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.common.CommonBusinessPacket;
import com.melvenix.android.pulltorefresh.PullToRefreshLayout;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.adapter.InBoxAdapter;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.util.ActionBarPullToRefreshUtil;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AsyncTaskUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;

import java.util.List;

import org.json.JSONObject;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * 
 *@ClassName: InboxFragment
 *@Description: 消息箱(备注，评论，@我的)列表
 */
@SuppressLint("ValidFragment") 
public class InboxFragment extends KDBaseFragment implements OnRefreshListener, LoaderManager.LoaderCallbacks<Cursor>{
	private static final String TAG = "InboxFragment";

	public static final String INBOX_CATEGORY = "INBOX_CATEGORY";
	
	/**
	 * Request modes passed to loadData; GET_REFRRSH_STATE also serves as the loader id.
	 */
	private final int GET_REFRRSH_STATE = 0;
	
	private final int GET_MORE_STATE = 1;
	
	private Context mContext;
	
	private HttpManager mHttpManager; 
	
	private HttpClientKDCommonGetPacket recentPacket;  
	
	private InboxDataHelper inboxDataHelper;
	
	private ListView inboxListView;
	 
	private LoadingFooter mLoadingFooter;
	
	private InBoxAdapter inboxAdapter;
	
	/**
	 * Last parsed response; onStop walks its items to mark them read.
	 */
	private Inbox mInbox;  //返回封装对象
	
	private InboxCategory mCategory;
	
	private PullToRefreshLayout mPullToRefreshLayout;
	
	private View nodataView;
	
	/**
	 * Time cursor sent with each request: taken from the first message after a refresh, from the
	 * last message after a load-more, and from the last database row whenever the loader delivers.
	 */
	private long max_time = 1;//时间线
	
	public static InboxFragment newInstance(InboxCategory category) {
		InboxFragment f = new InboxFragment();
		Bundle b = new Bundle();
		// The category travels as its enum name, so parseArgument can rebuild it with valueOf.
		b.putString(INBOX_CATEGORY, category.name());
		f.setArguments(b);
		return f;
	}
	
	private void parseArgument() {
		Bundle b = getArguments();
		// Without a stored name, mCategory stays null and loadData sends an empty type.
		if (b.getString(INBOX_CATEGORY) != null) {
			mCategory = InboxCategory.valueOf(b.getString(INBOX_CATEGORY));
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		mHttpManager = HttpManager.getInstance();
		View view = inflater.inflate(R.layout.inbox_fragment, container, false);
		parseArgument();
		// The helper depends on mCategory, so parseArgument has to run first.
		inboxDataHelper = new InboxDataHelper(mContext,mCategory);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mLoadingFooter = new LoadingFooter(mContext);
		inboxListView = (ListView)view.findViewById(R.id.inbox_listView);
		View headNullView = LayoutInflater.from(mContext).inflate(R.layout.fag_timeline_item_null_header, null);
		// This placeholder header shifts list positions by one, which the click listener
		// subtracts.
		inboxListView.addHeaderView(headNullView);//占位的空头部
		inboxListView.addFooterView(mLoadingFooter.getView());
		inboxAdapter = new InBoxAdapter(getActivity(),mCategory);
		inboxListView.setAdapter(inboxAdapter);
		// The loader starts before the first fetch, so stored rows can show while the network
		// request runs.
		getLoaderManager().initLoader(GET_REFRRSH_STATE, null, this);
		nodataView = view.findViewById(R.id.fag_nodata_view);
		nodataView.setVisibility(View.GONE);
		//PullToRefresh 设置
		mPullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.inbox_refresh_layout);
		ActionBarPullToRefreshUtil.setupPullToRefreshLayout(getActivity(),this, mPullToRefreshLayout, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViewsValue();
		initViewsEvent();
	}
	
	/**
	 * 
	*@Title: initViewsEvent
	*@Description: 初始化事件
	 */
	private void initViewsEvent(){
		//选项条目
		inboxListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				// Subtracting the header count turns the list position into an adapter index;
				// opening an unread message also clears its unread flag and count in the database.
				InboxMessage message = (InboxMessage)inboxAdapter.getItem(position - inboxListView.getHeaderViewsCount());
				 if(message != null){
	        		  ActivityIntentTools.gotoTimelineBodyActivity(mContext, message.getRefId(), message.getId());
	    			  if(message.isUnRead()){
	    				  message.setUnRead(false);
	    				  message.setUnReadCount(0);
	    				  inboxDataHelper.update(message);
	    			  } 
	    		 }
			}
		});
		//“下拉加载”功能
		inboxListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override public void onScrollStateChanged(AbsListView view, int scrollState) {}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// Same guards as in the members list: last row visible, network up, footer neither
				// loading nor at the end, no refresh running, and real rows beyond the one header
				// and one footer (a totalItemCount of 2 means the list is empty).
				if (RuntimeConfig.isNetworkAvailable()
						&& (mLoadingFooter.getState() != LoadingFooter.State.Loading) && (mLoadingFooter.getState() != LoadingFooter.State.TheEnd)
						&& !mPullToRefreshLayout.isRefreshing()
						&& (firstVisibleItem + visibleItemCount >= totalItemCount)
						&& (totalItemCount != 0)
						&& (totalItemCount != inboxListView.getHeaderViewsCount() + inboxListView.getFooterViewsCount())
						&& inboxAdapter.getCount() > 0){
					loadData(GET_MORE_STATE,max_time);
				}
			}
		});
	}
	
	/**
	 * 
	*@Title: initViewsValue
	*@Description: 获取数据
	 */
	private void initViewsValue(){
		loadData(GET_REFRRSH_STATE,max_time);
	}
	
	/*Sets the loading footer to the idle state.*/
	private void hideLoadingFooter() {
		// The footer returns to Idle only after 3000 ms, so it stays in its earlier state and
		// holds off the next scroll-triggered load until then.
		mLoadingFooter.setStateDelayed(LoadingFooter.State.Idle, 3000);
	}
	
	private void endLoadingFooter() {
		// TheEnd blocks scroll loads until a later hideLoadingFooter sets the footer back to Idle.
		mLoadingFooter.setState(LoadingFooter.State.TheEnd);
	}
	
	private void showLoadingFooter() {
		mLoadingFooter.setState(LoadingFooter.State.Loading);
	}
	
	private void loadData(final int state,Long maxtime){
		nodataView.setVisibility(View.GONE);
		// Load-more shows the footer spinner, while a refresh shows the pull-to-refresh indicator.
		if (state == GET_MORE_STATE) {
			showLoadingFooter();
		}else{
			mPullToRefreshLayout.setRefreshing(true);
		}
		String type = "";
		// The category becomes the server's type filter; inbox asks for both kinds.
		if(mCategory == InboxCategory.inbox){
			type = "Comment,Metion";
		}else if(mCategory == InboxCategory.mention){
			type = "Metion";
		}else if(mCategory == InboxCategory.comment){
			type = "Comment";
		}
		if(state == GET_REFRRSH_STATE){
			// Both request kinds send the field max_time as their time cursor.
			recentPacket = CommonBusinessPacket.getInboxRefreshList(type, max_time);
		}else if(state == GET_MORE_STATE){
			recentPacket = CommonBusinessPacket.getInboxMoreList(type, max_time);
		}
		mHttpManager.getConcurrentEngineManager().putHttpEngine(recentPacket,mContext,new GJHttpCallBack<HttpClientKDCommonGetPacket>(){
			@Override
			public void onSuccess(int Id, final HttpClientKDCommonGetPacket packet) {
				final JSONObject json= packet.mJsonObject;
				// Parsing and database writes run on a background task; only onPostExecute touches
				// views.
				AsyncTaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
					@Override
					protected Object doInBackground(Object... params) {
						int size = 0;
						try {
							mInbox = new Inbox(json);
							if( mInbox != null && mInbox.getItems() != null && mInbox.getItems().size() > 0){
								List<InboxMessage> messages = mInbox.getItems();
								size = messages.size();
								if(state == GET_REFRRSH_STATE){
									// A refresh deletes every stored row before inserting, so the
									// table then holds only the newest page; this runs only inside
									// the non-empty check, so an empty refresh keeps the old rows.
									inboxDataHelper.deleteAll();
									inboxDataHelper.bulkInsert(messages);
								}else if(size > 0){
									inboxDataHelper.bulkInsert(messages);
								}
								if(state == GET_REFRRSH_STATE){
									// After a refresh the cursor becomes the first message's time,
									// after a load-more the last message's, so the next request
									// continues from that point.
									max_time = messages.get(0).getUpdateTime().getTime();	
								}else if(state == GET_MORE_STATE){
									max_time = messages.get(size - 1).getUpdateTime().getTime();	
								}
								
							}
						} catch (WeiboException e) {
							e.printStackTrace();
						}
						// size stays 0 when the response is empty or fails to parse.
						return size;
					}

					@Override
					protected void onPostExecute(Object o) {
						super.onPostExecute(o);
						int size = (Integer)o;
						if(state == GET_REFRRSH_STATE){
							mPullToRefreshLayout.setRefreshComplete();
						}
						// Fewer than 20 messages is taken as the last page: 12 items put the
						// footer in TheEnd, while 20 items return it to Idle after the delay.
						if(size < 20){
							endLoadingFooter();
						}else{
							hideLoadingFooter();
						}
					}
					
				});
			}
			@Override
			public void onFail(int Id, HttpClientKDCommonGetPacket packet,AbsException e) {
				// A failure keeps the stored rows and max_time, and resets only the indicator that
				// loadData turned on.
				ToastUtils.showMessage(getActivity(),R.string.refresh_list_failed,Toast.LENGTH_SHORT);
				if(state == GET_REFRRSH_STATE){
					mPullToRefreshLayout.setRefreshComplete();
				}else{
					hideLoadingFooter();
				}
			}
		});
	}

	@Override
	public void onRefreshStarted(View view) {
		loadData(GET_REFRRSH_STATE,max_time);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return inboxDataHelper.getCursorLoader();
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// A null cursor and an empty cursor both show the empty-state view.
		if(data == null){
			nodataView.setVisibility(View.VISIBLE);
		}else{
			inboxAdapter.changeCursor(data);
			if(data.getCount() == 0){
				nodataView.setVisibility(View.VISIBLE);
			}else{
				nodataView.setVisibility(View.GONE);
				// The last row's update time becomes max_time, so a following load-more continues
				// from the final row shown.
				if(data.moveToLast()){
					InboxMessage message = InboxMessage.fromCursor(data);
					if (message != null && message.getUpdateTime() != null) {
						max_time = message.getUpdateTime().getTime();
					}
					Log.d("onLoadFinished", "mEndStatusId:"+max_time);
				}
			}
		}
	}
	
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the adapter's cursor once the loader's data is no longer available.
		inboxAdapter.changeCursor(null);
		
	}

	@Override
	public void onStop() {
		// When the fragment stops, each unread message from the last response is marked read in
		// memory and written back to the database; rows that came only from the database are not
		// touched.
		if(mInbox != null && mInbox.getItems() != null){
			List<InboxMessage> messages = mInbox.getItems();
			for(int i=0;i<messages.size();i++){
				if(messages.get(i).isUnRead()){
					messages.get(i).setUnReadCount(0);
					messages.get(i).setUnRead(false);
					inboxDataHelper.update(messages.get(i));
				}
			}
		}
		super.onStop();
	}
	
	
}
