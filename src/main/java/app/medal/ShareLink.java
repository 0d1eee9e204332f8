package app.medal;

import org.json.JSONObject;

/** A link to share to WeChat: its title, url and content text. */
public class ShareLink {
    private String title;
    private String url;
    private String content;

    public ShareLink(JSONObject obj) {
        if (obj == null) {
            return;
        }
        title = obj.optString("title");
        url = obj.optString("url");
        content = obj.optString("content");
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }
}
