package com.galvonex.assistant.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvonex.assistant.ActivityFinisher;
import com.galvonex.assistant.net.model.AssistantResult;
import com.melvenix.android.util.SchemeRouter;

/**
 * One choice card of an assistant answer: logo, title and description. A tap opens the card's
 * url and tells the listener which card (1-based) was chosen.
 */
public class AssistantCardLayout extends LinearLayout {

    public interface CardClickListener {
        void onCardClick(String data, int cardIndex);
    }

    private final ImageView logoView;
    private final TextView titleView;
    private final TextView descriptionView;
    private String data;
    private String url;

    public AssistantCardLayout(Context context) {
        this(context, null);
    }

    public AssistantCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(12);
        setPadding(padding, padding, padding, padding);
        logoView = new ImageView(context);
        LayoutParams logoParams = new LayoutParams(dp(40), dp(40));
        logoParams.rightMargin = padding;
        addView(logoView, logoParams);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        titleView = new TextView(context);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        descriptionView = new TextView(context);
        descriptionView.setMaxLines(2);
        descriptionView.setEllipsize(TextUtils.TruncateAt.END);
        texts.addView(titleView);
        texts.addView(descriptionView);
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setData(String data, AssistantResult.ListItem item) {
        this.data = data;
        this.url = item.getUrl();
        titleView.setText(item.getTitle());
        descriptionView.setText(item.getDescription());
        descriptionView.setVisibility(TextUtils.isEmpty(item.getDescription()) ? GONE : VISIBLE);
        if (TextUtils.isEmpty(item.getLogo())) {
            logoView.setVisibility(GONE);
        } else {
            logoView.setVisibility(VISIBLE);
            Glide.with(getContext()).load(item.getLogo()).into(logoView);
        }
    }

    public void setMyOnClickListener(final int cardIndex, final CardClickListener listener) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no url a tap does nothing and reports nothing, as for the answer button.
                if (url == null) {
                    return;
                }
                ActivityFinisher finisher = getContext() instanceof Activity ? new ActivityFinisher((Activity) getContext()) : null;
                SchemeRouter.handleSchemeWithCallback(getContext(), url, null, finisher);
                if (listener != null) {
                    listener.onCardClick(data, cardIndex);
                }
            }
        });
    }
}
