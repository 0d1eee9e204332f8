package com.melvenix.android.ui.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.Patterns;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A text view for feed and message text: web links and #topics# in the text are drawn in the
 * link colour, and a tapped link opens in the browser. The group the text was posted in is kept
 * with it (groupId, groupName).
 */
public class HighLightTextView extends TextView {
    private static final Pattern TOPIC_PATTERN = Pattern.compile("#[^#\\s]+#");

    private String groupId;
    private String groupName;

    public HighLightTextView(Context context) {
        super(context);
    }

    public HighLightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HighLightTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows text (with any spans it has, such as emoji) and marks its links and topics. */
    public void setText(CharSequence text, String groupId, String groupName) {
        this.groupId = groupId;
        this.groupName = groupName;
        if (text == null) {
            setText("");
            return;
        }
        SpannableString spannable = new SpannableString(text);
        int color = getLinkTextColors() == null ? getCurrentTextColor() : getLinkTextColors().getDefaultColor();
        boolean hasLink = false;
        Matcher urlMatcher = Patterns.WEB_URL.matcher(spannable);
        while (urlMatcher.find()) {
            hasLink = true;
            spannable.setSpan(new ClickableLinkSpan(urlMatcher.group(), color, new ClickableLinkSpan.LinkClickListener() {
                @Override
                public void onLinkClick(String url) {
                    openUrl(url);
                }
            }), urlMatcher.start(), urlMatcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        Matcher topicMatcher = TOPIC_PATTERN.matcher(spannable);
        while (topicMatcher.find()) {
            spannable.setSpan(new android.text.style.ForegroundColorSpan(color), topicMatcher.start(),
                    topicMatcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(spannable);
        if (hasLink) {
            setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private void openUrl(String url) {
        String target = url.contains("://") ? url : "http://" + url;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No browser: the link stays as text.
        }
    }
}
