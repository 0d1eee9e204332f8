/*
 * Shows the text of the first message item in a scrolling TextView whose height is capped at six
 * tenths of the screen, with a back button that notifies the BackListener. inflate must run before
 * showItems, because showItems uses the views that inflate looks up.
 */
package com.galvonex.im.forward.text;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.SendMessageItem;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.im.forward.api.BackListener;
import com.galvonex.im.forward.api.TextDetailView;
import com.galvonex.utils.ScreenUtils;

import java.util.List;

public class TextDetailPanel implements TextDetailView {
    private BackListener listener;
    private View backButton;
    private TextView textView;

    @Override
    public void setListener(BackListener listener) {
        this.listener = listener;
    }

    @Override
    public void showItems(List<SendMessageItem> items) {
        // A null or empty list leaves the text unchanged and the back button without a click
        // listener.
        if (items == null || items.size() == 0) {
            return;
        }

        SendMessageItem item = items.get(0);
        // The division happens first. A 2000 px screen gives 2000 / 10 * 6 = 1200 px, and any
        // longer text scrolls through the movement method set below.
        textView.setMaxHeight(ScreenUtils.getScreenHeight(textView.getContext()) / 10 * 6);

        if (!TextUtils.isEmpty(item.content)) {
            textView.setText(item.content);
        }
        textView.setMovementMethod(new ScrollingMovementMethod());
        // The listener is read when the click happens, so setListener may also be called after
        // showItems.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (listener != null) {
                    listener.onBack();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void inflate(Context context, FrameLayout container) {
        View layoutView = LayoutInflater.from(context).inflate(R.layout.forward_text_detail, container, true);
        backButton = layoutView.findViewById(R.id.back_btn);
        textView = layoutView.findViewById(R.id.text_detail);
    }
}
