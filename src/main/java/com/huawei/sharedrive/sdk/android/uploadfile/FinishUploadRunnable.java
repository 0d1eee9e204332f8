/*
 * Completes a multipart upload on whatever thread runs it and reports to an Android Handler:
 * message 3 after the finish request, or message 7 carrying the ClientException in an Object
 * array. run is synchronized, so overlapping calls on one instance take turns.
 */
package com.huawei.sharedrive.sdk.android.uploadfile;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.huawei.sharedrive.sdk.android.exception.ClientException;
import com.huawei.sharedrive.sdk.android.service.FileClient;

import java.util.ArrayList;
import java.util.List;

public class FinishUploadRunnable implements Runnable
{
    private FileClient fClient;
    
    private String uploadURL;
    
    private int counts;
    
    private Handler mHandler;
    
    private SharedPreferences sPreferences;
    
    private String fileUniqeID;
    
    private String authorization;
    
    public FinishUploadRunnable(int counts, Handler handler, FileClient fc, String mDealingUploadURL,
        String authorization, SharedPreferences sPreferences, String fileUniqeID)
    {
        this.counts = counts;
        this.fClient = fc;
        this.uploadURL = mDealingUploadURL;
        this.authorization = authorization;
        this.mHandler = handler;
        this.sPreferences = sPreferences;
        this.fileUniqeID = fileUniqeID;
        
    }
    
    @Override
    public synchronized void run()
    {
        try
        {
            // Part numbers here run from 0 to counts minus 1, so counts 3 gives "0", "1" and "2".
            List<String> eqFinishPart = new ArrayList<String>();
            // 所有分片序号。
            for (int i = 0; i < counts; i++)
            {
                eqFinishPart.add(i + "");
            }
            fClient.finsheUploadFileEveryParts(eqFinishPart, uploadURL, authorization);
            // Message 3 follows any finish call that returns without throwing.
            mHandler.sendEmptyMessage(3);
        }
        catch (ClientException e)
        {
            // Putting null for a key removes it from SharedPreferences, so the saved record for
            // fileUniqeID is dropped before the failure message is sent.
            sPreferences.edit().putString(fileUniqeID, null).apply();
            Message message = Message.obtain();
            message.what = 7;
            message.obj = new Object[] {e};
            mHandler.sendMessage(message);
            
            try
            {
                // The multipart upload is then cancelled on the server; if that also fails, the
                // entry is cleared again.
                fClient.cancleFileUploadByMutiPart(uploadURL, authorization);
            }
            catch (ClientException e1)
            {
                sPreferences.edit().putString(fileUniqeID, null).apply();
            }
        }
        
    }
    
}
