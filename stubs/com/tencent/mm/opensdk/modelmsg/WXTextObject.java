// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk): a text to share.
package com.tencent.mm.opensdk.modelmsg;

public class WXTextObject implements WXMediaMessage.IMediaObject {

    public String text;
}
