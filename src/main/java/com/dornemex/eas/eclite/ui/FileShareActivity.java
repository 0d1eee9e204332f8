/*
 * Shows the signed-in user's files in one of three categories chosen by the titleName extra:
 * uploaded files browsed by directory, collected files or downloaded files. getData fetches a page
 * of 20 in the background into the shared resp field. The matching init...ListView method then
 * appends it to dirOrFiles, drives the loading footer and shows an empty state when there is
 * nothing. Upload browsing keeps parent directory ids and names on two parallel stacks: they are
 * pushed on entering a folder and popped once the parent listing arrives. With isShowSendBtn set,
 * file taps toggle selection and the send button returns the chosen items; otherwise a tap opens a
 * preview.
 */
package com.dornemex.eas.eclite.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.norvavio.moffice.demo.client.MOfficeClientService;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.data.prefs.UserPrefs;
import com.aldemex.syvato.vvFile.KdDirOrFile;
import com.melvenix.android.domain.KdFile;
import com.melvenix.android.exception.WeiboException;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.TaskManager.TaskRunnable;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.adapter.KdFileListAdatper;
import com.melvenix.android.ui.adapter.KdFileListAdatper.FileListViewHolder;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.ui.view.LoadingFooter.State;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.openserver.MyFileRequest;
import com.dornemex.eas.eclite.message.openserver.MyFileResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class FileShareActivity extends MelveNixFragmentActivity {

	private ListView fileListView;
	private KdFileListAdatper fileListAdapter;
	private LoadingFooter mLoadingFooter;
	private TextView no_file_hint_text;
	private ImageView myfile_im;
	private LinearLayout content_layout;
	private LinearLayout linear_sendfile;

	private boolean isShowSendBtn;
	private boolean isPaging;
	private String titleName;
	private Button sendFileBtn;
	private KdFile mFile;
	/**
	 * Id and name of the directory being shown; "0" is the root for the upload listing.
	 */
	private String file_pid = "0";
	private String file_pname = "0";
	private ArrayList<String> dirArray = new ArrayList<String>(); // 存放目录Id
	private ArrayList<String> dirNameArray = new ArrayList<String>(); // 存放目录名称
	/**
	 * true when moving into a folder or paging and false when going back up; only false lets
	 * initUpLoadListView pop the directory stacks.
	 */
	private boolean dirUpOrDown = true;
	
	private List<KdDirOrFile> dirOrFiles = new ArrayList<KdDirOrFile>();
	/**
	 * Also the page size sent with each request and the threshold for deciding that a page was the
	 * last one.
	 */
	private int PAGESIZE = 20;
	/**
	 * Written by the background request and read by success; each load replaces it.
	 */
	private MyFileResponse resp;

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		titleName = getIntent().getExtras().getString("titleName", "");
		mTitleBar.setTopTitle(titleName);
		mTitleBar.setRightBtnText("关闭");
		mTitleBar.setTopRightClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				FileShareActivity.this.finish();
			}
		});
		mTitleBar.setTopLeftClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back navigation reloads the list from empty, so items and selected positions are
				// cleared first; the stacks are popped only after the parent listing loads.
				dirOrFiles.clear();
				fileListAdapter.getCheckList().clear();
				if (dirArray.size() != 0) {
					dirUpOrDown = false;
					getData(dirArray.get(dirArray.size() - 1), 0);
				} else {
					FileShareActivity.this.finish();
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fag_xtfile_share);
		// Must be read before initView, which hides the send area and configures the adapter from
		// it.
		isShowSendBtn = getIntent().getExtras().getBoolean("isShowSendBtn");
		mLoadingFooter = new LoadingFooter(this);
		initView();
		// Starts at root directory "0", page 0.
		getData("0", 0);
	   Intent serviceIntent = new Intent(this, MOfficeClientService.class);
	   startService(serviceIntent);
	}

	private void initView() {
		content_layout = (LinearLayout) findViewById(R.id.content_layout);
		no_file_hint_text = (TextView) findViewById(R.id.no_file_hint_text);
		linear_sendfile = (LinearLayout) findViewById(R.id.linear_sendfile);
		myfile_im = (ImageView) findViewById(R.id.myfile_image);
		sendFileBtn = (Button) findViewById(R.id.sendFileBtn);
		sendFileBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				shareAllSelectFile();
			}
		});
		if (!isShowSendBtn) {
			linear_sendfile.setVisibility(View.GONE);
		}
		fileListView = (ListView) findViewById(R.id.fileListView);
		fileListView.addFooterView(mLoadingFooter.getView());
		fileListAdapter = new KdFileListAdatper(this, dirOrFiles,isShowSendBtn);
		fileListView.setAdapter(fileListAdapter);
		fileListView.setOnItemClickListener(new OnItemClickListener() {
			@SuppressWarnings("unused")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Ignores taps on the loading footer row, whose position lies past the data.
				if (position >= dirOrFiles.size()) {
					return;
				}
				KdDirOrFile item = dirOrFiles.get(position);
				if (item.dirInfo != null) {
					dirOrFiles.clear();
					fileListAdapter.getCheckList().clear();
					dirUpOrDown = true;
					// Pushes the current directory so back navigation can return to it.
					dirArray.add(file_pid);
					dirNameArray.add(file_pname);
					file_pid = item.dirInfo.id;
					file_pname = item.dirInfo.boxName;
					mTitleBar.setTopTitle(file_pname);
					getData(item.dirInfo.id, 0);
				} else if (item.fileInfo != null) {
					if (isShowSendBtn) {
						setCheckList(view, position);
					} else {
						Intent intent = new Intent(FileShareActivity.this,
								FilePreviewActivity.class);
						intent.putExtra("previewfile", item.fileInfo);
						startActivity(intent);
					}
				}
			}
		});
		fileListView
				.setOnScrollListener(new android.widget.AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
						// Loads the next page only when the device is online, the footer is idle,
						// the last row is visible, the list holds real rows and at least one full
						// page is already shown.
						if (RuntimeConfig.isNetworkAvailable()
								&& mLoadingFooter.getState() != State.Loading
								&& mLoadingFooter.getState() != State.TheEnd
								&& firstVisibleItem + visibleItemCount >= totalItemCount
								&& totalItemCount != 0
								&& totalItemCount != fileListView
										.getHeaderViewsCount()
										+ fileListView.getFooterViewsCount()
								&& fileListAdapter.getCount() >= PAGESIZE) {
							loadNextPage();
						}
					}
				});
	}

	private void deleteFileFromCloud(int position) {
	}

	/**
	 * next page
	 */
	private void loadNextPage() {
		isPaging = true;
		dirUpOrDown = true;
		mLoadingFooter.setState(State.Loading);
		// The page index comes from the items already loaded; for example, 40 items gives page 3.
		getData(file_pid, dirOrFiles.size() / PAGESIZE+1);
	}

	private void getData(String fileId, final int pageIndex) {
		// When paging, loadNextPage has already set the footer.
		if(!isPaging){
			mLoadingFooter.setState(State.Loading);
		}
		// fileId reaches run as s and is used only by the upload listing, as the directory id; the
		// other categories ignore it.
		TaskManager.runInConcurrentTaskManager(fileId,
				new TaskRunnable<String>() {
					@Override
					public void success(String s) {
						// A missing response ends the footer without touching the list.
						if (resp == null) {
							mLoadingFooter.setState(State.TheEnd);
							return;
						}
						try {
							// The title string selects both the request in run and the renderer
							// here, so both checks must match.
							if ("我上传的".equals(titleName)) {
								initUpLoadListView();
							}else {
								initCollectionAndDownloadtListView();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void run(String s) throws AbsException {
						try {
							if ("我上传的".equals(titleName)) {
								getMyUpLoadData(s, pageIndex);
							}else {
								getCollectionAndDownLoadData(pageIndex);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void fail(String s, AbsException e) {
						mLoadingFooter.setState(State.TheEnd);
					}

				});
	}

	private void getCollectionAndDownLoadData(final int pageIndex)throws JSONException {
		String actpath = "/docrest/doc/user/showmydoc";
		MyFileRequest req = new MyFileRequest(MelvenixConfiguration.ip, actpath);
		req.setPageIndex(pageIndex);
		req.setPageSize(20);
		req.setNetworkId(UserPrefs.getNetworkId());
		// The collection title requests type stow; any other title reaching this method is treated
		// as downloads.
		if ("我收藏的".equals(titleName)) {
			req.setType("stow");
		}else {
			req.setType("download");
		}
		req.setDesc(true);
		// A blocking call made from the task's run method; its result is read later by success.
		resp=ActivityIntentTools.operationFile(this, req);
	}

	private void getMyUpLoadData(String dirPath, final int pageIndex) throws JSONException {
		String actpath = "/docrest/doc/user/myDocs";
		MyFileRequest req = new MyFileRequest(MelvenixConfiguration.ip, actpath);

		req.setPageIndex(pageIndex);
		req.setPageSize(20);
		// Lists the contents of this directory, or of the root when it is "0".
		req.setDocBoxId(dirPath);
		req.setFilter(null);
		req.setNetworkId(UserPrefs.getNetworkId());
		req.setSort(1);
		req.setDesc(true);
		resp=ActivityIntentTools.operationFile(this, req);
	}
	private void initCollectionAndDownloadtListView(){
		if (resp.isOk()&&resp.dirOrFiles!=null&&!resp.dirOrFiles.isEmpty()) {
			// A short page means there is no more data: 13 items sets TheEnd, which stops onScroll
			// from requesting more, while exactly 20 leaves the footer Idle.
			if (resp.dirOrFiles.size()<PAGESIZE) {
				mLoadingFooter.setState(State.TheEnd);
			}else {
				mLoadingFooter.setState(State.Idle);
			}
			content_layout.setVisibility(View.VISIBLE);
			no_file_hint_text.setVisibility(View.GONE);
			myfile_im.setVisibility(View.GONE);
			dirOrFiles.addAll(resp.dirOrFiles);
			fileListAdapter.notifyDataSetChanged();
			isPaging = false;
		} else {
			// An empty first page shows the empty-state view; an empty later page only ends
			// paging.
			if(!isPaging){
				setNoFileText();
				mLoadingFooter.setState(State.TheEnd);
			}else{
				mLoadingFooter.setState(State.TheEnd);
				isPaging = false;
			}
			mLoadingFooter.setState(State.TheEnd);
		}
		
	}
	private void initUpLoadListView() throws JSONException{
		if (resp.isOk()) {
			if (resp.getJson() != null) {
				try {
					// Upload results are parsed from the raw JSON into a KdFile rather than taken
					// from resp.dirOrFiles.
					mFile = new KdFile(resp.getJson());
					if (mFile.dirOrFiles != null&&mFile.dirOrFiles.size()>0) {
						if (mFile.dirOrFiles.size()<PAGESIZE) {
							mLoadingFooter.setState(State.TheEnd);
						}else {
							mLoadingFooter.setState(State.Idle);
						}
						dirOrFiles.addAll(mFile.dirOrFiles);
						content_layout.setVisibility(View.VISIBLE);
						no_file_hint_text.setVisibility(View.GONE);
						myfile_im.setVisibility(View.GONE);
						fileListAdapter.notifyDataSetChanged();
						isPaging = false;
					} else {
						if(!isPaging){
							setNoFileText();
						}else{
							mLoadingFooter.setState(State.TheEnd);
							isPaging = false;
						}
						mLoadingFooter.setState(State.TheEnd);
					}
					// Finishes a back navigation: the popped parent becomes the current directory,
					// and the title returns to the category name at the root. This runs only when
					// the response was ok and had JSON.
					if (dirArray.size() != 0 && dirUpOrDown == false) {
						file_pid = dirArray.get(dirArray.size() - 1);
						file_pname = dirNameArray.get(dirNameArray.size() - 1);
						dirArray.remove(dirArray.size() - 1);
						dirNameArray.remove(dirNameArray.size() - 1);
						if (dirArray.size() == 0) {
							mTitleBar.setTopTitle("我上传的");
						} else {
							mTitleBar.setTopTitle(file_pname);
						}
					}
				} catch (WeiboException e) {
					e.printStackTrace();
				}
			} else {
				if(!isPaging){
					setNoFileText();
				}else{
					mLoadingFooter.setState(State.TheEnd);
					isPaging = false;
				}
				mLoadingFooter.setState(State.TheEnd);
			}
		} else {
			if(!isPaging){
				setNoFileText();
				mLoadingFooter.setState(State.TheEnd);
				mLoadingFooter.setState(State.TheEnd);
			}else{
				isPaging = false;
			}
			mLoadingFooter.setState(State.TheEnd);
		}
	}

	/**
	 * The check list holds list positions as strings, and each is mapped back to its item in
	 * dirOrFiles, which is why navigation clears both together.
	 */
	public void shareAllSelectFile() {
		Intent sharePic = new Intent();
		List<String> temp = fileListAdapter.getCheckList();
		List<KdDirOrFile> result = new ArrayList<KdDirOrFile>();
		KdDirOrFile file_;
		for (int i = 0, size = temp.size(); i < size; i++) {
			file_ = dirOrFiles.get(Integer.parseInt(temp.get(i)));
			result.add(file_);
		}
		// Returned to the caller under fileList with RESULT_OK, after which the screen closes.
		sharePic.putExtra("fileList", (Serializable) result);
		setResult(RESULT_OK, sharePic);
		finish();
	}

	private void setCheckList(View view, int position) {
		FileListViewHolder viewHolder = (FileListViewHolder) view.getTag();
		// The checked state is kept as a Boolean tag on the check image, and no tag means
		// unchecked; each tap flips it and adds or removes the position.
		Object cacheFileId = viewHolder.ivFileCheck.getTag();
		boolean isCheck = false;
		if (cacheFileId != null) {
			isCheck = (Boolean) cacheFileId;
		}

		if (!isCheck) {
			fileListAdapter.getCheckList().add(String.valueOf(position));
		} else {
			fileListAdapter.getCheckList().remove(String.valueOf(position));
		}
		viewHolder.ivFileCheck
				.setImageResource(isCheck ? R.drawable.file_img_tick_normal
						: R.drawable.file_img_tick_down);
		viewHolder.ivFileCheck.setTag(!isCheck);

	}

	/**
	 * Reports each pause to EContactApplication; onResume reports the matching resume.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		EContactApplication.activityPaused();
	}

	@Override
	protected void onResume() {
		super.onResume();
		EContactApplication.activityResumed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// While the directory stack is non-empty, Back goes up one directory and consumes the key,
		// the same as the title bar's left button.
		if (dirArray.size() != 0 && keyCode == KeyEvent.KEYCODE_BACK) {
			dirOrFiles.clear();
			fileListAdapter.getCheckList().clear();
			dirUpOrDown = false;
			getData(dirArray.get(dirArray.size() - 1), 0);
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	private void setNoFileText() {
		content_layout.setVisibility(View.GONE);
		myfile_im.setVisibility(View.VISIBLE);
		no_file_hint_text.setVisibility(View.VISIBLE);
		String text ;
		// The download title gets its own message, and any title other than upload or download
		// gets the collection message.
		if ("我上传的".equals(titleName)) {
			text = getResources().getString(R.string.file_no_upload);
		}else if ("我下载的".equals(titleName)) {
			text = getResources().getString(R.string.file_no_download);
		}else {
			text = getResources().getString(R.string.file_no_collection);
		}
		no_file_hint_text.setText(text);
	}

}
