/*
 * Shows one shift-schedule check-in group as a card with the same title, group name, check-in
 * points and department or user summary as the fixed-schedule card, plus an underlined link. bind
 * stores the SignGroupInfo and fills the views. The link's click reports the bound group through
 * ItemClickListener.onOpenInWebClick, so the link does nothing until a listener is set. This card
 * has no remove or edit buttons.
 */
package com.galvonex.checkin.activity;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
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
 * 班制item view
 */

public class CheckinGroupManageShiftItemView extends FrameLayout {


    /**
     * Looked up once in the constructor; the title and group name ids come from the SDK's R class.
     */
    private TextView titleText, groupNameText, deptsOrUsersText, deptNumText, userNumText, pointNameText, openInWebLinkText;
    private LinearLayout deptsAndUsersLayout;

    /**
     * Holds the group from the latest bind, read when the link is clicked.
     */
    private SignGroupInfo groupInfo;

    private ItemClickListener itemClickListener;


    public interface ItemClickListener {
        void onOpenInWebClick(SignGroupInfo item);
    }

    public CheckinGroupManageShiftItemView(@NonNull Context context) {
        this(context, null);
    }

    public CheckinGroupManageShiftItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckinGroupManageShiftItemView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.checkin_group_manage_item_shift, this);
        titleText = (TextView) findViewById(com.aldemex.vvsdk.R.id.tv_title);
        groupNameText = (TextView) findViewById(com.aldemex.vvsdk.R.id.tv_group_name);
        deptsOrUsersText = (TextView) findViewById(R.id.tv_single_depts_or_users);
        deptsAndUsersLayout = (LinearLayout) findViewById(R.id.layout_depts_and_users);
        deptNumText = (TextView) findViewById(R.id.tv_dept_num);
        userNumText = (TextView) findViewById(R.id.tv_user_num);
        pointNameText = (TextView) findViewById(R.id.tv_checkin_point_name);
        openInWebLinkText = (TextView) findViewById(R.id.tv_open_in_web_link);
        // Paint.setFlags replaces the paint's whole flag set, leaving only the underline flag on
        // the link's text.
        openInWebLinkText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

    }


    // 部门个数，人员个数，和部门及人员名称 三种显示逻辑互斥
    // 全无=>显示空部门及人员
    // 有部门&人员=>显示部门及人员个数
    // 有部门无人员=>显示部门
    // 有人无部门=>显示人员
    private void showDeptsOrUsers(SignGroupInfo groupInfo) {
        List<SignDepartmentInfo> deptList = groupInfo.getSignDeptList();
        List<CheckinGroupUser> usersList = groupInfo.getUsers();
        // Hiding both containers first keeps a recycled card from showing the previous group's
        // summary alongside the new one.
        deptsOrUsersText.setVisibility(View.GONE);
        deptsAndUsersLayout.setVisibility(View.GONE);
        // Counts appear only when both lists hold entries. Otherwise a single text line shows
        // departments, then users, then the empty text, in that priority.
        if (deptList != null && !deptList.isEmpty() && usersList != null && !usersList.isEmpty()) {
            deptsAndUsersLayout.setVisibility(View.VISIBLE);
            deptNumText.setText(AppHelper.getFormattedString(R.string.checkin_group_manage_item_dept_num, deptList.size()));
            userNumText.setText(AppHelper.getFormattedString(R.string.checkin_group_manage_item_user_num, usersList.size()));
        } else {
            deptsOrUsersText.setVisibility(View.VISIBLE);
            if (deptList != null && !deptList.isEmpty()) {
                StringBuilder deptNamesBuilder = new StringBuilder(AppHelper.getString3(R.string.checkin_group_manage_item_depts_prefx));
                Iterator<SignDepartmentInfo> deptIterator = deptList.iterator();
                // The list is non-empty here, so the first next() cannot fail. Later names follow
                // a full-width comma, for example the prefix plus Sales，Ops.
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
                deptsOrUsersText.setText(R.string.checkin_group_manage_item_dept_and_user_empty);
            }
        }
    }


    /**
     * Joins each point's alias, or its pointName when the alias is empty, with ASCII commas. For
     * example, alias North and name Depot become North,Depot once the trailing comma is removed,
     * and an empty list returns an empty string.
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
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    public void bind(SignGroupInfo groupInfo, @IntRange(from = 1) int pos) {

        this.groupInfo = groupInfo;
        // pos is 1-based and goes into the title format string, so the first card is numbered 1.
        titleText.setText(getResources().getString(R.string.checkin_group_manage_item_title, pos));
        groupNameText.setText(groupInfo.getSignGroupName());
        pointNameText.setText(buildPointNames(groupInfo.getSignPointList()));

        showDeptsOrUsers(groupInfo);


    }


    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
        // A null listener only clears the field, and a handler already on the link stays attached.
        if (listener == null) {
            return;
        }
        openInWebLinkText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // groupInfo is read at click time, so the group from the most recent bind is
                // passed.
                itemClickListener.onOpenInWebClick(groupInfo);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

}
