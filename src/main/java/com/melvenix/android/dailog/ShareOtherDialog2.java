/*
 * Share dialog that lists up to three targets (WeChat chat, WeChat friend circle, Weibo) in a grid
 * and shares a bitmap of the activity's app_detaill_wv view to the chosen one. Callers set the
 * hide flags, directly or through applyHiddenPlatforms, and then call showShareOptions. That call
 * shows the dialog, rebuilds the item list and refreshes the grid. The dialog and ShareGridAdapter
 * hold the same list instance. Tapping a cell dismisses the dialog and passes its ShareItem to
 * shareImage, whose switch on labelRes picks the target; when only one target is left,
 * showShareOptions skips the grid and shares at once.
 */
package com.melvenix.android.dailog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.domain.ShareMediaMsg;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.util.SharedToWx;
import com.melvenix.android.util.ToastUtils2;
import com.melvenix.android.util.WeiboShareHelper;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.logsdk.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * setCancelable(false) in onCreate stops the back key from closing the dialog, so closing through
 * the cancel view is left to the listener that callers pass to setCancelClickListener.
 */
public class ShareOtherDialog2 extends KdBaseDialog {

    protected TextView titleView;
    protected GridView gridView;
    protected View cancelView;
    protected ShareGridAdapter adapter;

    /**
     * Created in onCreate and passed by reference to the adapter, so it stays null until the
     * dialog is first shown.
     */
    protected List<ShareItem> items = null;

    private Activity activity;
    /**
     * One grid cell: iconRes is a drawable id and labelRes a string id, and labelRes also selects
     * the share target in shareImage.
     */
    public static class ShareItem {
        public int iconRes;
        public int labelRes;
    }

    public ShareOtherDialog2(Activity activity) {
        super(activity);
        this.activity=activity;
    }

    /**
     * 截取页面视图并分享到所选平台
     */
    private void shareImage(ShareItem item) {
        try {
            // A null or recycled bitmap goes to the else branch, which logs the problem and shows
            // a failure toast instead of sharing.
            Bitmap bitmap=ImageUtils.getViewBitmap2(activity.findViewById(R.id.app_detaill_wv));
            if (bitmap!=null&&!bitmap.isRecycled()){
            ShareMediaMsg shareMsg = new ShareMediaMsg();
            shareMsg.shareType=2;
            shareMsg.bitmap=bitmap;
            // Only the three known labels share; any other labelRes does nothing.
            switch (item.labelRes) {
                case R.string.invite_link_share_wx:
                {
                    shareMsg.isShareToFriendCircle = false;
                    new SharedToWx(activity).share(shareMsg);

                }
                    break;
                case R.string.invite_link_share_wxcircle:
                {
                    shareMsg.isShareToFriendCircle = true;
                    new SharedToWx(activity).share(shareMsg);
                }
                    break;
                case R.string.invite_link_share_wb:
                    // For Weibo the message is passed to a new WeiboShareHelper, and
                    // isShareToFriendCircle is left unset.
                    new WeiboShareHelper(activity,shareMsg);
                    break;
                default:
                    break;
            }}else {
                Logger.error("GroupQRCodeActivity  shareQrImageToWX() 获取bitmap失败");
                ToastUtils2.showShortToast(activity,activity.getString(R.string.share_failed_im));
            }
        } catch (Exception e) {
            // Any exception from the capture or the share is printed and swallowed, so the caller
            // gets no failure signal.
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_share_other);

        titleView = (TextView) this.findViewById(R.id.share_other_title);
        gridView = (GridView) this.findViewById(R.id.share_other_grid);
        cancelView = this.findViewById(R.id.share_other_cancel);

        // A new list on each onCreate; showShareOptions fills it later.
        items = new ArrayList<ShareItem>();
        adapter = new ShareGridAdapter(items);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, pos, this);
                // The dialog is dismissed before shareImage runs, so it closes even if the capture
                // fails.
                ShareOtherDialog2.this.dismiss();
                // pos indexes the same list the adapter renders, so it maps straight to the tapped
                // cell.
                ShareItem item = items.get(pos);
                shareImage(item);
                NBSActionInstrumentation.onItemClickExit();
            }
        });

        setCancelable(false);
    }

    private boolean hideWeibo = false;
    private boolean hideWechat = false;
    private boolean hideMoments = false;

    public void setTitleText(String s) {

        // show() comes before setText because titleView is only assigned in onCreate, which the
        // first show triggers.
        show();
        titleView.setText(s);
    }

    /** Like setTitleText, shows the dialog first so that onCreate has set cancelView. */
    public void setCancelText(String s) {
        show();
        ((TextView) cancelView).setText(s);
    }

    /**
     * cancelView exists only after onCreate, so call this after the dialog has been shown, for
     * example after setCancelText.
     */
    public void setCancelClickListener(View.OnClickListener l) {
        cancelView.setOnClickListener(l);
    }

    /**
     * The hide flags are read only by showShareOptions, so set them before calling it.
     */
    public void setHideWeibo(boolean hideWeibo) {
        this.hideWeibo = hideWeibo;
    }

    public void setHideWechat(boolean hideWechat) {
        this.hideWechat = hideWechat;
    }

    public void setHideMoments(boolean hideMoments) {
        this.hideMoments = hideMoments;
    }

    /**
     * str lists the targets to keep, and each flag hides its target when its keyword is missing;
     * for example "wechat,weibo" hides only moments, and null leaves every flag as it was.
     */
    public void applyHiddenPlatforms(String str) {
        if (str == null)
            return;
        setHideWechat(!str.contains("wechat"));
        setHideWeibo(!str.contains("weibo"));
        setHideMoments(!str.contains("moments"));
    }

    public void showShareOptions() {

        // Shown first so that onCreate has created items, the adapter and the grid before they are
        // used.
        show();
        items.clear();
        ShareItem item = null;
        // The order of these checks fixes the grid order: wechat, moments, Weibo.
        if (!hideWechat) {
            item = new ShareItem();
            item.iconRes = R.drawable.me_icon_wechat;
            item.labelRes = R.string.invite_link_share_wx;
            items.add(item);
        }
        if (!hideMoments) {
            item = new ShareItem();
            item.iconRes = R.drawable.me_icon_friend;
            item.labelRes = R.string.invite_link_share_wxcircle;
            items.add(item);
        }
        if (!hideWeibo) {
            item = new ShareItem();
            item.iconRes = R.drawable.me_icon_weibo;
            item.labelRes = R.string.invite_link_share_wb;
            items.add(item);
        }

        // 只有一个可选平台时直接分享
        if (items.size() == 1) {
            // item holds the last cell added, which is the only entry here; for example, with only
            // hideMoments false it shares straight to the friend circle and the grid is never
            // refreshed.
            shareImage(item);
            dismiss();
            return;
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Reads the dialog's list by reference, so a call to notifyDataSetChanged after changing that
     * list keeps the grid in step.
     */
    protected class ShareGridAdapter extends BaseAdapter {

        private List<ShareItem> items = null;

        public ShareGridAdapter(List<ShareItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ShareItemViewHolder holder = null;
            // Recycled cells reuse the holder stored in their tag, which avoids repeated
            // findViewById calls.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_img_word, null);
                holder = new ShareItemViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ShareItemViewHolder) convertView.getTag();
            }
            holder.iconView.setImageResource(items.get(position).iconRes);
            holder.nameView.setText(items.get(position).labelRes);

            return convertView;
        }

    }

    private class ShareItemViewHolder {

        private ImageView iconView;
        private TextView nameView;

        public ShareItemViewHolder(View convertView) {
            iconView = (ImageView) convertView.findViewById(R.id.iv_img);
            nameView = (TextView) convertView.findViewById(R.id.tv_mid_1st_name);
        }
    }
}
