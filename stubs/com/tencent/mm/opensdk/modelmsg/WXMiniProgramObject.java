// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk): a mini program card to share, with a web page
// for clients that can't open it.
package com.tencent.mm.opensdk.modelmsg;

public class WXMiniProgramObject implements WXMediaMessage.IMediaObject {

    public static final int MINIPTOGRAM_TYPE_RELEASE = 0;
    public static final int MINIPROGRAM_TYPE_PREVIEW = 2;

    public String webpageUrl;
    public int miniprogramType;
    public String userName;
    public String path;
    public boolean withShareTicket;
}
