/*
 * Holds the string keys used in share bundles and share URLs, two enums that map share types and
 * share targets to their wire strings, and two static helpers. encodeUrl turns a whole Bundle into
 * a query string by joining each entry as key=value with '&'. decodeUrl percent-decodes one string
 * as UTF-8. Neither helper keeps state. decodeUrl does not parse the output of encodeUrl: it
 * decodes the string as a whole and does not split it into pairs.
 */
package com.dornemex.eas.eclite.model;

import android.os.Bundle;

import com.dornemex.eas.eclite.ui.utils.StringUtils2;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * These are the key names used in share bundles and share URLs. Several constants share the same
 * string, for example title and MELVENIX_TITLE, so their entries collide if both are put into one
 * bundle.
 */
public class ShareConstants {
    public static final String title = "title";
    public static final String text = "text";

    public static final String content = "content";
    public static final String contentUrl = "contentUrl";
    public static final String imageData = "imageData";
    public static final String imageDataFile = "imageDataFile";
    public static final String thumbData = "thumbData";

    public static final String thumbUrl = "thumbUrl";

    public static final String webpageUrl = "webpageUrl";

    public static final String shareType = "shareType";
    public static final String sharedObject = "sharedObject";
    public static final String selectedGroupId = "selectedGroupId";
    public static final String selectedPersonId = "selectedPersonId";

    /**
     * The key string has a capital T, "clientTime", unlike the field name.
     */
    public static final String clienttime = "clientTime";
    public static final String cellContent = "cellContent";
    public static final String primaryContent = "primaryContent";
    public static final String unreadMonitor = "unreadMonitor";
    public static final String groupClass = "groupClass";
    public static final String toChat = "toChat";
    public static final String homeShare = "homeShare";
    public static final String cmdFinish = "cmdFinish";
    public static final String customStyle = "customStyle";
    public static final String theme = "theme";
    /**
     * The key written to bundles is "users", not the field name.
     */
    public static final String exclusivePerson = "users";
    public static final String permission = "permission";

    public static final String appId = "appId";
    public static final String appName = "appName";

    public static final String fromAppName = "fromAppName";
    public static final String openId = "openId";
    public static final String pubAccId = "pubAccId";
    public static final String lightAppId = "lightAppId";
    public static final String callbackUrl = "callbackUrl";

    //red packet
    public static final String redpkgTemplateId = "redpkgTemplateId";
    public static final String redpkgExtType = "redpkgExtType";

    public static final String onlineFile = "onlineFile";
    /**
     * Stored under "fileIcon", which is a different key from ON_LINE_FILE_ICON below, so the two
     * are not interchangeable.
     */
    public static final String onlineFileIcon = "fileIcon";
    public static final String wpsFile = "wpsFile";
    /**
     * Stored under "fileId", which is distinct from ON_LINE_WPS_FILE_ID.
     */
    public static final String wpsFileId = "fileId";
    public static final String SELECTED_PERSON_KEY = "selected_person_key";
    public static final String EffectiveDuration = "effectiveDuration";
    public static final String ON_LINE_FILE_ICON = "on_line_file_icon";
    public static final String ON_LINE_FILE_PERMISSION = "on_line_file_permission";
    public static final String ON_LINE_WPS_FILE = "on_line_wps_file";
    public static final String ON_LINE_FILE_CREATE_PERSON = "on_line_file_create_person";
    public static final String ON_LINE_WPS_FILE_ID = "on_line_wps_file_id";

    //weibo
    public static final String MELVENIX_TYPE = "type";
    public static final String MELVENIX_FROM = "from";
    public static final String MELVENIX_TIP = "tip";
    public static final String MELVENIX_TITLE = "title";
    public static final String MELVENIX_CONTENT = "content";
    public static final String MELVENIX_IMAGEDATA = "imageData";
    public static final String MELVENIX_PICTURES = "pictures";
    public static final String MELVENIX_LOCATION = "location";
    public static final String MELVENIX_WEBPAGEURL = "webpageUrl";
    public static final String MELVENIX_SOURCE = "source";
    public static final String MELVENIX_ATTACHMENTS = "attachments";
    public static final String MELVENIX_ATTACHMENTS_NAMES = "attachmentsNames";
    /**
     * Stored under "personName", not under the field name.
     */
    public static final String createPersonName = "personName";


    /**
     * Returns "" both for input that StringUtils2.isEmpty rejects and for input that fails to
     * decode, so callers cannot tell either case from a value that decodes to nothing.
     */
    public static String decodeUrl(String s) {
        if (StringUtils2.isEmpty(s)) {
            return "";
        }
        // Starting from "" rather than null makes a caught exception return an empty string.
        String decodeStr = "";
        try {
            // URLDecoder turns '+' into a space, so "a+b%20c" decodes to "a b c". Malformed
            // escapes such as "%zz" throw IllegalArgumentException, which is caught here and gives "".
            decodeStr = URLDecoder.decode(s, "utf-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }

        return decodeStr;
    }

    /**
     * Pairs follow the order the Bundle's keySet yields, and keys are appended without encoding.
     * For example, title="a b" and appId="7" give "title=a+b&appId=7" or "appId=7&title=a+b",
     * since URLEncoder writes a space as '+'. A null bundle and an empty bundle both give "".
     */
    public static String encodeUrl(Bundle parameters) {
        if (null == parameters) {
            return "";
        }
        StringBuilder s = new StringBuilder();
        // The flag puts '&' only between pairs, so the result has no leading separator.
        boolean first = true;
        for (String key : parameters.keySet()) {
            if (first) {
                first = false;
            } else {
                s.append("&");
            }
            try {
                String value;
                // image data is appended as is, everything else is URL-encoded
                if (ShareConstants.imageData.equals(key)) {
                    // Bundle.getString returns null when the stored value is not a String, so a
                    // non-string image value is written as "null".
                    value = parameters.getString(key);
                } else {
                    // Values that are not strings are converted with String.valueOf, so a null
                    // value becomes "null" just as in the image data branch.
                    value = URLEncoder.encode(String.valueOf(parameters.get(key)), "utf-8");
                }
                s.append(key + "=" + value);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return s.toString();
    }

    /**
     * Share type codes are strings, not ordinals, so value() must be used to get the code.
     * ONLINE_FILE is "8", and codes 6 and 7 have no constant here.
     */
    public enum ShareTypes {
        TEXT("1"),
        IMAGE("2"),
        NEWS("3"),
        LIGHT_APP("4"),
        REDPACKET("5"),
        ONLINE_FILE("8");

        private String _value;

        ShareTypes(String value) {
            _value = value;
        }

        public String value() {
            return this._value;
        }
    }

    /**
     * value() returns lower-case target names, whereas name() would give the upper-case constant
     * names.
     */
    public enum SharedObject {
        ALL("all"),
        GROUP("group"),
        PERSON("person");

        private String _value;

        SharedObject(String value) {
            _value = value;
        }

        public String value() {
            return this._value;
        }
    }

}
