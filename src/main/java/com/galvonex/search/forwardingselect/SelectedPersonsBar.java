/*
 * Drives the bar of chosen people at the bottom of the hosting search screen, shown only when the
 * param's dept flag is set. The bar, its horizontal list adapter and the caller all share one
 * person list, which togglePerson edits in place before refreshing the bar, the confirm button's
 * count and the host's list. When the param's extra is not empty, the ids of the members of the
 * group it names are collected once, and those people cannot be toggled. The confirm button ends
 * the host with finish(true).
 */
package com.galvonex.search.forwardingselect;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.ui.adapter.PersonSelectAdapter;
import com.melvenix.android.ui.view.HorizontalListView;
import com.melvenix.android.util.MediaUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.search.SearchParam;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选人员列表
 */
public class SelectedPersonsBar {

  private Activity activity;
  private HorizontalListView selectedView;// 已选人列表
  private PersonSelectAdapter adapter;
  private ListView listView;
  private List<PersonDetail> persons;// 已选人列表
  private TextView confirmButton;
  private SearchParam searchParam;
  /**
   * 包括组内成员及后台成员的ID集合
   */
  private List<String> selectedIds = new ArrayList<String>();

  /**
   * With a null activity the constructor returns before any field is set.
   */
  public SelectedPersonsBar(Activity activity, SearchParam searchParam, List<PersonDetail> initialPersons) {
    super();
    if (activity == null) {
      return;
    }
    this.searchParam = searchParam;
    this.activity = activity;

    if (searchParam.getShowDept()) {
      activity.findViewById(R.id.bottom_select_persons).setVisibility(View.VISIBLE);
      listView = (ListView) activity.findViewById(R.id.search_listview);

      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) listView.getLayoutParams();
      // Leaves 50dp free at the bottom of the result list so the bar does not cover its last rows.
      params.setMargins(0, 0, 0, MediaUtils.dpToPx(activity, 50.0F));

      listView.setLayoutParams(params);

      // The caller's list itself is kept, not a copy, so edits made here are seen by every holder
      // of it.
      persons = initialPersons;
      confirmButton = (TextView) activity.findViewById(R.id.confirm_btn);

      selectedView = (HorizontalListView) activity.findViewById(R.id.hlv_selected_person);
      adapter = new PersonSelectAdapter(activity, persons);
      selectedView.setAdapter(adapter);
      selectedView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          NBSActionInstrumentation.onItemClickEnter(view, position, this);
          // Ignores a position outside the current list.
          if (persons != null && position < persons.size()) {
            PersonDetail detail = persons.get(position);
            if (detail != null) {
              // Passing false means tapping a chosen person removes them.
              togglePerson(detail, false);
            }
          }
          NBSActionInstrumentation.onItemClickExit();
        }

      });

      if (persons != null && persons.size() > 0) {
        confirmButton.setText(String.format(AppHelper.getString3(R.string.ext_113), persons.size()));
        confirmButton.setEnabled(true);
      } else {
        confirmButton.setText(R.string.ext_212);
        confirmButton.setEnabled(false);
      }

      confirmButton.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          NBSActionInstrumentation.onClickEventEnter(v, this);
          if (activity != null) {
            ((SearchCommonActivity) activity).finish(true);
          }
          NBSActionInstrumentation.onClickEventExit();
        }
      });
      // 根据传入的组id,记录群组成员的id，用于去除重复项
      if (!TextUtils.isEmpty(searchParam.getExtra())) {
        loadSelectedIds(searchParam.getExtra());
      }

    } else {
      activity.findViewById(R.id.bottom_select_persons).setVisibility(View.GONE);
    }
  }

  private void loadSelectedIds(String groupId) {
    // A blank id collects nothing, but the host is still handed the current, possibly empty, id
    // list.
    if (StringUtils2.isBlank(groupId)) {

    } else {
      List<PersonDetail> temp = Cache.getGroupMembers(groupId);
      if (temp != null && temp.size() > 0) {
        for (PersonDetail detail : temp) {
          selectedIds.add(detail.id);
        }
      }
    }
    ((SearchCommonActivity) activity).updateSearchList(selectedIds);// 根据这些id更新搜索结果列表
  }

  /**
   * 获得选中的联系人列表
   */
  public List<PersonDetail> getPersons() {
    return persons;
  }

  /**
   * 切换选中的联系人
   * 
   * @param keepExisting
   *          true:存在则不删除操作
   */
  public void togglePerson(PersonDetail detail, boolean keepExisting) {

    // 去除已经存在于群组中的人
    if (selectedIds != null && selectedIds.size() > 0) {
      if (selectedIds.contains(detail.id)) {// 如果已存在于从应用里过来的群成员列表中，也不能选
        return;
      }
    }
    // 验证一下底部联系人列表是否已经存在此人，存在则删除
    if (persons != null && persons.contains(detail)) {
      // With keepExisting true, a person who is already chosen stays, and only the refresh below
      // runs.
      if (!keepExisting) {
        int index = persons.indexOf(detail);
        persons.remove(index);
      }
    } else {
      if (detail != null && persons != null) {
        if (searchParam != null && searchParam.getShowDept()) {
          // The cap applies only in dept mode without external contacts: with 9 already chosen, a
          // tenth is refused with a toast and nothing is refreshed; when external contacts are
          // allowed there is no cap.
          if (persons != null && persons.size() >= 9) {
            if (!searchParam.getIncludeExternal()) {
              Toast.makeText(activity, R.string.forward_max_count, Toast.LENGTH_SHORT).show();
              return;
            }
          }
        }
        // New picks go to the front, so the bar shows the latest choice first.
        persons.add(0, detail);
      }
    }

    adapter.notifyDataSetChanged();
    // The label shows the current count, for example 3 after a third pick; at zero the button is
    // disabled.
    if (persons != null && persons.size() > 0) {
      confirmButton.setText(String.format(AppHelper.getString3(R.string.ext_113), persons.size()));
      confirmButton.setEnabled(true);
    } else {
      confirmButton.setText(AppHelper.getString3(R.string.ext_212));
      confirmButton.setEnabled(false);
    }
    ((SearchCommonActivity) activity).refreshAdapter();// 告诉界面联系人列表变化导致刷新
  }

}
