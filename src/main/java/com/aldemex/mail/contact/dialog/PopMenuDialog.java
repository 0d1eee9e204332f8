/*
 * Shows a list of PopMenuItem entries as a full-width popup menu and reports the tapped entry
 * through an ItemClickListener. The caller passes the items to the constructor. To receive taps,
 * the caller must set the listener before the rows bind. onCreate sizes the window, makes a tap on
 * the backdrop close the menu, and attaches the inner AddAdapter. AddAdapter reads the dialog's
 * items list live and creates an AddVH for each row. Each row tap dismisses the dialog and then
 * hands that row's item to the listener.
 */
package com.aldemex.mail.contact.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.KdBaseDialog;
import com.melvenix.android.util.DensityUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;

import java.util.List;

public class PopMenuDialog extends KdBaseDialog {
    /**
     * AddAdapter reads this list on every count and bind, so it must be non-null by the time
     * onCreate attaches the adapter, or items.size() throws.
     */
    private List<PopMenuItem> items;
    /**
     * Checked when each row binds. If it is null at that moment, the row gets no click handler at
     * all, so call setListener before the dialog is shown.
     */
    private ItemClickListener listener;

    private RecyclerView recyclerView;

    public PopMenuDialog(Context context, int theme, List<PopMenuItem> items) {
        super(context, theme);
        this.items = items;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        window = getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.dialog_alpha);
        }
        setContentView(R.layout.dialog_msg_add);
        // The window height is the screen height minus the action bar height, e.g. 1920 - 168 =
        // 1752 px. The cast requires the dialog's context to be an Activity.
        int screenHeight = DensityUtils.getScreenHeight(MelvenixApplication.getAppContext()) - DensityUtils.getActionBarHeight((Activity) context);
        // A difference of zero falls back to MATCH_PARENT instead of a zero-height window.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, screenHeight == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : screenHeight);

        // Tapping the dialog_main area closes the menu without notifying the listener.
        findViewById(R.id.dialog_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                PopMenuDialog.this.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        recyclerView = findViewById(R.id.dialog_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        AddAdapter addAdapter = new AddAdapter();
        recyclerView.setAdapter(addAdapter);
    }

    public class AddVH extends RecyclerView.ViewHolder {
        private final ImageView portrait;
        private final TextView username;

        public AddVH(View view) {
            super(view);
            portrait = view.findViewById(R.id.popup_portrait);
            username = view.findViewById(R.id.popup_username);
        }

        /**
         * The label uses the literal text when it is non-empty and otherwise falls back to the
         * string resource. An icon value of -1 hides the image view, so the row shows text only.
         */
        public void bind(PopMenuItem item, boolean isLast) {
            if (TextUtils.isEmpty(item.text)) {
                username.setText(item.getTextRes());
            } else {
                username.setText(item.text);
            }
            if (item.getIconRes() != -1) {
                portrait.setVisibility(View.VISIBLE);
                portrait.setImageResource(item.getIconRes());
            } else {
                portrait.setVisibility(View.GONE);
            }
        }
    }

    public class AddAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
            ((AddVH) holder).bind(items.get(position), position == items.size() - 1);
            // The position is captured when the row binds, and the tap reports the item at that
            // index. The dialog is dismissed before the listener runs.
            if (listener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        PopMenuDialog.this.dismiss();
                        listener.onItemClick(items.get(position));
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            // Because the row is inflated with no parent, this call does not apply the root layout
            // params from item_msg_add.
            return new AddVH(View.inflate(context, R.layout.item_msg_add, null));
        }
    }
}
