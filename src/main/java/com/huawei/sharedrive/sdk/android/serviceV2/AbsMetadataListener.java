/*
 * Saves a metadata stream to a local file chosen by the subclass and reports the outcome through
 * abstract callbacks. The owner id and sync version must be set through setOwnewrId and
 * onGetMetadataVersion before onGetMetadataSuccess, because both are passed to getFileToSave when
 * the stream is saved.
 */
package com.huawei.sharedrive.sdk.android.serviceV2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 描述：元数据下载监听
 */
public abstract class AbsMetadataListener
{

    /**
     * 同步版本
     */
    String syncVersion;

    /**
     * 所有者
     */
    String ownerId;

    /**
     * 
     * 元数据获取成功回调
     */
    public final void onGetMetadataSuccess(InputStream inputStream)
    {
        doGetMetadataSuccess(inputStream);
        return;
    }

    /**
     * 
     * 设置所有者
     */
    public final void setOwnewrId(String ownerId)
    {
        this.ownerId = ownerId;
        return;
    }

    /**
     * 
     * 设置元数据版本
     */
    public final void onGetMetadataVersion(String syncVersion)
    {
        this.syncVersion = syncVersion;
        return;
    }

    /**
     * 
     * 输入流为null回调
     */
    protected abstract void onMetadataStreamNull();

    /**
     * 
     * metadata文件保存成功回调
     */
    protected abstract void onSaveMetadataSuccess(File destFile);

    /**
     * 
     * 获取metadata保存的文件
     */
    protected abstract File getFileToSave(String ownerId, String syncVersion);

    /**
     * 
     * IO异常回调
     */
    protected abstract void onIOException(Throwable Throwable);

    /**
     * 
     * 找不到文件异常回调
     */
    protected abstract void onFileNotFoundException(Throwable Throwable);

    /**
     * 
     * 描述：具体的实现 文件下载成功之后的 处理
     * 
     * @param inputStream inputStream
     */
    private void doGetMetadataSuccess(InputStream inputStream)
    {
        // The stream is copied in 1 KiB chunks into a FileOutputStream, which replaces any earlier
        // contents of the file. Both streams are closed in the finally block, including the input
        // stream the caller passed in.
        InputStream bis = inputStream;
        OutputStream bos = null;

        try
        {
            if (null == bis)
            {
                // 回调流为NULL接口
                onMetadataStreamNull();
                // This return still runs the finally block, which has nothing to close because
                // both streams are null.
                return;
            }
            
            // If the setters were never called, the owner id and version passed here are null.
            File targetFile = getFileToSave(ownerId, syncVersion);

            File parent = targetFile.getParentFile();
            if (parent != null && !parent.exists())
            {
                // Missing parent directories are created first, so createNewFile and the output
                // stream can open the file.
                parent.mkdirs();
            }
            if (!targetFile.exists())
            {
                targetFile.createNewFile();
            }

            bos = new FileOutputStream(targetFile);
            byte[] buffer = new byte[1024];
            int readLength = 0;
            while (true)
            {
                readLength = bis.read(buffer);

                if (readLength == -1)
                {
                    break;
                }
                bos.write(buffer, 0, readLength);
            }

            // Success is reported only after the whole stream has been copied and flushed. The
            // file is closed afterwards in the finally block.
            bos.flush();
            // 回调Metadata文件保存成功接口
            onSaveMetadataSuccess(targetFile);
        }
        catch (FileNotFoundException e)
        {
            // 回调文件找不到接口
            onFileNotFoundException(e);
        }
        catch (IOException e)
        {
            // 回调IO异常接口
            onIOException(e);
        }
        finally
        {
            // 关闭流
            if (null != bos)
            {
                try
                {
                    bos.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            if (null != bis)
            {
                try
                {
                    bis.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
}
