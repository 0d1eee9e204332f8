package com.melvenix.android.packet;

import com.melvenix.android.network.HttpClientKDCommonPostPacket;
import com.melvenix.android.network.HttpParameters;
import com.melvenix.android.network.base.GJHttpBaseConnection;
import com.melvenix.android.network.exception.AbsException;

import java.nio.ByteBuffer;

/**
 * Uploads one file as a multipart POST; the server answers with the id it gave the file.
 */
public class HttpClientMultipartUploadPacket extends HttpClientKDCommonPostPacket {

    /** The id of the uploaded file, once the upload succeeded. */
    public String mUploadId;

    public HttpClientMultipartUploadPacket(HttpParameters.FileParameter parameter) {
        super(true, true);
        mInterfaceUrl = "statuses/upload.json";
        if (parameter.key == null) {
            parameter.key = "pic";
        }
        mHttpParameters.addFile(parameter.key, parameter);
    }

    @Override
    public void httpResponse(ByteBuffer data, String encoding, GJHttpBaseConnection connection, Object status)
            throws AbsException {
        super.httpResponse(data, encoding, connection, status);
        if (mJsonObject != null) {
            mUploadId = mJsonObject.optString("id", null);
        }
        if (mUploadId == null || mUploadId.length() == 0) {
            throw new AbsException("upload answered no file id");
        }
    }
}
