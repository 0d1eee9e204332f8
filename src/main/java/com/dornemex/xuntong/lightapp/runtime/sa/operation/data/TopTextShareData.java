package com.dornemex.xuntong.lightapp.runtime.sa.operation.data;

import com.galvonex.request.IProguardKeeper;

/**
 * Page data for the top text share popup: each entry of text is one line; the picture comes from
 * imageUrl, else defaultImageUrl; shareType picks the share targets.
 */
public class TopTextShareData implements IProguardKeeper {
    public String[] text;
    public String imageUrl;
    public String defaultImageUrl;
    public String shareType;
}
