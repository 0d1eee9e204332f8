/*
 * Lists organisation units for selection. Each row shows the trimmed name, an optional count, a
 * drill-down arrow for non-leaf units and a check icon. Tapping the row or the check icon records
 * the row's position in selectedPosition and reports the unit to the OnOrgSelectListener, as an
 * item selection or a check click. getView chooses the icon in three passes: selection state, then
 * a keyword match that can replace that choice, then the selectMode rule for whether the icon is
 * visible at all.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

public class OrgSelectAdapter extends BaseAdapter {

    private Context context;
    /**
     * When true, the check state is looked up in selectedOrgs; when false, it comes from
     * selectedPosition.
     */
    private boolean singleSelect = false;
    /**
     * Searched with contains, so a match depends on OrgInfo's equals.
     */
    private ArrayList<OrgInfo> selectedOrgs;
    private int selectMode = 0;//选择模式， 0 表示默认模式， 1 表示只可选择 businessUnit = 1 的部门

    public OrgSelectAdapter(Context context, boolean singleSelect, ArrayList<OrgInfo> selectedOrgs, int selectCategory) {
        this.context = context;
        this.singleSelect = singleSelect;
        this.selectedOrgs = selectedOrgs;
        this.selectMode = selectCategory;
    }

    private List<OrgInfo> orgList;

    private String keyword;

    /**
     * -1 means no row has been tapped. It is set by the click handlers and reset by setOrgList.
     * The handlers do not call notifyDataSetChanged, so rows already on screen keep their icons
     * until they are redrawn.
     */
    int selectedPosition = -1;

    public class OrgViewHolder {
        TextView nameView;

        ImageView checkIcon;

        ImageView arrowIcon;

        TextView countView;
    }

    /**
     * The first non-null list becomes the adapter's own list. A later call with a different list
     * clears it and copies the new contents in, which changes the first caller's list object in
     * place; that later list must not be null. Passing the same instance just reassigns it.
     */
    public void setOrgList(List<OrgInfo> orgList) {
        if (this.orgList != null && this.orgList != orgList) {
            this.orgList.clear();
            this.orgList.addAll(orgList);
        } else {
            this.orgList = orgList;
        }
        this.selectedPosition = -1;
    }

    OnOrgSelectListener selectListener;

    public interface OnOrgSelectListener {
        void onItemSelected(OrgInfo org, boolean isHasChildren);

        void onCheckClick(OrgInfo org);
    }

    public void setSelectListener(OnOrgSelectListener listener) {
        this.selectListener = listener;
    }

    /**
     * 设置已选择的key值
     */
    public void setKeyword(String keyword) {
        // A non-empty keyword is compared with each unit's id in getView and decides the check
        // icon there.
        this.keyword = keyword;
    }

    @Override
    public int getCount() {
        if (orgList != null) {
            return orgList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (orgList != null) {
            return orgList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int positon, View convertView, ViewGroup parent) {
        final OrgViewHolder viewHolder;
        final OrgInfo org = orgList.get(positon);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.department_select_item, null);
            viewHolder = new OrgViewHolder();
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.common_member_item_tv_name);
            viewHolder.checkIcon = (ImageView) convertView.findViewById(R.id.common_member_item_iv_check);
            viewHolder.arrowIcon = (ImageView) convertView.findViewById(R.id.common_member_item_iv_righticon);
            viewHolder.countView = (TextView) convertView.findViewById(R.id.common_org_item_tv_count);
            convertView.setTag(R.id.common_member_it, positon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (OrgViewHolder) convertView.getTag();
        }

        final String parentNetworkId = org.id;
        final String parentId = org.parentId;
        final String parentName = org.name;
        final boolean isLeaf = org.isLeaf;
        String isParent = org.personCount;
        if (!StringUtils2.isEmpty(parentName)) {
            viewHolder.nameView.setText(parentName.trim());// 设置部门名称
        } else {
            viewHolder.nameView.setText("");
        }

        // personCount is shown as given in the count view and hidden when empty.
        if (StringUtils2.isEmpty(isParent)) {
            viewHolder.countView.setVisibility(View.GONE);
        } else {
            viewHolder.countView.setVisibility(View.VISIBLE);
            viewHolder.countView.setText(isParent);
        }

        // INVISIBLE rather than GONE keeps the arrow's space, so leaf and non-leaf rows line up.
        viewHolder.arrowIcon.setVisibility(isLeaf ? View.INVISIBLE : View.VISIBLE);

        // The position is stored as a tag and parsed straight back, so index always equals
        // positon.
        convertView.setTag(R.id.common_member_it, positon);
        int index = Integer.parseInt(String.valueOf(convertView.getTag(R.id.common_member_it)));
        // In singleSelect mode with selectedOrgs null, the icon is left as the recycled row had
        // it.
        if (singleSelect) {
            if (selectedOrgs != null) {
                if (selectedOrgs.contains(org)) {
                    viewHolder.checkIcon.setImageResource(R.drawable.common_select_check);
                } else {
                    viewHolder.checkIcon.setImageResource(R.drawable.common_select_uncheck);
                }
            }
        } else {
            if (selectedPosition != -1) {
                if (selectedPosition == index) {
                    viewHolder.checkIcon.setImageResource(R.drawable.common_select_check);
                } else {
                    viewHolder.checkIcon.setImageResource(R.drawable.common_select_uncheck);
                }
            } else {
                viewHolder.checkIcon.setImageResource(R.drawable.common_select_uncheck);
            }
        }

        // Runs after the selection pass and sets the final icon. With keyword "42", only the row
        // whose id is "42" is checked. With no keyword and singleSelect false, every row ends
        // unchecked whatever selectedPosition holds. Only singleSelect with no keyword keeps the
        // selectedOrgs result. org.id must be non-null when a keyword is set.
        if (!StringUtils2.isEmpty(keyword)) {
            if (org.id.equals(keyword)) {
                viewHolder.checkIcon.setImageResource(R.drawable.common_select_check);
            } else {
                viewHolder.checkIcon.setImageResource(R.drawable.common_select_uncheck);
            }
        } else {
            if (!singleSelect) {
                viewHolder.checkIcon.setImageResource(R.drawable.common_select_uncheck);
            }
        }


        // In mode 1 the check icon is shown only for units whose businessUnit is "1". INVISIBLE
        // keeps its space in the row, so names stay aligned.
        if (selectMode == 1) {
            if (!TextUtils.isEmpty(org.businessUnit) && "1".equals(org.businessUnit)) {
                viewHolder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.checkIcon.setVisibility(View.INVISIBLE);
            }
        } else {
            viewHolder.checkIcon.setVisibility(View.VISIBLE);
        }

        viewHolder.checkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Stores the position without refreshing the list; what follows is up to the
                // listener.
                selectedPosition = positon;
                if (selectListener != null) {
                    selectListener.onCheckClick(org);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                selectedPosition = positon;
                if (selectListener != null) {
                    // The second argument is isLeaf, so true means the unit is a leaf.
                    selectListener.onItemSelected(org, isLeaf);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        return convertView;
    }
}
