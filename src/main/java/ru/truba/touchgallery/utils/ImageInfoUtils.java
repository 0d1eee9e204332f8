package ru.truba.touchgallery.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.bean.ImageInfo;
import ru.truba.touchgallery.bean.ImageItem;
import ru.truba.touchgallery.bean.MediaItem;

/** Turns image infos into the gallery items the preview screen reads from its "datas" extra. */
public final class ImageInfoUtils {
    private ImageInfoUtils() {
    }

    /**
     * One image item per info: its data is the local file when there is one, else the url (or the
     * small url); the info itself rides along as tag 1, where the page view reads its url.
     */
    public static ArrayList<MediaItem> toExtraData(List<ImageInfo> infos) {
        ArrayList<MediaItem> items = new ArrayList<MediaItem>();
        if (infos == null) {
            return items;
        }
        for (ImageInfo info : infos) {
            ImageItem item = new ImageItem();
            String data = !TextUtils.isEmpty(info.localPath) ? info.localPath
                    : (!TextUtils.isEmpty(info.mUrl) ? info.mUrl : info.mSmallUrl);
            item.setData(data);
            item.setThumbnail(info.mSmallUrl);
            item.setMimeType(info.mContentType);
            item.setSize(info.mSize);
            item.setMsgId(info.msgId);
            item.setTag(1, info);
            items.add(item);
        }
        return items;
    }
}
