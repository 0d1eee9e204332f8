/*
 * Lets the user choose which groups, plus a company-wide entry, share an attendance record, then
 * submits that choice and returns it to the caller. On creation the activity fetches the current
 * attendance groups, marks the ones already chosen and fills a list adapter. Tapping a row toggles
 * its id in the selected list, and tapping the tick row toggles the company entry. Typing in the
 * search box swaps the adapter's group list for a filtered copy without changing the selection.
 * The title bar's right button builds a comma-separated id string and posts it; on success the
 * activity finishes with the chosen Group objects under result code 32.
 */
package com.melvenix.android.ui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.domain.Attendance;
import com.melvenix.android.domain.Group;
import com.melvenix.android.exception.WeiboException;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDCommonGetPacket;
import com.melvenix.android.network.HttpClientKDCommonPostPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.common.CommonBusinessPacket;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.GroupOptionAdapter;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;

import java.util.ArrayList;

public class MobileSignScopeActivity extends SwipeBackActivity implements TextView.OnEditorActionListener{
	int isSelect = 0;
	ListView lv_group;
	ImageView is_selected_company;
	RelativeLayout scope_company;
	TextView tv_scope_group;
	EditText txtSearchedit;
	private GroupOptionAdapter mGoAdapter;
	/**
	 * Filtered copy shown while a search key is present; groups keeps the full list so clearing
	 * the search can restore it.
	 */
	private ArrayList<Group> searchResult;
	/**
	 * True when the company-wide entry (id "-1") is in the scope; it is sent first and rebuilt as
	 * a new Group after a successful submit.
	 */
	private boolean isSelectedCompany = false;
	private Attendance attendance = null;
	private ArrayList<Group> groups = null;
	/**
	 * Ids of chosen groups, handed to the adapter by reference so it can draw ticks; null until
	 * the first tap or load. Taps stop it growing past three, but loading adds every chosen id
	 * from the server without that check.
	 */
	private ArrayList<String> selected;
	/**
	 * Filled only after a successful submit and passed back as the result extra.
	 */
	private ArrayList<Group> selectedGroups = null;
	/**
	 * Shared by the fetch and the submit; each request replaces it with a new dialog.
	 */
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobile_checkin_scope);
		
		// Views must be found first because initViewsValue starts the fetch, whose callback writes
		// into them.
		initFindViews();
		initViewsValue();
		initViewsEvent();
	}
	
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle("分享范围");
		mTitleBar.setRightBtnText("确定");
		mTitleBar.setTopRightClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				send();
			}
		});
	}
		
	private void initFindViews(){
		txtSearchedit = (EditText) findViewById(R.id.txtSearchedit);
		lv_group = (ListView) findViewById(R.id.lv_group);
		tv_scope_group = (TextView) findViewById(R.id.tv_scope_group);
		scope_company = (RelativeLayout) findViewById(R.id.ll_scope_network);
		is_selected_company = (ImageView) findViewById(R.id.iv_scope_network); 
		
	}
	
	private void initViewsValue(){
		txtSearchedit.setHint("");
		initDatas();
	}
	
	private void initViewsEvent(){
		// Flips the company flag and swaps the tick image between its normal and pressed
		// drawables.
		scope_company.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isSelectedCompany){
					isSelectedCompany = false;
					is_selected_company.setImageResource(R.drawable.common_btn_tick_normal);
				}else{
					isSelectedCompany = true;
					is_selected_company.setImageResource(R.drawable.common_btn_tick_down);
				}
			}
		});
		
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(mGoAdapter != null){
					// The position indexes the adapter's current list, which is the filtered list
					// during a search, so the id matches the row on screen rather than an entry in
					// groups.
					String group_id = mGoAdapter.groups.get(position).getId();
					if(selected == null)
						selected = new ArrayList<String>();
					if(selected.contains(group_id)){
						selected.remove(group_id);
					}else{
						// Example: with three ids chosen, tapping a fourth unchosen row only shows
						// the limit toast, while tapping one of the three still removes it.
						if(selected.size() < 3){
							selected.add(group_id);
						} else {
						    ToastUtils.showMessage(MobileSignScopeActivity.this, "最多选择三个小组", Toast.LENGTH_LONG);
						}
					}
					// Reassigned because selected may have just been created here, and the adapter
					// must point at the same list.
					mGoAdapter.selected = selected;
					notifyDataSetChanged();
				}
			}
		});
		
		txtSearchedit.addTextChangedListener(mTextWatcher);
		txtSearchedit.setOnEditorActionListener(this);
	}
	
	private void returnValue(){
		Intent data = new Intent();
		data.putExtra("selectedGroups", selectedGroups);
		// The caller reads result code 32 and the "selectedGroups" extra.
		setResult(32, data);
		finish();
	}
	
	private void updateMessages() {
		
		mProgressDialog = new ProgressDialog(MobileSignScopeActivity.this);
		mProgressDialog.setMessage("正在获取，请稍候...");
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
        
		// GET request for the attendance groups; both callbacks dismiss the progress dialog first.
		final HttpClientKDCommonGetPacket packet = CommonBusinessPacket.getAttendanceGroup();
		HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(packet, this, new GJHttpCallBack<HttpClientKDCommonGetPacket>() {
			
			@Override
			public void onSuccess(int Id, HttpClientKDCommonGetPacket p) {
				if(mProgressDialog != null && mProgressDialog.isShowing()){
					mProgressDialog.dismiss();
				}
				try {
					// A WeiboException from parsing the response lands in the catch below.
					attendance = new Attendance(p.mJsonObject);
					groups = attendance.getGroups();
					
					Group company = null;
					// Groups from getGroups are the already chosen ones: "-1" sets the company
					// flag, and every other id goes into selected.
					if (groups != null && groups.size() > 0) {
						for (Group group : groups) {
							if (selected == null)
								selected = new ArrayList<String>();
							if (group != null) {
								String group_id = group.getId();
								// id "-1" stands for the company hall
								if(group_id.equals("-1")){
									isSelectedCompany = true;
									company = group;
								}else{
									selected.add(group_id);
								}
							}
						}
						// The company entry is taken out of the list so it appears only as the
						// separate tick row.
						if(isSelectedCompany && company != null)
							groups.remove(company);
					} else {
						// With no chosen groups at all, the scope defaults to company-wide and the
						// list starts empty.
						isSelectedCompany = true;
						groups = new ArrayList<Group>();
					}
					
					
					// The unchosen groups are appended after the chosen ones, so the list shows
					// every group.
					groups.addAll(attendance.getUnGroups());
					
					// The first load creates the adapter with references to groups and selected;
					// later loads repoint the existing adapter.
					if (mGoAdapter == null) {
						mGoAdapter = new GroupOptionAdapter(MobileSignScopeActivity.this, groups, selected);
						lv_group.setAdapter(mGoAdapter);
					} else {
						mGoAdapter.groups = groups;
						mGoAdapter.selected = selected;
						notifyDataSetChanged();
					}

					if(isSelectedCompany)
						is_selected_company.setImageResource(R.drawable.common_btn_tick_down);
					else
						is_selected_company.setImageResource(R.drawable.common_btn_tick_normal);
				} catch (WeiboException e) {
					// A response that cannot be parsed defaults the scope to company-wide and
					// shows the timeout message.
					isSelectedCompany = true;
					ToastUtils.showMessage(MobileSignScopeActivity.this, getString(R.string.conn_timeout), Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onFail(int Id, HttpClientKDCommonGetPacket p, AbsException exception) {
				if(mProgressDialog != null && mProgressDialog.isShowing()){
					mProgressDialog.dismiss();
				}
				// Failure also defaults to company-wide. On the first load attendance is still
				// null, so the timeout message is shown.
				isSelectedCompany = true;
				if(attendance != null)
					ToastUtils.showMessage(MobileSignScopeActivity.this, attendance.getErrorMessage(), Toast.LENGTH_SHORT);
				else
					ToastUtils.showMessage(MobileSignScopeActivity.this, getString(R.string.conn_timeout), Toast.LENGTH_SHORT);
				notifyDataSetChanged();
			}
		});

	}
	
	/**
	 * Exceptions thrown while starting the request are swallowed, leaving the list empty.
	 */
	private void initDatas() {
		try {
			updateMessages();
			
		} catch (Exception e) {
		}
	}
	
	private void notifyDataSetChanged() {
		if (mGoAdapter != null) {
			mGoAdapter.notifyDataSetChanged();
		}
	}
	
	private TextWatcher	mTextWatcher = new TextWatcher(){

		public void onTextChanged(CharSequence s, int start, int before, int count) {			
		}
		
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {			
		}
		
		// An empty key restores the full list. The groups check means nothing happens before a
		// successful load.
		public void afterTextChanged(Editable s) {
			String key = s.toString();
			boolean isEmpty = Utils.isEmptyString(key);
			if (groups != null) {
				if (isEmpty) {
					mGoAdapter.groups = groups;
					mGoAdapter.selected = selected;
					MobileSignScopeActivity.this.notifyDataSetChanged();
				} else {
					groupSearch(key);
				}

			}
		}		
	};
	
	/**
	 * Matching is a case-sensitive substring test on group names: key "Sales" matches "East Sales"
	 * but not "sales".
	 */
	private void groupSearch(String key) {
		if (groups != null) {
			if (StringUtils.hasText(key)) {
				searchResult = new ArrayList<Group>();
				
				for (Group group : groups) {
					if (group.getName().indexOf(key) > -1) {
						searchResult.add(group);
					}
				}
				mGoAdapter.groups = searchResult;
				mGoAdapter.selected = selected;
			} else {
				mGoAdapter.groups = groups;
				mGoAdapter.selected = selected;
			}
			notifyDataSetChanged();
		}

	}
	
	/**
	 * content is the comma-separated id string built by send.
	 */
	private void updateAttendance(final String content) {
		
		mProgressDialog = new ProgressDialog(MobileSignScopeActivity.this);
		mProgressDialog.setMessage("正在提交，请稍候...");
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
        
		final HttpClientKDCommonPostPacket packet = CommonBusinessPacket.updateAttendanceGroup(content);
		HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(packet, this, new GJHttpCallBack<HttpClientKDCommonPostPacket>() {
			
			@Override
			public void onSuccess(int Id, HttpClientKDCommonPostPacket p) {
				if(mProgressDialog != null && mProgressDialog.isShowing()){
					mProgressDialog.dismiss();
				}
				if(selectedGroups == null)
					selectedGroups = new ArrayList<Group>();
					
				// The company entry was removed from groups, so a new Group with id "-1" is built
				// and put first in the result.
				if(isSelectedCompany){
					Group company = new Group();
					company.setId("-1");
					company.setName("公司大厅");
					selectedGroups.add(company);
				}
				// The result follows the order of selected, and each id is looked up in the full
				// groups list, so chosen groups hidden by a search are still returned.
				if(selected != null)
					for (String id : selected) {
						for (Group group : groups) {
							if(id.equals(group.getId()))
								selectedGroups.add(group);
						}
					}
				
				returnValue();
			}

			@Override
			public void onFail(int Id, HttpClientKDCommonPostPacket p, AbsException exception) {
				if(mProgressDialog != null && mProgressDialog.isShowing()){
					mProgressDialog.dismiss();
				}
				// The screen stays open after a failure so the user can submit again.
				ToastUtils.showMessage(MobileSignScopeActivity.this, getString(R.string.conn_timeout), Toast.LENGTH_SHORT);
			}
		});

	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // An Enter key from a hardware keyboard arrives as IME_NULL with a KeyEvent; acting only
        // on key-up runs each search once. Returning true consumes every action.
        switch (actionId) {
            case EditorInfo.IME_NULL:
                if (actionId == EditorInfo.IME_NULL && event.getAction() == KeyEvent.ACTION_UP) {
                    String key = txtSearchedit.getText()
                            .toString();
                    
                    if (!Utils.isEmptyString(key)) {
                        ActivityUtils.hideInputManager(MobileSignScopeActivity.this);
                        groupSearch(key);
                    }
                }
                break;
            // Search action from the soft keyboard; an empty key does nothing.
            case EditorInfo.IME_ACTION_SEARCH:
                String key = txtSearchedit.getText().toString();
                if (!Utils.isEmptyString(key)) {
                    ActivityUtils.hideInputManager(MobileSignScopeActivity.this);
                    groupSearch(key);
                }
                break;

            default:
                break;
        }
        return true;
    }
	
	/**
	 * Example: company chosen and selected ["12","34"] gives "-1,12,34,", and the trailing comma
	 * is then removed to send "-1,12,34".
	 */
	private void send() {
		StringBuffer sb = new StringBuffer();
		if (isSelectedCompany) {
			sb.append("-1,");
		}
		
		if (selected != null && selected.size() > 0) {
			for (String group_id : selected) {
				sb.append(group_id).append(",");
			}
		}
		
		// With an empty scope the user confirms a default to company-wide. Confirming sends "-1"
		// and sets the flag so the result holds the company Group; cancelling sends nothing.
		if (sb.length() < 1) {
			sb.append("-1");
			AlertDialog.Builder no_share = new AlertDialog.Builder(this)
            .setMessage("无发送范围，将默认发公司大厅")
            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    isSelectedCompany = true;
                    updateAttendance(sb.toString());
                }
            })
            .setNeutralButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });
			no_share.create().show();
			
		}else{
			// Removes the trailing comma left by the loop.
			sb.deleteCharAt(sb.length() -1);
			updateAttendance(sb.toString());
		} 
	}
}
