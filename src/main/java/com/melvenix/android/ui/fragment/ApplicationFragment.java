/*
 * Shows a list of applications: fixed header rows for mobile check-in and documents, then app rows
 * that come first from the local database and then from the server, with each server result
 * written back to the database on a background task. Tapping a header opens a built-in activity.
 * Tapping an app row reads the package and class from the app's scheme URL, then launches the app,
 * fetches an auth parameter first, opens a cached APK, or offers a download. Setup order matters:
 * onCreateView sets the context and DAO helper, onViewCreated builds the headers, footers and
 * refresh layout, and onActivityCreated fills the adapter and wires clicks. appListDatas is shared
 * by the adapter, the click handler and the save task, and each successful fetch replaces it.
 */
package com.melvenix.android.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.dao.AppContentDaoHelper;
import com.melvenix.android.domain.AppContent;
import com.melvenix.android.exception.WeiboException;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDCommonGetPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.common.CommonBusinessPacket;
import com.melvenix.android.pulltorefresh.PullToRefreshLayout;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.activity.DownloadAttachmentActivity;
import com.melvenix.android.ui.activity.DownloadedAnnexActivity;
import com.melvenix.android.ui.activity.MobileCheckInActivity;
import com.melvenix.android.ui.adapter.ApplicationAdapter;
import com.melvenix.android.ui.adapter.CommonMemberHolder;
import com.melvenix.android.ui.adapter.ListViewUtils;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.util.ActionBarPullToRefreshUtil;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AsyncTaskUtils;
import com.melvenix.android.util.FileOpenUtils;
import com.melvenix.android.util.FileUtils;
import com.melvenix.android.util.NetworkUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class ApplicationFragment extends KDBaseFragment implements
		AdapterView.OnItemClickListener, OnRefreshListener {
	/**
	 * Host activity, captured in onCreateView and used as the context for views, network calls and
	 * dialogs.
	 */
	private Activity mContext;

	/**
	 * Current app rows. Index 0 matches the first list position after the header views. Each
	 * successful fetch assigns a new list rather than changing this one.
	 */
	private ArrayList<AppContent> appListDatas;
	private AppContentDaoHelper appContentDaoHelper;

	private ListView applicationList;
	private ApplicationAdapter appAdapter;
	private LoadingFooter mLoadingFooter;

	/**
	 * These views are kept as fields so onItemClick can identify header and footer taps by
	 * comparing views.
	 */
	private View recommendHintHeaderView;
	private View mobileSignHeaderView;
	private View annexheaderView;
	private View otherHintHeaderView;
	private View line_footer_viewView;

	/**
	 * Kept as a field so both button listeners can dismiss the dialog built in downloadApp.
	 */
	private AlertDialog alertDialog;

	private ImageView imageView;

	private PullToRefreshLayout mPullToRefreshLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		appContentDaoHelper = new AppContentDaoHelper("");
		View view = inflater.inflate(R.layout.application_fragment, null);
		return view;
	}

	@Override
	public void onShowInParentActivity(Activity activity) {
		// The cast assumes the host is HomeMainFragmentActivity; any other host throws
		// ClassCastException.
		HomeMainFragmentActivity parent = (HomeMainFragmentActivity) activity;
		parent.getTitleBar().setRightBtnStatus(4);
	}

	@Override
	public void onShowRepeat(Activity activity) {
		// Scrolls back to the top when the tab is selected again, and starts a request only if no
		// refresh is running, so repeated taps do not send duplicate requests.
		ListViewUtils.smoothScrollListViewToPostion(applicationList);
		if (!mPullToRefreshLayout.isRefreshing()) {
			mPullToRefreshLayout.setRefreshing(true);
			getAppListFromServer();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		recommendHintHeaderView = LayoutInflater.from(mContext).inflate(
				R.layout.colleague_hint_header, null, false);
		TextView recommendHintTextView = (TextView) recommendHintHeaderView
				.findViewById(R.id.hint_text);
		recommendHintTextView.setText("推荐应用");

		// 移动签到
		mobileSignHeaderView = CommonMemberHolder.initConvertView(mContext,
				mobileSignHeaderView);
		CommonMemberHolder mobileSignHolder = CommonMemberHolder
				.returnHolder(mobileSignHeaderView);
		mobileSignHolder.avatar
				.setImageResource(R.drawable.app_img_signicon_normal);
		mobileSignHolder.tvName.setText("移动签到");
		mobileSignHolder.tvDepartment.setVisibility(View.GONE);
		mobileSignHolder.rightIcon.setVisibility(View.VISIBLE);

		// 文档
		annexheaderView = CommonMemberHolder.initConvertView(mContext,
				annexheaderView);
		CommonMemberHolder annexHolder = CommonMemberHolder
				.returnHolder(annexheaderView);
		annexHolder.avatar.setImageResource(R.drawable.app_img_docicon_normal);
		annexHolder.tvName.setText("文档");
		annexHolder.tvDepartment.setVisibility(View.GONE);
		annexHolder.rightIcon.setVisibility(View.VISIBLE);

		// 其他应用
		otherHintHeaderView = LayoutInflater.from(mContext).inflate(
				R.layout.colleague_hint_header, null, false);
		TextView hintTextView = (TextView) otherHintHeaderView
				.findViewById(R.id.hint_text);
		hintTextView.setText("其他应用");

		// A divider whose height comes from the common_bg_frame_line dimension. It is made
		// invisible when the server returns no apps.
		line_footer_viewView = new View(mContext);
		line_footer_viewView.setBackgroundColor(getResources().getColor(
				R.color.common_bg_frame_line));
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(
						R.dimen.common_bg_frame_line));
		line_footer_viewView.setLayoutParams(params);

		mLoadingFooter = new LoadingFooter(mContext);

		applicationList = (ListView) view.findViewById(R.id.application_list);
		// Four headers are added in this order, so getHeaderViewsCount() is 4, or 3 once
		// initViewsValue removes the check-in header; onItemClick subtracts this count.
		applicationList.addHeaderView(recommendHintHeaderView);
		applicationList.addHeaderView(mobileSignHeaderView);
		applicationList.addHeaderView(annexheaderView);
		applicationList.addHeaderView(otherHintHeaderView);

		applicationList.addFooterView(line_footer_viewView);
		applicationList.addFooterView(mLoadingFooter.getView());

		// The footer starts in the end state, and a fetch leaves it there.
		endLoadingFooter();
		
		mPullToRefreshLayout = (PullToRefreshLayout) view
				.findViewById(R.id.application_refresh_layout);
		// This fragment is passed in as the refresh listener, so pulling down calls
		// onRefreshStarted.
		ActionBarPullToRefreshUtil
				.setupPullToRefreshLayout(mContext, this,
						mPullToRefreshLayout, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Runs after onViewCreated, so the list, footers and refresh layout already exist.
		initViewsValue();
		initViewsEvent();
	}

	private void initViewsValue() {
		// The check-in row is kept only in company or team mode. Removing it moves every app row
		// up one position.
		if (!(RuntimeConfig.isCompany() || RuntimeConfig.isTeam())) {
			applicationList.removeHeaderView(mobileSignHeaderView);
		}
		// Cached rows from the database are shown at once, and a server request follows in both
		// branches.
		appListDatas = getAppContents();

		// 更新数据
		notifyDataSetChanged();

		if (appListDatas == null || appListDatas.size() <= 0) {
			getAppListFromServer();
		} else {
			notifyDataSetChanged();
			getAppListFromServer();
		}
	}

	private void notifyDataSetChanged() {
		// The adapter is created on the first call and reused after that; later calls pass in the
		// current list and tell it to redraw.
		if (appAdapter == null) {
			appAdapter = new ApplicationAdapter(mContext, appListDatas);
			applicationList.setAdapter(appAdapter);
		} else {
			appAdapter.setDataSet(appListDatas);
			appAdapter.notifyDataSetChanged();
		}
	}

	private void getAppListFromServer() {
		// When offline, only a toast is shown and any running refresh indicator is closed; no
		// request is sent.
		if (!NetworkUtils.isNetConnect(mContext)) {
			endLoadingFooter();
			ToastUtils.show_net_prompt(getActivity(),getString(R.string.no_connection));
			if (mPullToRefreshLayout.isRefreshing()) {
				mPullToRefreshLayout.setRefreshComplete();
			}
		} else {
			// Marks the refresh as running so onShowRepeat does not start a second request while
			// this one is in flight.
			mPullToRefreshLayout.setRefreshing(true);

			HttpClientKDCommonGetPacket packet = CommonBusinessPacket
					.getUserApplicationList("ADROID");
			HttpManager.getInstance().getConcurrentEngineManager()
					.putHttpEngine(
							packet,
							mContext,
							new GJHttpCallBack<HttpClientKDCommonGetPacket>() {

								@Override
								public void onSuccess(int Id,
										HttpClientKDCommonGetPacket packet) {
									try {
										// If parsing throws WeiboException, the list update,
										// header hiding and save are skipped, but the refresh
										// indicator below is still closed.
										appListDatas = AppContent
												.constructAppContentList(packet.mJsonArray);

										// A non-null empty list hides the "other apps" label and
										// the divider.
										if (appListDatas != null
												&& appListDatas.size() == 0) {// 无三方应用隐藏
																				// '其他应用'
																				// 文案
											otherHintHeaderView
													.findViewById(
															R.id.colleague_hint_layout)
													.setVisibility(View.GONE);
											line_footer_viewView
													.setVisibility(View.INVISIBLE);
										}
										notifyDataSetChanged();
										endLoadingFooter();

										// Saves after the adapter update, so the database holds
										// the list that was just shown.
										saveAppContents();
									} catch (WeiboException e) {
										e.printStackTrace();
									}

									if (mPullToRefreshLayout.isRefreshing()) {
										mPullToRefreshLayout
												.setRefreshComplete();
									}
								}

								@Override
								public void onFail(int Id,
										HttpClientKDCommonGetPacket packet,
										AbsException error) {
									// On failure the previous list stays on screen; the divider is
									// hidden only if that list is empty.
									if (appListDatas != null
											&& appListDatas.size() == 0) {
										line_footer_viewView
												.setVisibility(View.INVISIBLE);
									}
									if (mPullToRefreshLayout.isRefreshing()) {
										mPullToRefreshLayout
												.setRefreshComplete();
									}
									ToastUtils.showMessage(
											mContext,
											mContext.getResources().getString(
													R.string.conn_timeout));
								}
							});
		}
	}

	/**
	 * 获取应用的auth param
	 * 
	 * @param appKey
	 * @param packageName
	 * @param mainClassName
	 */
	private void getApplicationAuth(final String appKey,
			final String packageName, final String mainClassName) {

		// The progress dialog stays up until the delayed launch runs or the request fails.
		final ProgressDialog pd = new ProgressDialog(mContext);
		pd.setMessage("正在获取登录授权，请稍后...");
		pd.show();

		HttpClientKDCommonGetPacket packet = CommonBusinessPacket
				.getApplicationAuth(appKey);
		HttpManager.getInstance().getConcurrentEngineManager()
				.putHttpEngine(
						packet,
						mContext,
						new GJHttpCallBack<HttpClientKDCommonGetPacket>() {

							@Override
							public void onSuccess(int Id,
									HttpClientKDCommonGetPacket packet) {

								final JSONObject jsonObject = packet.mJsonObject;

								// The launch runs 1000 ms after the response arrives, and the
								// dialog is dismissed inside the delayed task.
								new Handler().postDelayed(new Runnable() {

									@Override
									public void run() {
										pd.dismiss();

										// 启动三方应用
										String authParam = "";
										// If the response has no JSON object, the app still
										// starts, with an empty auth_param extra.
										if (jsonObject != null) {
											authParam = jsonObject
													.optString("auth_param");
										}
										Intent intent = new Intent();
										intent.putExtra("auth_param",
												authParam);
										// The component uses the package and class that
										// openApplication read from the scheme URL.
										intent.setComponent(new ComponentName(
												packageName, mainClassName));
										startActivity(intent);
									}
								}, 1000); // 1秒后执行

							}

							@Override
							public void onFail(int Id,
									HttpClientKDCommonGetPacket packet,
									AbsException error) {
								pd.dismiss();
								ToastUtils.showMessage(mContext, "获取登录授权失败");

								Intent intent = new Intent();
								intent.setComponent(new ComponentName(
										packageName, mainClassName));
							}
						});
	}

	/**
	 * Replaces the whole table: deletes every row, then bulk-inserts the rows that appListDatas
	 * holds when the background task runs.
	 */
	private void saveAppContents() {
		AsyncTaskUtils.executeAsyncTask(
				new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						appContentDaoHelper.deleteAll();
						appContentDaoHelper.bulkInsert(appListDatas);
						return null;
					}
				});
	}

	private ArrayList<AppContent> getAppContents() {
		return appContentDaoHelper.queryAll();
	}

	private void endLoadingFooter() {
		mLoadingFooter.setState(LoadingFooter.State.TheEnd);
	}

	private void showLoadingFooter() {
		mLoadingFooter.setState(LoadingFooter.State.Loading);
	}

	private void initViewsEvent() {
		applicationList.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Headers are matched by view rather than by position, because the check-in header may be
		// absent.
		if (view == mobileSignHeaderView) {
			// 移动签到
			Bundle bundle = new Bundle();
			ActivityIntentTools.gotoActivityNotFinishWithBundle(mContext,
					MobileCheckInActivity.class, bundle);
			return;
		}

		if (view == annexheaderView) {
			Bundle bundle = new Bundle();
			ActivityIntentTools.gotoActivityNotFinishWithBundle(mContext,
					DownloadedAnnexActivity.class, bundle);
			return;
		}

		if (view == recommendHintHeaderView || view == otherHintHeaderView
				|| view == line_footer_viewView || view == mLoadingFooter.getView())
			return;

		// Example: with four headers, tapping list position 5 opens appListDatas.get(1).
		openApplication(appListDatas.get(position
				- applicationList.getHeaderViewsCount()));
	}

	@Override
	public void onRefreshStarted(View view) {
		getAppListFromServer();
	}

	private void openApplication(AppContent appContent) {
		String packageName = "";
		String className = "";

		// schemeUrl 形如 包名://类名?参数
		String schemeUrl = appContent.getSchemeUrl();
		int index = 0;
		if (schemeUrl != null) {
			index = schemeUrl.indexOf("://");
			if (index != -1) {
				packageName = schemeUrl.substring(0, index);
			}
		}
		if (schemeUrl != null) {
			int indexEnd = schemeUrl.indexOf("?");
			if (indexEnd != -1) {
				className = schemeUrl.substring(index + 3, indexEnd);
			}
		}

		// 启动三方应用
		Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(
				packageName);
		if (intent != null) {
			// Apps that need auth are started through the explicit component parsed from the
			// scheme URL, not through this launch intent.
			if (appContent.getNeedAuth()) {// 需要授权
				getApplicationAuth(appContent.getKey(), packageName, className);
			} else {// 不需要授权直接启动
				mContext.startActivity(intent);
			}

		} else {
			// 检查本地apk文件
			String downloadUrl = appContent.getDownloadUrl();
			// The file name is the text after the last '/', with ".apk" added if missing. For
			// example, ".../files/app" becomes "app.apk".
			String fileName = downloadUrl.substring(downloadUrl
					.lastIndexOf("/") + 1);
			if (!fileName.endsWith(".apk")) {
				fileName = fileName + ".apk";
			}
			File apkFile = new File(FileUtils.ATTACHMENT_PATH + fileName);

			// An APK already in the attachment folder is opened instead of being downloaded again.
			if (apkFile.exists()) {
				new FileOpenUtils().openFile(fileName, apkFile, getActivity(),
						null);
			} else {
				downloadApp(appContent.getDownloadUrl());
			}
		}
	}

	private void downloadApp(final String downloadUrl) {

		alertDialog = new AlertDialog.Builder(mContext)
				.setTitle("提示")
				.setMessage("应用尚未安装，是否下载安装？")
				.setNegativeButton("否", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						alertDialog.dismiss();
					}
				})
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						Intent intent = new Intent();
						intent.setClass(mContext,
								DownloadAttachmentActivity.class);
						// The download URL reaches DownloadAttachmentActivity under the
						// "outsideUrl" extra.
						intent.putExtra("outsideUrl", downloadUrl);
						startActivity(intent);
						alertDialog.dismiss();
					}
				}).create();
		alertDialog.show();
	}

}
