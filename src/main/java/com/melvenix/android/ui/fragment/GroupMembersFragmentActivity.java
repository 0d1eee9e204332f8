/*
 * Shows the members of one group in a list that is paged from the server. onCreate reads the group
 * id and name from the launching intent and starts a first load. Pull-to-refresh repeats that
 * first load, and scrolling to the bottom asks for the next page. Every load goes through
 * loadGroupMembers, which requests up to MAX_MEMBER_COUNT members starting at offset currentCount;
 * its callback either replaces or extends mMembers, the list the adapter shows. currentCount and
 * isCanLoadMore are the paging state that the callback updates and the scroll listener reads.
 */
package com.melvenix.android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.domain.User;
import com.melvenix.android.exception.WeiboException;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDCommonGetPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.status.StatusBusinessPacket;
import com.melvenix.android.pulltorefresh.PullToRefreshLayout;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.UserListAdapter;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.util.ActionBarPullToRefreshUtil;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.DebugTool;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * 
 * @ClassName: GroupMembersFragmentActivity
 * @Description: 查看小组成员列表
 */
public class GroupMembersFragmentActivity extends SwipeBackActivity implements
		OnRefreshListener {
	private final String tag="GroupMembers";
	private ListView lvMembers;
	private PullToRefreshLayout mPullToRefreshLayout;
	private UserListAdapter mAdapter;
	private LoadingFooter       mLoadingFooter;     //“下拉加载”尾部组件
	private List<User>		mMembers;
	
	private final int MAX_MEMBER_COUNT=20; //每次得到的最大成员数
	/**
	 * Also serves as the offset of the next page: loadFirstGroupMembers resets it to 0, and the
	 * success callback then sets or grows it.
	 */
	private int   currentCount=0;           //已加载的成员数
	/**
	 * Set to false once a page returns fewer than MAX_MEMBER_COUNT members or none, which stops
	 * the scroll listener from requesting more.
	 */
	private boolean isCanLoadMore=true;       //用以标记“下拉加载”尾部组件
	
	/**
	 * Empty-state view, shown only when a load finishes and the adapter has no rows.
	 */
	private View nodataView=null;
	
	//查看成员资料所需数据
	private String mGroupId;
	private String mGroupName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fag_group_members);
		mPullToRefreshLayout=(PullToRefreshLayout)findViewById(R.id.group_members_refresh_layout);
		ActionBarPullToRefreshUtil.setupPullToRefreshLayout(this, this, mPullToRefreshLayout, false);
		lvMembers=(ListView)findViewById(R.id.group_members_lv);
		mLoadingFooter=new LoadingFooter(this);
		// The footer is added as not selectable, so taps on it never reach the item click
		// listener; it is added before setAdapter, as older platform versions require.
		lvMembers.addFooterView(mLoadingFooter.getView(),null,false);
		mMembers=new ArrayList<User>();
		// The adapter wraps mMembers itself, so the callback edits that list and calls
		// notifyDataSetChanged instead of handing the adapter a new list.
		mAdapter=new UserListAdapter(this,mMembers);
		lvMembers.setAdapter(mAdapter);
		nodataView = findViewById(R.id.fag_nodata_view);
		nodataView.setVisibility(View.GONE);
		initListener();
		Intent intent=getIntent();
		// Without an intent the activity closes; otherwise the first page is requested right away.
		if (intent != null) {
			mGroupId=intent.getStringExtra("GroupId");
			mGroupName=intent.getStringExtra("GroupName");
			DebugTool.info(tag, "mGroupId == "+mGroupId);
			DebugTool.info(tag, "mGroupName == "+mGroupName);
			loadFirstGroupMembers();
		}
		else {
			finish();
		}
	}
	
	private void initListener(){
		//查看小组成员资料
		lvMembers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position,long id) {
				//header不计在内
				ActivityIntentTools.gotoUserInfoActivity(GroupMembersFragmentActivity.this, mMembers.get(position));
			}
		});
		//“下拉加载”功能
		lvMembers.setOnScrollListener(new AbsListView.OnScrollListener(){
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {};
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				// Loads the next page only when the last row is visible, the network is up, no
				// load or refresh is running and real rows exist; totalItemCount counts the
				// footer, so with one footer and no header a count of 1 means no members are
				// shown.
				if (RuntimeConfig.isNetworkAvailable()
						&& (mLoadingFooter.getState() != LoadingFooter.State.Loading) && (mLoadingFooter.getState() != LoadingFooter.State.TheEnd)
						&& !mPullToRefreshLayout.isRefreshing()
						&& (firstVisibleItem + visibleItemCount >= totalItemCount)
						&& (totalItemCount != 0)
						&& (totalItemCount != lvMembers.getHeaderViewsCount() + lvMembers.getFooterViewsCount())
						&& mAdapter.getCount() > 0){
					if(isCanLoadMore){
						loadNextGroupMembers();
					}
				}
			}
		});
	}
	
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle(R.string.group_members);
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
	}
	
	@Override
	public void onRefreshStarted(View view) {
		loadFirstGroupMembers();
	}
	
	private void loadFirstGroupMembers(){
		currentCount=0;
		// Offset 0 together with isRefresh true makes the callback clear the list before adding
		// the new page.
		loadGroupMembers(mGroupId, currentCount, true); 
	}
	
	private void loadNextGroupMembers(){
		loadGroupMembers(mGroupId, currentCount, false);
	}
	
	/**
	 * 
	 * @Title: loadGroupMembers
	 * @Description: 向服务器拿群组成员数据
	 * @param groupId
	 * @param paging 从paging开始（从0开始）
	 * @param isRefresh 是否是刷新（相对于加载更多而言的）
	 */
	private void loadGroupMembers(String groupId,int paging,final boolean isRefresh){
		// Marking the footer Loading before the request makes the scroll listener ignore further
		// bottom scrolls until the callback sets it back to Idle.
		mLoadingFooter.setState(LoadingFooter.State.Loading);
		HttpClientKDCommonGetPacket groupMembersPacket=
				StatusBusinessPacket.getGroupMembersAndLastStatuses(groupId, paging,MAX_MEMBER_COUNT);
		HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(groupMembersPacket, MelvenixApplication.getContext(), new GJHttpCallBack<HttpClientKDCommonGetPacket>() {
			@Override
			public void onSuccess(int Id,HttpClientKDCommonGetPacket packet) {
				
				JSONObject json=packet.mJsonObject;
				DebugTool.info(tag, "loadGroupMembers == "+json.toString());
				try {
					List<User> tmpList=User.constructUser(json.toString());
					if (tmpList != null && tmpList.size()>0) {
						nodataView.setVisibility(View.GONE);
						// Example with MAX_MEMBER_COUNT 20: a first page of 20 sets currentCount
						// to 20 and keeps paging on; a next page of 7 raises it to 27 and turns
						// paging off.
						int tmpSize=tmpList.size();
						//判断即将返回的数据是否达到最大,来确定是否需要“下拉加载”
						if(tmpSize < MAX_MEMBER_COUNT){
							//已经没有更多的成员数据
							isCanLoadMore=false;
						}
						else {
							isCanLoadMore=true;
						}						
						if (isRefresh) {
							mMembers.clear();
							currentCount=tmpSize;
						}
						else {
							currentCount+=tmpSize;
						}
						mMembers.addAll(tmpList);
						mAdapter.notifyDataSetChanged();
					}
					else {
						// An empty result stops paging and keeps the rows already shown; the
						// empty-state view appears only if nothing is listed.
						isCanLoadMore=false;
						if(mAdapter.getCount() > 0){
							nodataView.setVisibility(View.GONE);
						}else{
							nodataView.setVisibility(View.VISIBLE);
						}
					}
				} catch (WeiboException e) {
					e.printStackTrace();
				}
				// Reached after both a parsed page and a WeiboException, so the refresh indicator
				// and the footer are reset either way.
				mPullToRefreshLayout.setRefreshComplete();
				hideLoadingFooter();
			}
			@Override
			public void onFail(int Id,HttpClientKDCommonGetPacket packet, AbsException exception) {
				DebugTool.info(tag, "loadGroupMembers == onFail == "+exception.msg);
				// A failed request leaves mMembers and currentCount as they were, so the next
				// bottom scroll asks for the same offset again.
				ToastUtils.showMessage(GroupMembersFragmentActivity.this,R.string.refresh_list_failed);
				mPullToRefreshLayout.setRefreshComplete();
				hideLoadingFooter();
				if(mAdapter.getCount() > 0){
					nodataView.setVisibility(View.GONE);
				}else{
					nodataView.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	/*Sets the loading footer to the idle state.*/
	private void hideLoadingFooter() {
		// The footer is never put in TheEnd here; the end of the list is tracked by isCanLoadMore
		// instead.
		mLoadingFooter.setState(LoadingFooter.State.Idle);
	}
	
	
	
	
	
	

}
