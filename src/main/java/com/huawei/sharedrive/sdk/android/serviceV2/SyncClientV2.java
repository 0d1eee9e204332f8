/*
 * Builds metadata request paths under /api/v2/metadata and hands them, with the caller's token in
 * an Authorization header, to HttpManager.getMetadataV2. Neither method returns a value; results
 * go to the listener instead. Both methods give a non-null listener the owner id before the
 * request is sent. One shared instance is created on the first call to instance().
 */
package com.huawei.sharedrive.sdk.android.serviceV2;

import com.huawei.sharedrive.sdk.android.exception.ClientException;
import com.huawei.sharedrive.sdk.android.network.HttpManager;

import java.io.IOException;
import java.util.HashMap;

public class SyncClientV2 {
    private static SyncClientV2 syncClientV2 = null;
    
    private SyncClientV2(){
        
    }
    
    public static SyncClientV2 instance(){
        if (null == syncClientV2){
            syncClientV2 = new SyncClientV2();
        }
        return syncClientV2;
    }

    public void getChangeMetadata(String ownerID, String syncVersion, String auth,
            boolean isZip, AbsMetadataListener listener)throws  ClientException, IOException {
        StringBuilder uri = new StringBuilder("/api/v2/metadata");
        // The owner id is a path segment and syncVersion always opens the query; for example
        // ownerID "7", syncVersion "3" and isZip true give
        // /api/v2/metadata/7?syncVersion=3&zip=true.
        uri.append("/").append(ownerID).append("?");
        uri.append("syncVersion=").append(syncVersion);
        if (isZip) {
            uri.append("&").append("zip=true");
        }      
        if (null != listener){
            listener.setOwnewrId(ownerID)
            ;
        }
        HashMap<String, String> requestParamMap = new HashMap<String, String>();
        requestParamMap.put("Authorization", auth);
        HttpManager.getMetadataV2(0, uri.toString(), requestParamMap, null,
                null, listener);
    }
    
    
    public void getFolderMetadata(String ownerID, String folderID, String auth, boolean isZip,AbsMetadataListener listener)
            throws ClientException {
        StringBuilder uri = new StringBuilder("/api/v2/metadata");
        uri.append("/").append(ownerID).append("/").append(folderID);
        if (isZip) {
            // The query starts with "?" here because the folder path carries no other parameter.
            uri.append("?").append("zip=true");
        }
        HashMap<String, String> requestParamMap = new HashMap<String, String>();
        requestParamMap.put("Authorization", auth);
        if (null != listener){
            listener.setOwnewrId(ownerID);
        }
        HttpManager.getMetadataV2(0, uri.toString(), requestParamMap, null,
                null, listener);
    }

}
