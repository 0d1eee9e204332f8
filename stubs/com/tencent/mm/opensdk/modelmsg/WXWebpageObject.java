// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk): a web page link to share.
package com.tencent.mm.opensdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

    public String webpageUrl;
}
