/*
 * Binds a button row model to a row view inflated from item_button_bean and shows the model's
 * label on the row's button. A click posts a new ConfirmClickEvent on the shared event bus. The
 * event carries no data about which row was pressed, so any code that reacts must subscribe to
 * that bus.
 */
package com.galvonex.ui.activity.departmentGroup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.util.BusProvider;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 按钮类型模型绑定
 */
public class ButtonItemBinder extends ItemViewBinder<ButtonItem, ButtonItemBinder.ButtonViewHolder> {
    @NonNull
    @Override
    public ButtonViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_button_bean, parent, false);
        return new ButtonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ButtonViewHolder buttonViewHolder, @NonNull ButtonItem buttonItem) {
        buttonViewHolder.button.setText(buttonItem.getText());
        // The listener is set again on every bind, so a recycled holder replaces the previous
        // row's listener rather than adding another.
        buttonViewHolder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The enter and exit hooks bracket the bus post so the instrumentation records the
                // whole click.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                BusProvider.post(new ConfirmClickEvent());
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    static class ButtonViewHolder extends RecyclerView.ViewHolder {
        public Button button;

        ButtonViewHolder(View itemView) {
            super(itemView);
            // The button is looked up once per holder, and every later bind reuses the view it
            // found.
            button = (Button) itemView.findViewById(com.aldemex.vvsdk.R.id.button);
        }
    }
}
