/*
 * Lets the user search cloud files by keyword, pick up to 10 of them and return the picks to the
 * caller. Text in the search box, once it settles, starts a search through SearchPresenterImpl,
 * which is given this activity as its view. The view callbacks showEmpty, showPagedResults and
 * setFooterState then reset, fill and mark the list backed by fileData. When scrolling stops with
 * the last row visible, the next page is requested with the same keyword. Picks are kept in
 * selectedFiles and selectedCount and drive the send button's label; sending returns them under
 * "fileList" with RESULT_OK, while cancel and back return 10086 with no data.
 */
package com.galvonex.search.yunfile;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.domain.SearchInfo;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.HeaderAndFooterRecyclerViewAdapter;
import com.melvenix.android.ui.adapter.RecyclerViewAdapter;
import com.melvenix.android.ui.adapter.HeaderFooterUtils;
import com.melvenix.android.ui.list.FolderFileList;
import com.melvenix.android.ui.itemView.BaseRecyclerItemHolder;
import com.melvenix.android.ui.view.LoadingFooter;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.common.util.KeyboardUtils;
import com.galvonex.common.util.MainHandler2;
import com.galvonex.common.util.NetworkUtils;
import com.galvonex.common.util.ViewUtils;
import com.galvonex.search.SearchParam;
import com.galvonex.search.SearchPresenterImpl;
import com.galvonex.search.base.SearchBaseView;
import com.galvonex.search.base.SearchListView;
import com.galvonex.search.file.SearchFileCondition;
import com.galvonex.search.helper.InputDebounceWatcher;
import com.galvonex.search.helper.SearchResultHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@NBSInstrumented

public class SearchYunFileActivity extends SwipeBackActivity implements SearchListView {

	private EditText searchEditText;
	private TextView cancelText;
	private ImageView clearIcon;
	private RecyclerView fileListView;
	private LoadingFooter loadingFooter;
	private HeaderAndFooterRecyclerViewAdapter headerFooterAdapter;
	private LinearLayout emptyView;
	private FolderFileList fileData;
	/**
	 * Written by onScrolled and read once scrolling stops, to decide whether the last row has been
	 * reached.
	 */
	private int lastVisiblePosition;
	/**
	 * Passed to FolderFileList; while it is true, a tap anywhere on a row toggles that row's
	 * selection.
	 */
	private boolean checkable = true;
	private SearchPresenterImpl searchPresenter;
	private SearchParam searchParam;
	/**
	 * The last non-empty settled search text, reused as the keyword for load-more requests.
	 */
	private String keyword;
	/**
	 * Ignores taps outside the loaded range. Image taps do nothing, check icon taps always toggle,
	 * and other taps toggle only while checkable is true.
	 */
	private BaseRecyclerItemHolder.ItemClickListener itemClickListener =
			new BaseRecyclerItemHolder.ItemClickListener() {
				@Override
				public void onItemClick(View v, int position) {
					if (fileData.isEmpty() || position >= fileData.size()) {
						return;
					}
					fileData.getFileInfo(position);
					switch (v.getId()) {
						case R.id.item_image:
							return;
						case R.id.item_check:
						case R.id.left_check_icon:
							toggleSelection(position);
							return;
						default:
							if (checkable) {
								toggleSelection(position);
							}
					}
				}
			};
	/**
	 * Kept equal to the size of selectedFiles; toggleSelection caps it at 10.
	 */
	private int selectedCount = 0;
	private List<KdFileInfo> selectedFiles = new ArrayList<>();

	/**
	 * Matches by getTpOrFileId ignoring case instead of by object equality, so a different
	 * KdFileInfo object with the same id counts as the same file; returns -1 when no entry
	 * matches.
	 */
	private int indexOfFile(List<KdFileInfo> files, KdFileInfo target) {
		for (KdFileInfo f : files) {
			if (f.getTpOrFileId().equalsIgnoreCase(target.getTpOrFileId())) {
				return files.indexOf(f);
			}
		}
		return -1;
	}

	/**
	 * 初始化UI
	 */
	private void bindViews(View rootView) {
		searchEditText = (EditText) ViewUtils.findView(rootView, R.id.common_search_et);
		cancelText = (TextView) ViewUtils.findView(rootView, R.id.common_search_cancel_tv);
		clearIcon = (ImageView) ViewUtils.findView(rootView, R.id.common_search_clear_iv);
		fileListView = (RecyclerView) ViewUtils.findView(rootView, R.id.fileListRv);
		emptyView = (LinearLayout) ViewUtils.findView(rootView, R.id.fag_nofile_view);
	}

	/**
	 * 返回数据
	 */
	private void finishWithResult(int result, Intent data) {
		// Calls super.finish directly, then passes zero transition resources so no exit animation
		// plays.
		setResult(result, data);
		super.finish();
		overridePendingTransition(0, 0);
	}

	private LoadingFooter.State getFooterState() {
		return loadingFooter.getState();
	}

	private void initData() {
		// Must run before initRecyclerView, which hands fileData's items to the adapter.
		fileData = new FolderFileList(checkable);
		searchParam = new SearchParam();
		searchParam.setShowDocument(true);
		searchParam.setMaxCount(50);
		// The presenter receives this activity as its view, which is how it reaches the
		// SearchListView callbacks below.
		searchPresenter = new SearchPresenterImpl(this, searchParam);
	}

	private void initRecyclerView() {
		// A single span makes the grid lay its rows out as a one-column list.
		fileListView.setLayoutManager(new GridLayoutManager(this, 1));
		RecyclerViewAdapter fileAdapter = new RecyclerViewAdapter(this, itemClickListener);
		fileAdapter.setItems(fileData.getItems());
		// Later refreshes call notifyDataSetChanged on this wrapper, which holds both the file
		// adapter and the loading footer.
		headerFooterAdapter = new HeaderAndFooterRecyclerViewAdapter(fileAdapter);
		loadingFooter = new LoadingFooter(this);
		loadingFooter.setTextColor(getResources().getColor(R.color.fc2));
		fileListView.setAdapter(headerFooterAdapter);
		HeaderFooterUtils.addFooterIfAbsent(fileListView, loadingFooter.getView());
	}

	/**
	 * 切换选中状态
	 */
	private void toggleSelection(int position) {
		KdFileInfo file = fileData.getFileInfo(position);
		// The lookup is by id, so a file is removed from the selection even when the list holds a
		// different object for it.
		int index = indexOfFile(selectedFiles, file);
		if (index >= 0) {
			selectedFiles.remove(index);
			fileData.getItem(position).setChecked(false);
			selectedCount--;
		} else {
			// Example: with 10 files selected, tapping an unselected file only shows the limit
			// toast, while tapping a selected one drops the count to 9.
			if (10 == selectedCount) {
				Toast.makeText(this, R.string.choose_at_most_10, Toast.LENGTH_SHORT).show();
				return;
			}
			selectedFiles.add(file);
			fileData.getItem(position).setChecked(true);
			selectedCount++;
		}

		//更新发送按钮的状态
		updateSendButton(selectedCount);
	}

	private void bindListeners() {
		// Searches run from onInputSettled; onInputChanged only toggles the clear icon.
		InputDebounceWatcher textWatcher = new InputDebounceWatcher();
		textWatcher.setListener(new InputDebounceWatcher.InputDebounceListener() {
			@Override
			public void onInputSettled(String text) {
				// Empty text starts no search and leaves keyword at its previous value.
				if (!TextUtils.isEmpty(text)) {
					keyword = text;
					searchPresenter.showMessage(keyword);
				}
			}

			@Override
			public void onInputChanged(String text) {
				clearIcon.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
			}
		});
		searchEditText.addTextChangedListener(textWatcher);
		cancelText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// Cancel returns result code 10086 with no data, the same as back.
				finishWithResult(10086, null);
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		clearIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// Clears the listed files but not selectedFiles, so earlier picks stay selected
				// and are still sent.
				searchEditText.setText("");
				fileData.clear();
				headerFooterAdapter.notifyDataSetChanged();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		fileListView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);

				// While offline, lastVisiblePosition is not updated, so the load-more check uses
				// the last value seen while online.
				if (!NetworkUtils.isConnected()) {
					return;
				}

				// 文件部分
				RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
				if (layoutManager instanceof LinearLayoutManager) {
					lastVisiblePosition = ((LinearLayoutManager) layoutManager)
							.findLastVisibleItemPosition();
				} else if (layoutManager instanceof GridLayoutManager) {
					lastVisiblePosition = ((GridLayoutManager) layoutManager)
							.findLastVisibleItemPosition();
				}
			}

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// Skips while a page is loading or after the last page, so a single scroll cannot
				// fire a second request.
				if (getFooterState() == LoadingFooter.State.Loading ||
						getFooterState() == LoadingFooter.State.TheEnd) {
					return;
				}
				RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
				int childCount = layoutManager.getChildCount();
				int itemCount = layoutManager.getItemCount();
				// Needs more than one attached row, then fires only when scrolling has stopped
				// with the last item visible; for example, with 21 items, a lastVisiblePosition of
				// 20 triggers a load.
				if (childCount > 1) {
					if (newState == RecyclerView.SCROLL_STATE_IDLE) {
						if (lastVisiblePosition == itemCount - 1) {
							// The footer is set to Loading before the request, which also blocks
							// further triggers until its state changes.
							loadingFooter.setState(LoadingFooter.State.Loading);
							// 加载更多
							searchPresenter.showFile(new SearchFileCondition(keyword));
						}
					}
				}
			}
		});
	}

	/**
	 * 发送选中的文件
	 */
	private void sendSelectedFiles(int resultCode) {
		Intent intent = new Intent();
		// selectedFiles is an ArrayList, so the cast to Serializable holds.
		intent.putExtra("fileList", (Serializable) selectedFiles);
		finishWithResult(resultCode, intent);
	}

	/**
	 * 更新发送按钮的状态
	 */
	private void updateSendButton(int count) {
		// With no picks the button is disabled and shows the plain label; otherwise the count goes
		// into the label, for example 3 for three picks.
		if (count == 0) {
			getTitleBar().getTopRightBtn().setEnabled(false);
			getTitleBar().setRightBtnText(R.string.file_send);
		} else {
			getTitleBar().getTopRightBtn().setEnabled(true);
			getTitleBar().setRightBtnText(getString(R.string.file_send_size, count));
		}
	}

	@Override
	protected void configureTitleBar() {
		super.configureTitleBar();
		titleBar.setTitleBgColorAndStyle(R.color.titlebar_common_background, true, true);
		titleBar.setTopTextColor(R.color.fc1);
		titleBar.setLeftBtnIcon(R.drawable.selector_nav_btn_back_dark);
		// The title bar's back button returns 10086, like cancel.
		titleBar.setTopLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				finishWithResult(10086, null);
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		titleBar.setTopRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				sendSelectedFiles(RESULT_OK);
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		titleBar.setTopTitle(R.string.myfile_yunpan);
		// 右边btn的设置
		titleBar.setRightBtnText(R.string.file_send);
		// Starts disabled until updateSendButton runs after the first pick.
		titleBar.setRightBtnEnable(false);
	}

	/**
	 * Ignored once the activity is finishing.
	 */
	@Override
	public void setFooterState(LoadingFooter.State state) {
		if(isFinishing()){
			return;
		}
		loadingFooter.setState(state);
	}

	/**
	 * Replaces the default back handling so the caller gets 10086 with no data.
	 */
	@Override
	public void onBackPressed() {
		finishWithResult(10086, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(SearchYunFileActivity.class.getName());
		super.onCreate(savedInstanceState);
		// Views are bound before initData and initRecyclerView, and listeners come last because
		// they use fileData, loadingFooter and the presenter.
		setContentView(R.layout.search_activity_yunfile_search);
		initTitleBar(this);
		bindViews(getWindow().getDecorView());
		initData();
		initRecyclerView();
		bindListeners();
		// The keyboard is opened 150 ms later through the main handler.
		MainHandler2.getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				KeyboardUtils.showKeyboard(SearchYunFileActivity.this);
			}
		}, 150);
		NBSAppInstrumentation.activityCreateEndIns();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The keyboard is hidden whenever the activity pauses with it open.
		if(KeyboardUtils.isKeyboardShown(this)){
			KeyboardUtils.hideKeyboard(this);
		}
	}

	@Override
	protected void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(SearchYunFileActivity.class.getName());
		super.onStart();
		// The presenter is started on every onStart, including when the activity comes back from
		// being stopped.
		searchPresenter.start();
		NBSAppInstrumentation.activityStartEndIns();
	}

	/**
	 * Appends each non-empty page to the current list; an empty page shows the empty view only if
	 * nothing is listed yet. The pageIndex, keyword and hasNext arguments are not read, and the
	 * footer is left for setFooterState to update.
	 */
	@Override
	public void showPagedResults(int pageIndex, List<SearchInfo> results, String keyword, boolean hasNext) {
		if(isFinishing()){
			return;
		}
		if (results != null && !results.isEmpty()) {
			List<KdFileInfo> kdFiles = SearchResultHelper.extractKdFiles(results);
			fileData.addAll(kdFiles);
			headerFooterAdapter.notifyDataSetChanged();
			emptyView.setVisibility(View.GONE);
		} else {
			if(fileData.size()<=0){
				emptyView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void showResults(List<SearchInfo> results, String keyword) {

	}

	/**
	 * Resets the screen for a new search: the footer goes to Loading, the empty view is hidden and
	 * the list is cleared.
	 */
	@Override
	public void showEmpty() {
		loadingFooter.setState(LoadingFooter.State.Loading);
		emptyView.setVisibility(View.GONE);
		fileData.clear();
		headerFooterAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(SearchYunFileActivity.class.getName());
		super.onStop();
	}

	@Override
	public void onResult(SearchBaseView event) {

	}

	/**
	 * Reports the key press to the instrumentation agent before the default handling runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		NBSActionInstrumentation.onKeyDownAction(keyCode, SearchYunFileActivity.class.getName());
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(SearchYunFileActivity.class.getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	protected void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(SearchYunFileActivity.class.getName());
		super.onResume();
		NBSAppInstrumentation.activityResumeEndIns();
	}
}
