/*
 * Builds one combined image from every signature stored for a record. loadRevision stores the ids
 * in static RevisionConfig fields and asks the server for a comma-separated list of signature IDs.
 * It then passes each ID to overlapByID, which fetches that signature and layers it into a PNG in
 * the app's files directory; that file is read back as the result. Signatures with image data are
 * decoded from Base64, and text-only ones are drawn with the size, colour and alignment set
 * through setFieldTextInfo. One lazily created instance is shared, so the error message and text
 * settings are common to all callers.
 */
package com.almetix.iapprevision_iwebrevision;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Log;

import com.almetix.iapprevision.iAppRevisionUtil;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.ByteArrayInputStream;
import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class iAppRevisionExCommon {
    private static iAppRevisionExCommon instance;
    /**
     * Cleared at the start of each loadRevision and set only on some failures, so null does not by
     * itself mean success.
     */
    private String errorMsg;
    private int width = 300; /* 背景显示宽度  单位 像素*/
    private int height = 30; /* 背景显示高度  单位 像素*/
    private int color = Color.BLACK; /* 背景字体颜色 */
    private int textSize = 20; /* 背景字体大小  单位 像素*/
    private Paint.Align align = Paint.Align.LEFT; /* 背景模式*/
    private iAppRevisionExCommon() {}
    public static iAppRevisionExCommon getInstance(){
        if (instance == null) {
            instance = new iAppRevisionExCommon();
        }
        return instance;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * 获取签批列表，逐个加载签批并合成到临时图片文件中，返回合成后的图片。
     */
    public Bitmap loadRevision(Context context,String userId, String recordID, String readInfo, String userName) {
        Bitmap bitmap = null;
        if(errorMsg != null){
            errorMsg = null;
        }
        if(iAppRevision.isDebug){
            Log.i(iAppRevision.TAG, "开始获取签批");
        }
        final String path = context.getFilesDir() + File.separator + "revision_temp.png";
        RevisionConfig.docId = userId;
        RevisionConfig.docTitle = recordID;
        RevisionConfig.dateText = readInfo;
        RevisionConfig.userName = userName;
        String signatureList = "";
        RequestExecutor executor = new RequestExecutor();
        try {
            if(iAppRevision.isDebug){
                Log.i(iAppRevision.TAG, "开始获取签批列表");
            }
            signatureList = executor.request(executor, "GETSIGNATURELIST");
            if(iAppRevision.isDebug){
                Log.i(iAppRevision.TAG, "结束获取签批列表");
            }
        } catch (Exception e) {
            Log.i(iAppRevision.TAG, "loadRevision():" + e.toString());
            // A failed list request returns null without setting errorMsg.
            return bitmap;
        }
        if(!TextUtils.isEmpty(signatureList)) {
            String[] signatureIDs = signatureList.split(",");
            File temp = new File(path);
            // The same temp file collects every layer, so it is removed first to keep an earlier
            // load out of this one.
            if (temp.exists()) {
                temp.delete();
            }
            // Example: a list of only commas splits into an empty array and reaches the 列表为空
            // branch.
            if (signatureIDs != null && signatureIDs.length > 0) {
                if (iAppRevision.isDebug) {
                    Log.i(iAppRevision.TAG, "签批列表个数：" + signatureIDs.length + ",开始拼接图片");
                }
                /* 按照先进行签批先套打顺序*/
                if(iAppRevision_iWebRevisionEx.isSignatureOrderASC){
                    for (int i = 0; i < signatureIDs.length; i++) {
                        // The file is re-read each pass so overlapByID can tell whether a
                        // composite already exists; before the first layer is written, bitmap
                        // stays null.
                        if (temp.exists()) {
                            bitmap = iAppRevisionUtil.getBitmapFromFile(temp);
                        }
                        boolean isOk = overlapByID(signatureIDs[i],executor, bitmap, path);
                        if(!isOk){
                            // One failed signature abandons the whole image; the partial temp file
                            // remains until the next load deletes it.
                            return null;
                        }
                    }
                } else{
                    for (int i = signatureIDs.length; i > 0; i--) {
                        if (temp.exists()) {
                            bitmap = iAppRevisionUtil.getBitmapFromFile(temp);
                        }
                        boolean isOk = overlapByID(signatureIDs[i-1],executor, bitmap, path);
                        if(!isOk){
                            return null;
                        }
                    }
                }
                if (iAppRevision.isDebug) {
                    Log.i(iAppRevision.TAG, "结束拼接图片");
                }
                // Read once more so the result includes the last layer; if no signature wrote a
                // layer, null is returned.
                if (temp.exists()) {
                    bitmap = iAppRevisionUtil.getBitmapFromFile(temp);
                }
            } else {
                errorMsg = "列表为空";
            }
        } else{
            errorMsg = "后台GETSIGNATURELIST数据获取为空";
        }
        return bitmap;
    }

    /**
     * The ID travels to the request through RevisionConfig.reservedText. Returns false on the
     * executor's error or exception markers, or on any thrown exception such as a missing JSON
     * key. Returns true otherwise, even when both image and text are empty and nothing is written.
     */
    protected boolean overlapByID(String value, RequestExecutor executor, Bitmap bitmap, String path) {
        RevisionConfig.reservedText = value;
        try {
            String data = executor.request(executor, "LOADSIGNATUREBYID");
            if (iAppRevision.isDebug) {
                Log.i(iAppRevision.TAG, "data = " + data);
            }
            // Only the error marker copies the executor's message into errorMsg; the exception
            // marker returns false without a message.
            if(data.equals("error")){
                errorMsg = executor.getErrorMessage();
                return false;
            }else if(data.equals("exception")){
                return false;
            }
            JSONObject receSignJson = NBSJSONObjectInstrumentation.init(data);
            JSONArray receSignArray = receSignJson.getJSONArray("LOADSIGNATUREBYID");
            // Only the first entry of the LOADSIGNATUREBYID array is used.
            JSONObject item = receSignArray.getJSONObject(0);
            String imagedata = item.getString("FIELDVALUE");
            // A missing SCALE key throws here and fails this signature.
            item.getString("SCALE");
            String FIELDTEXT = item.getString("FIELDTEXT");
            String DATETIME = item.getString("DATETIME");
            String USERNAME = item.getString("USERNAME");
            if (iAppRevision.isDebug) {
                Log.i(iAppRevision.TAG, "fieldValue = " + imagedata);
            }
            // Image data takes precedence: FIELDTEXT is drawn only when FIELDVALUE is empty.
            if (!TextUtils.isEmpty(imagedata)) {
                if (iAppRevision.isDebug) {
                    Log.i(iAppRevision.TAG, "开始解码图片数据");
                }
                byte[] b = Base64Codec.decodeBase64(imagedata);
                bitmap = NBSBitmapFactoryInstrumentation.decodeStream(new ByteArrayInputStream(b));
                if (iAppRevision.isDebug) {
                    Log.i(iAppRevision.TAG, "结束解码图片数据");
                }
                // Data that does not decode to an image leaves nothing written, yet the signature
                // still counts as a success.
                if (bitmap != null) {
                    iAppRevisionUtil.overlapBitmapToFile(path, bitmap);
                }
            } else if (!TextUtils.isEmpty(FIELDTEXT)) {
                if (iAppRevision.isDebug) {
                    Log.v(iAppRevision.TAG, "fieldText:" + FIELDTEXT);
                }

                RevisionBitmapHelper revisionBitmapHelper = RevisionBitmapHelper.getInstance();
                Bitmap bm = revisionBitmapHelper.drawTextBitmap(FIELDTEXT,
                        width,height,color,textSize,align,(USERNAME+"\r\n"+DATETIME),true);
                // Here bitmap is the caller's composite, so the text is layered onto the existing
                // file or, when none exists yet, saved as the first PNG layer.
                if (bitmap != null) {
                    iAppRevisionUtil.overlapBitmapToFile(path, bm);
                } else {
                    iAppRevisionUtil.saveBitmap2File(path, bm, Bitmap.CompressFormat.PNG, true);
                }
            }
            return true;

        } catch (Exception e) {
            Log.e(iAppRevision.TAG, "overlapByID():" + e.toString());
        }
        return false;
    }

    /**
     * The shared instance means these settings apply to later text signatures for every caller.
     */
    public void setFieldTextInfo(int width, int height, int color, int textSize, Paint.Align align) {
        this.width = width;
        this.height = height;
        this.color = color;
        this.textSize = textSize;
        this.align = align;
    }

    public int getField_width() {
        return width;
    }

    public int getField_height() {
        return height;
    }

    public int getField_color() {
        return color;
    }

    public int getField_textSize() {
        return textSize;
    }

    public Paint.Align getField_align() {
        return align;
    }
}
