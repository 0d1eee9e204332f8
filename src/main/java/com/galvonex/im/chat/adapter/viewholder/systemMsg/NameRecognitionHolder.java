/*
 * Builds and fills the card view for a name-recognition system message inside a caller-supplied
 * parent. show() stores the entity, attaches the inflated card and then fills it: avatar, content
 * text, newline-separated body lines, clickable keyword spans and a row of action buttons. Keyword
 * label ids collected while highlighting are appended to every button URI, so a button click can
 * post them back. Clicks on spans or buttons go through handleAction, which posts http(s) URLs as
 * JSON requests or routes recognised schemes. A successful "delete" action asks the hosting
 * ChatActivity to delete the message stored by the last show() call.
 */
package com.galvonex.im.chat.adapter.viewholder.systemMsg;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.view.ClickableLinkSpan;
import com.melvenix.android.util.MediaUtils;
import com.melvenix.android.util.SchemeRouter;
import com.dornemex.xuntong.lightapp.runtime.LightAppNavigator;
import com.aldemex.melvenix.client.R;
import app.environment.EnvironmentHolder;
import com.galvonex.im.chat.entity.SystemMsgEntity;
import com.galvonex.im.chat.entity.appLink.AppLabelItem;
import com.galvonex.im.chat.entity.appLink.AppLinkItem;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.chat.view.YZJTextView;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.JsJsonRequest;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 系统消息:更名识别
 */
public class NameRecognitionHolder {
    private View rootView;
    private ViewGroup parent;
    private Activity activity;
    private LayoutInflater inflater;

    private ImageView nameIcon;
    private YZJTextView nameContent;
    private LinearLayout buttonLayout;
    private LinearLayout bodyLayout;
    private View divider;
    private SystemMsgEntity entity;

    /**
     * 17dp converted to pixels once, from the application context, and used as the horizontal
     * button padding.
     */
    private int horizontalPadding = MediaUtils.dpToPx(MelvenixApplication.getAppContext(), 17f);

    public NameRecognitionHolder(Activity activity, ViewGroup parent) {
        rootView = LayoutInflater.from(activity).inflate(R.layout.message_name_recognition_system_msg, parent, false);
        this.parent = parent;
        this.activity = activity;
        nameIcon = rootView.findViewById(R.id.name_icon);
        nameContent = rootView.findViewById(R.id.name_content);
        buttonLayout = rootView.findViewById(R.id.button_layout);
        bodyLayout = rootView.findViewById(R.id.name_body);
        divider = rootView.findViewById(com.aldemex.vvsdk.R.id.line);
        inflater = LayoutInflater.from(activity);
    }

    /**
     * Span clicks pass no action, so the request they send can never trigger the delete path; a
     * plain URL with no commas posts an empty id list.
     */
    private ClickableLinkSpan.LinkClickListener tipClickListener = new ClickableLinkSpan.LinkClickListener() {
        @Override
        public void onLinkClick(String url) {
            handleAction(url, null);
        }
    };

    /**
     * Buttons carry three tags set in addButtons: the default tag is the URI plus the comma-joined
     * ids, and the two keyed tags hold the action and the goto link.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A null default tag ends the click here, so the goto link is not opened either.
            if (v.getTag() == null) {
                return;
            }
            String uri = (String) v.getTag();
            String action = v.getTag(R.id.sys_button_action) != null ?
                    (String) v.getTag(R.id.sys_button_action) : null;
            String gotoUrl = v.getTag(R.id.sys_button_goto) != null ?
                    (String) v.getTag(R.id.sys_button_goto) : null;
            // The request is started before the link opens, and both use the same click; the
            // request's reply arrives later on the main thread.
            handleAction(uri, action);
            openLink(gotoUrl);
        }
    };

    /**
     * Both layouts are cleared and hidden on every fill because the card is reused across
     * messages; addBodyLines and addButtons make them visible again only when they add something.
     */
    private void fillContent(SystemMsgEntity entity) {
        ImageLoaderUtils.loadPeopleAvatar(activity, entity.logo, nameIcon);
        try {
            // Plain content is set first so it still shows when there are no labels;
            // highlightKeywords then replaces it with the spanned version.
            nameContent.setText(entity.content);
            bodyLayout.removeAllViews();
            bodyLayout.setVisibility(View.GONE);
            addBodyLines(entity.body);
            buttonLayout.removeAllViews();
            buttonLayout.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            List<String> ids = highlightKeywords(entity.sysKeywords, entity.content);
            addButtons(entity.sysButtons, ids);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only http(s) URLs and schemes that SchemeRouter recognises are acted on; any other non-empty
     * string is ignored.
     */
    private void handleAction(String url, String action) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            sendRequest(url, action);
        } else if (SchemeRouter.isCloudhubScheme(url)) {
            SchemeRouter.handleScheme(activity, url, null);
        }
    }

    /**
     * Unlike handleAction, http(s) links are opened in a web view rather than requested.
     */
    private void openLink(String gotoUrl) {
        if (TextUtils.isEmpty(gotoUrl)) {
            return;
        }
        if (gotoUrl.startsWith("http://") || gotoUrl.startsWith("https://")) {
            LightAppNavigator.openWebView(activity, gotoUrl, "");
        } else if (SchemeRouter.isCloudhubScheme(gotoUrl)) {
            SchemeRouter.handleScheme(activity, gotoUrl, null);
        }
    }

    private void sendRequest(String url, String action) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            // first item is the request url, the rest are the ids sent in the body
            String[] items = url.split(",");
            JsJsonRequest request = new JsJsonRequest(items[0], null);
            JSONObject json = new JSONObject();
            JSONArray array = new JSONArray();
            for (int i = 1; i < items.length; i++) {
                array.put(items[i]);
            }
            // The id value is the array's JSON text, so the body is {"id":"[\"a\",\"b\"]"}, a
            // string rather than a nested array.
            json.put("id", array.toString());
            request.setPureJSON(json.toString());
            Map<String, String> header = new HashMap<>();
            String token = EnvironmentHolder.getInstance().getOpenToken();
            // The openToken header is sent only when a non-empty token is available; otherwise no
            // headers are set.
            if (token != null && !token.isEmpty()) {
                header.put("openToken", token);
                request.setHeaders(header);
            }
            NetworkManager.getInstance().performRx(request).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Response<Object>>() {
                        @Override
                        public void accept(Response<Object> response) throws Exception {
                            // Deletion needs both a successful response and the "delete" action,
                            // and it uses the entity from the latest show().
                            if (response.isSuccess() && TextUtils.equals(action, "delete")) {
                                ((ChatActivity) activity).deleteMessageRemote(entity);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addBodyLines(String bodyText) {
        if (TextUtils.isEmpty(bodyText)) {
            return;
        }
        bodyLayout.setVisibility(View.VISIBLE);
        // Each line of the body becomes its own inflated row, in order.
        String[] bodyItems = bodyText.split("\n");
        for (String item : bodyItems) {
            View child = inflater.inflate(R.layout.name_rec_body_item, buttonLayout, false);
            YZJTextView body = child.findViewById(R.id.name_rec_body_item_tv);
            body.setText(item);
            bodyLayout.addView(child);
        }
    }

    /**
     * @param ids 按钮点击后,回调需要的id
     */
    private void addButtons(List<AppLinkItem> buttonList, List<String> ids) throws Exception {
        if (buttonList == null || buttonList.size() == 0) {
            return;
        }
        // highlightKeywords returns null when there is no text or no labels, so the buttons then
        // get no ids appended.
        if (ids == null) {
            ids = new ArrayList<>();
        }
        buttonLayout.setVisibility(View.VISIBLE);
        divider.setVisibility(View.VISIBLE);
        // pos counts only the buttons actually added, because skipped items do not increment it;
        // the button whose count matches the list's last index gets no right padding and the fc5
        // colour.
        int pos = 0;
        for (AppLinkItem item : buttonList) {
            if (item == null || TextUtils.isEmpty(item.itemName)) {
                continue;
            }
            View child = inflater.inflate(R.layout.name_rec_item, buttonLayout, false);
            YZJTextView button = child.findViewById(R.id.name_button);
            if (pos == buttonList.size() - 1) {
                child.setPadding(horizontalPadding, child.getPaddingTop(), child.getPaddingRight(), child.getPaddingBottom());
                button.setTextColor(activity.getResources().getColor(R.color.fc5));
            } else {
                child.setPadding(horizontalPadding, child.getPaddingTop(), horizontalPadding, child.getPaddingBottom());
                button.setTextColor(activity.getResources().getColor(R.color.fc2));
            }
            button.setText(TextUtils.isEmpty(item.itemName) ? "" : item.itemName);
            String url = item.itemUri;
            for (String id : ids) {
                url = url + "," + id;
            }
            button.setTag(url);
            button.setTag(R.id.sys_button_action, item.itemAction);
            button.setTag(R.id.sys_button_goto, item.itemGoto);
            button.setOnClickListener(buttonClickListener);
            buttonLayout.addView(child);

            pos++;
        }
    }

    /**
     * 高亮关键字
     */
    private List<String> highlightKeywords(List<AppLabelItem> labels, String text) throws Exception {
        // Returning null here leaves the plain content set by fillContent in place.
        if (TextUtils.isEmpty(text) || labels == null || labels.size() == 0) {
            return null;
        }
        List<String> ids = new ArrayList<>();
        SpannableStringBuilder nameBuilder = new SpannableStringBuilder(text);
        for (AppLabelItem label : labels) {
            if (label == null || TextUtils.isEmpty(label.labelKey)) {
                continue;
            }
            // The id is collected even when the key is not found in the text, so every labelled
            // item reaches the buttons.
            ids.add(label.labelId);
            // indexOf finds only the first occurrence, so later repeats of the key stay plain.
            int pos = text.indexOf(label.labelKey);
            // Without a colour string the span colour is 0; a malformed string makes parseColor
            // throw, which fillContent catches.
            int color = !TextUtils.isEmpty(label.labelColor) ? Color.parseColor(label.labelColor) : 0;
            ClickableLinkSpan span = new ClickableLinkSpan(label.labelUri, color, tipClickListener, false);
            if (pos >= 0) {
                nameBuilder.setSpan(span, pos, pos + label.labelKey.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        nameContent.setText(nameBuilder);
        // The movement method lets the text view pass touches on the spans to their click
        // listeners.
        nameContent.setYZJMovementMethod(YZJTextView.YZJLinkMovementMethod.getInstance());
        return ids;
    }

    public void show(SystemMsgEntity entity) {
        this.entity = entity;
        // The card is re-added on every show; this depends on the caller clearing the parent
        // first, since a view that still has a parent cannot be added again.
        parent.addView(rootView);
        parent.requestLayout();
        fillContent(entity);
    }
}
