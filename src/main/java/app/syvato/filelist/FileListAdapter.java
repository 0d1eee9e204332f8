/*
 * Binds a list of MyDirOrFile entries to rows of a file list. Folder entries show name, time and
 * an arrow. File entries show name, icon, size, time, owner and, when showCheckbox is set, a check
 * image. Checked rows are kept in selectedNames as position strings, toggled by the check image's
 * click listener and restored on each bind. Because the entries are positions rather than files,
 * notifyDataSetChanged clears them, so any refresh drops the selection.
 */
package app.syvato.filelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.DateUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.aldemex.melvenix.client.R;
import com.aldemex.syvato.client.bean.MyDirOrFile;

import java.util.ArrayList;
import java.util.List;

public class FileListAdapter extends BaseAdapter {

    private Context context;
    private List<MyDirOrFile> files;
    private boolean showCheckbox = false;
    private ViewGroup parentView;
    /**
     * Holds String.valueOf(position) for each checked row; getSelectedNames returns this same
     * list, so callers see later changes to it.
     */
    private List<String> selectedNames = new ArrayList<String>();

    public FileListAdapter(Context context, List<MyDirOrFile> whs, boolean showCheckbox) {
        this.context = context;
        this.files = whs;
        LayoutInflater.from(this.context);
        this.showCheckbox = showCheckbox;
    }

    public List<String> getSelectedNames() {
        return selectedNames;
    }

    /**
     * Stores only the parent; getView calls this on every bind with the row's parent.
     */
    public void setParentView(ViewGroup parentView, int topVisiablePos) {
        this.parentView = parentView;
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, which is also how selectedNames identifies rows.
        return position;
    }

    /**
     * Reuses convertView through its ViewHolder2 tag and resets the recycled check, arrow and
     * owner views. It then binds either the folder branch or the file branch, depending on which
     * info the entry carries.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_hwcloud_file, null);
            holder = new ViewHolder2(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
            // A recycled row carries the previous item's check image, arrow and owner text, so they
            // are reset before binding.
            holder.checkView.setImageResource(R.drawable.file_select_uncheck);
            holder.arrowView.setVisibility(View.GONE);
            holder.ownerView.setText("");
        }
        setParentView(parent, position);
        MyDirOrFile file = files.get(position);

        if (file.dirInfo != null) {// 文件夹
            if (file.dirInfo != null) {
                holder.nameView.setText(file.dirInfo.getName());
                holder.timeView.setText(DateUtils.formatTime(file.dirInfo.getModifiedAt()));
                holder.iconView.setImageResource(getFolderIcon(file.dirInfo.getName()));
            } else if (file.fileInfo != null) {
                holder.nameView.setText(file.fileInfo.getName());
                holder.timeView.setText(DateUtils.formatTime(file.fileInfo.getCreatedAt()));
                holder.iconView.setImageResource(getFolderIcon(file.fileInfo.getName()));
            }
            // Folders hide the check image and the size whatever showCheckbox is, and show the
            // arrow instead.
            holder.checkView.setVisibility(View.GONE);
            holder.arrowView.setVisibility(View.VISIBLE);
            holder.sizeView.setVisibility(View.GONE);
        } else if (file.fileInfo != null) {
            // 文件
            holder.nameView.setText(file.fileInfo.getName());
            if (showCheckbox) {
                // 需要显示选中框
                holder.checkView.setVisibility(View.VISIBLE);
            } else {
                holder.checkView.setVisibility(View.GONE);
            }
            holder.arrowView.setVisibility(View.GONE);// 隐藏右方的箭头
            int flieTypeIconResId = ImageUitls.getFileIconWithLock(file.fileInfo.getExt(), false, file.fileInfo.isEncrypt());
            if (flieTypeIconResId != R.drawable.file_img_jpg_big_normal && flieTypeIconResId != com.aldemex.melvenix.client.R.drawable.file_img_jpg_big_normal) {
                holder.iconView.setImageResource(flieTypeIconResId);
            }
            holder.iconView.setImageResource(flieTypeIconResId);
            holder.sizeView.setVisibility(View.VISIBLE);
            // The size is passed to formatFileSize as its decimal string.
            holder.sizeView.setText(StringUtils2.formatFileSize(String.valueOf(file.fileInfo.getSize())));
            holder.timeView.setText(DateUtils.formatTime(file.fileInfo.getModifiedAt()));
            // The owner text is only set when present; a recycled row has it cleared beforehand.
            if (!StringUtils2.isEmpty(file.fileInfo.getOwnedBy())) {
                holder.ownerView.setText(file.fileInfo.getOwnedBy());
            }
            // The check image and its Boolean tag are rebuilt from selectedNames on each bind, so
            // a recycled row shows the selection of the position it now holds.
            if (selectedNames.contains(String.valueOf(position))) {
                holder.checkView.setImageResource(R.drawable.file_select_check);
                holder.checkView.setTag(true);
            } else {
                holder.checkView.setImageResource(R.drawable.file_select_uncheck);
                holder.checkView.setTag(false);
            }
        }
        // Each bind sets a new listener that replaces the old one and captures this position. A
        // click adds or removes the position string and flips the image: tapping row 3 once adds
        // "3" and shows the checked image, and tapping it again removes it.
        holder.checkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Boolean tag = selectedNames.contains(String.valueOf(position));
                if (!tag) {
                    selectedNames.add(String.valueOf(position));
                } else {
                    selectedNames.remove(String.valueOf(position));
                }
                ((ImageView) v).setImageResource(tag ? R.drawable.file_select_uncheck : R.drawable.file_select_check);
                v.setTag(!tag);
            }
        });
        return convertView;
    }

    /**
     * Clears selectedNames on every refresh, so position-based selections do not carry over to a
     * changed list.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        selectedNames.clear();
    }

    /**
     * Returns the same folder drawable whatever the name.
     */
    private int getFolderIcon(String name) {
        return R.drawable.file_img_folder_normal;
    }

    /**
     * Looks up a row's views once per inflated row; getView keeps it as that row's tag.
     */
    public class ViewHolder2 {
        public TextView nameView;
        public ImageView iconView;
        public ImageView checkView;
        public ImageView arrowView;
        public TextView sizeView;
        public TextView ownerView;
        public TextView timeView;

        private ViewHolder2(View view) {
            nameView = (TextView) view.findViewById(com.aldemex.vvsdk.R.id.fileName);
            iconView = (ImageView) view.findViewById(R.id.filType);
            arrowView = (ImageView) view.findViewById(R.id.nextDir);
            checkView = (ImageView) view.findViewById(R.id.share_file_item_iv_check);
            sizeView = (TextView) view.findViewById(R.id.fileSize);
            ownerView = (TextView) view.findViewById(R.id.tv_fileowner);
            timeView = (TextView) view.findViewById(R.id.createTimeMin);

        }
    }
}
