/*
 * Lists PortalModel apps in a RecyclerView, one app-center row each, with an edit-mode flag passed
 * down to every row. setData keeps the caller's list by reference and does not notify, so the
 * caller must refresh the adapter after calling it. Each bind looks up the app id in the personal
 * cache and passes that flag, a last-row divider flag, the listener and the edit mode to the view
 * holder.
 */
package com.melvenix.android.ui.adapter.app;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.AppCenterDataHelper;
import com.melvenix.android.dao.PortalModelCache;
import com.dornemex.eas.eclite.model.PortalModel;
import com.aldemex.melvenix.client.R;
import com.galvonex.ui.viewHolder.app.AppCenterNormalViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人版更多应用Adapter
 */
public class PersonalMoreAppAdapter extends RecyclerView.Adapter {

  private List<PortalModel> appList = new ArrayList<>();
  private Activity activity;
  private PortalModelCache personalDao;
  private OnMoreAppActionListener listener;
  /**
   * Set by setEditMode and read only during binding, so a change appears after the rows are
   * rebound.
   */
  private boolean editMode;

  public PersonalMoreAppAdapter(Activity activity) {
    new AppCenterDataHelper(MelvenixApplication.getAppContext(), "app_tag_personal_app_list");
    personalDao = new PortalModelCache("");
    editMode = false;
    this.activity = activity;
  }

  /**
   * Returns the list the adapter itself displays, so changes made to it show up after the next
   * refresh.
   */
  public List<PortalModel> getData() {
    return appList;
  }

  @Override
  public int getItemCount() {
    return appList.size();
  }

  public void setListener(OnMoreAppActionListener listener) {
    this.listener = listener;
  }

  public void setEditMode(boolean editMode) {
    this.editMode = editMode;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (holder instanceof AppCenterNormalViewHolder) {
      AppCenterNormalViewHolder viewHolder = (AppCenterNormalViewHolder)holder;
      PortalModel model = appList.get(position);
      // True when the personal cache holds a record for this app's id.
      boolean isExist = (personalDao.queryById(model.getAppId()) != null);
      // The last row gets no divider. Example: with two items, only row 0 shows one.
      final boolean showDivider = (position != getItemCount() - 1);
      viewHolder.bindPersonalMore(activity, model, position, isExist, showDivider, listener, editMode);
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_center_normal_list_item, parent, false);
    return new AppCenterNormalViewHolder(view);
  }

  public void setData(List<PortalModel> datas) {
    this.appList = datas;
  }

  public interface OnMoreAppActionListener {
    void onItemClick(int position, PortalModel model);
    void onItemAction(int position, PortalModel model);
  }
}
