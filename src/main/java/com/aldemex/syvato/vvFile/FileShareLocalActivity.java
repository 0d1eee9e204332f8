/*
 * Lets the user browse and search files under a local directory, optionally pick several of them,
 * and return the picks to the caller. onCreate reads the isShowSendBtn extra, builds the views and
 * calls loadFileList. loadFileList clears any selection and runs a background search with the
 * current search-box text, and each edit of that text runs it again. A click on an item either
 * descends into a folder, pushing the current folder ID and name onto two parallel lists, or, when
 * sending is enabled, toggles that position in the adapter's selection list. sendFile maps the
 * selected positions back to entries and finishes with them as the result.
 */
package com.aldemex.syvato.vvFile;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.dailog.PopupWindowGrid;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.ui.view.MyTouchListView;
import com.melvenix.android.util.LocalFileUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.aldemex.ui.base.SwipeBackActivity2;
import com.galvonex.common.util.KeyboardUtils;
import e.k.a.task.TaskManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地文件共享
 * 
 */
@NBSInstrumented
public class FileShareLocalActivity extends SwipeBackActivity2 {

	/**
	 * ID of the folder currently shown. Before a descent replaces it, the old value is pushed onto
	 * delendfromids.
	 */
	private String delendFromID = "0";// 当前走入文件夹的ID
	private String boxName = "0";// 文件夹名称

	private boolean isChild = false;// 是否为下级目录
	/**
	 * Parallel to boxNames: index i of each list holds the ID and the title of the folder left on
	 * the i-th descent.
	 */
	private ArrayList<String> delendfromids = new ArrayList<String>();// 保存跳入文件夹ID，按跳入文件夹的时间顺序
	private ArrayList<String> boxNames = new ArrayList<String>();

	private LinearLayout mContentLayout;
	private TextView mNoFileHintText;
	private LoadingFooter mLoadFooter;
	private EditText mUserEdit;
	private boolean isShowSend;
	private FileListAdapter mFileListAdapter;

	private LinearLayout mSendLinear;
	private TextView mSendFileText;
	private ImageView mImageView;
	/**
	 * Task ID of the most recent load; onDestroy cancels only this task.
	 */
	private int loadID;

	/**
	 * Handed to the adapter at construction, then cleared and refilled in place rather than
	 * reassigned.
	 */
	private List<KdDirOrFile> mDirOrfiles = new ArrayList<KdDirOrFile>();// 存放解析出来的条目

	private MyTouchListView mFileListView;

	@Override
	protected void initTitleBar() {
		super.initTitleBar();

		mTitleBar.setTitleBgColorAndStyle(R.color.file_common, false, true);
		mTitleBar.setTopTitle(R.string.local_file);
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(FileShareLocalActivity.class.getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fag_xtfile_share_vv);

		initActionBar(this);

		// This flag decides both whether the send bar is shown and whether the adapter is built in
		// selectable mode, so it must be read before initViews runs.
		isShowSend = getIntent().getExtras().getBoolean("isShowSendBtn");
		// The footer must exist before initViews adds its view to the list.
		mLoadFooter = new LoadingFooter(this);
		initViews();
		loadFileList();

		NBSAppInstrumentation.activityCreateEndIns();
	}

	/**
	 * 初始化视图
	 * 
	 */
	private void initViews() {
		mContentLayout = (LinearLayout) findViewById(R.id.content_layout);
		mNoFileHintText = (TextView) findViewById(R.id.no_file_hint_text);
		mSendLinear = (LinearLayout) findViewById(R.id.linear_sendfile);
		mImageView = (ImageView) findViewById(R.id.myfile_image);
		mSendFileText = (TextView) findViewById(R.id.sendFileBtn);

		mSendFileText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				sendFile();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		if (!isShowSend) {
			mSendLinear.setVisibility(View.GONE);
		}
		mFileListView = (MyTouchListView) findViewById(R.id.fileListView);
		// The footer sits after the items, so with n entries its position is n; onItemClick relies
		// on this.
		mFileListView.addFooterView(mLoadFooter.getView(), null, false);
		mFileListAdapter = new FileListAdapter(FileShareLocalActivity.this,
				mDirOrfiles, isShowSend);
		mFileListView.setAdapter(mFileListAdapter);
		findViewById(R.id.rl_file_search).setVisibility(View.VISIBLE);

		mUserEdit = (EditText) findViewById(R.id.txtSearchedit);
		KeyboardUtils.hideSoftInput(this);
		// 设置搜索框输入内容的改变监听器
		mUserEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			// Each edit starts a new search with the whole box text, so typing three characters
			// runs three loads, and loadID keeps only the last one.
			@Override
			public void afterTextChanged(final Editable s) {
				// 文本输入改变，需要清楚之前的搜索记录
				mDirOrfiles.clear();
				mFileListAdapter.notifyDataSetChanged();
				loadFileList();
			}
		});
		mUserEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The search key only hides the keyboard, because afterTextChanged has already
				// started the search; returning true consumes the action.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// 隐藏软键盘
					KeyboardUtils.hideSoftInput(FileShareLocalActivity.this);
					return true;
				}
				return false;
			}
		});
		mFileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				NBSActionInstrumentation.onItemClickEnter(view, position, this);
				// Ignores clicks on the footer: with 3 entries the footer is at position 3, which
				// fails the size check and returns. Every return calls onItemClickExit first so
				// that the instrumentation enter and exit stay paired.
				if (mDirOrfiles.isEmpty() || position >= mDirOrfiles.size()) {
					NBSActionInstrumentation.onItemClickExit();
					return;
				}
				// A click that FileListAdapter.canSendFile rejects for this entry and selectable
				// mode is dropped before any branch runs.
				if (!FileListAdapter.canSendFile(FileShareLocalActivity.this,
						mDirOrfiles.get(position),
						mFileListAdapter.isSelectable())) {
					NBSActionInstrumentation.onItemClickExit();
					return;
				}
				KdDirOrFile tempDirOrFile = mDirOrfiles.get(position);
				// Folders are checked first. A file entry toggles selection when sending is
				// enabled, and only when sending is off can an isConcration file (a folder
				// converted by KdDocBoxs.getKdDocInfo) be entered.
				if (tempDirOrFile.dirInfo != null) {
					// 判断是否是逐级进入下级目录
					mDirOrfiles.clear();

					// Removes the attached footer before adding it again so the list holds a
					// single copy, then sets the adapter on the list again.
					if (mFileListView.getFooterViewsCount() > 0) {
						mFileListView.removeFooterView(mLoadFooter.getView());
					}
					mFileListView.addFooterView(mLoadFooter.getView(), null, false);
					mFileListView.setAdapter(mFileListAdapter);
					isChild = true;
					// Push the folder being left before overwriting the current ID and name, so
					// the two lists stay in step.
					delendfromids.add(delendFromID);
					boxNames.add(boxName);
					delendFromID = tempDirOrFile.dirInfo.id;
					boxName = tempDirOrFile.dirInfo.boxName;
					mTitleBar.setTopTitle(boxName);
					loadFileList();
				} else if (tempDirOrFile.fileInfo != null
						&& isShowSend) {
					// 切换选中状态
					screenCapture(view, position);

				} else if (tempDirOrFile.fileInfo != null
						&& tempDirOrFile.fileInfo.isConcration) {
					// 判断是否是逐级进入下级目录
					isChild = true;
					// Enters through fileID and fileName, which getKdDocInfo fills from the
					// folder's id and boxName. Unlike the folder branch, this one keeps the old
					// entries on screen until onSuccess replaces them.
					delendfromids.add(delendFromID);
					boxNames.add(boxName);
					delendFromID = tempDirOrFile.fileInfo.fileID;
					boxName = tempDirOrFile.fileInfo.fileName;
					mTitleBar.setTopTitle(boxName);
					loadFileList();
				}
				NBSActionInstrumentation.onItemClickExit();
			}
		});
		mFileListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// No paging is attempted while loading or after the end; onSuccess and onError
				// both set TheEnd.
				if (mLoadFooter.getState() == LoadingFooter.State.Loading
						|| mLoadFooter.getState() == LoadingFooter.State.TheEnd) {
					return;
				}

				// 判断是否滚动到底部
				if (firstVisibleItem + visibleItemCount >= totalItemCount) {
					if (totalItemCount == 0) {
						return;
					}
					if (totalItemCount != mFileListView.getHeaderViewsCount()
							+ mFileListView.getFooterViewsCount()) {
						int size = mFileListAdapter.getCount();
					}
				}
			}
		});
		new PopupWindowGrid(this);
	}

	private void loadFileList() {
		// Selected positions are indexes into mDirOrfiles, which the load replaces, so the
		// selection must be cleared before reloading.
		mFileListAdapter.getSelectedPositions().clear();
		mLoadFooter.setState(LoadingFooter.State.Loading);
		loadFileInfo(mUserEdit.getText().toString());
	}

	private void loadFileInfo(final String key) {

		// doInBackground appends the matches for key under LOCAL_FILE_DIR to the list it is given,
		// and onSuccess replaces the shown entries with the list it receives.
		loadID = TaskManager.runTask(new ArrayList<KdDirOrFile>(),
				new TaskManager.TaskCallback<List<KdDirOrFile>>() {
					@Override
					public void onSuccess(List<KdDirOrFile> data) {
						mDirOrfiles.clear();
						mDirOrfiles.addAll(data);
						mLoadFooter.setState(LoadingFooter.State.TheEnd);
						mFileListAdapter.notifyDataSetChanged();
					}

					@Override
					public void doInBackground(List<KdDirOrFile> data) {
						List<KdDirOrFile> temphandleData = LocalFileUtils.searchLocalFiles(LocalFileUtils.LOCAL_FILE_DIR, key);
						data.addAll(temphandleData);
					}

					@Override
					public void onError(List<KdDirOrFile> data, AbsException e) {
						// On error the old entries stay in place and are only redrawn.
						mLoadFooter.setState(LoadingFooter.State.TheEnd);
						mFileListAdapter.notifyDataSetChanged();
					}
				});
	}

	public void sendFile() {

		Intent intent = new Intent();
		List<String> selectedItems = mFileListAdapter.getSelectedPositions();
		ArrayList<KdDirOrFile> filelist = new ArrayList<KdDirOrFile>();
		int size = selectedItems.size();
		for (int i = 0; i < size; i++) {
			// Positions are stored as strings, so a selection of "2" then "0" yields entries 2 and
			// 0 in that order. These indexes assume mDirOrfiles has not changed since the
			// selection was made, which loadFileList ensures by clearing the selection on every
			// reload.
			int item = Integer.parseInt(selectedItems.get(i));
			filelist.add(mDirOrfiles.get(item));
		}
		// The caller receives isLocal set to true and the chosen Serializable entries under
		// fileList.
		intent.putExtra("isLocal", true);
		intent.putExtra("fileList", filelist);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * 切换条目的选中状态
	 * 
	 * @param view
	 *            被点击的条目view
	 * @param position
	 */
	private void screenCapture(View view, int position) {
		// The clicked row's tag is cast to the adapter's ViewHolder2 to reach its check image.
		FileListAdapter.ViewHolder2 holder = (FileListAdapter.ViewHolder2) view.getTag();
		List<String> selectedItems = mFileListAdapter.getSelectedPositions();
		// isSelected is the state before the click. If the position was selected it is removed and
		// the unchecked image is shown; otherwise it is added and checked. The check view's tag
		// records the new state.
		boolean isSelected = selectedItems.contains(String.valueOf(position));
		if (!isSelected) {
			mFileListAdapter.getSelectedPositions().add(String.valueOf(position));
		} else {
			mFileListAdapter.getSelectedPositions().remove(String.valueOf(position));
		}
		holder.checkView
				.setImageResource(isSelected ? R.drawable.file_select_uncheck
						: R.drawable.file_select_check);
		holder.checkView.setTag(!isSelected);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the latest load task by loadID, passing true to cancelTask.
		TaskManager.getInstance().getTaskExecutor().cancelTask(loadID, true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		NBSActionInstrumentation.onKeyDownAction(keyCode, FileShareLocalActivity.class.getName());
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(FileShareLocalActivity.class.getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	protected void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(FileShareLocalActivity.class.getName());
		super.onResume();
		NBSAppInstrumentation.activityResumeEndIns();
	}

	@Override
	protected void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(FileShareLocalActivity.class.getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	protected void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(FileShareLocalActivity.class.getName());
		super.onStop();
	}

}
