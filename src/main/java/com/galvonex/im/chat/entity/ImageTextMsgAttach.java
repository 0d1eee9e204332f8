package com.galvonex.im.chat.entity;

import com.dornemex.eas.eclite.model.ModelButton;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;

import java.io.Serializable;
import java.util.List;

/**
 * One article of an image-text message (an item of paramJson's "list", see ImageTextMsgEntity).
 */
public class ImageTextMsgAttach implements Serializable {

    private static final long serialVersionUID = 1L;

    public String title;
    public String date;
    /** 正文 */
    public String text;
    public String url;
    public String picUrl;
    public String appid;
    /** MD5 of picUrl, the key of the loaded picture. */
    public String imageID;
    public String imageUrl;
    public ImageUitls.ImageStatus imageStatus;
    /** Only in layout model 4. */
    public List<ModelButton> buttons;
}
