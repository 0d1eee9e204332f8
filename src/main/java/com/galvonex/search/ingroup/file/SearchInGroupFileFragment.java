/*
 * Runs the file search inside one chat group and shows the results, filtered by sender, upload
 * time and file type. Every filter change and every new keyword goes through search, which resets
 * to page 1, clears the list and sends the presenter a JSON request built from the current filter
 * fields. The presenter answers through the SearchView callbacks showLoading, showResults,
 * showEmpty and showError. The footer's load-more click advances pageNo and repeats the request
 * for the next page, and showError steps pageNo back. Sender choices come from FilterSenderAdapter
 * and from a member-picker result received over EventBus. Both write filterTime and filterSender,
 * and both keep the shared filter list in SearchResultManager in step.
 */
package com.galvonex.search.ingroup.file;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.melvenix.android.domain.SearchInfo;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.ui.ChatFilesActivity;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.aldemex.melvenix.client.R;
import com.galvonex.common.util.NetworkUtils;
import com.galvonex.search.SearchParam;
import com.galvonex.search.file.FileItemClickListener;
import com.galvonex.search.file.FileSearchAdapter;
import com.galvonex.search.file.filter.FileFilterItem;
import com.galvonex.search.file.filter.FileFilterListener;
import com.galvonex.search.home.model.ClearSearchEvent;
import com.galvonex.search.ingroup.SearchInGroupActivity;
import com.galvonex.search.ingroup.SearchInGroupBaseFragment;
import com.galvonex.search.ingroup.bean.IntHolder;
import com.galvonex.search.ingroup.bean.KeyValue;
import com.galvonex.search.ingroup.data.SearchResultManager;
import com.galvonex.search.ingroup.presenter.GroupSearchPresenter;
import com.galvonex.search.ingroup.presenter.SearchTask;
import com.galvonex.search.ingroup.presenter.SearchView;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Display all search results of Group: File
 *
 */
@NBSInstrumented
public class SearchInGroupFileFragment extends SearchInGroupBaseFragment implements SearchView {


	/**
	 * The same adapter is given to the list and to the item click listener, so both always see the
	 * same result rows.
	 */
	private FileSearchAdapter fileAdapter;
	/**
	 * The header is added only in isLocalOnly when the latest files are listed. resetList,
	 * showLoading and showResults all remove it.
	 */
	private View headerView;
	/**
	 * Holds "4", "8", "90" or "91" from applyTimeFilter, or empty for no time filter. It is sent
	 * as the "time" field.
	 */
	private String timeFilterValue = "";
	/**
	 * Holds a comma-separated list of extensions, such as "doc,docx", or a value starting with
	 * "OTHER#". It is sent as "fileExt"; empty means no type filter.
	 */
	private String fileTypeFilterValue = "";
	private SearchParam searchParam;
	private String uploadTimeText = "无";//上传时间 用于打点统计
	private String fileTypeText = "无";//文件类型 用于打点统计
	/**
	 * Created only in setupFilterPopWindow, and only when SearchResultManager has filters at that
	 * moment.
	 */
	private FilterSenderAdapter filterSenderAdapter;

	public static SearchInGroupFileFragment newInstance() {
		return new SearchInGroupFileFragment();
	}

	/**
	 * 应用文件类型过滤
	 * @param checked
	 */
	private void applyFileTypeFilter(boolean checked) {
		// Callers set fileTypeFilterValue and fileTypeText before calling this. In both branches
		// search runs resetList and then refreshFilterViews, so the text put on conditionTag3 here
		// is overwritten from the field values.
		if (checked) {
			SigninEventTracker.trackEventWithValues("group_search_file_type",null,fileTypeFilterValue);
			conditionTag3.setText(fileTypeFilterValue);
			conditionTag3.setVisibility(View.VISIBLE);
			search(keyword);
		} else {
			fileTypeText = "取消选择";
			fileTypeFilterValue = "";
			conditionTag3.setText("");
			conditionTag3.setVisibility(View.GONE);
			search(keyword);
		}
		reportFilterEvent();
	}

	/**
	 * 应用时间过滤
	 *
	 * @param option
	 * @param checked
	 */
	private void applyTimeFilter(int option, boolean checked) {
		// Each option maps to a value string and a label. The label is kept in filterFileType,
		// which refreshFilterViews shows on conditionTag2. An option other than 4, 8, 90 or 91
		// leaves the previous value and label in place but still searches.
		if (checked) {
			switch (option) {
				case 4:
					timeFilterValue = "4";
					filterFileType = AppUtils.getString2(R.string.search_filter_time_text1);
					break;
				case 8:
					timeFilterValue = "8";
					filterFileType = AppUtils.getString2(R.string.search_filter_time_text2);
					break;
				case 90:
					timeFilterValue = "90";
					filterFileType = AppUtils.getString2(R.string.search_filter_time_text3);
					break;
				case 91:
					timeFilterValue = "91";
					filterFileType = AppUtils.getString2(R.string.search_filter_time_text4);
					break;
			}
			uploadTimeText = filterFileType;
			conditionTag2.setText(uploadTimeText);
			conditionTag2.setVisibility(View.VISIBLE);
			search(keyword);
		} else {
			uploadTimeText = "取消选择";
			timeFilterValue = "";
			filterFileType = "";
			conditionTag2.setText("");
			conditionTag2.setVisibility(View.GONE);
			search(keyword);
		}
		reportFilterEvent();
	}

	/**
	 *  点击一次筛选条件后刷新筛选条件
	 */
	private void  refreshFilterViews() {
		// The sender tag shows only when both the sender value in filterTime and the display name
		// in filterSender are set.
		if (!TextUtils.isEmpty(filterTime) && !TextUtils.isEmpty(filterSender)) {
			conditionTag1.setText(filterSender);
			conditionTag1.setVisibility(View.VISIBLE);
		} else {
			conditionTag1.setText("");
			conditionTag1.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(timeFilterValue)) {
			conditionTag2.setText(filterFileType);
			conditionTag2.setVisibility(View.VISIBLE);
		} else {
			conditionTag2.setText("");
			conditionTag2.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(fileTypeFilterValue)) {
			// Any value with the "OTHER#" prefix is shown as a localized label rather than as its
			// raw text. Other values are shown as the extension list itself, for example "pdf".
			if (fileTypeFilterValue.startsWith("OTHER#")) {
				conditionTag3.setText(AppUtils.getString2(R.string.search_filter_file_type_text5));
			} else {
				conditionTag3.setText(fileTypeFilterValue);
			}
			conditionTag3.setVisibility(View.VISIBLE);
		} else {
			conditionTag3.setText("");
			conditionTag3.setVisibility(View.GONE);
		}
		// The filter bar is hidden only when none of the three tags is visible.
		if (conditionTag1.getVisibility()== View.GONE && conditionTag2.getVisibility()==View.GONE && conditionTag3.getVisibility() == View.GONE) {
			filterLayout.setVisibility(View.GONE);
		} else {
			filterLayout.setVisibility(View.VISIBLE);
		}

	}
	/**
	 * 上传文件筛选条件的打点统计  单人会话和群聊会话分别统计
	 */
	private void reportFilterEvent() {
		// Only single and multi chat groups are reported. If the group is not in the cache,
		// nothing is sent.
		Group group = Cache.getGroupById(groupId);
		if (group != null && (group.groupType == Group.SINGLE_GROUP || group.groupType == Group.MULTI_GROUP)) {
			HashMap<String, String> map = new HashMap<>();
			map.put("所属板块", group.groupType == Group.SINGLE_GROUP ? "单人会话" : "群聊会话");
			map.put("上传时间", uploadTimeText);
			map.put("文件类型", fileTypeText);
			SigninEventTracker.trackWithParams(context,"msg_chat_sechresult_fileselection",map);
		}
	}

	/**
	 * Open the group chat file display interface
	 */
	private void openChatFiles() {
		Intent it = new Intent(getActivity(), ChatFilesActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("extra_groupid", groupId);
		bundle.putInt("tab_position", 1);
		it.putExtras(bundle);
		startActivity(it);
	}

	private void setupFilterPopWindow() {
		// The uploader section becomes visible only here. Otherwise it stays hidden, as
		// onPopWindowCreated left it.
		if (SearchResultManager.getInstance().getFilters() != null && SearchResultManager.getInstance().getFilters().size() > 0) {
			filterPopWindow.setLayoutVisibilities(View.VISIBLE, View.VISIBLE, View.VISIBLE);
			filterSenderAdapter = new FilterSenderAdapter();
			filterSenderAdapter.setItemClickListener(new FileFilterListener() {
				@Override
				public void onFilterSelected(FileFilterItem item) {
					// There are three cases. "other" opens the contact picker, whose result
					// arrives in onSelectGroupMemCallback. An unselected item becomes the sender
					// filter. Clicking the selected item clears it, and when no time, type or
					// keyword is left, clearFilters runs instead of a search with every criterion
					// empty. The pop window closes in every case.
					if (item == null) return;
					SigninEventTracker.trackEventWithValues("group_search_file_uploads",null,null);
					if (item.value.equals("other")) {
						//其他 条目
						openContactPicker();
					} else if (!item.selected) {
						filterTime = item.value;
						filterSender = item.displayName;
						search(keyword);
						// This marks the chosen item in the shared list. The chips show it the
						// next time showFilterPopWindow pushes the list to the adapter.
						SearchResultManager.getInstance().selectFilter(filterTime);
					} else {
						SearchResultManager.getInstance().clearFilterSelection();
						filterTime = "";
						filterSender = "";
						if (TextUtils.isEmpty(timeFilterValue) && TextUtils.isEmpty(fileTypeFilterValue) && TextUtils.isEmpty(keyword)) {
							clearFilters();
						} else {
							search(keyword);
						}
					}
					filterPopWindow.dismiss();
				}
			});
			filterPopWindow.setUploaderAdapter(filterSenderAdapter);
			filterSenderAdapter.setData(SearchResultManager.getInstance().getFilters());
		}
	}

	@Override
	public void search(@NonNull String query) {
		// A new query always starts from page 1, with the list emptied first so the appended
		// results do not mix with the old ones.
		pageNo = 1;
		lastInputTime = 0L;
		resetList();
		searchParam.setQuery(query);
		JSONObject jsonObject = new JSONObject();
		// Empty filters are sent as empty strings. For example, a "pdf" type filter with no sender
		// or time sends senderId "" and time "" with fileExt "pdf", page "1" and count "10". A
		// JSONException is only printed, and the request is still sent with the keys put before
		// it.
		try {
			jsonObject.put("word", query);
			jsonObject.put("page", String.valueOf(pageNo));
			jsonObject.put("count", String.valueOf(10));
			jsonObject.put("groupId", groupId);
			jsonObject.put("senderId", filterTime);
			jsonObject.put("time", timeFilterValue);
			jsonObject.put("fileExt", fileTypeFilterValue);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The same loadIndex given to the presenter in initContentView is passed on every new
		// search.
		searchParams.search(loadIndex, query, jsonObject);

		if (getActivity() instanceof SearchInGroupActivity) {
			((SearchInGroupActivity) getActivity()).trackKeywordSearch(query);
		}
	}

	/**
	 * resetSearchState clears the time and type values along with the base state. resetList then
	 * hides every result view and refreshes the tags. After that the radio marks and the presenter
	 * keyword are cleared, and an IntHolder of 0 is posted on EventBus.
	 */
	protected void clearFilters() {
		resetSearchState();
		resetList();
		if(filterPopWindow!=null) {
			filterPopWindow.clearRadioSelection();
		}
		if(searchParams!=null) {
			searchParams.setKeyword("");
		}
		EventBus.getDefault().post(new IntHolder(0));
	}

	/**
	 * This ends with refreshFilterViews, so every search and every clear also redraws the filter
	 * tags from the current field values.
	 */
	public void resetList() {
		fileAdapter.clearResults();
		listView.removeHeaderView(headerView);
		listView.setVisibility(View.GONE);
		progressView.setVisibility(View.GONE);
		noResultView.setVisibility(View.GONE);
		noResultText.setText("");
		footerView.setVisibility(View.GONE);
		refreshFilterViews();
	}

	@Override
	public void onSearchTypeChanged(int type) {
		// Used for "load more". It advances pageNo to the next page before the request, and
		// makes no request when offline.
		if (!NetworkUtils.isConnected()) {
			Toast.makeText(context, R.string.search_toast_tips_net_available, Toast.LENGTH_SHORT).show();
			return;
		}
		// For example, after page 1 is shown, a footer click requests page 2 with the same
		// filters. A failure then brings pageNo back to 1 in showError.
		pageNo++;
		searchParam.setQuery(keyword);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("word", keyword);
			jsonObject.put("page", String.valueOf(pageNo));
			jsonObject.put("count", String.valueOf(10));
			jsonObject.put("groupId", groupId);
			jsonObject.put("senderId", filterTime);
			jsonObject.put("time", timeFilterValue);
			jsonObject.put("fileExt", fileTypeFilterValue);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		searchParams.search(type, keyword, jsonObject);
	}

	@Override
	public void showLoading() {
		// The header is removed here so it cannot sit above the spinner or above the results that
		// follow.
		progressView.setVisibility(View.VISIBLE);
		noResultView.setVisibility(View.GONE);
		listView.removeHeaderView(headerView);
	}

	@Override
	protected void initContentView() {
		// searchParam is made here before initListView hands it to the adapter and the click
		// listener, and search later writes the query into it. The presenter gets the same
		// loadIndex of 2 that search passes.
		loadIndex = 2;
		searchParam = new SearchParam();
		searchParams = new GroupSearchPresenter(loadIndex);
		attachPresenter(searchParams);
	}

	@Override
	protected void initListView(View view) {
		super.initListView(view);
		fileAdapter = new FileSearchAdapter(getActivity(), searchParam);
		headerView = LayoutInflater.from(getContext())
				.inflate(R.layout.search_list_header_title, null);
		listView.setAdapter(fileAdapter);
		FileItemClickListener fileItemClickListener = new FileItemClickListener(getActivity(), fileAdapter, searchParam);
		fileItemClickListener.setSource(2);
		listView.setOnItemClickListener(fileItemClickListener);
	}

	@Override
	public boolean isLocalOnly() {
		// This always returns true. When SearchResultManager has latest files, they are listed
		// under the header, and the footer opens the group's chat files instead of loading more.
		// Otherwise only the filter bar is shown.
		List<SearchInfo> results = SearchResultManager.getInstance().getLastedFiles();
		if (results != null && results.size() > 0) {
			filterLayout.setVisibility(View.GONE);
			noResultView.setVisibility(View.GONE);
			noResultText.setText("");
			listView.addHeaderView(headerView);
			listView.setVisibility(View.VISIBLE);
			footerView.setVisibility(View.VISIBLE);
			footerView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSActionInstrumentation.onClickEventEnter(v, this);
					openChatFiles();
					NBSActionInstrumentation.onClickEventExit();
				}
			});
			fileAdapter.replaceResults(results);
		} else {
			filterLayout.setVisibility(View.VISIBLE);
		}
		return true;
	}

	@Override
	protected void onPopWindowCreated() {
		// Sets up three sections: time, file type and uploader. The uploader section starts hidden
		// until setupFilterPopWindow finds sender filters. Radios rb21 to rb25 get file-type
		// labels, with rb23 to rb25 made visible.
		filterPopWindow.setTitleTexts(R.string.search_filter_upload_time_title_text,
				R.string.search_filter_file_type_title_text,
				R.string.search_filter_uploader_title_text);
		filterPopWindow.setLayoutVisibilities(View.VISIBLE, View.VISIBLE, View.GONE);
		filterPopWindow.setRadioVisibility(R.id.search_filter_rb23, View.VISIBLE);
		filterPopWindow.setRadioVisibility(R.id.search_filter_rb24, View.VISIBLE);
		filterPopWindow.setRadioVisibility(R.id.search_filter_rb25, View.VISIBLE);
		filterPopWindow.setRadioTextRes(R.id.search_filter_rb21, R.string.search_filter_file_type_text1);
		filterPopWindow.setRadioTextRes(R.id.search_filter_rb22, R.string.search_filter_file_type_text2);
		filterPopWindow.setRadioTextRes(R.id.search_filter_rb23, R.string.search_filter_file_type_text3);
		filterPopWindow.setRadioTextRes(R.id.search_filter_rb24, R.string.search_filter_file_type_text4);
		filterPopWindow.setRadioTextRes(R.id.search_filter_rb25, R.string.search_filter_file_type_text5);
		setupFilterPopWindow();
	}

	@Override
	protected void resetSearchState() {
		super.resetSearchState();
		timeFilterValue = "";
		fileTypeFilterValue = "";
	}

	/**
	 * 显示筛选框
	 */
	@Override
	protected void showFilterPopWindow() {
		SigninEventTracker.trackSimpleEvent("group_search_file_filter");
		super.showFilterPopWindow();
		// The list is pushed again on every show, so selections made through selectFilter or
		// onSelectGroupMemCallback appear in the chips.
		if (SearchResultManager.getInstance().getFilters() != null && SearchResultManager.getInstance().getFilters().size() > 0) {
			filterSenderAdapter.setData(SearchResultManager.getInstance().getFilters());
		}
	}

	/**
	 * 显示无结果提示
	 * @param noResultStringArrangsId
	 */
	@Override
	public void showEmpty(int noResultStringArrangsId) {
		// The no-results message appears only when the adapter is empty, so an empty later page
		// keeps the rows already shown. When there is no keyword, the sender name is used in the
		// message.
		progressView.setVisibility(View.GONE);
		footerView.setVisibility(View.GONE);
		if (fileAdapter.getCount() <= 0) {
			listView.setVisibility(View.GONE);
			String keyWord = TextUtils.isEmpty(keyword)? filterSender: keyword;
			noResultText.setText(AppUtils.getFormattedString(R.string.search_main_no_results_tips_format, keyWord));
			noResultView.setVisibility(View.VISIBLE);
		}
		refreshFilterViews();
	}

	@Override
	public void showResults(List<SearchInfo> results, boolean morePage, int total) {
		progressView.setVisibility(View.GONE);
		// Results are appended, not replaced, because search and resetList already clear the list
		// before page 1.
		fileAdapter.appendResults(results, true);
		fileAdapter.notifyDataSetChanged();
		listView.removeHeaderView(headerView);
		listView.setVisibility(View.VISIBLE);
		filterLayout.setVisibility(View.VISIBLE);
		if (morePage) {
			footerView.setVisibility(View.VISIBLE);
			footerView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					NBSActionInstrumentation.onClickEventEnter(view, this);
					onSearchTypeChanged(loadIndex);
					NBSActionInstrumentation.onClickEventExit();
				}
			});
			// pageNo is advanced when the footer click sends the request for the following page.
			// showError undoes this with pageNo--.
			return;
		}
		footerView.setVisibility(View.GONE);
	}

	@Override
	public void showError(String msg, int noResultStringArrangsId) {
		// The toast is skipped once the activity is gone or finishing, since it uses the
		// fragment's context.
		progressView.setVisibility(View.GONE);
		// 请求出错
		pageNo--;
		if (getActivity() != null && !getActivity().isFinishing()) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The check avoids registering twice when the activity is created again for the same
		// fragment.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public void onClick(View v) {
		NBSActionInstrumentation.onClickEventEnter(v, this);
		// A RadioButton cannot uncheck itself by a click, so its view tag stores the last state
		// and each click flips it. A button with no tag counts as never clicked, so its first
		// click checks it. For example, clicking rb24 twice applies "pdf" and then clears it.
		if (v instanceof RadioButton) {
			Boolean checked = (Boolean) v.getTag();
			if (checked != null) {
				checked = !checked.booleanValue();
			} else {
				checked = true;
			}
			((RadioButton) v).setChecked(checked);
			v.setTag(checked);
			// Each case applies its filter and then unchecks the other buttons of the same group.
			// Time buttons rb11 to rb14 and type buttons rb21 to rb25 form separate groups.
			switch (v.getId()) {
				case R.id.search_filter_rb11:
					applyTimeFilter(4, checked.booleanValue());
					filterPopWindow.setRadioChecked(R.id.search_filter_rb12, false);
					filterPopWindow.setRadioChecked(R.id.search_filter_rb13, false);
					filterPopWindow.setRadioChecked(R.id.search_filter_rb14, false);

					break;
				case R.id.search_filter_rb12:
					applyTimeFilter(8, checked.booleanValue());
					filterPopWindow.setRadioChecked(R.id.search_filter_rb11, false);
					filterPopWindow.setRadioChecked(R.id.search_filter_rb13, false);
					filterPopWindow.setRadioChecked(R.id.search_filter_rb14, false);
					break;
				case R.id.search_filter_rb13:
					applyTimeFilter(90, checked.booleanValue());
					filterPopWindow.setRadioChecked(R.id.search_filter_rb11, false);
					filterPopWindow.setRadioChecked(R.id.search_filter_rb12, false);
					filterPopWindow.setRadioChecked(R.id.search_filter_rb14, false);
					break;
				case R.id.search_filter_rb14:
					applyTimeFilter(91, checked.booleanValue());
					filterPopWindow.setRadioChecked(R.id.search_filter_rb11, false);
					filterPopWindow.setRadioChecked(R.id.search_filter_rb12, false);
					filterPopWindow.setRadioChecked(R.id.search_filter_rb13, false);
					break;
				case R.id.search_filter_rb21:
					// Both fields are set before applyFileTypeFilter reads them. If the click
					// unchecks the button, that method empties the value again and overwrites the
					// report text.
					fileTypeText = "pptx";
					fileTypeFilterValue = "ppt,pptx";
					applyFileTypeFilter(checked.booleanValue());
					filterPopWindow.setRadioChecked(R.id.search_filter_rb22, false);
					filterPopWindow.setRadioChecked(R.id.search_filter_rb23, false);
					filterPopWindow.setRadioChecked(R.id.search_filter_rb24, false);
					filterPopWindow.setRadioChecked(R.id.search_filter_rb25, false);
					break;
				case R.id.search_filter_rb22:
					fileTypeText = "docx";
					fileTypeFilterValue = "doc,docx";
					applyFileTypeFilter(checked.booleanValue());
					filterPopWindow.setRadioChecked(R.id.search_filter_rb21, false);
					filterPopWindow.setRadioChecked(R.id.search_filter_rb23, false);
					filterPopWindow.setRadioChecked(R.id.search_filter_rb24, false);
					filterPopWindow.setRadioChecked(R.id.search_filter_rb25, false);
					break;
				case R.id.search_filter_rb23:
					fileTypeText = "xlsx";
					fileTypeFilterValue = "xls,xlsx";
					applyFileTypeFilter(checked.booleanValue());
					filterPopWindow.setRadioChecked(R.id.search_filter_rb21, false);
					filterPopWindow.setRadioChecked(R.id.search_filter_rb22, false);
					filterPopWindow.setRadioChecked(R.id.search_filter_rb24, false);
					filterPopWindow.setRadioChecked(R.id.search_filter_rb25, false);
					break;
				case R.id.search_filter_rb24:
					fileTypeText = "pdf";
					fileTypeFilterValue = "pdf";
					applyFileTypeFilter(checked.booleanValue());
					filterPopWindow.setRadioChecked(R.id.search_filter_rb21, false);
					filterPopWindow.setRadioChecked(R.id.search_filter_rb22, false);
					filterPopWindow.setRadioChecked(R.id.search_filter_rb23, false);
					filterPopWindow.setRadioChecked(R.id.search_filter_rb25, false);
					break;
				case R.id.search_filter_rb25:
					fileTypeText = "其他";
					// The "OTHER#" prefix makes refreshFilterViews show the localized label
					// instead of this raw value.
					fileTypeFilterValue = "OTHER#FILE#TPYE";
					applyFileTypeFilter(checked.booleanValue());
					filterPopWindow.setRadioChecked(R.id.search_filter_rb21, false);
					filterPopWindow.setRadioChecked(R.id.search_filter_rb22, false);
					filterPopWindow.setRadioChecked(R.id.search_filter_rb23, false);
					filterPopWindow.setRadioChecked(R.id.search_filter_rb24, false);
					break;
			}
			// The pop window closes after any radio click, even one that only unchecks.
			filterPopWindow.dismiss();
		}
		NBSActionInstrumentation.onClickEventExit();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// The presenter is reset and the EventBus subscription is dropped, so no search callbacks
		// or events reach a detached fragment.
		searchParams.reset();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEditClearEvent(final ClearSearchEvent event) {
		clearFilters();
	}

	@Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
	public void onSelectGroupMemCallback(KeyValue memberId) {
		filterTime = memberId.value;
		filterSender = memberId.key;
		if(!TextUtils.isEmpty(filterTime) && !TextUtils.isEmpty(filterSender)) {
			search(keyword);
			// The picked member is added to the shared list only when that list already has
			// entries, and it goes at the front.
			if (SearchResultManager.getInstance().getFilters() != null && SearchResultManager.getInstance().getFilters().size() > 0) {
				FileFilterItem item = new FileFilterItem();
				item.displayName = filterSender;
				item.value = filterTime;
				// With fewer than four entries the list grows by one. Otherwise the front entry is
				// removed before the insert. For example, with four entries the new member
				// replaces the one at index 0 and the count stays four.
				if (SearchResultManager.getInstance().getFilters().size() < 4) {
					SearchResultManager.getInstance().getFilters().add(0, item);

				} else {
					SearchResultManager.getInstance().getFilters().remove(0);
					SearchResultManager.getInstance().getFilters().add(0, item);
				}
				SearchResultManager.getInstance().selectFilter(filterTime);
			}
		} else {
			Toast.makeText(context, R.string.search_tips_ext2, Toast.LENGTH_SHORT).show();
		}
	}

	public void attachPresenter(SearchTask task) {
		searchParams.bindView(this);
		searchParams.createCallback();
	}
}
