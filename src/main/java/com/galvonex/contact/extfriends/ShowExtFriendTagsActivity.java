/*
 * Shows the external-friend tags in a ListView with a tappable add header, and opens a detail
 * screen for a tapped tag. onCreate reads the intent options, finds the views, adds the header
 * before setting the adapter, binds the listeners and then builds the presenter. The presenter
 * calls back through showLoading, showTags, setEmptyVisible and hideLoading. tagList is the one
 * list the adapter holds, so showTags refills it in place instead of replacing it. In select mode
 * the add header is hidden, resume does not reload, and results from the detail screen or the back
 * button are passed up to the caller.
 */
package com.galvonex.contact.extfriends;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.MediaUtils;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.SigninEventTracker;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.domain.ExtFriendTagInfo;
import com.galvonex.ui.adapter.ExtFriendTagAdapter;
import com.galvonex.ui.presenter.ShowExtFriendTagsPresenter;

import app.contact.ui.PersonInfoView;
import app.contact.callback.ExtFriendCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 外部好友标签
 *
 */
@NBSInstrumented
public class ShowExtFriendTagsActivity extends SwipeBackActivity implements ExtFriendCallback {

	ExtFriendTagAdapter adapter;
	private ListView listView;
	private LinearLayout headerLayout;
	private View headerView;
	private LinearLayout addTagLayout;
	/**
	 * Backing list shared with the adapter; it is created once in loadIntentArgs and afterwards
	 * only cleared and refilled, so the adapter's reference stays valid.
	 */
	private List<ExtFriendTagInfo> tagList;
	/**
	 * When true the screen is used to pick tags: the add header is hidden, onResume skips
	 * reloading, and back returns a result instead of just finishing.
	 */
	private boolean selectMode = false;
	private boolean showBottomBtnWhenEmpty = false;
	private String bottomText;
	/**
	 * -1 when the caller passes no limit; here it is only forwarded to the detail screen.
	 */
	private int maxSelectCount;
	private LinearLayout emptyLayout;
	private PersonInfoView presenter;

	/**
	 * Must run before initListView because it creates tagList, which the adapter wraps; empty or
	 * missing bottom text falls back to the default button string.
	 */
	private void loadIntentArgs() {
		tagList = new ArrayList<>();
		if (getIntent() != null) {
			selectMode = getIntent().getBooleanExtra(
					"intent_is_selectmodel", false);
			showBottomBtnWhenEmpty = getIntent().getBooleanExtra(
					"is_show_bottom_btn_selected_empty", false);
			bottomText = getIntent().getStringExtra(
					"intent_personcontact_bottom_text");
			maxSelectCount = getIntent().getIntExtra(
					"intent_maxselect_person_count", -1);
			if (TextUtils.isEmpty(bottomText)) {
				bottomText = AppHelper.getString3(R.string.personcontactselect_default_btnText);
			}
		}
	}
	private void findViews()
	{
		emptyLayout = (LinearLayout) findViewById(R.id.ll_extfriend_tags_null_main);
		listView = (ListView) findViewById(R.id.lv_tags);
		addTagLayout = (LinearLayout) findViewById(R.id.tv_add_extfriend_tags);
	}

	private void initListView()
	{
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		headerView = inflater.inflate(R.layout.extfriend_tags_header, null);//必须在初始化adapter前
		headerLayout = (LinearLayout) headerView.findViewById(R.id.ll_header_main);
		listView.addHeaderView(headerView);
		adapter = new ExtFriendTagAdapter(this, tagList);
		listView.setAdapter(adapter);

		//这样查看时，要区分是否来自选择模式，选择模式不显示新增
		if (selectMode)
		{
			headerLayout.setVisibility(View.GONE);
		} else
		{
			headerLayout.setVisibility(View.VISIBLE);
		}
		// The list stays hidden until the presenter reports data through showTags or
		// setEmptyVisible(false).
		listView.setVisibility(View.GONE);
	}

	private void bindListeners()
	{
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				NBSActionInstrumentation.onItemClickEnter(view, position, this);
				if(parent == headerView){
					NBSActionInstrumentation.onItemClickExit();
					return;					
				}
				if (tagList == null || tagList.size()<=0) {
					NBSActionInstrumentation.onItemClickExit();
					return;
				}
				// Positions count header rows, so the header count is subtracted: with one header,
				// position 3 maps to tagList index 2, while position 0 (the header) gives -1 and
				// is ignored.
				if (position - listView.getHeaderViewsCount()<0) {
					NBSActionInstrumentation.onItemClickExit();
					return;
				}
				ExtFriendTagInfo tagInfo = tagList.get(position - listView.getHeaderViewsCount());
				if (tagInfo == null) {
					NBSActionInstrumentation.onItemClickExit();
					return;
				}

				// Forwards the tag with every selection option so the detail screen runs in the
				// same mode; request code 1 is matched in onActivityResult.
				Intent intent = new Intent();
				intent.putExtra("intent_from_preview_taginfo", tagInfo);
				intent.putExtra("intent_set_extfriendtags_values", tagInfo.getTag());
				intent.putExtra("intent_is_select_model", selectMode);
				intent.putExtra("is_show_bottom_btn_selected_empty", showBottomBtnWhenEmpty);
				intent.putExtra("intent_personcontact_bottom_text", bottomText);
				intent.putExtra("intent_maxselect_person_count", maxSelectCount);
				intent.setClass(ShowExtFriendTagsActivity.this, ExtfriendTagsDetailActivity.class);
				startActivityForResult(intent, 1);
				NBSActionInstrumentation.onItemClickExit();
			}
		});

		// Both the bottom add area and the list header open SetExtFriendTags; only this listener
		// also writes the context log entry.
		addTagLayout.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				NBSActionInstrumentation.onClickEventEnter(v, this);
				Intent intent = new Intent();
				intent.setClass(ShowExtFriendTagsActivity.this, SetExtFriendTags.class);
				startActivity(intent);
				SigninEventTracker.trackEvent("exfriend_tag_add");
				SigninEventTracker.logWithContext(ShowExtFriendTagsActivity.this, "点击外部好友-点击好友标签-添加标签");
				NBSActionInstrumentation.onClickEventExit();
			}
		});

		headerLayout.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				NBSActionInstrumentation.onClickEventEnter(v, this);
				Intent intent = new Intent();
				intent.setClass(ShowExtFriendTagsActivity.this, SetExtFriendTags.class);
				startActivity(intent);
				SigninEventTracker.trackEvent("exfriend_tag_add");
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}

	private void initPresenter()
	{
		// The presenter is bound to this activity as its view before loadTags, so its callbacks
		// land on the methods below.
		presenter = new ShowExtFriendTagsPresenter(this);
		presenter.setView(this);
		presenter.loadTags();
	}

	/**
	 * 按可用高度的 32/120 设置空布局顶部留白
	 */
	private void adjustEmptyLayoutPadding()
	{
		try
		{
			int top = 0;
			final int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
			final int navHeight = MediaUtils.dpToPx(this, 44.0F);
			int topSpace = screenHeight - navHeight;
			// Measuring with UNSPECIFIED specs gives the layout's natural height before it has
			// been laid out.
			int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			emptyLayout.measure(w, h);
			// Integer arithmetic divides before multiplying, so the remainder is dropped: a 1920
			// screen minus a 132 px bar gives 1788, and with a measured height of 588 the gap is
			// 1200, 1200/120 = 10, times 32 gives 320 px of top padding.
			top = (int) ((topSpace - emptyLayout.getMeasuredHeight()) / 120 * 32);
			emptyLayout.setPadding(0, top, 0, 0);
			emptyLayout.setVisibility(View.VISIBLE);
		} catch (Exception e)
		{
			// If the display lookup or the measuring throws, the empty view is still shown, just
			// without the computed padding.
			emptyLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void setEmptyVisible(boolean isEmptyState)
	{
		if (isEmptyState) {
			// The padding is recomputed every time the empty state is shown.
			adjustEmptyLayoutPadding();
			listView.setVisibility(View.GONE);
		} else {
			emptyLayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void showLoading()
	{
		LoadingDialogManager.getInstance().showLoading(this, getString(R.string.contact_please_wait));
	}

	@Override
	public void showTags(List<ExtFriendTagInfo> tagInfos)
	{
		// A null list leaves the current contents and visibility unchanged.
		if (tagInfos != null)
		{
			listView.setVisibility(View.VISIBLE);
			if (tagList != null)
			{
				listView.setVisibility(View.VISIBLE);
				tagList.clear();
				tagList.addAll(tagInfos);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void initTitleBar()
	{
		super.initTitleBar();
		titleBar.setTopTitle(getResources().getString(R.string.extfriend_tags_title));
		titleBar.setTopLeftClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// In select mode back returns RESULT_OK with intent_is_confirm_to_end false, the
				// counterpart of the true value onActivityResult relays.
				if (selectMode)
				{
					Intent intent = new Intent();
					intent.putExtra("intent_is_confirm_to_end", false);
					setResult(RESULT_OK, intent);
					finish();
					NBSActionInstrumentation.onClickEventExit();
					return;
				}
				finish();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only a detail-screen result carrying confirm-to-end true closes this screen, and it
		// passes the same flag upward; any other result leaves the list open.
		if (requestCode == 1 && data!=null && RESULT_OK == resultCode)
		{
			boolean isFinishThis = data.getBooleanExtra("intent_is_confirm_to_end", false);
			if (isFinishThis)
			{
				Intent intent = new Intent();
				intent.putExtra("intent_is_confirm_to_end", true);
				setResult(RESULT_OK, intent);
				finish();
				return;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
        NBSTraceEngine.startTracing(ShowExtFriendTagsActivity.class.getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_show_extfriend_tags);
		initActionBar(this);
		// Order matters: tagList and selectMode must exist before the list and header are built,
		// views must be found before listeners are bound, and the presenter starts last so its
		// callbacks find everything ready.
		loadIntentArgs();
		findViews();
		initListView();
		bindListeners();
		initPresenter();
		NBSAppInstrumentation.activityCreateEndIns();

	}
	

	@Override
	protected void onResume()
	{
        NBSAppInstrumentation.activityResumeBeginIns(ShowExtFriendTagsActivity.class.getName());
		super.onResume();
        // Outside select mode this reloads on every resume, including the one right after
        // onCreate, so the list reflects changes made on screens opened from here.
        if (presenter != null && !selectMode) {
			presenter.loadTags();
		}
		NBSAppInstrumentation.activityResumeEndIns();
	}

	@Override
	public void hideLoading()
	{ 	    
		// Dismisses only while the shared loading dialog is showing, so repeated calls do nothing.
		if (LoadingDialogManager.getInstance().isShowing()) {
			LoadingDialogManager.getInstance().dismiss();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// This and the remaining lifecycle overrides only report to the monitoring agent around
		// the default behaviour.
		NBSActionInstrumentation.onKeyDownAction(keyCode,ShowExtFriendTagsActivity.class.getName());
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(ShowExtFriendTagsActivity.class.getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	protected void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(ShowExtFriendTagsActivity.class.getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	protected void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(ShowExtFriendTagsActivity.class.getName());
		super.onStop();
	}
}
