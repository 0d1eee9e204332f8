/*
 * Binds a RoleItem to a row that has a radio button, a name, a count, a divider and an arrow. It
 * turns taps on the row into a toggle followed by a callback. The radio button cannot be clicked
 * itself, so only a row tap flips it. Its change listener writes the new state back into the bound
 * item before the item's listener is called.
 */
package com.galvonex.ui.adapter.viewholder;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RadioButton;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.ui.adapter.role.RoleItem;

public class RoleViewHolder extends BaseCommonViewHolder<RoleItem> {
    public RadioButton checkBox;
    public TextView nameText;
    public TextView countText;
    public View divider;
    public View arrowIcon;
    /**
     * This is the item last passed to bindData, and both listeners act on it. Until the first bind
     * it is null, and taps do nothing.
     */
    private RoleItem<RoleItem> item;

    public RoleViewHolder(View itemView) {
        super(itemView);
        checkBox = itemView.findViewById(R.id.common_role_item_iv_check);
        nameText = itemView.findViewById(R.id.common_role_item_tv_name);
        countText = itemView.findViewById(R.id.common_role_item_tv_count);
        divider = itemView.findViewById(com.aldemex.vvsdk.R.id.divider);
        arrowIcon = itemView.findViewById(R.id.common_role_item_iv_righticon);
        // Instance field initializers run before the constructor body, so both listener fields are
        // already set here, even though they are declared further down.
        itemView.setOnClickListener(clickListener);
        checkBox.setClickable(false);
        checkBox.setOnCheckedChangeListener(checkListener);
    }

    private OnCheckedChangeListener checkListener = new OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // This listener also fires when bindData sets the state. That call writes the item's
            // own value back to it, which changes nothing.
            if (item != null && buttonView == checkBox) {
                item.checked = isChecked;
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            // This reads the holder's current adapter position at click time, not the index given
            // to bindData.
            int index = getAdapterPosition();
            if (item != null && item.listener != null) {
                // setChecked fires checkListener at once, so item.checked is already flipped when
                // the item's listener runs.
                checkBox.setChecked(!checkBox.isChecked());
                item.listener.onItemClick(item, index);
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    @Override
    public void bindData(RoleItem data, int index) {
        if (data != null) {
            // item is assigned before setChecked. The change callback that follows therefore
            // writes into the new item, not into the one a recycled holder showed before.
            item = data;
            checkBox.setChecked(data.checked);
            nameText.setText(data.title);
            countText.setText(data.subtitle);
            // Role rows always hide the arrow and show the divider.
            arrowIcon.setVisibility(View.GONE);
            divider.setVisibility(View.VISIBLE);
        }
    }
}
