/*
 * Recognizes a business card image with BCRSDK on an AsyncTask. The background step copies
 * template files from assets into the app's external "bcr" directory when their MD5 differs,
 * initializes the engine, then runs recognition. Two SDK callbacks share the resultReady flag, and
 * whichever fires second delivers the contact info and text to RecognizeCallback. onPostExecute
 * calls onFailed when no contact info was stored, otherwise it calls initEngine again.
 */
package com.galvonex.utils;

import android.os.AsyncTask;

import com.pelrofen.sdk.BCRSDK;
import com.pelrofen.sdk.ContactInfo;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.LocalFileUtils;
import com.galvonex.logsdk.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

/**
 * Business cards identify
 */

public class CardRecognizer {

    private static final String TAG = "a0";

    private String resultText;
    private ContactInfo recognizedInfo;
    /**
     * Set by the first of onImageProcessed or onRecognize; it is never reset, so it stays true for
     * later recognitions on this instance.
     */
    boolean resultReady = false;
    private String licenseKey;
    /**
     * Assigned in the background step of recognize, so initEngine sees null until that step has
     * run.
     */
    private File templateDir;

    private RecognizeCallback callback;

    /**
     * Create a card identifier
     *
     */
    public CardRecognizer(RecognizeCallback callback) {
        this.callback = callback;
    }

    /**
     * Synchronous copy template files, need to execute in non UI thread
     *
     * @param src      target file path
     * @param assetsFileName assets path to be copied
     */
    private void copyTemplate(String src, String assetsFileName, String fileMd5) {
        // A file already on disk whose MD5 matches is kept; a missing or differing file is
        // overwritten from assets.
        if (LocalFileUtils.isFileMd5Equal(new File(src), fileMd5)){
            Logger.tag(TAG);
            Logger.debug("模板文件已存在，并且无损坏，不需要拷贝");
            return;
        }
        Logger.tag(TAG);
        Logger.warn("拷贝模板文件");
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            inputStream = MelvenixApplication.getAppContext().getResources().getAssets().open(assetsFileName);
            outputStream = new FileOutputStream(src);
            // Copies in 1 KB chunks until read returns -1 at end of stream.
            byte[] buf = new byte[1024];
            int len = 0;
            while ((len = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
            }
        } catch (Exception e) {
            // A failed copy is only logged; a partial file may be left and is copied again when a
            // later MD5 check fails.
            Logger.error(TAG, "Copy template files error", e);
        } finally {
            // Both streams are closed even when open, read or write throws, and closeQuietly
            // accepts null.
            IOUtils.closeQuietly(outputStream);
            IOUtils.closeQuietly(inputStream);
        }
    }

    // 初始化识别引擎
    public void initEngine() {
        // Exceptions are swallowed and the engine's return code is ignored.
        try {
            BCRSDK.getInstance().InitEngine(MelvenixApplication.getAppContext(), templateDir, null, null, null);
        } catch (Exception ex) {
        }
    }

    /**
     * Use business card views to identify
     */
    public void recognize(final String imagePath) {
        licenseKey = "YOUR_BCR_LICENSE_KEY";
        new AsyncTask<Void, Void, ContactInfo> () {

            @Override
            protected ContactInfo doInBackground(Void... params) {
                // Null when external storage is unavailable; returning null here leads
                // onPostExecute to onFailed while recognizedInfo is still unset.
                templateDir = MelvenixApplication.getAppContext().getExternalFilesDir("bcr");
                if (templateDir == null) {
                    Logger.tag(TAG);
                    Logger.error("外置存储卡不可用！");
                    return null;
                }
                if (!templateDir.exists()){
                    templateDir.mkdirs();
                }

                // Both templates must be in place before InitEngine, which is given the path of
                // the all-template file.
                copyTemplate(templateDir.getAbsolutePath() + "/IS_BCRAllTemplete.dat", "IS_BCRAllTemplete.dat", "ae3a0dbed6b154cd2a3b1b2f703a2202");
                copyTemplate(templateDir.getAbsolutePath() + "/IS_BCRTemplete_AddressParse.dat", "IS_BCRTemplete_AddressParse.dat", "6e7154545cb52e6f59304b202362ac8b");
                int nCode = BCRSDK.getInstance().InitEngine(MelvenixApplication.getAppContext(), templateDir, templateDir.getAbsolutePath() + "/IS_BCRAllTemplete.dat", null, licenseKey, new BCRSDK.OnUpdateCallback() {
                    @Override
                    public void onEngineUpdate(String s, String s1) {
                    }
                });
                // 检测模板初始化状态
                if (nCode < 0) {
                    // A negative init code stops the task before recognition.
                    return null;
                }

                int[] imageTypeIds = {11, 5, 6};

                BCRSDK.getInstance().RecognizeCard(imagePath, imageTypeIds, true, true, new BCRSDK.ResultCallback() {
                    @Override
                    public boolean onImageProcessed(int nCode, String s) {
                        resultText = s;
                        if (resultReady)
                            callback.onRecognized(recognizedInfo, resultText);
                        resultReady = true;
                        return true;
                    }

                    @Override
                    public boolean onReceivePrecisedResult(int nCode, ContactInfo contactInfo) {
                        // Negative codes are ignored and leave any earlier contact info in place.
                        if (nCode < 0) {
                            return true;
                        }
                        recognizedInfo = contactInfo;
                        return true;
                    }

                    @Override
                    public boolean onRecognize(int nCode, ContactInfo contactInfo) {
                        if (nCode < 0)
                            return true;
                        recognizedInfo = contactInfo;
                        if (resultReady) {
                            callback.onRecognized(recognizedInfo, resultText);
                        }
                        resultReady = true;
                        return true;
                    }
                });
                // Returns whatever contact info the callbacks have stored by this point.
                return recognizedInfo;
            }

            @Override
            protected void onPostExecute(ContactInfo result) {
                // Tests the field rather than the result parameter.
                if (recognizedInfo == null) {
                    callback.onFailed();
                } else {
                    initEngine();
                }

            }
        }.execute();

    }

    /**
     * 识别回调接口
     */
    public interface RecognizeCallback {
        void onRecognized(ContactInfo contactInfo, String text);
        void onFailed();
    }

}
