/*
 * Hosts the timeline of one group. It reads the group id, name and refresh flag from the launching
 * intent and places a TimeLineFragment for that group into the layout. A missing group id instead
 * closes the activity with a toast. The title bar's right button opens StatusNewActivity so the
 * user can post into the same group.
 */
package com.melvenix.android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;

import com.melvenix.android.data.StatusCategory;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.StatusNewActivity;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;

/**
 * 
 * @ClassName: GroupTimelineActivity
 * @Description: 小组时间线
 */
public class GroupTimelineActivity extends SwipeBackActivity{
	/**
	 * Extra keys read by onCreate; their values match the literal keys that
	 * GroupMembersFragmentActivity reads.
	 */
	public static final String BUNDLE_GROUP_ID = "GroupId";
	public static final String BUNDLE_GROUP_NAME = "GroupName";
	public static final String BUNDLE_IF_NEED_REFRESH = "IfNeedRefresh";
	private String mGroupId = null;
	private String mGroupName = null;
	private boolean ifNeedRefresh=false;
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setRightBtnIcon(R.drawable.selector_common_btn_eidt);
		mTitleBar.setTopTitle(StatusCategory.publicTimeline.getDisplayName());
		mTitleBar.setTopRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GroupTimelineActivity.this, StatusNewActivity.class);
				// The compose screen receives the group under lowercase keys, not under
				// BUNDLE_GROUP_ID and BUNDLE_GROUP_NAME.
				intent.putExtra("groupid", mGroupId);
				intent.putExtra("groupname", mGroupName);
				startActivity(intent);
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fag_group_timeline);
		initActionBar();
		// initTitleBar first sets a default title, which the group name set below replaces.
		initTitleBar();
		
		mGroupId = getGroupId(getIntent());
		if (mGroupId == null) {
			ToastUtils.showMessage(this, "小组不存在了");
			finish();
		}else{
			mGroupName = getGroupName(getIntent());
			// Without a name, the title falls back to a fixed label.
			if (mGroupName== null) {
				mTitleBar.setTopTitle("我的小组");
			}else{
				mTitleBar.setTopTitle(mGroupName);
			}
			ifNeedRefresh = getIfNeedRefresh(getIntent());
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			Fragment timelineFragment = TimeLineFragment.newInstance(mGroupId,ifNeedRefresh);
			// replace, rather than add, keeps a single fragment in the container.
			ft.replace(R.id.group_timeline, timelineFragment);
			ft.commit();
		}
	}
	
	/**
	 * Each getter returns its default, null or false, when the intent itself is null.
	 */
	private String getGroupId(Intent intent){
        if (intent == null) {
            return null;
        }
        return intent.getStringExtra(BUNDLE_GROUP_ID);
    }
	
	private String getGroupName(Intent intent){
        if (intent == null) {
            return null;
        }
        return intent.getStringExtra(BUNDLE_GROUP_NAME);
    }
	
	private boolean getIfNeedRefresh(Intent intent){
        if (intent == null) {
            return false;
        }
        return intent.getBooleanExtra(BUNDLE_IF_NEED_REFRESH,false);
    }

}
