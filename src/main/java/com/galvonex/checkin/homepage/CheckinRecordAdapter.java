/*
 * Backs a list of sign records with a BaseAdapter. It picks a row helper per record type and wires
 * each helper's click, share and offline callbacks back to this adapter. Records live in a
 * synchronized list guarded by the static LOCK on the add, replace and lookup paths;
 * addRecordFirst and setRecords treat type-0 (empty-row) records as giving way to real data.
 * Tapping a row slides it sideways to reveal its actions and slides the previously opened row
 * back, using each record's signedIn flag as its open state. Sharing first slides the open row
 * back, then builds a share message and shows a reusable share dialog.
 */
package com.galvonex.checkin.homepage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.ShareOtherDialog;
import com.melvenix.android.domain.ShareMediaMsg;
import com.melvenix.android.util.DateFormats;
import com.melvenix.android.util.MediaUtils;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.DateUtils;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.aldemex.melvenix.client.R;
import com.galvonex.checkin.geo.CheckinSignHelper;
import com.galvonex.checkin.homepage.item.CheckinRecordViewHelper;
import com.galvonex.checkin.homepage.item.OuterRecordItem;
import com.galvonex.checkin.homepage.item.PhotoRecordItem;
import com.galvonex.checkin.homepage.item.RecordAttachmentDelegate;
import com.galvonex.checkin.homepage.item.RecordEmptyItem;
import com.galvonex.checkin.homepage.item.RecordIntelligentItem;
import com.galvonex.checkin.homepage.model.CheckinSignOfflineModel;
import com.galvonex.checkin.oldversion.SignRecordItem;
import com.galvonex.logsdk.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@NBSInstrumented
public class CheckinRecordAdapter extends BaseAdapter
        implements CheckinRecordViewHelper.OnItemClickListener, CheckinRecordViewHelper.OnShareClickListener,
        CheckinRecordViewHelper.OnOfflineClickListener {
    /**
     * Static, so every adapter instance shares it; it serializes the list rewrites in
     * addRecordFirst and setRecords with reads in getItem.
     */
    public static final Object LOCK = new Object();
    private Context context;
    /**
     * Already a synchronized list, yet compound check-then-modify steps still take LOCK so they
     * are not interleaved.
     */
    private List<SignRecordItem> records = Collections.synchronizedList(new ArrayList<SignRecordItem>());
    /**
     * -1 means no row has been tapped yet, which onItemClick checks before closing a previous row.
     */
    private int selectedPosition = -1;//上次点击的行位置
    private View swipedView = null;//上次点击的行
    /**
     * Created on the first share and reused afterwards, so its title is set only once.
     */
    private ShareOtherDialog shareDialog = null;

    public CheckinRecordAdapter(Context context) {
        this.context = context;
    }

    /**
     * Used for type 0 and unknown types, including the single row shown when the list is empty,
     * where getItem returns null.
     */
    private View createPlainItemView(View convertView, ViewGroup parent, int position) {
        return new RecordEmptyItem().getEmptyView(context, convertView, parent, position, getItem(position));
    }

    /**
     * Used for types 1 and 5; a fresh helper is built per call and given all three callbacks.
     */
    private View createStateItemView(View convertView, ViewGroup parent, int position) {
        RecordAttachmentDelegate stateHelper = new RecordAttachmentDelegate();
        stateHelper.setItemClickCallback(this);
        stateHelper.setShareClickCallback(this);
        stateHelper.setOfflineClickCallback(this);
        return stateHelper.getAttachmentView(context, convertView, parent, position, getItem(position));
    }

    /**
     * Used for type 7; this helper gets no offline callback.
     */
    private View createCompactItemView(View convertView, ViewGroup parent, int position) {
        RecordIntelligentItem intelligentHelper = new RecordIntelligentItem();
        intelligentHelper.setItemClickCallback(this);
        intelligentHelper.setShareClickCallback(this);
        return intelligentHelper.getIntelligentView(context, convertView, parent, position, getItem(position));
    }

    /**
     * Used for types 2 and 6.
     */
    private View createRemarkItemView(View convertView, ViewGroup parent, int position) {
        OuterRecordItem remarkHelper = new OuterRecordItem();
        remarkHelper.setItemClickCallback(this);
        remarkHelper.setShareClickCallback(this);
        remarkHelper.setOfflineClickCallback(this);
        return remarkHelper.getItemView(context, convertView, parent, position, getItem(position));
    }

    /**
     * Used for types 3 and 4.
     */
    private View createSpecialItemView(View convertView, ViewGroup parent, int position) {
        PhotoRecordItem specialHelper = new PhotoRecordItem();
        specialHelper.setItemClickCallback(this);
        specialHelper.setShareClickCallback(this);
        specialHelper.setOfflineClickCallback(this);
        return specialHelper.getItemView(context, convertView, parent, position, getItem(position));
    }

    /**
     * Builds the share link from the configured API host, passing the record's name as the clock
     * id query value.
     */
    public static String buildShareUrl(SignRecordItem item) {
        return String.format("https://%s/attendancelight/attendanceshare.json?clockid=%s", AppConfig.apiHost, item.getName());
    }

    /**
     * Records that are null, out of range or carry a non-empty SSID are refused with a toast and
     * nothing is shared.
     */
    private void shareRecord(SignRecordItem item, String url) {
        //校验是否参数是否全
        if (item == null || item.isOutOfRange() || !TextUtils.isEmpty(item.getSsid())) {
            ToastUtils2.showShortToast(context, context.getString(R.string.ext_176));
            return;
        }
        if (shareDialog == null) {
            shareDialog = new ShareOtherDialog(context);
            shareDialog.setTitleText(context.getString(R.string.ext_177));
        }
        String time = DateUtils.formatDate(new Date(item.getTimestamp()), DateFormats.SIGN_TIME_FORMAT);
        Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.app_img_qiandao_normal);
        ShareMediaMsg shareMsg = new ShareMediaMsg();
        shareMsg.thumbData = AppHelper.BitmapUtils.toPngBytes(bitmap);
        shareMsg.shareMsgTitle = String.format(context.getString(R.string.ext_178), Me.get().name);
        String groupName = item.getGroupName();
        if (!TextUtils.isEmpty(groupName)) {
            // Group names over 24 characters are cut to 24 and suffixed with "...", so a
            // 30-character name becomes 27 characters.
            if (groupName.length() > 24) {
                groupName = groupName.substring(0, 24) + "...";
            }
        }
        String content = groupName;
        String remark = item.getRemark();
        // With a remark, the content joins group name and remark through a format resource;
        // otherwise it is the group name alone.
        if (!TextUtils.isEmpty(remark)) {
            content = String.format(context.getString(R.string.tv_share_position_content_remarks), groupName, remark);
        }
        shareMsg.shareContent = String.format(context.getString(R.string.ext_297), time, content);
        shareMsg.shareTitle = shareMsg.shareMsgTitle;
        shareMsg.shareType = 3;
        shareMsg.shareStatisticsTraceTag = "signrecordshare";
        shareMsg.isShareToFriendCircle = true;
        shareMsg.shareUrl = url;
        shareMsg.shareAppName = context.getString(R.string.ext_180);
        shareMsg.shareCustomStyle = 1;
        // Four share channels are hidden and one left visible before the dialog opens.
        shareDialog.setHideQq(true);
        shareDialog.setHideWeibo(true);
        shareDialog.setHideSms(true);
        shareDialog.setHideWechat(true);
        shareDialog.setHideVv(false);
        shareDialog.showShare(shareMsg);
    }

    @Override
    public void onOfflineClick(View v, int position) {
        // The tapped position is ignored: every out-of-range record is marked selected and the
        // offline data sync is started.
        markOfflineSigned();
        CheckinSignOfflineModel.getInstance().syncOfflineData();
    }

    @Override
    public void onItemClick(View v, int position) {
        // The previous row is closed and the new view remembered only when a different row is
        // tapped; tapping the same row again just toggles it below.
        if (selectedPosition != position) {//非首次
            if (selectedPosition != -1) {//初次进入不处理
                if ((null != getItem(selectedPosition)) && getItem(selectedPosition).isSignedIn() == true) {//自动将上次widget和签到区域重置回去
                    getItem(selectedPosition).setSignedIn(false);//需要和下面的动画平滑的隐藏widget和签到区域,所以先提前设值为false
                    // swipedView is the view saved with selectedPosition, so it slides from its
                    // current offset back to 0 over 500 ms.
                    float translationX = swipedView.getTranslationX();
                    ObjectAnimator backAnimation = ObjectAnimator.ofFloat(swipedView, "translationX", translationX, 0.0f, 0.0f);
                    backAnimation.setDuration(500);
                    backAnimation.start();
                }
            }
            swipedView = v;
            selectedPosition = position;
        }
        if (getItem(position) == null) {
            return;
        }
        // The signedIn flag serves as the row's open state, so successive taps alternate between
        // these two branches.
        if (getItem(position).isSignedIn() == true) {//收回widget和签到区域
            getItem(position).setSignedIn(false);
            ObjectAnimator backAnimation = ObjectAnimator.ofFloat(v, "translationX", v.getTranslationX(), 0.0f, 0.0f);
            backAnimation.setDuration(500);
            backAnimation.start();
        } else {//展开widget和签到区域
            getItem(position).setSignedIn(true);
            float translationX = v.getTranslationX();
            // The open offset is 52 dp in pixels, e.g. 156 px on a density-3 screen, and the row
            // slides right by that much.
            int maxHeight = MediaUtils.dpToPx(MelvenixApplication.getAppContext(), 52.0f);
            ObjectAnimator translationAnimation =
                    ObjectAnimator.ofFloat(v, "translationX", translationX, maxHeight, maxHeight);
            translationAnimation.setDuration(500);
            translationAnimation.start();
        }
    }

    @Override
    public void onShareClick(View v, final int position) {
        getItem(position).setSignedIn(false);//需要和下面的动画平滑的隐藏widget和签到区域,所以先提前设值为false
        // With no remembered row there is nothing to slide back, so sharing happens at once.
        if (null == swipedView) {
            shareRecord(getItem(position), buildShareUrl(getItem(position)));
            return;
        }
        float translationX = swipedView.getTranslationX();
        ObjectAnimator backAnimation = ObjectAnimator.ofFloat(swipedView, "translationX", translationX, 0.0f, 0.0f);
        // A shorter 200 ms slide-back; sharing waits for onAnimationEnd so the dialog opens after
        // the row has closed, re-reading the item at the captured position.
        backAnimation.setDuration(200);
        backAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                Logger.saveLogByType("checkin", "首页点击 分享点击 重置动画结束");
                String shareUrl = buildShareUrl(getItem(position));
                shareRecord(getItem(position), shareUrl);
            }
        });
        backAnimation.start();
    }

    /**
     * 新增签到记录至顶端,列表中已有类型为0的记录时先清空列表
     */
    public void addRecordFirst(SignRecordItem item) {
        // Example: records [type 0] plus a new type-2 item gives [type 2], while [type 2, type 3]
        // plus a new item keeps both behind it. Neither this nor setRecords notifies the list, so
        // callers need notifyDataSetChanged for the change to show.
        synchronized (LOCK) {
            if (!CheckinSignHelper.isCollectionEmpty(records)) {
                boolean hasCreateCancelItem = false;
                for (SignRecordItem record : records) {
                    if (record.getType() == 0) {
                        hasCreateCancelItem = true;
                        break;
                    }
                }
                if (hasCreateCancelItem) {
                    records.clear();
                }
            }
            records.add(0, item);
        }
    }

    public void setRecords(List<SignRecordItem> data) {
        synchronized (LOCK) {
            // If the incoming data holds any type-0 record while the adapter already has records,
            // the call is ignored, so an empty-row result cannot wipe loaded records; null or
            // empty data clears the list.
            boolean hasCreateCancelItem = false;
            if (!CheckinSignHelper.isCollectionEmpty(data)) {
                for (SignRecordItem record : data) {
                    if (record.getType() == 0) {
                        hasCreateCancelItem = true;
                        break;
                    }
                }
            }
            if (records.size() > 0 && hasCreateCancelItem == true) {
                return;
            }
            records.clear();
            if (!CheckinSignHelper.isCollectionEmpty(data)) {
                records.addAll(data);
            }
        }
    }

    @Override
    public int getCount() {
        // Reports one row when there are no records so the empty-row view is shown.
        return (records == null || records.size() <= 0) ? 1 : records.size();
    }

    @Override
    public SignRecordItem getItem(int position) {
        // Out-of-range positions, including the lone row at 0 when empty, return null instead of
        // throwing.
        if (records == null || records.size() <= 0 || (position < 0 || position > records.size() - 1)) {
            return null;
        }
        synchronized (LOCK) {
            return records.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // An empty list or an out-of-range position maps to type 0, the empty row.
        if (records == null || records.size() <= 0 || (position < 0 || position > records.size() - 1)) {
            return 0;
        }
        SignRecordItem record = getItem(position);
        return null == record ? 0 : record.getType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Types 1 and 5, 2 and 6, and 3 and 4 share a row helper; any type outside 0 to 7 falls
        // back to the empty row.
        switch (getItemViewType(position)) {
            case 0:
                return createPlainItemView(convertView, parent, position);
            case 1:
                return createStateItemView(convertView, parent, position);
            case 2:
                return createRemarkItemView(convertView, parent, position);
            case 3:
                return createSpecialItemView(convertView, parent, position);
            case 4:
                return createSpecialItemView(convertView, parent, position);
            case 5:
                return createStateItemView(convertView, parent, position);
            case 6:
                return createRemarkItemView(convertView, parent, position);
            case 7:
                return createCompactItemView(convertView, parent, position);
            default:
                return createPlainItemView(convertView, parent, position);
        }
    }

    public void markOfflineSigned() {
        Logger.info("CheckinRecordAdapter", "updateOfflineSignDate()");
        boolean updated = false;
        // Out-of-range records are marked selected, and the list is redrawn only if at least one
        // changed.
        if (!CheckinSignHelper.isCollectionEmpty(records)) {
            for (SignRecordItem record : records) {
                if (record.isOutOfRange()) {
                    record.setSelected(true);
                    updated = true;
                }
            }
        }
        if (updated) {
            notifyDataSetChanged();
        }
    }

}
