/*
 * Displays a scrolling list of six introduction images for mobile sign-in and offers sharing from
 * the title bar's right button. onCreate hands the drawable id array to ImageAdapter, which draws
 * each id into a reused ImageView. showMoreMenuDialog builds a MediaMessage around mShareUrl and
 * passes it to a ShareOtherDialog that is created only once.
 */
package com.melvenix.android.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.melvenix.android.dailog.ShareOtherDialog;
import com.melvenix.android.domain.MediaMessage;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;

public class MobileSignIntroductionActivity extends SwipeBackActivity {

	private ListView mListView;
	private String mShareUrl = "http://download.example/home/download/";
	
	/**
	 * The array order is the display order, and its length sets the number of rows.
	 */
	private int res[] = new int[]{
			R.drawable.sign_introduce_1,
			R.drawable.sign_introduce_2,
			R.drawable.sign_introduce_3,
			R.drawable.sign_introduce_4,
			R.drawable.sign_introduce_5,
			R.drawable.sign_introduce_6,
	};
	private ShareOtherDialog mShareOtherDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobile_checkin_introduction);
		mListView = (ListView) findViewById(R.id.intro_listview);
		ImageAdapter adapter = new ImageAdapter();
		adapter.setData(res);
		mListView.setAdapter(adapter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle(R.string.mobile_introduce);
		mTitleBar.setTopTitle(getString(R.string.timeline_body_title));
		mTitleBar.setTopRightClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showMoreMenuDialog();
			}
		});
	}
	
	private void showMoreMenuDialog(){
		// The dialog is created on the first tap and reused afterwards; the message is rebuilt on
		// every tap.
		if(mShareOtherDialog == null){
			mShareOtherDialog = new ShareOtherDialog(this);
		}
		MediaMessage media = new MediaMessage();
		media.shareIconUrl = "http://im.example/images/app/app-icon.png";
		media.shareTitle = "来自云之家";
		// The share text embeds mShareUrl, so changing that field updates both the link and the
		// text.
		media.shareContent = "云之家移动签到，不花一分钱，轻松实现企业的考勤管理和分析。功能、体验都是杠杠的，推荐你也用下（"+mShareUrl+"）。";
		media.shareUrl = mShareUrl;
		mShareOtherDialog.initShareDetails(media);
	}
	
	class ImageAdapter extends BaseAdapter{

		private int res[];
		public ImageAdapter(){
			super();
		}
		
		
		@Override
		public int getCount() {
			return res.length;
		}

		@Override
		public Object getItem(int position) {
			return res[position];
		}

		/**
		 * The item id is the drawable resource id itself.
		 */
		@Override
		public long getItemId(int position) {
			return res[position];
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new ImageView is created only when no recycled view is offered; adjustViewBounds
			// lets its height follow the image's aspect ratio.
			if (convertView == null) {
				convertView = new ImageView(MobileSignIntroductionActivity.this);
				((ImageView)convertView).setAdjustViewBounds(true);
			}
			ImageView iv = (ImageView)convertView;
			ImageLoaderUtils.displayImage("", iv, res[position]);
			return iv;
		}
		
		/**
		 * Must be called before the adapter is attached, because getCount reads res.length;
		 * onCreate follows that order.
		 */
		public void setData(int[] date){
			res = date;
		}
		
	}

}
