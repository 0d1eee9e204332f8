/*
 * Drives the app-management grid: position 0 is a header row and each later position p shows
 * items[p - 1]. The "add app" entry is recognised only by a name equal to the add_my_app string. A
 * long press on a tile switches the adapter and the activity into edit style, reveals delete
 * buttons on visible rows and starts an ItemTouchHelper drag. onItemMove reorders items and keeps
 * the add entry last. A delete tap sends a RemoveAppFromUserRequest and, on success, caches the
 * model locally and drops it from the list. Tiles are made square from the width measured on first
 * layout.
 */
package com.aldemex.adapter;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.PortalModelCache;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.AppOperationUtil;
import com.melvenix.android.util.AsyncTaskUtils;
import com.dornemex.eas.eclite.message.openserver.BodylessResponse2;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.support.net.RequestExecutor;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.dornemex.eas.eclite.ui.task.ResultCallback;
import com.dornemex.emp.net.message.mcloud.RemoveAppFromUserRequest;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.aldemex.ui.activity.AddAppActivity1;
import com.aldemex.ui.activity.AppManagementActivity;
import com.aldemex.ui.view.ProgressImageView;
import com.aldemex.ui.view.entity.DraggableAdapter;

import app.util2.CallThrottle;
import app.util2.Logger;

import java.util.ArrayList;
import java.util.List;

public class AppManagementAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DraggableAdapter {
    /**
     * Local cache that saveDefaultApp writes deleted apps into.
     */
    private PortalModelCache portalDao = new PortalModelCache("");
    /**
     * Current mode. onBindViewHolder reads it to show or hide delete buttons; enterEditMode and
     * exitEditMode switch it.
     */
    private AppManagementActivity.AppStyle style = AppManagementActivity.AppStyle.STYLE_NORMAL;
    /**
     * Apps in display order, offset by one from adapter positions because of the header.
     */
    private ArrayList<PortalModel> items = new ArrayList<>();
    private LayoutInflater inflater;
    private AppManagementActivity activity;
    /**
     * Drag controller started from a long press on a tile.
     */
    private ItemTouchHelper touchHelper;

    /**
     * Tile width measured on first layout and then used as both width and height; 0 means not yet
     * measured.
     */
    private int itemWidth;

    public AppManagementAdapter(AppManagementActivity activity, ItemTouchHelper touchHelper, AppManagementActivity.AppStyle style) {
        new PortalModelCache("");
        new Handler();
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.touchHelper = touchHelper;
        this.style = style;
    }

    /**
     * Replaces the contents in place without any notify call, so the grid shows the new apps only
     * after the adapter is notified.
     */
    public void setApps(ArrayList<PortalModel> apps) {
        if (items.size() > 0) {
            items.clear();
        }
        items.addAll(apps);
    }

    /**
     * Collects, in display order, only the entries whose app id is non-empty.
     */
    public List<PortalModel> getMyApps(){
        List<PortalModel> list = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (!StringUtils2.isEmpty(items.get(i).getAppId())){
                list.add(items.get(i));
            }
        }
        return list;
    }

    class AppViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout appLayout;
        private ImageView imageView;
        private TextView nameView;
        private RelativeLayout deleteButton;
        private ProgressImageView iconView;
        private RelativeLayout itemLayout;

        public AppViewHolder(View itemView) {
            super(itemView);
            appLayout = (RelativeLayout) itemView.findViewById(R.id.iv_app_layout);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            nameView = (TextView) itemView.findViewById(R.id.ic_app_name);
            deleteButton = (RelativeLayout) itemView.findViewById(R.id.rl_local_del_btn);
            iconView = itemView.findViewById(R.id.ic_app_ico);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item_my_app);
        }
    }

    @Override
    public int getItemCount() {
        // The extra row is the header at position 0, so an empty list still shows it.
        return items.size() + 1;// 加上第一项的header
    }

    @Override
    public void onItemReleased(int position) {
        Logger.info("AppManagementAdapter", "-----数据交换完后的后调-------");
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int p) {
        if (holder instanceof AppViewHolder) {
            // Position 1 binds items[0]. The listeners below capture this index, so they refer to
            // the right model only until the list changes and the row is bound again.
            final int index = p - 1; // header
            final AppViewHolder viewHolder = (AppViewHolder) holder;
            // Each bound holder is marked non-recyclable, so a holder is discarded instead of
            // reused.
            viewHolder.setIsRecyclable(false);

            if (style.equals(AppManagementActivity.AppStyle.STYLE_NORMAL)) {
                viewHolder.deleteButton.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.deleteButton.setVisibility(View.VISIBLE);
            }

            // The add entry gets a fixed add_app icon and its own text color; every other entry
            // shows its own name and icon.
            if (items.get(index).getAppName().equals(activity.getResources().getString(R.string.add_my_app))) {
                viewHolder.nameView.setText(items.get(index).getAppName());
                viewHolder.nameView.setTextColor(activity.getResources().getColor(R.color.pickerview_timebtn_nor));
                ImageLoaderUtils.loadRoundedCorners(MelvenixApplication.getAppContext(), "www", viewHolder.iconView, R.drawable.add_app, false, 18);
            } else {
                viewHolder.nameView.setText(items.get(index).getAppName());
                // A non-null default drawable id is parsed as an integer resource id. Otherwise
                // the logo URL is loaded with app_default_icon as the placeholder.
                if (items.get(index).getDefaultDrawableId() != null) {//默认工作台application
                    viewHolder.iconView.setImageResource(Integer.parseInt(items.get(index).getDefaultDrawableId()));
                } else {//接口获取application
                    ImageLoaderUtils.loadRoundedCorners(MelvenixApplication.getAppContext(), items.get(index).getAppLogo(), viewHolder.iconView, R.drawable.app_default_icon, false, 18);
                }
            }

            // Only the add tile's visibility changes here: shown in normal style, GONE in edit
            // style.
            if (style.equals(AppManagementActivity.AppStyle.STYLE_NORMAL)) {
                if (items.get(index).getAppName().equals(activity.getResources().getString(R.string.add_my_app))) {
                    viewHolder.appLayout.setVisibility(View.VISIBLE);
                }
            } else if (style.equals(AppManagementActivity.AppStyle.STYLE_XTAPP_EDIT)) {
                if (items.get(index).getAppName().equals(activity.getResources().getString(R.string.add_my_app))) {
                    viewHolder.appLayout.setVisibility(View.GONE);
                }
            }

            viewHolder.appLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    // Repeated taps on the same view id are dropped while throttled; the
                    // instrumentation exit call still pairs with the enter call before returning.
                    if (CallThrottle.isThrottled(view.getId())) {
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    // Ordinary apps open through AppOperationUtil with the icon view passed along.
                    // The add tile starts AddAppActivity1 for a result with request code 1.
                    if (!items.get(index).getAppName().equals(activity.getResources().getString(R.string.add_my_app))) {
                        AppOperationUtil.openAppWithView(activity, items.get(index), viewHolder.iconView);
                        SigninEventTracker.logWithContext(activity, "点击工作台-应用管理-点击应用");
                    } else {
                        SigninEventTracker.logWithContext(activity, "点击工作台-应用管理-点击新增应用");
                        Intent intent = new Intent();
                        intent.setClass(activity, AddAppActivity1.class);
                        activity.startActivityForResult(intent, 1);
                        SigninEventTracker.trackZhugeEvent(activity, "workbch_appltadmin_addapplt");
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    // Deletes the model at the index captured when this row was bound.
                    deleteApp(items.get(index));
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int type) {
        RecyclerView.ViewHolder holder = null;
        // The types match getItemViewType: 0 is the header and 1 is an app tile.
        switch (type) {
            case 0:
                View headerView = inflater.inflate(R.layout.item_other_appmg_header, parent, false);

                // The header needs no fields, so an anonymous ViewHolder subclass just wraps the
                // view.
                holder = new RecyclerView.ViewHolder(headerView) {
                };
                break;
            case 1:
                View itemView = inflater.inflate(R.layout.item_myapp, parent, false);

                final AppViewHolder appHolder = new AppViewHolder(itemView);

                // The first tile reads its width in a global-layout listener once it has been laid
                // out. Tiles created after that reuse the stored width at once.
                if(itemWidth == 0) {
                    appHolder.itemLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            itemWidth = appHolder.itemLayout.getWidth();
                            updateItemLayout(appHolder);
                            // Unregistered after the first callback, so the measurement and resize
                            // happen once per holder.
                            appHolder.itemLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    });
                }else {
                    updateItemLayout(appHolder);
                }

                appHolder.appLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        NBSActionInstrumentation.onLongClickEventEnter(view, this);
                        // The parent of onCreateViewHolder is the RecyclerView itself, so the cast
                        // gives access to its visible children.
                        RecyclerView rv = (RecyclerView) parent;
                        // Edit mode is entered before the drag starts, so delete buttons are
                        // already showing while the tile moves.
                        enterEditMode(rv);
                        touchHelper.startDrag(appHolder);
                        NBSActionInstrumentation.onLongClickEventExit();
                        return true;
                    }
                });
                holder = appHolder;
                break;
        }
        return holder;
    }

    /**
     * Makes the tile square. The height is set to the measured width, or, if the view has no
     * params yet, new width-by-width params are created; a tile 270 px wide becomes 270 by 270.
     */
    private void updateItemLayout(AppViewHolder holder){
        ViewGroup.LayoutParams layoutParams = holder.itemLayout.getLayoutParams();

        if (layoutParams == null){
            layoutParams = new ViewGroup.LayoutParams(itemWidth, itemWidth);
        }else{
            layoutParams.height = itemWidth;
        }

        holder.itemLayout.setLayoutParams(layoutParams);
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {

        Log.e("AppManagementAdapter", "替换数据的ps==" + "fromPosition===" + fromPosition + "==toPosition===" + toPosition);

        // Any move to or from the header row is ignored.
        if (toPosition == 0) {
            return;//不可拖到header的位置
        }
        if (fromPosition == 0) {//header 现在第一项
            return;
        }

        int fromIndex = fromPosition - 1;// 排除上边的一个header
        // A from position past the last item is also ignored.
        if (fromIndex > items.size() - 1) {
            return;
        }

        if (items.get(fromIndex).getAppName().equals(activity.getResources().getString(R.string.add_my_app))) {
            return;//添加项不可拖动
        }

        // The item is removed and reinserted at the target index. For example, moving from
        // position 2 to 4 in [A,B,C,D,E] takes B out and inserts it at index 3, giving
        // [A,C,D,B,E].
        PortalModel fromItem = items.get(fromIndex);
        items.remove(fromIndex);//删除
        // If the removal left the list empty, the item is appended instead.
        if (items.size() > 0) {//添加到指定位置
            items.add(toPosition - 1, fromItem);
        } else {//添加到尾部
            items.add(fromItem);
        }
        // Only the moved row is animated here; a full refresh follows only when the add entry has
        // to be moved back.
        notifyItemMoved(fromPosition, toPosition);//更新适配器的数据
        // If the move left a regular app last, add entries are taken out, a freshly built add
        // entry is appended, and the whole grid is redrawn so the add tile ends up last.
        if (!items.get(items.size() - 1).getAppName().equals(activity.getResources().getString(R.string.add_my_app))) {//最后一项不是添加项时，把添加项移到末尾
            for (int l = 0; l < items.size(); l++) {
                if (items.get(l).getAppName().equals(activity.getResources().getString(R.string.add_my_app))) {
                    items.remove(l);
                }
            }
            PortalModel addDataItem = new PortalModel();
            addDataItem.setAppName(activity.getResources().getString(R.string.add_my_app));
            items.add(addDataItem);//最后把添加应用的数据添加进去
            notifyDataSetChanged();
        }
    }

    /**
     * Switches back to normal style but updates only the children attached to the RecyclerView: it
     * hides delete buttons, restores the drag tip and shows the add tile again. Other rows take
     * the style from onBindViewHolder when they are next bound. Unlike enterEditMode, it does not
     * notify the activity.
     */
    public void exitEditMode(RecyclerView rv) {
        style = AppManagementActivity.AppStyle.STYLE_NORMAL;
        int childCount = rv.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View v1 = rv.getChildAt(i);
            RelativeLayout rl_local_del = (RelativeLayout) v1.findViewById(R.id.rl_local_del_btn);
            TextView tv_myapp_prompt = (TextView) v1.findViewById(R.id.tv_myapp_prompt);
            TextView tv_app_name = (TextView) v1.findViewById(R.id.ic_app_name);
            if (rl_local_del != null) {
                rl_local_del.setVisibility(View.INVISIBLE);
            }
            if (tv_myapp_prompt != null) {
                tv_myapp_prompt.setText(activity.getResources().getString(R.string.tip_drag));
            }
            if (tv_app_name != null) {
                // The add tile is found by comparing its shown name with add_my_app; v1 is the
                // whole row view.
                if (tv_app_name.getText().equals(activity.getResources().getString(R.string.add_my_app))) {
                    v1.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Returns early when already editing, so repeated long presses do not notify the activity
     * again.
     */
    private void enterEditMode(RecyclerView rv) {
        if (style == AppManagementActivity.AppStyle.STYLE_XTAPP_EDIT) {//处于编辑模式
            return;
        }
        style = AppManagementActivity.AppStyle.STYLE_XTAPP_EDIT;
        // The activity gets the new style before the visible rows are updated.
        activity.applyStyle(style);
        int childCount = rv.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View v = rv.getChildAt(i);
            RelativeLayout rl_local_del = (RelativeLayout) v.findViewById(R.id.rl_local_del_btn);
            TextView tv_myapp_prompt = (TextView) v.findViewById(R.id.tv_myapp_prompt);
            TextView tv_app_name = (TextView) v.findViewById(R.id.ic_app_name);
            if (rl_local_del != null) {
                rl_local_del.setVisibility(View.VISIBLE);
            }
            if (tv_myapp_prompt != null) {
                tv_myapp_prompt.setText(activity.getResources().getString(R.string.sort_my_app));
            }
            if (tv_app_name != null) {
                if (tv_app_name.getText().equals(activity.getResources().getString(R.string.add_my_app))) {
                    // The add tile's row is taken out of the layout while editing, matching the
                    // GONE set on bind.
                    v.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getItemViewType(int p) {
        int type = 1;
        switch (p) {
            case 0:
                type = 0;//other header
                break;
            default:
                type = 1;//my app
                break;
        }
        return type;
    }

    public AppManagementActivity.AppStyle getStyle() {
        return style;
    }

    /**
     * Asks the server to remove this single app id from the user. The list is left unchanged
     * unless the response reports success; on failure only a toast is shown.
     */
    private void deleteApp(final PortalModel model) {
        RemoveAppFromUserRequest requestApi = new RemoveAppFromUserRequest();
        requestApi.setAppIds(model.getAppId());
        RequestExecutor.executeDeprecated(requestApi, new BodylessResponse2(), new ResultCallback<BaseResponse2>() {
            @Override
            public void onResult(BaseResponse2 result) {
                if (result.isOk()) {
                    Toast.makeText(activity, activity.getString(R.string.delete_app_from_user_successed), Toast.LENGTH_SHORT).show();
                    // The model is cached before being removed from the list and the grid rebuilt.
                    saveDefaultApp(model);
                    items.remove(model);//删除list中数据
                    notifyDataSetChanged();//通知界面更新数据
                } else {
                    Toast.makeText(activity, activity.getString(R.string.delete_app_from_user_failed), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Runs on a background task. Only models with no default drawable id and portal type 1 are
     * saved.
     */
    private void saveDefaultApp(final PortalModel pModel) {
        AsyncTaskUtils.executeTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                if (pModel.getDefaultDrawableId() == null && pModel.getPortalType().intValue() == 1) {
                    portalDao.save(pModel);
                    // 保存数据到本地
                }
                return null;

            }

            @Override
            protected void onPostExecute(Void aVoid) {
            }
        }, new Void[0]);
    }
}
