/*
 * Shows one fixed-schedule check-in group as a card. bind fills the numbered title, group name,
 * joined check-in point names and a department or user summary from a SignGroupInfo. The bound
 * group is kept in a field so the remove and edit buttons can report it through ItemClickListener.
 * setOnItemClickListener wires both buttons to a single handler that tells them apart by view
 * identity, and bind can be called again to reuse the view for another group.
 */
package com.galvonex.checkin.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.checkin.domain.CheckinGroupUser;
import com.galvonex.checkin.domain.SignDepartmentInfo;
import com.galvonex.checkin.domain.SignGroupInfo;
import com.galvonex.checkin.domain.SignPointInfo;

import java.util.Iterator;
import java.util.List;

/**
 * 固定上班item view
 */

public class CheckinGroupManageFixedItemView extends FrameLayout {


    /**
     * All views are looked up once in the constructor from the inflated layout. The title and
     * group name ids come from the SDK's R class, the rest from the app's.
     */
    private TextView titleText, groupNameText, deptsOrUsersText, deptNumText, userNumText, pointNameText;
    private LinearLayout deptsAndUsersLayout;
    private ImageView removeBtn, editBtn;

    /**
     * Holds the last group passed to bind. Click callbacks read it at click time, so they report
     * whatever the card currently shows.
     */
    private SignGroupInfo groupInfo;

    private ItemClickListener itemClickListener;


    /**
     * Callbacks receive the bound group itself, not a list position.
     */
    public interface ItemClickListener {
        void onRemoveClick(SignGroupInfo item);

        void onEditClick(SignGroupInfo item);
    }

    public CheckinGroupManageFixedItemView(@NonNull Context context) {
        this(context, null);
    }

    public CheckinGroupManageFixedItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckinGroupManageFixedItemView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflates with this FrameLayout as parent, so the layout becomes a child of the view
        // before the lookups below.
        inflate(context, R.layout.checkin_group_manage_item_fixed, this);
        titleText = (TextView) findViewById(com.aldemex.vvsdk.R.id.tv_title);
        groupNameText = (TextView) findViewById(com.aldemex.vvsdk.R.id.tv_group_name);
        deptsOrUsersText = (TextView) findViewById(R.id.tv_single_depts_or_users);
        deptsAndUsersLayout = (LinearLayout) findViewById(R.id.layout_depts_and_users);
        deptNumText = (TextView) findViewById(R.id.tv_dept_num);
        userNumText = (TextView) findViewById(R.id.tv_user_num);
        pointNameText = (TextView) findViewById(R.id.tv_checkin_point_name);
        removeBtn = (ImageView) findViewById(R.id.btn_remove);
        editBtn = (ImageView) findViewById(R.id.btn_edit);

    }


    // 部门个数，人员个数，和部门及人员名称 三种显示逻辑互斥
    // 全无=>显示空部门及人员
    // 有部门&人员=>显示部门及人员个数
    // 有部门无人员=>显示部门
    // 有人无部门=>显示人员
    private void showDeptsOrUsers(SignGroupInfo groupInfo) {
        List<SignDepartmentInfo> deptList = groupInfo.getSignDeptList();
        List<CheckinGroupUser> usersList = groupInfo.getUsers();
        // Both containers are hidden first so a reused view shows only the branch picked below,
        // never leftovers from an earlier bind.
        deptsOrUsersText.setVisibility(View.GONE);
        deptsAndUsersLayout.setVisibility(View.GONE);
        // Counts are shown only when both lists are non-null and non-empty; for example, 3
        // departments and 5 users give the two formatted count strings.
        if (deptList != null && !deptList.isEmpty() && usersList != null && !usersList.isEmpty()) {
            deptsAndUsersLayout.setVisibility(View.VISIBLE);
            deptNumText.setText(AppHelper.getFormattedString(R.string.checkin_group_manage_item_dept_num, deptList.size()));
            userNumText.setText(AppHelper.getFormattedString(R.string.checkin_group_manage_item_user_num, usersList.size()));
        } else {
            deptsOrUsersText.setVisibility(View.VISIBLE);
            if (deptList != null && !deptList.isEmpty()) {
                StringBuilder deptNamesBuilder = new StringBuilder(AppHelper.getString3(R.string.checkin_group_manage_item_depts_prefx));
                Iterator<SignDepartmentInfo> deptIterator = deptList.iterator();
                // Calling next() without hasNext is fine because the enclosing test proved the
                // list non-empty. Names after the first follow a full-width comma, so departments
                // A and B read as the prefix plus A，B.
                deptNamesBuilder.append(deptIterator.next().departmentName);
                while (deptIterator.hasNext()) {
                    deptNamesBuilder.append("，").append(deptIterator.next().departmentName);
                }
                deptsOrUsersText.setText(deptNamesBuilder.toString());
            } else if (usersList != null && !usersList.isEmpty()) {
                StringBuilder usersNameBuilder = new StringBuilder(AppHelper.getString3(R.string.checkin_group_manage_item_users_prefx));
                Iterator<CheckinGroupUser> userIterator = usersList.iterator();
                usersNameBuilder.append(userIterator.next().getName());
                while (userIterator.hasNext()) {
                    usersNameBuilder.append("，").append(userIterator.next().getName());
                }
                deptsOrUsersText.setText(usersNameBuilder.toString());
            } else {
                // When both lists are null or empty, the code falls through to the fixed empty
                // text.
                deptsOrUsersText.setText(R.string.checkin_group_manage_item_dept_and_user_empty);
            }
        }
    }


    /**
     * Each point contributes its alias when that is non-empty, else its pointName, followed by an
     * ASCII comma, and the trailing comma is then dropped. For example, alias Gate plus an
     * unaliased point HQ give Gate,HQ.
     */
    private String buildPointNames(List<SignPointInfo> pointList) {
        StringBuilder builder = new StringBuilder();
        for (SignPointInfo point : pointList) {
            if (!StringUtils2.isEmpty(point.alias)) {
                builder.append(point.alias);
            } else {
                builder.append(point.pointName);
            }
            builder.append(",");
        }
        // An empty list leaves the builder empty, and the length check keeps deleteCharAt from
        // running, so an empty string is returned.
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    public void bind(SignGroupInfo groupInfo, @IntRange(from = 1) int pos) {

        this.groupInfo = groupInfo;
        // pos is 1-based and is formatted into the title string resource.
        titleText.setText(getResources().getString(R.string.checkin_group_manage_item_title, pos));
        groupNameText.setText(groupInfo.getSignGroupName());
        pointNameText.setText(buildPointNames(groupInfo.getSignPointList()));

        showDeptsOrUsers(groupInfo);


    }


    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
        // A null listener is stored, but the buttons keep any handler already attached. That
        // handler sees the null field on the next click and does nothing.
        if (listener == null) {
            return;
        }
        // One handler serves both buttons and branches on which view was clicked. The NBS
        // enter/exit pair brackets each click, including the early return.
        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (itemClickListener == null) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                if (v == removeBtn) {
                    itemClickListener.onRemoveClick(groupInfo);
                } else if (v == editBtn) {
                    itemClickListener.onEditClick(groupInfo);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        };
        removeBtn.setOnClickListener(clickListener);
        editBtn.setOnClickListener(clickListener);
    }

}
