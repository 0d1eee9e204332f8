/*
 * Binds one row of a profile's organisation section, such as a department, job title or role, from
 * an OrgInfoModel. Six boolean flags on the model each toggle the visibility of one view, two more
 * pick the expand icon, and the row and its expand area get click handlers. The expand tap goes to
 * the OrgInfoActionListener, which must first be set through setListener. A row tap branches on
 * the model's OrgItemType to open either the organisation structure screen or the job settings
 * screen.
 */
package com.galvonex.contact.xtuserinfo.userinfoprovider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.fragment.SetMyJobActivity;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.contact.navorg.OrganStructureActivity;
import com.galvonex.contact.xtuserinfo.XTUserInfoFragmentNewActivity;
import com.galvonex.contact.xtuserinfo.model.OrgInfoModel;

import java.io.Serializable;

import me.drakeet.multitype.ItemViewBinder;

public class XTUserInfoOrgInfoViewProvider extends ItemViewBinder<OrgInfoModel, XTUserInfoOrgInfoViewProvider.OrgInfoViewHolder> {
    private Context context;
    private OrgInfoActionListener listener;

    public XTUserInfoOrgInfoViewProvider(Context context) {
        this.context = context;
    }

    /**
     * Opens the organisation structure screen for one org id, marked as not coming from the normal
     * org flow and with its close button hidden. overridePendingTransition is called right after
     * startActivity so that the slide-in-from-right animation applies to this launch. The context
     * must be an Activity.
     */
    private void startOrganStructure(String orgId) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("orgId", orgId);
        bundle.putBoolean("isFromNormalOrg", false);
        intent.putExtras(bundle);
        intent.putExtra("intent_is_hide_close_btn", true);
        intent.setClass(context, OrganStructureActivity.class);
        ((Activity) context).startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    @Override
    public void onBindViewHolder(@NonNull OrgInfoViewHolder holder, @NonNull OrgInfoModel model) {
        holder.titleText.setText(model.getName());
        holder.valueText.setText(model.getSubtitle());

        // Each flag maps to one view: arrow shows the row arrow, clickable the manager text,
        // editable the part-time tip, enabled the divide line, highlighted the expand area and
        // bold the divider.
        holder.hoRowIcon.setVisibility(model.isArrow() ? View.VISIBLE : View.GONE);
        holder.managerText.setVisibility(model.isClickable() ? View.VISIBLE : View.GONE);
        holder.parttimeTip.setVisibility(model.isEditable() ? View.VISIBLE : View.GONE);

        holder.deptDivideLine.setVisibility(model.isEnabled() ? View.VISIBLE : View.GONE);
        holder.deptDownLayout.setVisibility(model.isHighlighted() ? View.VISIBLE : View.GONE);
        holder.deptDivider.setVisibility(model.isBold() ? View.VISIBLE : View.GONE);

        // Checked is applied after visible, so when both are true the close image wins. When
        // neither is true the icon keeps whatever image it had before.
        if (model.isVisible()) {
            holder.otherRowIcon.setImageResource(R.drawable.user_info_open_img);
        }

        if (model.isChecked()) {
            holder.otherRowIcon.setImageResource(R.drawable.user_info_close_img);
        }

        // Only the expand area reports to the listener, and it is shown only when the model is
        // highlighted.
        holder.deptDownLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                listener.onDeptExpandClick();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        holder.itemRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // JobTitle has no case here, so tapping such a row does nothing beyond the
                // instrumentation calls.
                switch (model.getItemType()) {
                    case Department:
                        // The title is used as the org id. The screen opens only when the title is
                        // not empty and the subtitle is not the unset-department string, but the
                        // navigation event is tracked either way.
                        if (!"".equals(model.getTitle())
                                && !context.getString(R.string.navorg_unsetting).equals(model.getSubtitle())) {
                            startOrganStructure(model.getTitle());
                        }
                        if (context instanceof XTUserInfoFragmentNewActivity) {
                            XTUserInfoFragmentNewActivity newActivity = (XTUserInfoFragmentNewActivity)context;
                            newActivity.trackProfileNav("部门");
                        }
                        break;
                    case RoleInfo:
                        Intent intent = new Intent();
                        intent.setClass(context, SetMyJobActivity.class);
                        // Role data is attached only when person info exists. The from-roleinfo
                        // flag is always set, so the job screen opens even without role data.
                        if (model.getPersonInfo() != null) {
                            intent.putExtra("intent_roleinfo_data",(Serializable) model.getPersonInfo().roleInfo);
                        }
                        intent.putExtra("intent_is_from_roleinfo",true);
                        ((Activity)context).startActivity(intent);
                        break;
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @NonNull
    @Override
    public OrgInfoViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.xtuserinfo_department_item_view, parent, false);
        return new OrgInfoViewHolder(view);
    }

    /**
     * Caches every row view once, at inflation, so each bind reuses these references.
     */
    static class OrgInfoViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private TextView valueText;
        private TextView managerText;
        private TextView parttimeTip;
        private ImageView hoRowIcon;
        private View deptDivider;
        private View deptDivideLine;
        private RelativeLayout deptDownLayout;
        private ImageView otherRowIcon;
        private RelativeLayout itemRoot;
        private TextView longNameText;

        public OrgInfoViewHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.contact_text);
            valueText = view.findViewById(R.id.contact_value);
            managerText = view.findViewById(R.id.contact_manager_people);
            parttimeTip = view.findViewById(R.id.contact_parttime_tip);
            hoRowIcon = view.findViewById(R.id.ho_row_img);
            deptDivider = view.findViewById(R.id.dept_divider);
            deptDivideLine = view.findViewById(R.id.dept_divide_line);
            deptDownLayout = view.findViewById(R.id.rl_dept_down);
            otherRowIcon = view.findViewById(R.id.other_row_img);
            itemRoot = view.findViewById(R.id.rl_orginfo_item_root);
            longNameText = view.findViewById(R.id.tv_dept_longname);
        }
    }

    /**
     * Replaces any earlier listener. The expand tap calls whichever listener is set at the moment
     * it fires.
     */
    public void setListener(OrgInfoActionListener listener) {
        this.listener = listener;
    }

    public interface OrgInfoActionListener {
        void onDeptExpandClick();
    }

    public enum OrgItemType {
        Department,
        JobTitle,
        RoleInfo,
    }
}
