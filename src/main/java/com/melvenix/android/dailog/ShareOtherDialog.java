/*
 * Share dialog that lists the share targets allowed by its hide flags and by the app ids in
 * UserPrefs, then hands the chosen target to SharedUtil. Callers set shareChannel, the hide flags
 * or applyShareFilter, and a ShareListener, then call showShare, which rebuilds shareItems. The
 * grid adapter holds that same list and is refreshed in place. A tap runs the item's own
 * clickListener if it has one; otherwise handleShareItem stamps shareTarget on the stored
 * ShareMediaMsg, reports a channel name to the listener and calls SharedUtil.shareDefault.
 */
package com.melvenix.android.dailog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import app.store.UserPrefs;
import com.melvenix.android.domain.ShareMediaMsg;
import com.melvenix.android.util.SharedUtil;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.ToastUtils2;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShareOtherDialog extends KdBaseDialog {
    protected TextView titleView;

    protected GridView gridView;

    protected View cancelView;

    protected ShareAdapter adapter;

    /**
     * Created in onCreate and shared with the adapter; showShare clears and refills it rather than
     * replacing it, so the adapter keeps seeing the current items.
     */
    protected List<ShareItem> shareItems = null;

    protected SharedUtil sharedUtil = null;

    /**
     * Message being shared; set by showShare and modified by handleShareItem before each share.
     */
    private ShareMediaMsg shareInfo = null;

    /**
     * Only showShare reads the hide flags, so they must be set before it is called.
     */
    private boolean hideSms = false;

    private boolean hidWechat = false;

    private boolean hidMoments = false;

    private boolean hidBuluo = false;

    private boolean hidVv = false;

    /**
     * When true, WeChat and Moments are offered and allowed even when shareChannel is not among
     * the allowed ids.
     */
    private boolean bypassShareLimit = false;
    /**
     * App id compared exactly against the comma-separated ids from UserPrefs.
     */
    private String shareChannel;

    private ShareListener shareListener;


    public ShareOtherDialog(Context context) {
        super(context);
    }

    /**
     * Same matching as isShareAllowed, but it shows the limit toast when refusing; used at tap
     * time. Example: ids "a,b" with shareChannel "b" match. Entries are not trimmed, so " b" would
     * not match. A null shareChannel never matches, so only the bypass allows it.
     */
    private boolean checkShareAllowed() {
        boolean shareAllowed = false;
        String allowedApps = UserPrefs.getInstance().getSocialShareAppIds();
        for (String appId : allowedApps.split(",")) {
            if (appId.equals(shareChannel)) {
                shareAllowed = true;
                break;
            }
        }
        if (!shareAllowed && !bypassShareLimit) {
            ToastUtils2.showShortToast(context, context.getString(R.string.social_share_limit));
            return false;
        }
        return true;
    }

    /**
     * Silent variant used while building the list in showShare.
     */
    private boolean isShareAllowed() {
        boolean shareAllowed = false;
        String allowedApps = UserPrefs.getInstance().getSocialShareAppIds();
        for (String appId : allowedApps.split(",")) {
            if (appId.equals(shareChannel)) {
                shareAllowed = true;
                break;
            }
        }
        return shareAllowed || bypassShareLimit;
    }

    /**
     * Needs shareInfo to be set; sends the event gpxgd_share through SigninEventTracker with
     * values taken from shareInfo.
     */
    private void trackShare(String shareType) {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("分享类型", shareType);
        paramsMap.put("图片", shareInfo.shareUrl);
        paramsMap.put("分享内容", shareInfo.shareTitle);
        paramsMap.put("应用ID", shareInfo.appId);
        paramsMap.put("应用名称", shareInfo.shareAppName);
        paramsMap.put("触发位置", shareInfo.shareAppName);
        SigninEventTracker.trackWithParams(getContext(), "gpxgd_share", paramsMap);
    }

    /**
     * Maps the tapped item to a target code on shareInfo: QQ 1, WeChat 2, Weibo 3, SMS 4,
     * colleague 5, sign message 6, Moments 7. It then tells the listener the channel name.
     */
    private void handleShareItem(ShareItem item) {
        switch (item.textRes) {
            case R.string.invite_link_share_qq:
                shareInfo.shareTarget = 1;
                if (shareListener != null) {
                    shareListener.onShare("qq");
                }
                break;
            case R.string.invite_link_share_msg:
                shareInfo.shareTarget = 4;
                if (shareListener != null) {
                    shareListener.onShare("sms");
                }
                break;
            case R.string.invite_link_share_wx:
                // WeChat targets are checked again at tap time; a refusal returns before
                // shareDefault, so nothing is shared.
                if (!checkShareAllowed()) {
                    return;
                }
                shareInfo.shareTarget = 2;
                shareInfo.isShareToFriendCircle = false;
                if (shareListener != null) {
                    shareListener.onShare("wechat");
                }
                break;
            case R.string.invite_link_share_wxcircle:
                if (!checkShareAllowed()) {
                    return;
                }
                shareInfo.shareTarget = 7;
                shareInfo.isShareToFriendCircle = true;
                if (shareListener != null) {
                    shareListener.onShare("moments");
                }
                break;
            case R.string.invite_link_share_wb:
                shareInfo.shareTarget = 3;
                if (shareListener != null) {
                    shareListener.onShare("weibo");
                }
                break;
            case R.string.invite_link_share_colleague:
                // This target sends no listener callback but still goes on to shareDefault.
                shareInfo.shareTarget = 5;
                break;
            case R.string.sign_share_msg:
                shareInfo.shareTarget = 6;
                if (shareListener != null) {
                    shareListener.onShare("msg");
                }
                //签到分享要埋点
                trackShare("微V");
                break;
        }

        // Also reached when textRes matches no case; shareTarget then keeps its earlier value.
        sharedUtil.shareDefault(shareInfo);
    }

    /**
     * show() runs first, so onCreate has created shareItems and the adapter before they are used.
     * Items are added in a fixed order: sign message, colleague, SMS, WeChat, Moments.
     */
    public void showShare(ShareMediaMsg msg) {
        show();
        shareInfo = msg;
        shareItems.clear();
        ShareItem item = null;

        if (!hidVv) {
            item = new ShareItem();
            item.iconRes = R.drawable.me_icon_msg;
            item.textRes = R.string.sign_share_msg;
            shareItems.add(item);
        }
        if (!hidBuluo) {
            item = new ShareItem();
            item.iconRes = R.drawable.share_colleaue_icon;
            item.textRes = R.string.invite_link_share_colleague;
            shareItems.add(item);
        }
        if (!hideSms) {
            item = new ShareItem();
            item.iconRes = R.drawable.me_icon_message;
            item.textRes = R.string.invite_link_share_msg;
            shareItems.add(item);
        }
        // Both WeChat items also need isShareAllowed, so an unlisted channel without the bypass
        // shows neither.
        if (!hidWechat && isShareAllowed()) {
            item = new ShareItem();
            item.iconRes = R.drawable.me_icon_wechat;
            item.textRes = R.string.invite_link_share_wx;
            shareItems.add(item);
        }
        if (hidMoments || !isShareAllowed()) {
            //Do Nothing
        } else {
            item = new ShareItem();
            item.iconRes = R.drawable.me_icon_friend;
            item.textRes = R.string.invite_link_share_wxcircle;
            shareItems.add(item);
        }

        // With exactly one option there is no choice to make: item is the one just added, so it is
        // shared at once and the dialog closed. With no options an empty grid is shown.
        if (shareItems.size() == 1) {
            handleShareItem(item);
            dismiss();
            return;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * show() first so that onCreate has created titleView; the same holds for setTitleText.
     */
    public void setTitleRes(int res) {
        show();
        titleView.setText(res);
    }

    public void setTitleText(String title) {
        show();
        titleView.setText(title);
    }

    //设置应用的id
    public void setShareChannel(String shareChannel) {
        this.shareChannel = shareChannel;
    }

    public void setBypassShareLimit(boolean bypassShareLimit) {
        this.bypassShareLimit = bypassShareLimit;
    }

    public void setHideBuluo(boolean hide) {
        hidBuluo = hide;
    }

    public void setHideVv(boolean hide) {
        hidVv = hide;
    }

    public void setHideSms(boolean hide){
        hideSms = hide;
    }

    public void setHideWechat(boolean hide) {
        hidWechat = hide;
    }

    public void setHideMoments(boolean hide) {
        hidMoments = hide;
    }

    public void setHideQq(boolean hide) {
    }

    public void setHideWeibo(boolean hide) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on the first show(); every view and the item list exist only from here on.
        setContentView(R.layout.dialog_share_other);

        sharedUtil = new SharedUtil(context);

        titleView = (TextView) findViewById(R.id.share_other_title);
        gridView = (GridView) findViewById(R.id.share_other_grid);
        cancelView = findViewById(R.id.share_other_cancel);

        cancelView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        shareItems = new ArrayList<ShareItem>();

        adapter = new ShareAdapter(shareItems);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                // Dismisses first, then prefers the item's own clickListener; without shareInfo
                // nothing is shared.
                dismiss();
                ShareItem item = shareItems.get(position);
                if (item.clickListener != null) {
                    item.clickListener.onClick(view);
                    NBSActionInstrumentation.onItemClickExit();
                    return;
                }
                if (shareInfo == null) {
                    NBSActionInstrumentation.onItemClickExit();
                    return;
                }
                handleShareItem(item);
                NBSActionInstrumentation.onItemClickExit();
            }
        });
    }

    /**
     * Uses substring tests on a free-form string. For example, "wechat,sms" keeps WeChat and SMS
     * and hides the sign message, Moments and colleague items. A null string leaves every flag
     * unchanged.
     */
    public void applyShareFilter(String shareType) {
        if (shareType != null) {
            setHideVv(!shareType.contains("vv"));
            setHideQq(!shareType.contains("qq"));
            setHideWechat(!shareType.contains("wechat"));
            setHideSms(!shareType.contains("sms"));
            setHideWeibo(!shareType.contains("weibo"));
            setHideMoments(!shareType.contains("moments"));
            setHideBuluo(!shareType.contains("buluo"));
        }
    }

    public void setShareListener(ShareListener listener) {
        shareListener = listener;
    }

    /**
     * Receives the channel name chosen in handleShareItem, such as "wechat" or "sms".
     */
    public interface ShareListener {
        void onShare(String shareItem);
    }

    /**
     * Reads the dialog's own shareItems list, so notifyDataSetChanged after a refill is enough to
     * redraw.
     */
    protected class ShareAdapter extends BaseAdapter {
        private List<ShareItem> items = null;

        public ShareAdapter(List<ShareItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ShareItemHolder holder = null;
            // Reuses a recycled cell and its holder from the tag, inflating only when no cell is
            // passed in.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_img_word, null);
                holder = new ShareItemHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ShareItemHolder) convertView.getTag();
            }
            holder.icon.setImageResource(this.items.get(position).iconRes);
            holder.label.setText(this.items.get(position).textRes);
            return convertView;
        }

    }

    /**
     * One grid entry. A set clickListener replaces the built-in share handling in this dialog, and
     * PopupWindowGrid requires it to be set.
     */
    public static class ShareItem {
        public int iconRes;
        public int textRes;
        public View.OnClickListener clickListener;
    }

    private class ShareItemHolder {
        private ImageView icon;
        private TextView label;

        public ShareItemHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.iv_img);
            label = (TextView) view.findViewById(R.id.tv_mid_1st_name);
        }
    }
    /**
     * Alias of setHideQq; setHideSMS below is the same for SMS.
     */
    public void setHideQQ(boolean hide) {
        setHideQq(hide);
    }

    public void setHideSMS(boolean hide) {
        setHideSms(hide);
    }

    /**
     * Alias of showShare, as is shareMedia below.
     */
    public void showWithMediaMsg(ShareMediaMsg msg) {
        showShare(msg);
    }

    public void shareMedia(ShareMediaMsg msg) {
        showShare(msg);
    }

    /** Shows the dialog for the share details of the older form. */
    public void initShareDetails(com.melvenix.android.domain.MediaMessage media) {
        // Copies only the nine fields listed into a new ShareMediaMsg; every other field keeps the
        // value a new ShareMediaMsg starts with.
        ShareMediaMsg msg = new ShareMediaMsg();
        msg.shareType = media.shareType;
        msg.shareTarget = media.shareTarget;
        msg.isShareToFriendCircle = media.isShareToFriendCircle;
        msg.shareStatisticsTraceTag = media.shareStatisticsTraceTag;
        msg.shareIconUrl = media.shareIconUrl;
        msg.sharePhotoUrl = media.sharePhotoUrl;
        msg.shareTitle = media.shareTitle;
        msg.shareContent = media.shareContent;
        msg.shareUrl = media.shareUrl;
        showShare(msg);
    }
}
