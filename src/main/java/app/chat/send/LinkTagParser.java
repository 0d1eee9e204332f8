/*
 * Replaces inline link tags of the form [h … text="…" url="…" …] with their display text. One
 * method returns a plain string; the other edits a caller's builder and attaches clickable spans
 * carrying the url. Both scan the shared pattern over unchanged text and shift each match by a
 * running offset, since earlier replacements have shortened the builder.
 */
package app.chat.send;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.melvenix.android.ui.view.ClickableLinkSpan;
import com.aldemex.melvenix.client.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LinkTagParser {

    /**
     * Group 1 is the display text, which may not contain the quote or any listed ASCII or
     * full-width punctuation; group 2 is the url. Lazy quantifiers stop one match from swallowing
     * the next tag.
     */
    public static final Pattern LINK_PATTERN = Pattern
            .compile("\\[h.*?text=\"([^\"`~!#$%\\^&\\*\\(\\)\\+\\=|{}':;',\\[\\]\\.<>/\\?~!#￥%……&\\*（）——+|{}【】‘；：”“’。，、？]*?)\" url=\"(.*?)\".*?\\]");

    /**
     * 去除超链接标签
     */
    public static String stripLinkTags(String message) {
        // Null or empty input gives null, not an empty string.
        if (TextUtils.isEmpty(message)) {
            return null;
        }
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(message);

        Matcher matcher = LINK_PATTERN.matcher(message);

        int start;
        // diff counts the characters removed so far: in `a [h text="Doc" url="u"] b` the
        // 22-character tag becomes "Doc", diff grows by 19, and a later tag found at 40 is
        // replaced at 21.
        int diff = 0;
        while (matcher.find()) {
            if (matcher.group() != null
                    && matcher.group(1) != null
                    && matcher.group(2) != null) {

                start = matcher.start();
                stringBuilder.replace(start - diff, matcher.end() - diff, matcher.group(1));
                diff += matcher.group().length() - matcher.group(1).length();
            }
        }

        return stringBuilder.toString();
    }

    /**
     * 转换链接标签
     *
     * @return contains link
     */
    public static boolean applyLinkSpans(Context context,
                                         SpannableStringBuilder stringBuilder,
                                         SpannableString spannableString,
                                         int linkColor, ClickableLinkSpan.LinkClickListener listener) {
        // Matches come from spannableString while edits go to stringBuilder, so both must start
        // with the same text.
        Matcher matcher = LINK_PATTERN.matcher(spannableString);
        int start;
        int diff = 0;
        boolean contains = false;
        int textSize = context.getResources().getDimensionPixelSize(R.dimen.common_font_fs2);
        while (matcher.find()) {
            if (matcher.group() != null
                    && matcher.group(1) != null
                    && matcher.group(2) != null) {
                contains = true;
                // With no listener, no span is attached, but the tag is still replaced and true is
                // still returned.
                if (listener != null) {
                    // The span is set on the tag's shifted range before that range is replaced, so
                    // both steps use the same builder offsets; linkColor is read as a color
                    // resource id.
                    stringBuilder.setSpan(new ClickableLinkSpan(
                                    matcher.group(2),
                                    context.getResources().getColor(linkColor),
                                    listener,
                                    false),
                            matcher.start() - diff,
                            matcher.end() - diff,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                start = matcher.start();
                stringBuilder.replace(start - diff, matcher.end() - diff, matcher.group(1));
                diff += matcher.group().length() - matcher.group(1).length();
            }
        }
        return contains;
    }


}
