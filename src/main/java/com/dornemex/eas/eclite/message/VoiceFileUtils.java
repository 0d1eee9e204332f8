package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.commons.ECContextParameter;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Where a message's files live: the encrypted voice (".xt"), its plain copy (".amr"), the
 * recognition cache (".xtp") and sized image copies; plus the voice download and decryption
 * that MessageUtils performs.
 */
public class VoiceFileUtils {

    public static String encryptedPath(String msgId) {
        return MessageUtils.genMsgFileName(msgId);
    }

    public static String plainPath(String msgId) {
        return ECContextParameter.VOICE_PATH + "/" + msgId + ".amr";
    }

    public static String xtpPath(String msgId) {
        return ECContextParameter.VOICE_PATH + "/" + msgId + ".xtp";
    }

    public static String indexedPath(String msgId, int width, int height) {
        return MessageUtils.genImageMsgFileName(msgId, width, height);
    }

    public static void copyDecrypted(InputStream is, OutputStream os) throws Exception {
        MessageUtils.deCrypt(is, os);
    }

    public static File downloadVoice(String publicId, String msgId) throws Exception {
        return MessageUtils.getFileFromServer(publicId, msgId);
    }

    public static void deleteFile(String msgId) {
        MessageUtils.clearFile(msgId);
    }
}
