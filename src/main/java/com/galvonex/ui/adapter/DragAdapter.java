/*
 * Backs a drag-to-sort screen for group apps, where rows can be reordered and, in edit mode,
 * deleted. As an ItemMoveAdapter, onItemMove reorders apps; a delete tap removes a row and appends
 * its FID to deletedFids. originalApps holds the snapshot that restoreApps returns to and that
 * hasOrderChanged compares against, so backupApps or setApps must run before editing for that
 * snapshot to exist. The caller reads the result through getApps, getDeletedFids and
 * buildCurrentFids. Starting a drag on a row can switch a ChatAppSortActivityCompat host into edit
 * mode.
 */
package com.galvonex.ui.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageLoaderUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.domain.GroupAppInfo;
import com.galvonex.ui.activity.ChatAppSortActivityCompat;
import com.galvonex.utils.AppListCacheManager;
import com.galvonex.utils.helper.DragStateListener;
import com.galvonex.utils.helper.ItemMoveAdapter;

import java.util.ArrayList;
import java.util.List;

public class DragAdapter extends RecyclerView.Adapter<DragAdapter.DragViewHolder> implements ItemMoveAdapter {

    private Activity activity;
    private LayoutInflater inflater;

    private List<GroupAppInfo> apps = new ArrayList<>();
    /**
     * Comma-joined FIDs of the rows deleted since the last restore, or null when there are none;
     * deleting "a" and then "b" gives "a,b".
     */
    private String deletedFids;
    public boolean editMode = false;
    /**
     * Snapshot taken by backupApps or setApps; edits change apps but never this list.
     */
    private List<GroupAppInfo> originalApps = new ArrayList<>();

    private String currentFids;

    public DragAdapter(Activity activity, List<GroupAppInfo> apps) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        // The caller's list is kept by reference, so moves and deletes also change it until
        // setApps or restoreApps replaces it.
        this.apps = apps;
    }

    @Override
    public void onBindViewHolder(DragViewHolder holder, int position) {
        GroupAppInfo app = apps.get(position);
        String appName = app.getAppName();
        holder.nameView.setText(appName);
        String logo = app.getIconUrl();
        // A logo that starts with http or https is loaded as a remote image; anything else is
        // treated as a drawable name and resolved by AppListCacheManager.
        if (logo.startsWith("http://") || logo.startsWith("https://")) {
            ImageLoaderUtils.loadAppIconDefault(MelvenixApplication.getAppContext(),
                                                logo,
                                                holder.iconView,
                                                R.drawable.app_img_app_normal);

            // The tag records the logo source. It is null when the named drawable was not found
            // and the default icon is shown instead.
            holder.iconView.setTag(logo);
        } else {
            try {
                holder.iconView.setBackgroundDrawable(AppListCacheManager.getDrawableByName(logo));
                holder.iconView.setTag(logo);
            } catch (Resources.NotFoundException e) {
                holder.iconView.setImageResource(R.drawable.app_img_app_normal);
                holder.iconView.setTag(null);
            }
        }

        // The delete button shows only in edit mode and only for apps that allow deletion.
        if (this.editMode && app.getIsEnableDel()) {
            holder.deleteButton.setVisibility(View.VISIBLE);
        } else {
            holder.deleteButton.setVisibility(View.GONE);
        }


        // The position is also stored in the tag at bind time; a delete uses the holder's current
        // adapter position, so it stays correct after a move.
        holder.deleteButton.setTag(position);
        // The FID travels on the button tag, so a click reads the FID bound most recently to this
        // row.
        holder.deleteButton.setTag(R.id.tag_app_sort_fid, app.getGroupAppFID());
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                String fid = (String) v.getTag(R.id.tag_app_sort_fid);
                if (TextUtils.isEmpty(deletedFids)) {
                    deletedFids = fid;
                } else {
                    deletedFids = deletedFids + "," + fid;
                }

                // The row is removed first and then the whole list is notified, which rebinds
                // every row.
                apps.remove(position);
                notifyDataSetChanged();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public DragViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View itemV = inflater.inflate(R.layout.drag_sort_item, parent, false);
        final DragViewHolder holder = new DragViewHolder(itemV);
        return holder;
    }

    /**
     * Also clears deletedFids, so hasOrderChanged afterwards compares only the order.
     */
    public void restoreApps() {
        // This copies the backup list, so later edits to apps do not change originalApps.
        apps = new ArrayList<>(originalApps);
        deletedFids = null;
        notifyDataSetChanged();
    }

    /**
     * Copies the current rows into the snapshot; if apps is null, the old snapshot is kept.
     */
    public void backupApps() {
        if (apps != null) {
            originalApps.clear();
            originalApps.addAll(apps);
        }
    }

    public void setEditMode(boolean edit) {
        this.editMode = edit;
        notifyDataSetChanged();
    }

    /**
     * Sets the snapshot and the working list to copies of the same rows. It neither notifies the
     * view nor clears deletedFids, and a null list is ignored.
     */
    public void setApps(List<GroupAppInfo> apps) {
        if (apps != null) {
            this.apps = new ArrayList<>();
            this.originalApps.clear();
            this.apps.clear();
            this.originalApps.addAll(apps);
            this.apps.addAll(apps);
        }
    }

    @Override
    public int getItemCount() {
        return apps == null ? 0 : apps.size();
    }

    class DragViewHolder extends RecyclerView.ViewHolder implements DragStateListener {
        public DragViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.session_func_item_text);
            iconView = (ImageView) itemView.findViewById(R.id.session_func_item_icon);
            deleteButton = (ImageView) itemView.findViewById(R.id.del_btn);
        }

        public TextView nameView;
        public ImageView iconView;
        public ImageView deleteButton;

        @Override
        public void onItemSelected() {
            // Starting a drag enters edit mode only when the host is a ChatAppSortActivityCompat
            // and edit mode is currently off.
            if (DragAdapter.this.activity instanceof ChatAppSortActivityCompat) {
                if (!DragAdapter.this.editMode) {
                    ((ChatAppSortActivityCompat) DragAdapter.this.activity).enterEditMode();
                }
            }
        }

        @Override
        public void onItemClear() {
        }
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Removes the item and then inserts it. With [A,B,C], moving 0 to 2 first gives [B,C] and
        // then [B,C,A], which matches notifyItemMoved(0, 2).
        GroupAppInfo app = apps.get(fromPosition);
        apps.remove(fromPosition);
        apps.add(toPosition, app);
        notifyItemMoved(fromPosition, toPosition);
    }

    public List<GroupAppInfo> getApps() {
        return apps;
    }

    public String getDeletedFids() {
        return deletedFids;
    }


    public boolean isEditMode() {
        return editMode;
    }

    /**
     * get fids of apps user arranged.
     */
    public String buildCurrentFids() {
        // Joins the FIDs in display order, for example "x,y,z"; an empty list gives "".
        currentFids = "";
        for (int i = 0; i < apps.size(); i++) {
            GroupAppInfo app = apps.get(i);
            if (i == 0) {
                currentFids = app.getGroupAppFID();
            } else {
                currentFids = currentFids + "," + app.getGroupAppFID();
            }
        }
        return currentFids;
    }

    /**
     * check if order of apps from user changes or deletes any app.
     */
    public boolean hasOrderChanged() {
        // Refreshes currentFids as a side effect. Any recorded deletion or a size difference
        // counts as a change before the order is compared, FID by FID, against the snapshot.
        buildCurrentFids();
        if (!TextUtils.isEmpty(deletedFids)) {
            //  something was deleted
            return true;
        }
        if (apps.size() != originalApps.size()) {
            //  something must has been deleted
            return true;
        }
        for (int i = 0; i < apps.size(); i++) {
            String current = apps.get(i).getGroupAppFID();
            String origin = originalApps.get(i).getGroupAppFID();
            if (!TextUtils.equals(current, origin)) {
                return true;
            }
        }
        return false;
    }
}
