/*
 * Helpers for conversation messages: they build local paths for voice, image and file downloads,
 * XOR-scramble streams, and exchange files with the server. Downloads pair GetFileRequest with
 * GetFileResponse in getFileFromServer, so the raw reply bytes land at the path genMsgFileName
 * gives, and that same path is returned. Uploads (sendFileToServer, upoloadHeaderImage) build a
 * multipart POST by hand, check the HTTP status and decode the reply into a SendResponse. Every
 * upload failure is recorded on the returned response instead of being thrown. The path helpers
 * read base folders from ECContextParameter, and getFileName also reads the current user id from
 * Me.
 */
package com.dornemex.eas.eclite.message;

import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.client.methods.HttpPost;
import ch.boye.httpclientandroidlib.entity.mime.MultipartEntity;
import ch.boye.httpclientandroidlib.entity.mime.content.FileBody;
import ch.boye.httpclientandroidlib.entity.mime.content.StringBody;
import ch.boye.httpclientandroidlib.util.EntityUtils;

import com.melvenix.android.util.AndroidUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.commons.ECContextParameter;
import com.dornemex.eas.eclite.commons.HexDump;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.utils.LogUtil;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

/**
 * 类说明 ：跟消息子系统相关的一些工具类和方法
 */
public final class MessageUtils {
    /**
     * 生成语音文件的名字
     *
     * @param msgId -消息的ID
     * @return
     */
    public static String genMsgFileName(String msgId) {
        // The path is the voice folder plus the message id and a fixed .xt suffix, e.g. msgId m1
        // gives VOICE_PATH/m1.xt; a null id becomes the literal text null in the name.
        return ECContextParameter.VOICE_PATH + "/" + msgId + ".xt";
    }

    /**
     * 生成图片文件的名字
     *
     * @param msgId -消息的ID
     * @return
     */
    public static String genImageMsgFileName(String msgId, int width, int height) {
        // Width and height are part of the name, so each requested size of one message is cached
        // as its own file, e.g. m1 at 120 by 80 gives IMAGE_PATH/m1_120_80.xt.
        return ECContextParameter.IMAGE_PATH + "/" + msgId + "_" + width
                + "_" + height + ".xt";
    }

    /**
     * Me.get() is read on every call, so files are grouped under whichever user is current, then
     * under the skey folder, with the given file name kept unchanged.
     */
    public static String getFileName(String skey, String fileName) {
        return ECContextParameter.FILE_PATH + "/" + Me.get().id + "/" + skey
                + "/" + fileName;
    }

    /**
     * Wraps a stream and XORs every byte with 0x80, which flips its top bit. Applying it twice
     * restores the original bytes, which is why deCrypt simply calls encrypt. Only the single-byte
     * read is overridden, and close is not forwarded, so the caller still owns and closes the
     * wrapped stream.
     */
    public static class XOR80InputStream extends InputStream {
        private InputStream is;

        public XOR80InputStream(InputStream is) {
            this.is = is;
        }

        @Override
        public int read() throws IOException {
            // End of stream (-1) is passed through untouched and only real byte values 0..255 are
            // flipped, e.g. 0x41 becomes 0xC1, so the result stays in 0..255.
            int b = is.read();
            if (b != -1) {
                b = b ^ 0x80;
            }
            return b;
        }
    }

    /**
     * 将输入流的内容进行加密，并拷贝到输出
     *
     * @param is
     * @param os
     * @throws Exception
     */
    public static void encrypt(InputStream is, OutputStream os)
            throws Exception {
        // IOUtils.copy pulls bytes until the wrapper returns -1 and closes neither stream, so the
        // caller must close both.
        InputStream encryptIS = new XOR80InputStream(is);
        IOUtils.copy(encryptIS, os);
    }

    public static void deCrypt(InputStream is, OutputStream os)
            throws Exception {
        // XOR with the same constant is its own inverse, so decrypting is the same transformation
        // as encrypting.
        encrypt(is, os);
    }

    /**
     * 清除文件
     */
    public static void clearFile(String msgId) {
        // Only the voice-path file for this id is removed; image files and per-user files are left
        // alone, and a failed delete is ignored.
        File file = new File(genMsgFileName(msgId));
        if (file.exists())
            file.delete();
    }

    /**
     * 获取文件请求
     */
    public static class GetFileRequest extends Request {

        /**
         * publicId is sent only when it is non-blank. The public endpoint then gets publicId and
         * msgId, while the private endpoint gets msgId alone.
         */
        @Override
        public Pair[] getParams() {
            if (!StringUtils.isBlank(publicId)) {
                return Pair.p("publicId", publicId).p("msgId", msgId)
                        .get();
            }
            return Pair.p("msgId", msgId).get();
        }

        @Override
        public void genMetaData() {
            // Uses request type 1 and the private download path; setPublicId swaps in the public
            // path when it is given a non-blank id.
            setTypeAndAction(1, "ecLite/convers/getFile.action");
        }

        /**
         * 表示需要下载文件的消息的ID
         */
        private String msgId;
        /*
         *有这个参数的话，就是调用公共号的接口，否则就调用私有的接口
		 */
        private String publicId;

        public String getMsgId() {
            return msgId;
        }

        public void setMsgId(String msgId) {
            this.msgId = msgId;
        }

        public String getPublicId() {
            return publicId;
        }

        public void setPublicId(String publicId) {
            this.publicId = publicId;
            // Only a non-blank id changes the path; a blank id passed later leaves whatever path
            // is already set.
            if (!StringUtils.isBlank(publicId)) {
                setActionPath("ecLite/convers/public/getFile.action");
            }
        }
    }

    /**
     * Same request shape as GetFileRequest but for an image at a given size. Width and height are
     * always sent, and a non-blank publicId switches to the public image endpoint and adds
     * publicId to the parameters.
     */
    public static class GetImageFileRequest extends Request {

        @Override
        public Pair[] getParams() {
            if (!StringUtils.isBlank(publicId)) {
                return Pair.p("publicId", publicId).p("msgId", msgId)
                        .p("width", width).p("height", height).get();
            }
            return Pair.p("msgId", msgId).p("width", width)
                    .p("height", height).get();

        }

        @Override
        public void genMetaData() {
            setTypeAndAction(1, "ecLite/convers/getImage.action");
        }

        /**
         * 表示需要下载文件的消息的ID
         */
        private String msgId;
        /*
         *有这个参数的话，就是调用公共号的接口，否则就调用私有的接口
		 */
        private String publicId;
        /**
         * Width and height are 0 unless set, and they are sent exactly as given.
         */
        private int width;
        private int height;

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public String getMsgId() {
            return msgId;
        }

        public void setMsgId(String msgId) {
            this.msgId = msgId;
        }

        public String getPublicId() {
            return publicId;
        }

        public void setPublicId(String publicId) {
            this.publicId = publicId;
            if (!StringUtils.isBlank(publicId)) {
                setActionPath("ecLite/convers/public/getImage.action");
            }
        }
    }

    /**
     * Works with GetFileRequest: instead of parsing a JSON reply, decode stores the raw body bytes
     * as the message's file at genMsgFileName(msgId).
     */
    public static class GetFileResponse extends Response {

        public GetFileResponse(String msgId) {
            this.msgId = msgId;
        }

        @Override
        public void decode(final byte[] msgBytes) throws Exception {
            // The target path is fixed by the msgId given at construction, and it matches the path
            // getFileFromServer returns on success.
            File file = new File(genMsgFileName(msgId));
            try {
                // FileUtils.writeByteArrayToFile creates missing parent folders and overwrites any
                // file already at the path.
                FileUtils.writeByteArrayToFile(file, msgBytes);
            } catch (Exception e) {
                // Write errors are recorded on the response instead of thrown, and the partly
                // written file is deleted.
                this.success = false;
                this.exception = true;
                this.exceptionMsg = e.getMessage();
                // 下载失败的话，就删除该文件
                file.delete();
                return;
            }
            // success and errorCode 0 are set only after the write has completed;
            // getFileFromServer checks isOk() after this.
            this.success = true;
            this.errorCode = 0;
        }

        @Override
        protected void decodeBody(final JSONObject bodyJSON)
                throws Exception {
            // 不用再解析了

        }

        /**
         * Set by the constructor and read when decode picks the target file.
         */
        public String msgId;
    }

    /**
     * Uploads the file in a multipart POST to the EMP server and returns the decoded SendResponse.
     * Network errors, non-200 statuses and undecodable replies are all recorded on the response
     * and never thrown.
     */
    public static SendResponse sendFileToServer(SendMessageItem item, File file) {

        SendResponse resp = new SendResponse();
        byte[] resultBytes;
        try {

            String baseURL = HttpRemoter.getEMPServerRemoter().getURL();
            String sendURL = baseURL;
            MultipartEntity entity = new MultipartEntity();
            // A blank publicId selects the private endpoint; otherwise the public endpoint is used
            // and publicId is added as a form part.
            if (StringUtils.isBlank(item.publicId)) {
                sendURL += "/ecLite/convers/sendFile.action";
            } else {
                sendURL += "/ecLite/convers/public/sendFile.action";
                entity.addPart("publicId", new StringBody(item.publicId));
            }

            HttpPost post = new HttpPost(sendURL);

            // This upload sends the token in the openToken header, while upoloadHeaderImage sends
            // the same token under the name token.
            post.addHeader("openToken", HttpRemoter.openToken);
            FileBody fileBody = new FileBody(file);

            // Optional fields are added only when they are non-blank, so the server never receives
            // empty groupId, toUserId or param parts.
            if (!StringUtils.isBlank(item.groupId))
                entity.addPart("groupId", new StringBody(item.groupId));
            if (!StringUtils.isBlank(item.toUserId))
                entity.addPart("toUserId", new StringBody(item.toUserId));
            if (!StringUtils.isBlank(item.param))
                entity.addPart("param", new StringBody(item.param));
            // A new random UUID is made on each call, so retrying the same item sends a different
            // clientMsgId.
            entity.addPart("clientMsgId", new StringBody("" + UUID.randomUUID().toString()));

            entity.addPart("msgType", new StringBody("" + item.msgType));
            entity.addPart("msgLen", new StringBody("" + item.msgLen));
            entity.addPart("upload", fileBody);
            post.setEntity(entity);

            HttpResponse response = HttpRemoter.getEMPServerRemoter().getHttpClient().execute(post);
            int statusCode = response.getStatusLine().getStatusCode();
            // Any status other than 200 aborts the request to release the connection and records
            // the code on the response; the body is not read.
            if (statusCode != 200) {
                post.abort();
                resp.raiseException(AndroidUtils
                        .s(R.string.request_server_error));
                LogUtil.e("HttpRemoter", "服务端正常返回，但是HTTP状态码异常：" + statusCode);
                resp.setExceptionStatusCode(statusCode);
                return resp;
            }

            resultBytes = EntityUtils.toByteArray(response.getEntity());
        } catch (Exception e) { // 该情况下就是网络连接失败
            // Every exception in the block above, including errors while building parts or reading
            // the file, is reported as a network failure with the exception's message.
            resp.raiseException("网络调用失败:" + e.getMessage());
            return resp;
        }

        String respName = resp.getClass().getSimpleName();
        // When resultBytes is null, decoding is skipped, and the response is returned untouched
        // but still logged as parsed successfully.
        if (resultBytes != null) {
            try {
                // A decode failure marks the response with a format error and returns early,
                // skipping the success log.
                resp.decode(resultBytes);
            } catch (Exception e) {
                resp.raiseException("服务器端返回错误的消息格式");
                LogUtil.i("HttpRemoter", respName + "消息解析异常：" + e);
                return resp;
            }
        }
        LogUtil.i("HttpRemoter", respName + "消息已解析成功！");
        return resp;
    }

    /**
     * Round-trip check: writes the text teddy to a voice-path file, runs it through deCrypt into a
     * second file, and logs both files as hex dumps. Each output byte differs from its input byte
     * only in the top bit. Errors are only printed.
     */
    public static void test() {
        try {
            File in = new File(MessageUtils.genMsgFileName("test-in"));
            File out = new File(MessageUtils.genMsgFileName("test-out"));
            FileUtils.write(in, "teddy");
            MessageUtils.deCrypt(new FileInputStream(in), new FileOutputStream(
                    out));
            LogUtil.i("test", "before:"
                    + HexDump.dumpHexString(FileUtils.readFileToByteArray(in)));
            LogUtil.i("test",
                    "after:"
                            + HexDump.dumpHexString(FileUtils
                            .readFileToByteArray(out)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as sendFileToServer but against the open server's savePhoto endpoint. It posts
     * personId and the file at filePath as fileInput with a token header, and records every
     * failure on the returned SendResponse.
     */
    public static SendResponse upoloadHeaderImage(String filePath, String personId) {

        SendResponse resp = new SendResponse();
        byte[] resultBytes;
        try {

            String baseURL = HttpRemoter.getOpenRemoter().getURL();
            String sendURL = baseURL;
            MultipartEntity entity = new MultipartEntity();

            sendURL += "/openadmin/ums/savePhoto.do";

            HttpPost post = new HttpPost(sendURL);

            FileBody fileBody = new FileBody(new File(filePath));
            post.addHeader("token", HttpRemoter.openToken);
            entity.addPart("personId", new StringBody(personId));
            entity.addPart("fileInput", fileBody);

            post.setEntity(entity);

            HttpResponse response = HttpRemoter.getOpenRemoter().getHttpClient().execute(post);
            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode != 200) {
                post.abort();
                resp.raiseException(AndroidUtils
                        .s(R.string.request_server_error));
                LogUtil.e("HttpRemoter", "服务端正常返回，但是HTTP状态码异常：" + statusCode);
                resp.setExceptionStatusCode(statusCode);
                return resp;
            }

            resultBytes = EntityUtils.toByteArray(response.getEntity());
        } catch (Exception e) { // 该情况下就是网络连接失败
            resp.raiseException("网络调用失败:" + e.getMessage());
            return resp;
        }

        String respName = resp.getClass().getSimpleName();
        if (resultBytes != null) {
            try {
                resp.decode(resultBytes);
            } catch (Exception e) {
                resp.raiseException("服务器端返回错误的消息格式");
                LogUtil.i("HttpRemoter", respName + "消息解析异常：" + e);
                return resp;
            }
        }
        LogUtil.i("HttpRemoter", respName + "消息已解析成功！");
        return resp;

    }

    /**
     * Synchronous download: builds the request and a GetFileResponse for the same msgId and passes
     * both to HttpRemoter.doRemote. On success it returns the voice-path file; otherwise it throws
     * an Exception carrying the response's error message.
     */
    public static File getFileFromServer(String publicId, String msgId) throws Exception {
        GetFileRequest req = new GetFileRequest();
        req.setMsgId(msgId);
        // publicId is set after msgId; a non-blank value switches the request to the public
        // download path, and a blank one keeps the private path.
        req.setPublicId(publicId);

        GetFileResponse resp = new GetFileResponse(msgId);
        HttpRemoter.doRemote(req, resp);
        if (resp.isOk()) {
            // Returns a new File for the path that GetFileResponse.decode writes to; the content
            // is the server bytes as received, not passed through deCrypt.
            return new File(genMsgFileName(msgId));
        } else {
            // 应该把resp中的Exception抛出来
            throw new Exception(resp.getExceptionMsg());
        }
    }
}
