/*
 * A drop-down menu with six rows (scan, new session, face-to-face group, invite, send to computer,
 * focus-push toggle). One onClick maps the tapped row's id to a callback on an optional listener,
 * then closes the popup. Row labels that depend on state are computed once, when the popup is
 * constructed.
 */
package com.melvenix.android.dailog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvenix.android.util.AppUtils;
import com.dornemex.eas.eclite.model.Me;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.aldemex.melvenix.client.R;
import com.galvonex.ui.activity.focuspush.FocusPushManager;

@NBSInstrumented
public class NewMessageMenuPopup extends PopupWindow implements View.OnClickListener {
    private Context context;
    private MenuActionListener listener;

    public NewMessageMenuPopup(Context context, int width, int height) {
        super(context);

        this.context = context;

        // Focusable plus outside-touchable lets taps outside the popup and the back key dismiss
        // it.
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        this.setWidth(width);
        this.setHeight(height);
        // A background drawable, even a transparent one, is needed for the outside-touch dismissal
        // above to take effect on older platform versions.
        this.setBackgroundDrawable(context.getResources().getDrawable(R.color.transparent)); // 设置空白背景
        View contentView = LayoutInflater.from(this.context).inflate(R.layout.newmessage_layout_menu, null);
        this.setContentView(contentView);

        TextView mInvite = (TextView) contentView.findViewById(R.id.tv_invite);
        mInvite.setText(AppUtils.getString2(R.string.titlebar_popupwinodw_item_add_ext_friend_person_space));


        TextView mNonDisturb = (TextView) contentView.findViewById(R.id.tv_non_disturb);
        // The label is read only here. If focus-push mode changes while this instance is kept, the
        // row keeps its old text until a new popup is built.
        boolean isActive = FocusPushManager.getInstance().isFocusPushActive();
        mNonDisturb.setText(AppUtils.getString2(isActive ? R.string.exit_focus_push : R.string.focus_push_mode));

        // All six rows route to this class's onClick, which tells them apart by view id.
        contentView.findViewById(R.id.ll_saoyisao).setOnClickListener(this);
        contentView.findViewById(R.id.create_session).setOnClickListener(this);
        contentView.findViewById(R.id.ll_f2f_create_group).setOnClickListener(this);
        contentView.findViewById(R.id.ll_invite).setOnClickListener(this);
        contentView.findViewById(R.id.ll_send2computer).setOnClickListener(this);
        contentView.findViewById(R.id.ll_non_disturb).setOnClickListener(this);

        if (Me.get().isAdmin() && !Me.get().isAdmin()) {
            contentView.findViewById(R.id.ll_invite).setVisibility(View.VISIBLE);
        } else {
            contentView.findViewById(R.id.ll_invite).setVisibility(View.GONE);
        }

    }

    /**
     * Optional: with no listener, taps still close the popup but trigger nothing.
     */
    public void setListener(MenuActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.ll_saoyisao:
                if (listener != null) {
                    listener.onScan();
                }
                break;
            case R.id.create_session:
                if (listener != null) {
                    listener.onCreateSession();
                }
                break;
            case R.id.ll_f2f_create_group:
                if (listener != null) {
                    listener.onCreateGroupF2f();
                }
                break;
            case R.id.ll_invite:
                if (listener != null) {
                    listener.onInvite();
                }
                break;
            case R.id.ll_send2computer:
                if (listener != null) {
                    listener.onSendToComputer();
                }
                break;
            case R.id.ll_non_disturb:
                if (listener != null) {
                    listener.onToggleNonDisturb();
                }
                break;
        }
        // Runs for every click, whether or not a listener exists, so each selection closes the
        // menu.
        dismiss();
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * One callback per menu row. Implementers get no argument, so any state they need must come
     * from their own side.
     */
    public interface MenuActionListener {
        void onScan();

        void onCreateSession();

        void onCreateGroupF2f();

        void onInvite();

        void onSendToComputer();

        void onToggleNonDisturb();
    }
}
