/*
 * Builds POST bodies from params and files: a URL-encoded form when there are no files, otherwise
 * a multipart form with one part per param and one per file. The body is wrapped in a
 * CountingRequestBody, and its progress is posted through MainHandler to the callback's
 * inProgress.
 */
package com.velnetec.platform.network.zhttp.okhttp.request;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import com.velnetec.platform.network.zhttp.base.CommonParams;
import com.velnetec.platform.network.zhttp.base.callback.CommonCallback;
import com.velnetec.platform.network.zhttp.base.utils.MainHandler;
import com.velnetec.platform.network.zhttp.base.utils.Util;

import java.util.List;
import java.util.Map;

/**
 * @describe: POST form(params, files)
 */
public class PostFormRequest extends OKHttpRequest {

    @Override
    protected RequestBody wrapBody(RequestBody body, final CommonCallback callback) {
        return new CountingRequestBody(body, new CountingRequestBody.Listener() {
            @Override
            public void onRequestProgress(final long bytesWritten, final long contentLength) {
                MainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Fraction of bytes sent: for example, 512 of 2048 bytes gives 0.25. The
                        // values are captured as finals because the Runnable runs later.
                        callback.inProgress(bytesWritten * 1.0f / contentLength, contentLength);
                    }
                });
            }
        });
    }

    @Override
    protected RequestBody buildBody(CommonParams params) {
        Map<String, Object> paramsMap = params.params();
        List<CommonParams.FileInput> files = params.files();
        // Files alone decide the encoding; params without files never produce a multipart body.
        if (files == null || files.isEmpty()) {
            FormBody.Builder builder = new FormBody.Builder();
            if (paramsMap != null && !paramsMap.isEmpty()) {
                for (Map.Entry<String, Object> entry : paramsMap.entrySet()) {
                    String value, key = entry.getKey();
                    // Each value goes through Util.convert, so non-string params are sent as their
                    // converted text.
                    value = Util.convert(entry.getValue());
                    builder.add(key, value);
                }
            }
            return builder.build();
        } else {
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            if (paramsMap != null && !paramsMap.isEmpty()) {
                for (String key : paramsMap.keySet()) {
                    String value = Util.convert(paramsMap.get(key));
                    // Each param part has an explicit Content-Disposition header and no media
                    // type, so it carries only its name and text value.
                    Headers headers = Headers.of("Content-Disposition", "form-data; name=\"" + key + "\"");
                    builder.addPart(headers, RequestBody.create(null, value));
                }
            }
            for (int index = 0; index < files.size(); index++) {
                CommonParams.FileInput fileInput = files.get(index);
                // Each file's media type is derived from its filename by Util.getContentType, and
                // the part's field name and filename come from FileInput.
                RequestBody body = RequestBody.create(getMediaType(fileInput.filename), fileInput.file);
                builder.addFormDataPart(fileInput.name, fileInput.filename, body);
            }
            return builder.build();
        }
    }

    @Override
    protected Request attachBody(Request.Builder builder, RequestBody body) {
        return builder.post(body).build();
    }

    /**
     * MediaType.parse returns null if the content type string cannot be parsed.
     */
    public static MediaType getMediaType(String fileName) {
        return MediaType.parse(Util.getContentType(fileName));
    }
}
