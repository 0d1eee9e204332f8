/*
 * Base for UploadCallBack implementations: onStart and onFailure do nothing, so a subclass only
 * has to supply onProgres and onSuccess.
 */
package com.huawei.sharedrive.sdk.android.uploadfile;

public abstract class FileUploadCallBack implements UploadCallBack
{
    
    @Override
    public void onStart()
    {
        
    }
    
    @Override
    public abstract void onProgres(long byteswritten, long totalsize);
    
    @Override
    public abstract void onSuccess(String fileID);
    
    @Override
    public void onFailure(Throwable exception)
    {
        
    }
    
}
