/*
 * Renders the forwarded message or messages as one text preview in a forward dialog. onResult
 * stores whether a whole chat is being forwarded, together with its group id, and showItems reads
 * that state. For a chat forward it shows a chat-record label plus the chat's name; otherwise a
 * single item is summarised by buildItemText and several items by buildMultiText. inflate must run
 * first to bind the views. A lone type-2 message that wraps to three or more lines gets an arrow
 * and a click that calls the BackListener; everything else is capped at one line, and the text is
 * re-ellipsized on every layout change.
 */
package com.galvonex.im.forward.content;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.ui.view.EllipsizedMultilineTextView;
import com.melvenix.android.util.AppUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.im.chat.entity.MsgTypeUtils;
import com.galvonex.im.forward.api.BackListener;
import com.galvonex.im.forward.api.ForwardResultView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class TextContent implements ForwardResultView {

    /**
     * Bound in inflate; arrowView stays hidden until a long type-2 message is shown.
     */
    private EllipsizedMultilineTextView textView;
    private View arrowView, textLayout;
    private BackListener listener;

    /**
     * Written by onResult and read by showItems, so onResult has to come first to take effect.
     */
    private boolean fromGroup;
    private String groupId;

    @Override
    public void setListener(BackListener listener) {
        this.listener = listener;
    }

    /**
     * Builds a summary from item.param parsed as JSON; an empty or literal "null" param becomes an
     * empty object, so optString yields "" instead of throwing. Type 7 prefixes the content with
     * the bracketed appName or a fallback link label, and type 16 appends the param title. Type 8
     * shows a file label with the base name. Other types show the content, prefixed by the
     * forwarding person's name when present. Returns null if param fails to parse.
     */
    private String buildItemText(SendMessageItem item) {
        String content = null;
        try {
            JSONObject json;
            if (TextUtils.isEmpty(item.param) || TextUtils.equals("null", item.param)) {
                json = new JSONObject();
            } else {
                json = NBSJSONObjectInstrumentation.init(item.param);
            }
            switch (item.msgType) {
                case 7:
                    String title = json.optString("appName");
                    if (TextUtils.isEmpty(title)) {
                        title = AppUtils.getString2(R.string.forward_link);
                    }
                    content = "[" + title + "]" + item.content;
                    break;
                case 16:
                    content = item.content + json.optString("title");
                    break;
                case 8: {
                    String fileName = json.optString("name");
                    // Keeps only the text after the last slash, so "docs/a/report.pdf" becomes
                    // "report.pdf".
                    if (fileName.contains("/")) {
                        fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
                    }

                    String ext = json.optString("ext");
                    content = MsgTypeUtils.ext276Text + fileName;
                    // For an image extension, the whole text is replaced by
                    // MsgTypeUtils.gifContentText and the name is dropped.
                    if (ImageUitls.isImageFile(ext)) {
                        content = MsgTypeUtils.gifContentText;
                    }
                    break;
                }
                default:
                    content = item.content;
                    if (!TextUtils.isEmpty(item.forwardPersonName)) {
                        content = item.forwardPersonName + ":" + item.content;
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return content;
    }

    /**
     * Starts from the multi-forward string with the item count formatted in, then appends the
     * names of type-8 items whose ftype is 0 and whose name is non-empty. The names are
     * comma-separated, and only the first has no leading comma, as in "…a.doc,b.pdf". Items of
     * other types add nothing, and the loop stops entirely at the first type-8 item with an empty
     * param.
     */
    private String buildMultiText(List<SendMessageItem> list) {
        if (list == null || list.size() == 0) {
            return "";
        }
        String content = String.format(AppUtils.getString2(R.string.forward_multi_alone), list.size());
        int i = 0;
        for (SendMessageItem item : list) {
            if (item.msgType == 8) {
                if (TextUtils.isEmpty(item.param)) {
                    break;
                }
                try {
                    JSONObject json = NBSJSONObjectInstrumentation.init(item.param);
                    int type = json.optInt("ftype");
                    String name = json.optString("name");
                    if (type == 0 && !TextUtils.isEmpty(name)) {
                        if (i == 0) {
                            content += name;
                        } else {
                            content += ("," + name);
                        }
                        i++;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return content;
    }

    @Override
    public void showItems(List<SendMessageItem> items) {
        if (items == null || items.size() == 0) {
            return;
        }
        SendMessageItem item = items.get(0);

        String content = null;
        // A non-empty group id with fromGroup set means a whole chat is forwarded, shown on one
        // line. Single chats append a string formatted from the group name and the current user's
        // name, other groups append just the group name, and an uncached group leaves only the
        // label.
        if (fromGroup && !TextUtils.isEmpty(groupId)) {
            textView.setMaxLines(1);
            content = MsgTypeUtils.chatRecordText;
            Group group = Cache.getGroupById(groupId);
            if (group != null) {
                if (group.groupType == Group.SINGLE_GROUP) {
                    Context ctx = MelvenixApplication.getAppContext();
                    content = content + String.format(
                            ctx.getString(R.string.forward_from_single_chat),
                            group.groupName,
                            Me.get().name);
                } else {
                    content = content + group.groupName;
                }
            }
        } else {
            if (items.size() > 1) {
                content = buildMultiText(items);
            } else {
                content = buildItemText(item);
            }
        }

        // A null or empty summary, such as after a JSON error, leaves the views untouched.
        if (TextUtils.isEmpty(content)) {
            return;
        }

        /**
         * 单条类型 2 的消息超过三行时显示箭头，点击后回调
         */
        if (items.size() <= 1 && item.msgType == 2) {
            // Posting defers the check until after the pending layout pass, when getLineCount can
            // reflect the wrapped text.
            textView.post(new Runnable() {
                @Override
                public void run() {
                    // Under three lines, the arrow stays hidden and the layout gets no click
                    // handler.
                    if (textView.getLineCount() < 3) {
                        return;
                    }
                    arrowView.setVisibility(View.VISIBLE);
                    textLayout.setOnClickListener(new View.OnClickListener() {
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
            });
        } else {
            textView.setMaxLines(1);
        }

        // content is reassigned above, so it is copied into a final local that the anonymous
        // listener can capture.
        String finalContent = content;
        /*
        * 每次布局变化时都对原始内容重新进行省略计算。
        * */
        textView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                textView.ellipsize(finalContent, textView.getWidth());
                textView.setEllipsize(TextUtils.TruncateAt.END);
            }
        });

    }

    /**
     * The layout is attached to the container; the arrow's id is resolved from a different R class
     * than the other two views.
     */
    @Override
    public void inflate(Context context, FrameLayout container) {
        View contentPanel = LayoutInflater.from(context).inflate(
                R.layout.forward_text_content, container, true);
        textView = contentPanel.findViewById(R.id.forward_content_item);
        arrowView = contentPanel.findViewById(com.aldemex.vvsdk.R.id.arrow);
        textLayout = contentPanel.findViewById(R.id.content_text_layout);
    }

    /**
     * The values are only stored and nothing is redrawn, so showItems must be called afterwards to
     * use them.
     */
    @Override
    public void onResult(boolean fromGroup, String groupId) {
        this.fromGroup = fromGroup;
        this.groupId = groupId;
    }
}
