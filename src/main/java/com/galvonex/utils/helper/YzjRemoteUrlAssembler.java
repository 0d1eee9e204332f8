/*
 * Builds download URLs for documents and files from a server base, which is AppConfig.apiHost
 * unless given, and picks a group avatar. Document URLs carry the id as a fileId query parameter
 * plus an optional size flag from DownloadType. File URLs put the id in the path, followed by an
 * optional raw query. The thumbnail, photo and avatar variants all go through buildUrl to the same
 * file builder.
 */
package com.galvonex.utils.helper;

import androidx.annotation.NonNull;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.util.StringUtils2;
import com.dornemex.eas.eclite.model.Group;

public final class YzjRemoteUrlAssembler {

    public static String buildDocDownloadUrl(String id, @NonNull DownloadType type) {
        return buildDocDownloadUrlFrom(AppConfig.apiHost, id, type);
    }

    public static String buildDocDownloadUrlFrom(String serverUrl, String id, @NonNull DownloadType type) {

        if (id == null) {
            return null;
        }

        String host = serverUrl + "/docrest/doc/user/downloadfile?fileId=";

        if (!host.startsWith("http://") && !host.startsWith("https://")) {
            host = "http://" + host;
        }

        StringBuilder realUrl = new StringBuilder();
        realUrl.append(host);
        realUrl.append(id);
        if (type != null) {
            realUrl.append(type.getAppendStr());
        }
        return realUrl.toString();
    }

    @Deprecated
    public static String buildFileDownloadUrl(String id, String query) {
        return buildFileDownloadUrlFrom(AppConfig.apiHost, id, query);
    }

    /**
     * Download url of a file (picture, avatar, thumbnail) on the app's server; query picks the
     * size, e.g. "original", "big", "w280".
     */
    public static String buildUrl(String id, String query) {
        return buildFileDownloadUrlFrom(AppConfig.apiHost, id, query);
    }

    public static String assembleThumbnailUrl(String id, String query) {
        return buildUrl(id, query);
    }

    public static String assemblePhotoUrl(String id, String query) {
        return buildUrl(id, query);
    }

    public static String assembleAvatarUrl(String id, String query) {
        return buildUrl(id, query);
    }

    public static String buildFileDownloadUrlFrom(String serverUrl, String id, String query) {
        StringBuilder realUrl = new StringBuilder();
        // With id 7 and query w280 the URL ends in downloadfile/7?w280; an empty query adds no
        // "?".
        String host = serverUrl + "/docrest/file/downloadfile/";
        if (!host.startsWith("http://") && !host.startsWith("https://")) {
            host = "http://" + host;
        }

        // A null id gives null, with no URL built.
        if (id == null) {
            return id;
        }

        realUrl.append(host);
        realUrl.append(id);
        if (!StringUtils2.isEmpty(query)) {
            realUrl.append("?").append(query);
        }

        return realUrl.toString();
    }

    /**
     * Each constant holds the suffix written right after the fileId value; NONE's empty suffix
     * leaves the URL ending at the id.
     */
    public enum DownloadType {
        ORIGINAL("&original="),
        BIG("&big="),
        THUMBNAIL("&thumbnail="),
        W186("&w186="),
        W260("&w260="),
        W280("&w280="),
        W282("&w282="),
        W314("&w314="),
        W360("&w360="),
        NONE("");

        DownloadType(String appendStr) {
            this.mAppendStr = appendStr;
        }

        String mAppendStr = "";

        public String getAppendStr() {
            return mAppendStr;
        }
    }

    public static String getGroupAvatarUrl(Group group) {
        if (group != null) {
            // Prefers photoUrl and falls back to headerUrl when photoUrl is empty, even if
            // headerUrl is empty too; a null group gets a fixed default image.
            return !StringUtils2.isEmpty(group.photoUrl) ? group.photoUrl : group.headerUrl;
        } else {
            return "http://cloud.example/home/mobile/images/logo2.png";
        }
    }
}
