/*
 * Hands out the services: the voice player and recorder as shared singletons, and the upload
 * service as a new instance per call, so its listeners only hear that instance's transfers.
 */
package com.melvenix.android.bizservice;

import com.melvenix.android.bizservice.service.RecordService;
import com.melvenix.android.bizservice.service.UploadAndDownloadService;
import com.melvenix.android.bizservice.service.VoicePlayer;

public class ServiceLocator {
    public static VoicePlayer getVoicePlayer(){
        return VoicePlayer.getInstance();
    }
    public static IRecordService getRecordService(){
        return RecordService.getInstance();
    }
    public static UploadAndDownloadService getUploadService(){
        return new UploadAndDownloadService();
    }
}
