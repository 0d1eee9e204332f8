/*
 * Turns article link URLs into analytics events: reportArticleClick pulls the public-account id
 * (query "p") and article id (query "f") from a link, adds the message id and hands all three to
 * trackPubAccEvent, which sends them as one keyed map through SigninEventTracker.
 */
package app.article;

import android.net.Uri;
import android.text.TextUtils;

import com.melvenix.android.util.SigninEventTracker;
import com.dornemex.eas.eclite.model.RecMessageItem;

import java.util.HashMap;

public final class ArticleUtils {

    /**
     * Returns the "f" query value, or null when the link has no such parameter; the empty string
     * comes back only if parsing throws.
     */
    public static String getFromParam(String detailUrl) {
        try {
            Uri uri = Uri.parse(detailUrl);
            return uri.getQueryParameter("f");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getPubAccIdParam(String detailUrl) {
        try {
            Uri uri = Uri.parse(detailUrl);
            return uri.getQueryParameter("p");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 文章打开
     */
    public static void reportArticleClick(String eventName, RecMessageItem item, String linkUrl) {
        if (!TextUtils.isEmpty(linkUrl)) {
            String pubAccId = getPubAccIdParam(linkUrl);
            String msgId = item == null ? "" : item.msgId;
            String articleId = getFromParam(linkUrl);
            trackPubAccEvent(eventName, pubAccId, msgId, articleId);
        }
    }

    public static void trackPubAccEvent(String eventName, String pubId, String msgId, String articleId) {
        HashMap<String, String> msg = new HashMap<>(4);
        // The "dataly" tag is always sent; each id key is added only when non-empty, so missing
        // ids are left out rather than sent as blanks.
        msg.put("dataly", "pubacc");
        if (!TextUtils.isEmpty(pubId)) {
            msg.put("pubAccId", pubId);
        }
        if (!TextUtils.isEmpty(msgId)) {
            msg.put("messageId", msgId);
        }
        if (!TextUtils.isEmpty(articleId)) {
            msg.put("articleId", articleId);
        }
        if (msg.size() > 0) {
            SigninEventTracker.logMap(eventName, msg);
        } else {
            SigninEventTracker.trackEvent(eventName);
        }
    }

    /**
     * Keeps only the piece after the first "-XT-" and re-prefixes it: "ABC-XT-123" gives "XT-123",
     * and "A-XT-B-XT-C" gives "XT-B". "A-XT-" comes back unchanged because split drops the
     * trailing empty piece.
     */
    public static String stripXtPrefix(String id) {
        if (!TextUtils.isEmpty(id) && id.contains("-XT-")) {
            String[] idArray = id.split("-XT-");
            if (idArray.length > 1) {
                id = "XT-" + idArray[1];
            }
        }
        return id;
    }

}
