/*
 * Utility methods for a chat screen. They turn message text into colored, clickable spans, open
 * web pages, show and hide the soft keyboard, copy text to the clipboard and check whether an
 * activity or the app is still in front. The span builders setRichText and
 * setRichTextWithCallbacks scan the same content in several regex passes: a caller pattern,
 * @mentions, web and email links, and phone numbers. They lay each match on one builder as a
 * ClickableLinkSpan, and they install a link movement method only when a span was added. Phone
 * spans go through PhoneLinkClickListener, which asks for confirmation before dialing. The
 * expression rain check reads the shared static keyword and rule list, which must be filled before
 * messages are checked.
 */
package com.melvenix.android.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Instrumentation;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.view.ClickableLinkSpan;
import com.dornemex.eas.eclite.ui.NewsWebViewActivity;
import com.aldemex.bean.ExpressionEmojeEvent;
import com.aldemex.bean.ExpressionRainBean;
import com.aldemex.melvenix.client.R;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.chat.view.ChatLinkMovementMethod;
import com.galvonex.im.chat.view.YZJTextView;
import com.galvonex.logsdk.Logger;
import e.k.a.task.TaskManager;
import app.dialog.factory.DialogFactory;
import app.util.PhoneCaller;
import app.chat.send.LinkTagParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessageTextUtils {
    /**
     * Umbrella pattern checked before any single rule; while it is empty, matchExpressionEmoji
     * returns at once. It is lowercased, trimmed and compiled as a regex, so regex metacharacters
     * in it take effect.
     */
    public static String expressionKeyword = "";
    /**
     * Rules scanned in list order by matchExpressionEmoji. The first rule whose keyword matches
     * and that yields a non-empty local path ends the scan. The field is final, so callers fill or
     * clear this list in place.
     */
    public static final List<ExpressionRainBean> expressionRains = new ArrayList<>();

    /**
     * Resolved once, when the class is first loaded.
     */
    public static final String defaultText = AppUtils.getString2(R.string.ext_5);
    public static final Pattern mentionPattern = Pattern.compile("@[^\\s\\$\\^\\[\\]\\?:!#%&=;@'\"<>\f$，；：“”。！、？]+", Pattern.CASE_INSENSITIVE);
    public static final Pattern mentionGroupPattern = Pattern.compile("@([^\\s\\$\\^\\[\\]\\?:!#%&=;@'\"<>\f$，；：“”。！、？]+)", Pattern.CASE_INSENSITIVE);


    /**
     * Posts an ExpressionEmojeEvent when the text hits both the shared keyword and one rule in
     * expressionRains, and only for a sendTime that begins with today's date in yyyy-MM-dd form.
     * State 2 rules fire whenever their keyword matches. State 1 rules fire only inside their time
     * window. Rules in any other state give no path, and the loop moves on to the next rule.
     */
    public static void matchExpressionEmoji(String msgContent, String sendTime) {
        // Nothing to do without text, an umbrella keyword or at least one rule.
        if (TextUtils.isEmpty(msgContent) || TextUtils.isEmpty(expressionKeyword) || expressionRains.isEmpty()) {
            return;
        }

        // expressionKeyword 匹配
        Pattern expressionKeywordPattern = Pattern.compile(expressionKeyword.toLowerCase().trim());
        // The text is lowercased and trimmed once, so every pattern below, which is also
        // lowercased, sees the same text. find() means a match anywhere in the message is enough.
        msgContent = msgContent.toLowerCase().trim();
        Matcher matcher = expressionKeywordPattern.matcher(msgContent);
        if (!matcher.find()) {
            return;
        }
        Logger.info("compileExpressionEmoj", "all match success");

        for (ExpressionRainBean bean : expressionRains) {
            String emojPath = null;
            // 匹配
            Pattern pattern = Pattern.compile(bean.getKeyWord().toLowerCase().trim());
            if (pattern.matcher(msgContent).find()) {
                if (bean.getState() == 2) {//直接显示
                    emojPath = bean.getLocalPath();
                } else if (bean.getState() == 1) {//按时间比较
                    // The current epoch millisecond count becomes a decimal string and is checked
                    // with String.compareTo against the rule's start and end strings. The rule is
                    // in range when this string is neither below the start nor above the end, with
                    // both ends included.
                    String currentTime = System.currentTimeMillis() + "";
                    if (!(currentTime.compareTo(bean.getStartTime()) < 0 || currentTime.compareTo(bean.getEndTime()) > 0)) {
                        emojPath = bean.getLocalPath();
                    }
                }
                // Logged for every rule whose keyword matches, including rules that yield a null
                // path.
                Logger.error("compileExpressionEmoj", "emojPath: " + emojPath);
                if (!TextUtils.isEmpty(emojPath)) {
                    try {
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                        String today = dateFormat.format(new Date());
                        // Only today's messages post the event. A sendTime that does not begin
                        // with today's date in exactly this format never posts.
                        if (sendTime.startsWith(today)) {
                            BusProvider.post(new ExpressionEmojeEvent(emojPath, sendTime));
                        }

                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // Breaks after the first rule with a usable path, whether or not the date test
                    // posted, so later rules are not tried.
                    break;
                }

            }
        }
    }

    /**
     * Asks the input method to show the keyboard for the given view. Any exception, for example a
     * failing service lookup, is swallowed, so callers never see a failure.
     */
    public static void showKeyboard(final Context context, final View input) {
        try {
            final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm == null)
                return;
            imm.showSoftInput(input, 0);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Injects a key down and a key up for keyCode through Instrumentation. It runs on a new thread
     * because sendKeyDownUpSync is a blocking call that may not run on the main thread. Each call
     * starts its own thread, and failures are printed and dropped.
     */
    public static void sendKeyCode(final int keyCode) {
        new Thread() {
            public void run() {
                try {
                    Instrumentation inst = new Instrumentation();
                    inst.sendKeyDownUpSync(keyCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Removes all four compound drawables from the text view.
     */
    public static void clearDrawables(TextView textView) {
        textView.setCompoundDrawables(null, null, null, null);
    }

    /**
     * 复制文本到剪贴板
     *
     * @param context
     * @param text    复制的文本
     */
    public static void copyToClipboard(Context context, String text) {
        // A null text copies nothing and shows no toast.
        if (text == null) {
            return;
        }
        // API level 11 and up use the content ClipboardManager, and older levels fall back to the
        // text ClipboardManager. Both paths end in the same success toast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            android.content.ClipboardManager clipboard;
            clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        } else {
            android.text.ClipboardManager clipboard;
            clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        }

        ToastUtils2.showShortToast(context, R.string.toast_copy_text_success);
    }

    /**
     * Finishes the activity once a task whose only work is a 500 ms sleep completes. finish is
     * called on both success and error, so the activity closes either way. A null activity, or one
     * already finishing, returns at once.
     */
    public static void loadAndFinish(final Activity activity) {
        if (isActivityFinishing(activity)) {
            return;
        }
        TaskManager.execute(null, new TaskManager.TaskCallback<String>() {
            @Override
            public void onError(String id, AbsException e) {
                activity.finish();
            }

            @Override
            public void doInBackground(String id) throws AbsException {
                SystemClock.sleep(500);
            }

            @Override
            public void onSuccess(String id) {
                activity.finish();
            }
        });
    }

    public static void openUrl(Context context, String url) {
        // Opens the url with an empty title.
        openWebView(context, url, "");
    }

    /**
     * Starts NewsWebViewActivity with the url under "webviewUrl" and the title under "titleName".
     * openUrl and openWebPage come through here, and openLink uses the same two extras outside a
     * chat screen.
     */
    public static void openWebView(Context context, String url, String title) {
        Intent intent = new Intent(context, NewsWebViewActivity.class);
        intent.putExtra("webviewUrl", url);
        intent.putExtra("titleName", title);
        context.startActivity(intent);
    }

    public static void openLink(Context context, String url, String title, boolean hasLink) {
        // Inside ChatActivity, the chat screen opens the page itself. Any other context starts the
        // web view activity directly.
        if (context instanceof ChatActivity) {
            ((ChatActivity) context).openWebPage(url, title);
        } else {
            Intent intent = new Intent(context, NewsWebViewActivity.class);
            intent.putExtra("webviewUrl", url);
            intent.putExtra("titleName", title);
            context.startActivity(intent);
        }
    }

    /**
     * The title extra is added only when it is non-empty, so the web view gets no titleName rather
     * than an empty one. The result returns to this activity under requestCode.
     */
    public static void openWebViewForResult(Activity activity, String url, String title, int requestCode) {
        Intent intent = new Intent(activity, NewsWebViewActivity.class);
        intent.putExtra("webviewUrl", url);
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra("titleName", title);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Hides the soft keyboard from the window of the currently focused view. A non-activity
     * context, a missing or inactive input method, or no focused view each return without doing
     * anything. Exceptions are swallowed.
     */
    public static void hideKeyboard(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        try {
            final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm == null)
                return;
            if (!imm.isActive())
                return;
            final Activity activity = (Activity) context;
            final View v = activity.getCurrentFocus();
            if (v == null)
                return;

            // HIDE_NOT_ALWAYS leaves the keyboard showing if the user opened it explicitly.
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Shows srcString with every case-insensitive occurrence of matchString in the highlight
     * color. A null source clears the view, and an empty match shows the plain source.
     */
    public static void highlightText(TextView textView, String srcString, String matchString) {
        if (srcString == null) {
            textView.setText("");
            return;
        }
        if (TextUtils.isEmpty(matchString)) {
            textView.setText(srcString);
            return;
        }

        // 关键字高亮颜色
        int highColor = textView.getContext().getResources().getColor(R.color.high_text_color);

        // Pattern.quote makes the search literal, so searching for "a.b" colors only "a.b" and not
        // "axb".
        Pattern pattern = Pattern.compile(Pattern.quote(matchString), Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(srcString);

        // 替换匹配的高亮字符串前后景颜色
        SpannableString spannableString = new SpannableString(srcString);
        // Each non-overlapping hit gets its own span. For example, "ab" in "abcAB" colors the
        // ranges 0 to 2 and 3 to 5.
        while (matcher.find()) {
            spannableString.setSpan(new ForegroundColorSpan(highColor), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannableString);
    }

    /**
     * A null activity counts as finishing, so callers can use this as one guard before touching
     * the UI.
     */
    public static boolean isActivityFinishing(Activity act) {
        if (act == null)
            return true;
        return act.isFinishing();
    }

    /**
     * Only an Activity context can give false; null and every other kind of context, such as an
     * application context, give true.
     */
    public static boolean isContextFinishing(Context context) {
        if (context == null) {
            return true;
        }
        if (context instanceof Activity) {
            return ((Activity) context).isFinishing();
        }
        return true;
    }

    /**
     * Finds the first running process whose name starts with this package name. It returns true
     * when that process's importance is neither foreground nor visible, or when the keyguard
     * restricts input. It returns false when there is no activity manager or no process matches.
     * Because the match is by prefix, a process named with the package plus a suffix can be the
     * one tested if it comes first in the list.
     */
    public static boolean isAppInBackgroundOrLocked(Context context) {
        final String packageName = context.getPackageName();
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (activityManager == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.processName.startsWith(packageName)) {
                boolean isBackground = appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
                boolean isLocked = keyguardManager.inKeyguardRestrictedInputMode();
                return isBackground || isLocked;
            }
        }
        return false;
    }

    /**
     * Compares this activity's fully qualified class name with the top activity of the running
     * task.
     */
    public static boolean isCurrentActivityTop(Activity activity) {
        String activityName = activity.getClass().getName();
        return isTopActivity(activity, activityName);
    }

    /**
     * Reads only the first running task and compares its top activity's class name with
     * activityName exactly. A null context or an empty name gives false.
     */
    public static boolean isTopActivity(Context context, String activityName) {
        if (context != null && !TextUtils.isEmpty(activityName)) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
            if (taskInfo != null && taskInfo.size() > 0) {
                if (activityName.equals(taskInfo.get(0).topActivity.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Delegates to setRichText with the mention pass on and hasLink false.
     */
    public static void setLinkText(Activity context, TextView textView, SpannableString content, ClickableLinkSpan.LinkClickListener mentionListener, String keyword, ClickableLinkSpan.LinkClickListener keywordListener,
                                   int keywordColor, int linkColor, int mentionColor) {
        setRichText(context, textView, content, mentionListener, keyword, keywordListener, keywordColor, linkColor, mentionColor, true, false);
    }

    /**
     * Same as setLinkText, but passes hasLink through to the link click handler.
     */
    public static void setLinkTextWithFlag(Activity context, TextView textView, SpannableString content, ClickableLinkSpan.LinkClickListener mentionListener, String keyword, ClickableLinkSpan.LinkClickListener keywordListener,
                                           int keywordColor, int linkColor, int mentionColor, boolean hasLink) {
        setRichText(context, textView, content, mentionListener, keyword, keywordListener, keywordColor, linkColor, mentionColor, true, hasLink);
    }

    public static void setRichText(final Activity context, TextView textView, final SpannableString content, ClickableLinkSpan.LinkClickListener mentionListener, String patternContent, ClickableLinkSpan.LinkClickListener keywordListener, int keywordTextColor, int linkColor, int mentionColor, boolean association, boolean hasLink) {
        if (textView == null || content == null) {
            return;
        }
        // The spans go on a builder copy, so the caller's content gets no new spans while the
        // matchers still scan the original.
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        boolean hasClickable = false;

        if (!TextUtils.isEmpty(patternContent)) {
            // patternContent is used as a regex, not a literal. A pattern that does not compile
            // throws PatternSyntaxException out of this method.
            Pattern pattern = Pattern.compile(patternContent);
            Matcher matcher = pattern.matcher(content);
            while (matcher.find()) {
                hasClickable = true;
                // keywordTextColor is a color resource id that is resolved here through the view's
                // resources; the same holds for mentionColor and linkColor below.
                ClickableLinkSpan patternSpan = new ClickableLinkSpan(matcher.group(), textView.getContext().getResources().getColor(keywordTextColor), keywordListener, false);
                builder.setSpan(patternSpan, matcher.start(), matcher.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        if (association) {
            Matcher matcher = mentionPattern.matcher(content);
            while (matcher.find()) {
                hasClickable = true;
                ClickableLinkSpan patternSpan = new ClickableLinkSpan(matcher.group(), textView.getContext().getResources().getColor(mentionColor), mentionListener, false);
                builder.setSpan(patternSpan, matcher.start(), matcher.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        Matcher matcher = LinkPatterns.URL_PATTERN.matcher(content);
        while (matcher.find()) {
            String tmpUrl = matcher.group();
            if (tmpUrl.toUpperCase().startsWith("HTTP://") || tmpUrl.toUpperCase().startsWith("HTTPS://") || LinkPatterns.DOMAIN_PATTERN.matcher(tmpUrl).find() || LinkPatterns.EMAIL_PATTERN.matcher(tmpUrl).find()) {
                ClickableLinkSpan linkSpan = new ClickableLinkSpan(matcher.group(), textView.getContext().getResources().getColor(linkColor),
                        new ClickableLinkSpan.LinkClickListener() {
                            @Override
                            public void onLinkClick(String linkUrl) {
                                // The activity is captured by the listener and checked at click
                                // time.
                                if (context == null) {
                                    return;
                                }
                                openLink(context, linkUrl, null, hasLink);
                            }
                        }, true);
                builder.setSpan(linkSpan, matcher.start(), matcher.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                hasClickable = true;
            }
        }

        // Phone matches are not filtered, and each one opens a confirmation dialog before dialing.
        // The same activity serves as both the dialog owner and the context used to dial.
        Matcher phoneMatcher = LinkPatterns.PHONE_PATTERN.matcher(content);
        while (phoneMatcher.find()) {
            String url = phoneMatcher.group();
            ClickableLinkSpan linkSpan = new ClickableLinkSpan(phoneMatcher.group(), textView.getContext().getResources().getColor(linkColor),
                    new PhoneLinkClickListener(context, url, context), true);
            builder.setSpan(linkSpan, phoneMatcher.start(), phoneMatcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            hasClickable = true;
        }

        // Without this, the spans would be drawn but would not receive taps.
        if (hasClickable) {
            textView.setMovementMethod(ChatLinkMovementMethod.getInstance());
        }
        textView.setText(builder);
    }

    /**
     * Variant of setRichText in which every span uses the one customColor resource and
     * caller-given listeners for the custom pattern, URL, mention and phone clicks. LinkTagParser
     * then adds its own spans. Unlike setRichText, it clears the movement method when no span was
     * added, so a view reused for plain text does not keep link handling from earlier content. A
     * YZJTextView gets its movement method through its own setter.
     */
    public static void setRichTextWithCallbacks(final Activity context, TextView textView, final SpannableString content, ClickableLinkSpan.LinkClickListener mentionListener,
                                                String customColorPattern, ClickableLinkSpan.LinkClickListener customClickListener,
                                                int customColor, boolean enableDefaultUrl, ClickableLinkSpan.LinkClickListener urlListener,
                                                ClickableLinkSpan.LinkClickListener phoneListener, ClickableLinkSpan.LinkClickListener linkTagListener) {
        if (textView == null || content == null) {
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        boolean hasClickable = false;

        // Pass order: custom pattern, URLs, mentions (which only enableDefaultUrl turns on),
        // phones, then link tags.
        if (!TextUtils.isEmpty(customColorPattern)) {
            Pattern pattern = Pattern.compile(customColorPattern);
            Matcher matcher = pattern.matcher(content);
            while (matcher.find()) {
                hasClickable = true;
                // customColor is a color resource id, and it is resolved through the view's
                // resources for every span in this method.
                ClickableLinkSpan patternSpan = new ClickableLinkSpan(matcher.group(), textView.getContext().getResources().getColor(customColor), customClickListener, false);
                builder.setSpan(patternSpan, matcher.start(), matcher.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        Matcher matcher = LinkPatterns.URL_PATTERN.matcher(content);
        while (matcher.find()) {
            String tmpUrl = matcher.group();
            if (tmpUrl.toUpperCase().startsWith("HTTP://") || tmpUrl.toUpperCase().startsWith("HTTPS://") || LinkPatterns.DOMAIN_PATTERN.matcher(tmpUrl).find() || LinkPatterns.EMAIL_PATTERN.matcher(tmpUrl).find()) {
                ClickableLinkSpan linkSpan = new ClickableLinkSpan(matcher.group(), textView.getContext().getResources().getColor(customColor), urlListener, true);
                builder.setSpan(linkSpan, matcher.start(), matcher.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                hasClickable = true;
            }
        }

        //@名字
        List<String> names = new ArrayList();
        // The matched mention texts, @ included, are collected in names.
        if (enableDefaultUrl) {
            Matcher mentionMatcher = mentionPattern.matcher(content);
            while (mentionMatcher.find()) {
                hasClickable = true;
                String mentionGroup = mentionMatcher.group();
                names.add(mentionGroup);
                ClickableLinkSpan patternSpan = new ClickableLinkSpan(mentionMatcher.group(), textView.getContext().getResources().getColor(customColor), mentionListener, false);
                builder.setSpan(patternSpan, mentionMatcher.start(), mentionMatcher.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        // Every phone match gets a span that calls phoneListener.
        Matcher phoneMatcher = LinkPatterns.PHONE_PATTERN.matcher(content);
        while (phoneMatcher.find()) {
            String phone = phoneMatcher.group();
            if (names.size() > 0) {
                for (String atx : names) {
                    if (atx.contains(phone)) {
                        break;
                    }
                }
            }
            ClickableLinkSpan linkSpan = new ClickableLinkSpan(phoneMatcher.group(), textView.getContext().getResources().getColor(customColor), phoneListener, true);
            builder.setSpan(linkSpan, phoneMatcher.start(), phoneMatcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            hasClickable = true;
        }

        // LinkTagParser works on the builder after all the other passes and reports whether it
        // added any span.
        if (LinkTagParser.applyLinkSpans(context, builder, content, customColor, linkTagListener)) {
            hasClickable = true;
        }

        if (hasClickable) {
            if (textView instanceof YZJTextView) {
                ((YZJTextView) textView).setYZJMovementMethod(YZJTextView.YZJLinkMovementMethod.getInstance());
            } else {
                textView.setMovementMethod(ChatLinkMovementMethod.getInstance());
            }
        } else {
            if (textView instanceof YZJTextView) {
                ((YZJTextView) textView).setYZJMovementMethod(null);
            } else {
                textView.setMovementMethod(null);
            }
        }
        // Set last, after the movement method, so the text is shown with whichever method was
        // chosen.
        textView.setText(builder);
    }

    /**
     * Keyword highlight with the high_text_color resource for links and mentions. The mention pass
     * runs, but with no mention listener.
     */
    public static void setHighlightLinkText(Activity context, TextView tipTextView, SpannableString spanString, String pattern, ClickableLinkSpan.LinkClickListener listener, int highColor) {
        setHighlightLinkTextColors(context, tipTextView, spanString, pattern, listener, highColor, R.color.high_text_color, R.color.high_text_color);
    }

    public static void setHighlightLinkTextColors(Activity context, TextView tipTextView, SpannableString spanString, String pattern, ClickableLinkSpan.LinkClickListener listener, int highColor, int linkColor, int mentionColor) {
        setLinkText(context, tipTextView, spanString, null, pattern, listener, highColor, linkColor, mentionColor);
    }

    /**
     * Makes the whole content a single clickable span in the high_text_color resource and always
     * installs LinkMovementMethod.
     */
    public static void setClickableText(TextView tipText, String content, ClickableLinkSpan.LinkClickListener listener) {
        if (tipText == null || content == null) {
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        ClickableLinkSpan linkSpan = new ClickableLinkSpan(content, tipText.getContext().getResources().getColor(R.color.high_text_color), listener);
        builder.setSpan(linkSpan, 0, content.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tipText.setMovementMethod(LinkMovementMethod.getInstance());
        tipText.setText(builder);
    }

    /**
     * Treats range as a regex and makes each match a clickable span in the highColor resource,
     * with an optional underline. Any exception while compiling or matching is caught and printed.
     */
    public static void setRegexHighlightText(TextView highlightText, String formatedText, String range, ClickableLinkSpan.LinkClickListener listener, int highColor, boolean underLine) {
        if (highlightText == null || formatedText == null || range == null) {
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(formatedText);
        try {
            Pattern pattern = Pattern.compile(range);
            Matcher matcher = pattern.matcher(formatedText);
            boolean hasLink = false;
            while (matcher.find()) {
                hasLink = true;
                ClickableLinkSpan linkSpan = new ClickableLinkSpan(matcher.group(), highlightText.getContext().getResources().getColor(highColor), listener, underLine);
                builder.setSpan(linkSpan, matcher.start(), matcher.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (hasLink) {
                highlightText.setMovementMethod(LinkMovementMethod.getInstance());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs after the try block, so the text is still shown, without spans, when the
        // pattern does not compile.
        highlightText.setText(builder);
    }

    /**
     * Like setRegexHighlightText, but highColor is an already resolved color value, not a resource
     * id. On any failure, the plain text is shown instead, unless it is empty.
     */
    public static void setEscapedHighlightText(TextView textView, String text, String highlight, ClickableLinkSpan.LinkClickListener listener, int highColor, boolean underLine) {
        if (textView == null || text == null || highlight == null) return;
        try {
            SpannableStringBuilder builder = new SpannableStringBuilder(text);

            // Backslashes are doubled first, so the backslashes added for $ and + are not doubled
            // again. For example, "a+b" becomes the regex a\+b and matches the literal text. Other
            // metacharacters such as . or ( keep their regex meaning.
            String processedRange = highlight.replace("\\", "\\\\").replace("$", "\\$").replace("+", "\\+");
            Pattern pattern = Pattern.compile(processedRange);
            Matcher matcher = pattern.matcher(text);

            boolean hasLink = false;
            while (matcher.find()) {
                hasLink = true;
                ClickableLinkSpan linkSpan = new ClickableLinkSpan(matcher.group(), highColor, listener, underLine);
                builder.setSpan(linkSpan, matcher.start(), matcher.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (hasLink) {
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }

            textView.setText(builder);
        } catch (Exception e) {
            e.printStackTrace();
            if (!TextUtils.isEmpty(text)) {
                textView.setText(text);
            }
        }
    }

    /**
     * The drawable's minimum size becomes its bounds, because setCompoundDrawables does not size
     * the drawable itself.
     */
    public static void setLeftDrawable(TextView textView, int resId) {
        if (textView == null) return;
        Drawable drawable = textView.getContext().getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * The intrinsic-bounds variant sizes the drawable itself and clears the left, top and bottom
     * drawables.
     */
    public static void setRightDrawable(TextView textView, int resId) {
        if (textView == null) return;
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
    }

    // 点击电话号码时弹出确认框，确认后拨打
    static final class PhoneLinkClickListener implements ClickableLinkSpan.LinkClickListener {
        /**
         * activity owns the dialog; text is the number both shown in the dialog and dialed;
         * context supplies the confirm label and places the call.
         */
        final Activity activity;
        final String text;
        final Context context;

        PhoneLinkClickListener(Activity activity, String text, Context context) {
            this.activity = activity;
            this.text = text;
            this.context = context;
        }

        @Override
        public void onLinkClick(String linkUrl) {
            // A null activity makes the click do nothing.
            if (activity == null) {
                return;
            }
            // Cancel has no listener, so only the confirm button dials, through
            // ConfirmDialogListener holding this listener.
            DialogFactory.createTwoButtonDialog(activity, "", text, AppUtils.getString2(R.string.cancel), null, context.getString(R.string.ext_353), new ConfirmDialogListener(this));
        }

        /**
         * Static nested class that keeps only a reference to the outer listener and dials its
         * number on confirm.
         */
        static class ConfirmDialogListener implements MyDialogBase.OnDialogClickListener {
            final PhoneLinkClickListener linkClickListener;

            ConfirmDialogListener(PhoneLinkClickListener linkClickListener) {
                this.linkClickListener = linkClickListener;
            }

            @Override
            public void onButtonClick(View btnView) {
                PhoneCaller.callNumber(linkClickListener.context, linkClickListener.text);
            }
        }
    }
    /**
     * Alias of hideKeyboard.
     */
    public static void hideSoftInput(Activity activity) {
        hideKeyboard(activity);
    }

    /**
     * Alias of showKeyboard.
     */
    public static void showSoftInput(Activity activity, View input) {
        showKeyboard(activity, input);
    }

    /**
     * Alias of sendKeyCode, so it also runs on a new thread.
     */
    public static void simulateKeyEvent(int keyCode) {
        sendKeyCode(keyCode);
    }

    /** True while the activity is neither finishing nor destroyed. */
    public static boolean isActivityValid(Activity activity) {
        // A null activity counts as not valid.
        return !isActivityFinishing(activity);
    }

    /** Same as {@link #isActivityValid(Activity)}. */
    public static boolean isActivityActive(Activity activity) {
        return !isActivityFinishing(activity);
    }

    /**
     * Opposite of isActivityValid: true for a null or finishing activity.
     */
    public static boolean isActivityInvalid(Activity activity) {
        return isActivityFinishing(activity);
    }

    /**
     * Returns isContextFinishing, so the result is true for null, for a finishing activity and for
     * every non-activity context.
     */
    public static boolean isActivityDestroyed(Context context) {
        return isContextFinishing(context);
    }

    /**
     * Same result as isActivityDestroyed.
     */
    public static boolean isContextInvalid(Context context) {
        return isContextFinishing(context);
    }

    /**
     * Alias of openWebView.
     */
    public static void openWebPage(Context context, String url, String title) {
        openWebView(context, url, title);
    }
    /** True when results should no longer go to the screen of the context. */
    public static boolean checkEvaluate(Context context) {
        // Delegates to isContextFinishing, so non-activity contexts count as well.
        return isContextFinishing(context);
    }
}
