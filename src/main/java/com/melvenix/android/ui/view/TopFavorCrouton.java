package com.melvenix.android.ui.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.ui.popup.TipPopup;
import com.melvenix.android.ui.popup.TipPopupConfig;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.aldemex.melvenix.client.R;

/**
 * The prompt under a chat's title that offers to add the chat partner to the frequent contacts:
 * a tap on it hands the chat, message and person to the listener; the close icon only hides it.
 * Shown like MentionPopup, on the same layout.
 */
public class TopFavorCrouton {

    private final Activity activity;
    private final TipPopupConfig popupOptions;
    private TipPopup popup;

    public interface TopFavorListener {
        void onFavorClick(Group group, RecMessageItem msg, PersonDetail person);
    }

    public TopFavorCrouton(Activity activity) {
        this.activity = activity;
        TipPopupConfig.Builder builder = new TipPopupConfig.Builder();
        builder.setDuration(-1);
        this.popupOptions = builder.build();
    }

    /** Null-tolerant, like MentionPopup.dismissMention. */
    public static void hideMention(TopFavorCrouton crouton) {
        if (crouton != null) {
            crouton.hideMention();
        }
    }

    public void hideMention() {
        if (popup != null) {
            TipPopup.hide(popup);
        }
    }

    public void showMention(final Group group, final RecMessageItem msg, final PersonDetail person,
                            final TopFavorListener listener) {
        View layout = LayoutInflater.from(activity).inflate(R.layout.biz_session_mention, null);
        View buttonLayout = layout.findViewById(R.id.session_mention_item);
        TextView textView = (TextView) layout.findViewById(R.id.session_mention_tv_title);
        TextView descView = (TextView) layout.findViewById(R.id.session_mention_tv_desc);
        ImageView closeView = (ImageView) layout.findViewById(R.id.session_mention_icon);
        textView.setText(person.name);
        descView.setText(R.string.contact_general_contact);
        buttonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideMention();
                if (listener != null) {
                    listener.onFavorClick(group, msg, person);
                }
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideMention();
            }
        });
        popup = TipPopup.make(activity, layout, R.id.chat_top);
        popup.setConfig(popupOptions);
        popup.show();
    }
}
