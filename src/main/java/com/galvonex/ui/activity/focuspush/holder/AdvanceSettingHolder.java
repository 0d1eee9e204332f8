/*
 * View holder for one option row of the advanced settings list. bind shows the item's title and
 * check state and keeps the item in the clickable row's tag, together with the listener and the
 * full list. A tap updates the selection flags on the shared list items according to the selection
 * mode, then reports the tapped item to the listener.
 */
package com.galvonex.ui.activity.focuspush.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.aldemex.melvenix.client.R;
import com.galvonex.ui.activity.focuspush.adapter.AdvancedSettingAdapter;
import com.galvonex.ui.activity.focuspush.data.BaseConfigInfo;

import java.util.List;

@NBSInstrumented
public class AdvanceSettingHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private TextView titleText;
    private View optionView;
    private ImageView checkedIcon;
    private AdvancedSettingAdapter.SelectionListener listener;
    /**
     * 2 means single choice and 1 multiple choice; any other value leaves selections unchanged on
     * tap.
     */
    private int selectMode;
    private List<BaseConfigInfo> configList;

    public AdvanceSettingHolder(View itemView, int selectionMode) {
        super(itemView);
        this.selectMode = selectionMode;
        titleText = itemView.findViewById(R.id.tv_cfg_opt);
        optionView = itemView.findViewById(R.id.rl_cfg_opt);
        checkedIcon = itemView.findViewById(R.id.iv_cfg_sel);
        optionView.setOnClickListener(this);
    }

    /**
     * 切换选中状态
     */
    private void toggleSelection(BaseConfigInfo info) {
        // With a null or empty list nothing changes, but onClick still notifies the listener with
        // the unchanged item.
        if (configList == null || configList.size() <= 0) {
            return;
        }

        // 2: 单选, 1: 多选
        if (selectMode == 2) {
            info.setSelected(true);
            // Single choice keeps selected only the items whose index matches the tapped one; with
            // indexes 0, 1 and 2 and 0 selected, tapping 2 leaves only 2 selected.
            for (BaseConfigInfo bi : configList) {
                boolean isSelected = info.getIndex() == bi.getIndex();
                bi.setSelected(isSelected);
            }
        } else if (selectMode == 1) {
            info.setSelected(!info.isSelected());
        }
    }

    /**
     * 绑定数据
     *
     * @param info     item数据
     * @param listener 选项改变事件回调
     */
    public void bind(BaseConfigInfo info, AdvancedSettingAdapter.SelectionListener listener, List<BaseConfigInfo> list) {
        this.listener = listener;
        this.configList = list;
        titleText.setText(info.getTitle());
        // The icon is only set here, so a tap's new state appears once bind runs again.
        checkedIcon.setVisibility(info.isSelected() ? View.VISIBLE : View.INVISIBLE);
        optionView.setTag(info);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v == optionView) {
            // A row bound without a listener ignores taps entirely.
            if (listener != null && v.getTag() != null) {
                BaseConfigInfo info = (BaseConfigInfo) v.getTag();
                toggleSelection(info);
                optionView.setTag(info);
                listener.onSelectionChanged(info);
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

}
