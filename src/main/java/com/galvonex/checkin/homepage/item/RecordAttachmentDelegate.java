/*
 * Binds a legacy SignRecordItem check-in row that can carry pictures, using the inflation, holder
 * and binding helpers inherited from CheckinRecordViewHelper. getAttachmentView resets and styles
 * the recycled row, fills the address and group text, and wires the share, click and offline
 * parts. It then calls bindAttachments, which builds matching attachment and image lists from
 * either the record's key/value pairs or its comma-separated id string. One thumbnail goes into
 * the inherited picGallery grid, a badge on picLayout shows the image count, and tapping the
 * thumbnail opens a preview of every image through the PreviewLauncher.
 */
package com.galvonex.checkin.homepage.item;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.ui.activity.MultiImageChoosePreviewActivity;
import com.melvenix.android.ui.adapter.AttachmentAdapter;
import com.melvenix.android.ui.view.AdapterGridLayout;
import com.melvenix.android.ui.view.BadgeView;
import com.aldemex.melvenix.client.R;
import com.galvonex.checkin.oldversion.SignRecordItem;

import java.util.ArrayList;

import ru.truba.touchgallery.bean.ImageInfo;

public class RecordAttachmentDelegate extends CheckinRecordViewHelper {
    /**
     * Created once per delegate and reused by every row's click listener to start the preview
     * screen.
     */
    private PreviewLauncher previewLauncher=new PreviewLauncher();

    /**
     * Returns a fully bound row for a legacy record; convertView may be a recycled row, so each
     * step below overwrites what an earlier record left on the holder.
     */
    public View getAttachmentView(final Context context, View convertView, ViewGroup parent, int position, SignRecordItem item) {
        View mainView = obtainItemView(context, convertView, parent);
        RecordViewHolder viewHolder = getHolder(mainView);
        // Reset and styling run before the null check, so a null item still yields a cleared row
        // styled for its position.
        resetItemViews(viewHolder);
        applyItemStyle(position, viewHolder);

        // The row layout holds both an empty-state block and a record block; this method shows the
        // record block, the reverse of what the empty-row helper does.
        mainView.findViewById(R.id.ll_item_empty).setVisibility(View.GONE);
        mainView.findViewById(R.id.ll_item).setVisibility(View.VISIBLE);

        if (item == null) return mainView;
        viewHolder.line1Text.setText(item.getAddress());
        viewHolder.line2Text.setText(item.getGroupName());
        bindShareButton(viewHolder, position);
        bindItemClick(position, viewHolder);
        bindOfflineState(position,item,viewHolder);
        // With no id string and a null or empty pair list there is nothing to show, so picture
        // binding is skipped.
        if (TextUtils.isEmpty(item.getMac())&&(item.getItems()==null||item.getItems().size()<=0) ) {
            return mainView;
        }
        bindAttachments(context,viewHolder,item);
        return mainView;
    }

    /**
     * Builds one StatusAttachment and one ImageUrl per image in the same order, so an index into
     * the preview list matches the attachment at that index.
     */
    private void bindAttachments(final Context context, final RecordViewHolder viewHolder, SignRecordItem item){
        boolean byRemote;
        final ArrayList<ImageUrl> imageUrls = new ArrayList<>();
        ArrayList<StatusAttachment> attachments = new ArrayList<>();
        // Hides the picture area when the id string is empty and the pair list is empty.
        if (TextUtils.isEmpty(item.getMac()) && item.getItems().size() <= 0) {
            viewHolder.picLayout.setVisibility(View.GONE);
            return;
        }
        viewHolder.picLayout.setVisibility(View.VISIBLE);
        // Local key/value pairs win over the id string when both are present: the key becomes the
        // middle and original URL and the value becomes the thumbnail. The preview ImageUrl uses
        // the original URL for both its main and thumbnail address.
        if (item.getItems() != null && item.getItems().size() > 0) {
            byRemote = false;
            for (SignRecordItem.TextPair pair : item.getItems()) {
                StatusAttachment attachment = new StatusAttachment();
                attachment.setType(StatusAttachment.AttachmentType.IMAGE);
                attachment.setmBmiddleUrl(pair.getKey());
                attachment.setOriginalUrl(pair.getKey());
                attachment.setThumbUrl(pair.getValue());
                attachments.add(attachment);

                ImageUrl imageUrl = new ImageUrl(attachment.getOriginalUrl());
                imageUrl.setThumbUrl(attachment.getOriginalUrl());
                imageUrls.add(imageUrl);
            }
        } else {
            byRemote = true;
            // Splits the id string on commas, so "a1,b2" gives two attachments, each keeping its
            // raw id as service id.
            String[] ids = item.getMac().split(",");
            for (String id : ids) {
                StatusAttachment attachment = new StatusAttachment();
                attachment.setType(StatusAttachment.AttachmentType.IMAGE);
                attachment.setServiceID(id);
                // An id containing the external storage path is treated as a local file and used
                // unchanged for all three URLs. Any other id is appended to the inherited
                // downloadUrl, with "?big" added only to the original URL: "b2" gives
                // downloadUrl+"b2" for middle and thumbnail and downloadUrl+"b2?big" for the
                // original.
                if (id.contains(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                    attachment.setmBmiddleUrl(id);
                    attachment.setOriginalUrl(id);
                    attachment.setThumbUrl(id);
                } else {
                    attachment.setmBmiddleUrl(downloadUrl + id);
                    attachment.setOriginalUrl(downloadUrl + id + "?big");
                    attachment.setThumbUrl(downloadUrl + id);
                }
                attachments.add(attachment);
                ImageUrl imageUrl = new ImageUrl(attachment.getOriginalUrl());
                imageUrl.setThumbUrl(attachment.getOriginalUrl());
                imageUrls.add(imageUrl);
            }
        }

        // The badge is kept in picLayout's tag so a recycled row reuses its BadgeView instead of
        // creating another. With two or more images it shows the total, such as "3"; otherwise any
        // badge left from an earlier record is hidden.
        if (attachments.size() > 1) {
            BadgeView badgeView = (BadgeView) viewHolder.picLayout.getTag();
            if (badgeView == null) {
                badgeView = new BadgeView(context, viewHolder.picLayout);
                viewHolder.picLayout.setTag(badgeView);
            }
            badgeView.setBadgePosition(4);
            badgeView.setText(String.valueOf(attachments.size()));
            badgeView.setBadgeBackground(2, R.drawable.bg_signrecord_picnum);
            badgeView.show();
        } else {
            BadgeView badgeView = (BadgeView) viewHolder.picLayout.getTag();
            if (badgeView != null) {
                badgeView.hide();
            }
        }

        // A new grid wrapper is made on every bind and stored in the inherited picGallery field,
        // replacing the previous instance.
        picGallery = new AdapterGridLayout(viewHolder.picLayout);
        picGallery.setGravity(21);
        picGallery.setRowSpacing(0);
        picGallery.setItemSize((int) context.getResources().getDimension(R.dimen.sign_pic_homepage_size));

        AttachmentAdapter adapter = new AttachmentAdapter(context);
        adapter.setColumnCount(12);
        adapter.setAddIconRes(R.drawable.sign_tip_photo);
        // Only the first attachment goes to the adapter, so one thumbnail is shown while the badge
        // carries the count and the preview still receives every image.
        if (attachments.size() > 0) {
            ArrayList<StatusAttachment> single = new ArrayList<>();
            single.add(attachments.get(0));
            adapter.setAttachments(single);
        }
        adapter.setRemoteThumbs(byRemote);
        adapter.setHideAddButton(true);
        // The listener expects the grid to tag each item view with its Integer index. That index
        // picks the first image shown, from the whole imageUrls list converted by
        // convertToImageInfos.
        picGallery.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (previewLauncher != null) {
                    int position = (Integer) v.getTag();
                    ArrayList<ImageInfo> imageInfos = convertToImageInfos(imageUrls);
                    previewLauncher.openPreview(context, position, imageInfos);
                }
            }
        });
        picGallery.setAdapter(adapter);
    }

    /**
     * Starts MultiImageChoosePreviewActivity with the images packed into one "datas" extra by
     * ImageInfoUtils and the start index in "position", with the title and bottom bars hidden.
     */
    private class PreviewLauncher {
        public void openPreview(Context context, int position, ArrayList<ImageInfo> imageInfos) {
            Intent intent = new Intent(context, MultiImageChoosePreviewActivity.class);
            intent.putExtra("datas", ru.truba.touchgallery.utils.ImageInfoUtils.toExtraData(imageInfos));
            intent.putExtra("position", position);
            intent.putExtra("extra_all_images", false);
            intent.putExtra("max", 9);
            intent.putExtra("bottombarhide", true);
            intent.putExtra("titlebarhide", true);
            context.startActivity(intent);
        }

    }


}
