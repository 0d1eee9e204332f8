/*
 * Backs a list of folders and files. Each row shows a name, a date and a time, and plain file rows
 * also show a size, an owner and a type icon or image preview. Folder rows, and file rows whose
 * file info has isConcration set, are drawn as navigable entries with an arrow. Other file rows
 * get a check icon when the adapter is selectable. Checked rows are kept as string forms of their
 * positions in selectedPositions; the check icon's click listener toggles them once canSendFile
 * allows the file, and notifyDataSetChanged clears them. The static helpers buildFileUrl and
 * canSendFile work without an adapter instance.
 */
package com.aldemex.syvato.vvFile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.StringHelper;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.DateTimeUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

public class FileListAdapter extends BaseAdapter {

    /**
     * Size cap in bytes used by canSendFile: 50 × 1024 × 1024 = 52,428,800. It is public, static
     * and mutable, so a change applies to every adapter.
     */
    public static long maxSendSize = 50 * 1024 * 1024;
    /**
     * Holds checked rows as String.valueOf(position), e.g. "3". Because the entries are Strings,
     * the remove call in the click listener uses the remove(Object) overload and drops the
     * matching entry, not an index.
     */
    private List<String> selectedPositions = new ArrayList<String>();

    /**
     * Shared by reference with the caller. Changes to it show after notifyDataSetChanged, which
     * also clears the selection.
     */
    public List<KdDirOrFile> items;

    private Context context;
    private LayoutInflater inflater;
    private ViewGroup listParent;
    private boolean selectable;

    public FileListAdapter(Context context, List<KdDirOrFile> objects, boolean selectable) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = objects;
        this.selectable = selectable;
    }

    /**
     * 拼接文件服务器地址，params 不为空时作为查询串附加
     *
     * @param fileId 文件id，为空时直接返回
     * @param params 查询参数，如 thumbnail
     */
    public static String buildFileUrl(String fileId, String params) {
        String fileUrl = AppConfig.getApiBaseUrl() + "/microblog/filesvr/";
        if (fileId == null)
            return fileId;
        if (StringHelper.isEmpty(params))
            fileUrl += fileId;
        else {
            // With fileId abc and params thumbnail, the result is the API base plus
            // /microblog/filesvr/abc?thumbnail. A null id returns null before anything is
            // appended.
            fileUrl += fileId + "?" + params;
        }
        return fileUrl;
    }

    /**
     * 是否可以发送该文件，本地文件在可选模式下大小不能超过50M
     */
    public static boolean canSendFile(Context context, KdDirOrFile dir, boolean selectable) {
        // Only local files are size-checked, and only when selection is on. For example, a local
        // file of 52,428,801 bytes in a selectable list shows the toast and returns false. The
        // same file in a non-selectable list, or any remote file, returns true.
        KdDocInfos info = dir.fileInfo;
        if (!info.isLocalFile)
            return true;
        if (selectable) {
            if (info.length <= maxSendSize) {
                return true;
            }
            ToastUtils2.showShortToast(context, "文件最大发送50M");
            return false;
        } else
            return true;
    }

    public List<String> getSelectedPositions() {
        return selectedPositions;
    }

    public boolean isSelectable() {
        return selectable;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder;

        // Recycled rows keep state from their last item, so the check icon, its tag, the
        // next-dir arrow and the owner text are reset before rebinding.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fag_xtshare_file_item_vv, parent, false);
            holder = new ViewHolder2(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
            holder.checkView.setImageResource(R.drawable.file_select_uncheck);
            holder.checkView.setTag(Boolean.FALSE);
            holder.nextDirView.setVisibility(View.GONE);
            holder.ownerView.setText("");
        }

        setListParent(parent, position);

        final KdDirOrFile item = items.get(position);

        // Folder rows use dirInfo.boxName and updateTime, and isConcration file rows use fileName
        // and time. The time strings go through Long.parseLong, so a non-numeric value throws
        // NumberFormatException out of getView.
        if (item.dirInfo != null || item.fileInfo.isConcration) {
            // 文件夹或者是系统文件
            if (item.dirInfo != null) {
                holder.nameView.setText(item.dirInfo.boxName);

                holder.createTimeView.setText(DateTimeUtils.formatDateSlash(Long.valueOf(Long
                        .parseLong(item.dirInfo.updateTime))));
                holder.createTimeMinView.setText(DateTimeUtils.formatTime(Long.valueOf(Long
                        .parseLong(item.dirInfo.updateTime))));
            } else {
                holder.nameView.setText(item.fileInfo.fileName);
                holder.createTimeView.setText(DateTimeUtils.formatDateSlash(Long.valueOf(Long
                        .parseLong(item.fileInfo.time))));
                holder.createTimeMinView.setText(DateTimeUtils.formatTime(Long.valueOf(Long
                        .parseLong(item.fileInfo.time))));

            }

            // These rows hide the check icon, so they cannot be toggled from it, even though the
            // click listener below is attached to every row.
            holder.checkView.setVisibility(View.GONE);
            holder.nextDirView.setVisibility(View.VISIBLE);

            if (item.dirInfo != null) {
                holder.iconView.setImageResource(getFolderIcon(item.dirInfo.boxName));
            } else {
                holder.iconView.setImageResource(getFolderIcon(item.fileInfo.fileName));
            }
            // 文件大小不展示
            holder.sizeView.setVisibility(View.GONE);
        } else {
            if (item.fileInfo != null) {
                holder.nameView.setText(item.fileInfo.fileName);
                if (selectable) {
                    holder.checkView.setVisibility(View.VISIBLE);
                } else {
                    holder.checkView.setVisibility(View.GONE);
                }

                holder.nextDirView.setVisibility(View.GONE);

                // fileIconId is passed to both image loads below, and it is the icon set directly
                // when neither load applies.
                int fileIconId = ImageUitls.getFileIconWithLock(item.fileInfo.fileExt, false, item.fileInfo.encrypted);
                String fileExt = item.fileInfo.fileExt;

                // Extensions ending in gif, png, jpg, bmp or jpeg load their download URL into the
                // icon. Other files whose type icon is the jpg icon load a server thumbnail; e.g.
                // fileID abc gives .../microblog/filesvr/abc?thumbnail. endsWith is
                // case-sensitive, so an extension such as JPG falls through to the later checks.
                if (fileExt.endsWith("gif") || fileExt.endsWith("png")
                        || fileExt.endsWith("jpg") || fileExt.endsWith("bmp")
                        || fileExt.endsWith("jpeg")) {
                    ImageLoaderUtils.loadImage(context, item.fileInfo.fileDownloadUrl,
                                holder.iconView, fileIconId, false);
                } else if (fileIconId == R.drawable.file_img_jpg_big_normal) {
                    String fileUrl = buildFileUrl(item.fileInfo.fileID, "thumbnail");
                    ImageLoaderUtils.loadImage(context, fileUrl, holder.iconView,
                            fileIconId, false);
                } else {
                    holder.iconView.setImageResource(fileIconId);
                }

                holder.sizeView.setVisibility(View.VISIBLE);
                // The byte length is handed to formatFileSize as a string.
                holder.sizeView.setText(StringUtils2.formatFileSize(String.valueOf(item.fileInfo.length)));

                holder.createTimeView.setText(DateTimeUtils.formatDateSlash(Long.valueOf(Long
                        .parseLong(item.fileInfo.time))));
                holder.createTimeMinView.setText(DateTimeUtils.formatTime(Long.valueOf(Long
                        .parseLong(item.fileInfo.time))));

                // An empty owner name leaves the owner text blank, as reset for a recycled row.
                if (!StringUtils2.isEmpty(item.fileInfo.ownerName)) {
                    holder.ownerView.setText(item.fileInfo.ownerName);
                }

                // Marks the row checked again when it scrolls back into view. The true tag tells
                // the listener that the next click unchecks it.
                if (selectedPositions.contains(String.valueOf(position))) {
                    holder.checkView.setImageResource(R.drawable.file_select_check);
                    holder.checkView.setTag(true);
                }
            }
        }
        // Each bind sets a new listener that captures this row's position and item. It replaces
        // the listener left from the row's previous item.
        holder.checkView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Every exit path, including the early return, calls onClickEventExit to pair with
                // this enter.
                NBSActionInstrumentation.onClickEventEnter(v, this);

                // 点击选中文件
                if (!canSendFile(context, item, selectable)) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                // A missing tag counts as unchecked. For example, at position 3 with tag FALSE, a
                // click adds "3", shows the check drawable and stores true; the next click removes
                // "3" and stores false.
                boolean isCheck = false;
                Object o = v.getTag();
                if (o != null)
                    isCheck = (Boolean) o;
                if (!isCheck) {
                    selectedPositions.add(String.valueOf(position));
                } else {
                    selectedPositions.remove(String.valueOf(position));
                }

                ((ImageView) v).setImageResource(isCheck ? R.drawable.file_select_uncheck
                        : R.drawable.file_select_check);

                v.setTag(!isCheck);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        return convertView;
    }

    public void setListParent(ViewGroup listParent, int position) {
        this.listParent = listParent;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Positions are indexes into items, so after a data change the stored ones could point at
        // other rows. Clearing them ties the selection to the new data.
        selectedPositions.clear();
    }

    /**
     * Returns the same folder drawable whatever the name.
     */
    private int getFolderIcon(String folderName) {
        return R.drawable.file_img_folder_normal;
    }

    /**
     * Holds each row's child views. They are looked up once per inflated row and reused through
     * the row's tag.
     */
    public class ViewHolder2 {

        /**
         * 标题
         */
        public TextView nameView;
        /**
         * 大小
         */
        public TextView sizeView;

        /**
         * 时间
         */
        public TextView createTimeView;

        /**
         * 分钟
         */
        public TextView createTimeMinView;
        /**
         * 所有者
         */
        public TextView ownerView;

        /**
         * 文件类型
         */
        public ImageView iconView;

        /**
         * 指向下一个目录
         */
        public ImageView nextDirView;

        /**
         * 多选框
         */
        public ImageView checkView;

        public ViewHolder2(View convertView) {
            nameView = (TextView) convertView.findViewById(com.aldemex.vvsdk.R.id.fileName);
            iconView = (ImageView) convertView.findViewById(R.id.filType);
            nextDirView = (ImageView) convertView.findViewById(R.id.nextDir);
            checkView = (ImageView) convertView.findViewById(R.id.share_file_item_iv_check);
            createTimeView = (TextView) convertView.findViewById(R.id.createTime);
            sizeView = (TextView) convertView.findViewById(R.id.fileSize);
            ownerView = (TextView) convertView.findViewById(R.id.tv_fileowner);
            createTimeMinView = (TextView) convertView.findViewById(R.id.createTimeMin);
        }
    }

}
