package com.melvenix.android.util;

import android.text.TextUtils;

import com.melvenix.android.image.ImageLoaderUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Animated stickers in chat messages. A sticker is written as "[xl:fileId]" (optionally
 * "[xl:fileId,width,height]") and its picture is served by the document service.
 */
public final class GifExpressionUtil {

    private GifExpressionUtil() {
    }

    /** The first group of the first match of regex in content, or null. */
    public static String findEmojiExpression(String content, String regex) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(regex)) {
            return null;
        }
        Matcher matcher = Pattern.compile(regex).matcher(content);
        if (!matcher.find()) {
            return null;
        }
        return matcher.groupCount() >= 1 ? matcher.group(1) : matcher.group();
    }

    /** The picture url of a sticker written as "fileId[,width,height]". */
    public static String getPathWithInfo(String info) {
        if (TextUtils.isEmpty(info)) {
            return null;
        }
        String fileId = info.split("[,|]")[0].trim();
        return getPathWithFileId(fileId);
    }

    /** The picture url of a sticker file, or null without a file id. */
    public static String getPathWithFileId(String fileId) {
        if (TextUtils.isEmpty(fileId)) {
            return null;
        }
        if (fileId.startsWith("http://") || fileId.startsWith("https://")) {
            return fileId;
        }
        return ImageLoaderUtils.getDocumentPicUrl(fileId, null);
    }
}
