/*
 * Binds a ColorEggsActivity.SettingItem to a general settings row. Every child view is first made
 * visible, then only the label and either an arrow or a switch are left shown, according to the
 * item's value. A tap on the row or the switch flips a Boolean value in the item and shows it on
 * the switch. It then calls the item's click listener with the index given at bind time.
 */
package com.galvonex.ui.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.ui.activity.ColorEggsActivity;

public class SimpleSettingViewHolder extends BaseCommonViewHolder<ColorEggsActivity.SettingItem> {
    private ColorEggsActivity.SettingItem item;
    private ImageView leftIcon;
    private TextView leftText;
    private TextView centerText;
    private ImageView rightAvatar;
    private ImageView rightIcon;
    private TextView rightText;
    private TextView noticeCircle;
    private ImageView rightArrow;
    private RadioButton switchBox;
    private ImageView line;

    public SimpleSettingViewHolder(View itemView) {
        super(itemView);
        leftIcon = itemView.findViewById(R.id.left_icon);
        leftText = itemView.findViewById(R.id.left_text);
        centerText = itemView.findViewById(R.id.center_text);
        rightAvatar = itemView.findViewById(R.id.right_avatar);
        rightIcon = itemView.findViewById(androidx.room.R.id.right_icon);
        rightText = itemView.findViewById(R.id.right_text);
        noticeCircle = itemView.findViewById(R.id.notice_circle);
        rightArrow = itemView.findViewById(R.id.right_arrow);
        switchBox = itemView.findViewById(R.id.switch_call_remind);
        line = itemView.findViewById(com.aldemex.vvsdk.R.id.line);
    }

    @Override
    public void bindData(ColorEggsActivity.SettingItem data, final int index) {
        final ColorEggsActivity.SettingItem setting = data;
        item = data;
        //初始化选项显示
        leftIcon.setVisibility(View.VISIBLE);
        // These resets clear whatever a previous item left on a recycled holder. The steps below
        // then hide the views this item does not use.
        leftText.setVisibility(View.VISIBLE);
        centerText.setVisibility(View.VISIBLE);
        rightAvatar.setVisibility(View.VISIBLE);
        rightIcon.setVisibility(View.VISIBLE);
        rightText.setVisibility(View.VISIBLE);
        noticeCircle.setVisibility(View.VISIBLE);
        rightArrow.setVisibility(View.VISIBLE);
        switchBox.setVisibility(View.VISIBLE);
        line.setVisibility(View.VISIBLE);


        //左侧icon的显示 左侧文字的显示
        leftIcon.setVisibility(View.GONE);
        leftText.setText(data.labelId);

        //中间文字的显示
        centerText.setText("");

        //右侧头像的显示
        rightAvatar.setVisibility(View.GONE);

        //右侧自定义icon的显示
        rightIcon.setVisibility(View.GONE);

        //右侧文字与提示数字的显示
        rightText.setVisibility(View.INVISIBLE);
        // INVISIBLE keeps the space of the right text and the notice circle in the layout, unlike
        // GONE. The Boolean case below removes the right text completely.
        noticeCircle.setVisibility(View.INVISIBLE);

        //右侧开关与右箭头的显示
        if (data.value == null) {
            // A null value marks a row that only navigates: the arrow is shown and the switch
            // removed. For a value that is neither null nor Boolean, neither branch runs, so both
            // the switch and the arrow stay visible.
            switchBox.setVisibility(View.GONE);
            rightArrow.setVisibility(View.VISIBLE);
        } else if (data.value instanceof Boolean) {
            switchBox.setVisibility(View.VISIBLE);
            switchBox.setChecked((Boolean) data.value);
            rightArrow.setVisibility(View.GONE);
            rightText.setVisibility(View.GONE);
        }

        // A new listener is made on each bind. It captures this item and the index passed in, so a
        // click reports that index, not the holder's position at click time.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Example: a value of true becomes false and the switch is unchecked before the
                // callback runs, so the callback sees the new value.
                if (item.value instanceof Boolean) {
                    item.value = !(Boolean) item.value;
                    switchBox.setChecked((Boolean) item.value);
                }

                if (setting.clickListener != null) {
                    setting.clickListener.onItemClick(setting, index);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        };
        // The switch and the row share one listener, so a tap on either applies one flip and one
        // callback.
        switchBox.setOnClickListener(clickListener);
        itemView.setOnClickListener(clickListener);

    }
}
