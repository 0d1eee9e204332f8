package com.melvenix.android.packet;

import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.network.HttpClientKDCommonPostPacket;
import com.melvenix.android.network.base.GJHttpBasePacket;

import java.util.ArrayList;

/**
 * Posts a status: its text and the ids of the files it carries. When upload packets run before
 * it in the same chain, each hands it the id of the file it uploaded.
 */
public class HttpClientStatusesUpdatePacket extends HttpClientKDCommonPostPacket {

    public String mText;
    public ArrayList<String> mUploadIDs = new ArrayList<String>();
    public ArrayList<StatusAttachment> mAttachments;

    public HttpClientStatusesUpdatePacket() {
        super(true);
        mInterfaceUrl = "statuses/update.json";
    }

    /** Puts the text and the collected file ids (comma separated) into the parameters. */
    public void createFileIds() {
        StringBuilder ids = new StringBuilder();
        for (String id : mUploadIDs) {
            if (id == null || id.length() == 0) {
                continue;
            }
            if (ids.length() > 0) {
                ids.append(',');
            }
            ids.append(id);
        }
        mHttpParameters.remove("fileids");
        if (ids.length() > 0) {
            mHttpParameters.put("fileids", ids.toString(), true);
        }
    }

    /** Adds the ids of all the uploads before it in the chain, in their order. */
    @Override
    public void onSuccessPrePacket(GJHttpBasePacket prePacket) {
        ArrayList<String> uploaded = new ArrayList<String>();
        for (GJHttpBasePacket p = prePacket; p != null; p = p.getPreBasePacket()) {
            if (p instanceof HttpClientMultipartUploadPacket && ((HttpClientMultipartUploadPacket) p).mUploadId != null) {
                uploaded.add(0, ((HttpClientMultipartUploadPacket) p).mUploadId);
            }
        }
        mUploadIDs.addAll(uploaded);
        createFileIds();
    }

    @Override
    public String getRequestUrl() throws java.net.MalformedURLException {
        mHttpParameters.remove("status");
        mHttpParameters.put("status", mText == null ? "" : mText, true);
        return super.getRequestUrl();
    }
}
