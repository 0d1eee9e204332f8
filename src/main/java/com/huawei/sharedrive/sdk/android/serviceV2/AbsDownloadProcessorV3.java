/*
 * Streams a download from an InputStream into a local file through an SvnRandomAccessFile. Reads
 * are batched in a 2 MiB memory buffer, and progress, completion, pause, cancel and stage-specific
 * IO failures are reported through overridable hooks. Subclasses supply the file, its size and the
 * free space. preAssignFileSpace can be called first to create the file, check space and open the
 * writer; onDownloading then reuses the cached targetFile, fileLength and randomWriter instead of
 * fetching them again. getStartIndex lets a subclass begin at an offset, because the file is sized
 * to fileLength and the writer seeks to that offset before copying.
 */
package com.huawei.sharedrive.sdk.android.serviceV2;

import android.util.Log;

import com.huawei.sharedrive.sdk.android.util.SDKLogUtil;
import com.huawei.svn.sdk.fsm.SvnFile;
import com.huawei.svn.sdk.fsm.thirdpart.zip.SvnRandomAccessFile;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 
 * 描述：缓存下载监听者V3
 * 
 */
public abstract class AbsDownloadProcessorV3
{

    /**
     * 客户端文件输出流创建失败
     */
    public static final int TASk_IO_EXCEPTION_CREATE = 8192;

    /**
     * IO错误：文件空间预分配Exception
     */
    public static final int TASk_IO_EXCEPTION_SETLENGTH = 8193;

    /**
     * IO错误：文件开始位置设置异常
     */
    public static final int TASk_IO_EXCEPTION_SETSTART = 8194;

    /**
     * IO错误：服务端读取数据异常
     */
    public static final int TASk_IO_EXCEPTION_SERVER = 8195;

    /**
     * IO错误：客户端写入数据异常
     */
    public static final int TASk_IO_EXCEPTION_CLIENT = 8196;

    /**
     * 目标文件未创建
     */
    public static final int TASk_FILE_NOT_EXSITS = 4097;

    /**
     * 文件输出流为NULL
     */
    public static final int TASk_RW_FILE_NULL = 4099;

    /**
     * 文件输出流错误
     */
    public static final int TASk_RW_IO_EXCEPTION = 4098;

    /**
     * 文件大小错误
     */
    public static final int TASk_LENGTH_ERROR = 4100;

    /**
     * 文件开始位置错误
     */
    public static final int TASk_INDEX_ERROR = 4101;

    /**
     * 下载文件的大小
     */
    private long fileLength = -1;

    /**
     * 随机读取下载文件的实例
     */
    private SvnRandomAccessFile randomWriter = null;

    /**
     * 文件写入错误编码
     */
    private int errorCode;

    /**
     * 文件写入的目的文件
     */
    private SvnFile targetFile = null;

    /**
     * 获取各个片段开始 位置
     * 
     * @param eTagForCache eTag
     * @return 开始位置
     */
    protected long getStartIndex(String eTagForCache)
    {
        // By default every download starts at offset 0. An override that returns a positive offset
        // makes onDownloading seek there and count progress from it.
        return 0;
    }

    /**
     * 计算文件大小
     * 
     * @param eTagForCache eTag
     * @return fileLength
     */
    protected abstract long getFileSize(String eTagForCache);

    /**
     * 获取写入的文件
     * 
     * @return File
     */
    protected abstract SvnFile getTargetFile();

    /**
     * 获取当前系统的可用空间大小
     * 
     * @return long
     */
    protected abstract long getAvalibleSpace();

    /**
     * 下载监听
     * 
     * @param inputStream InputStream
     * @param eTagForCache eTag
     */
    public final void onDownloading(final InputStream inputStream, String eTagForCache)
    {
        int readLength = 0;
        long downloadedSize = 0;

        // 分段下载默认大小
        int bufferSize = 2 * 1024 * 1024;

        // 处理进度
        long progress = 0;

        // 缓存数组
        byte[] cahceBuffer;
        byte[] buffer = new byte[12 * 1024];

        // A null stream returns before the try block, so on this path alone onTaskFinished is not
        // called.
        if (inputStream == null)
        {
            // 输入流为NULL，返回异常信息
            InputStreamIsInvalid();
            return;
        }

        // 获取下载的文件大小
        if (fileLength <= 0)
        {
            // A size cached by preAssignFileSpace is kept. Only a non-positive value triggers
            // getFileSize.
            fileLength = getFileSize(eTagForCache);
        }

        // 获取文件下载的开始位置
        downloadedSize = getStartIndex(eTagForCache);

        try
        {
            // 初始化目的文件
            if (null == targetFile)
            {
                targetFile = getTargetFile();
            }

            // An early return here still runs the finally block, so onTaskFinished fires after
            // onTaskFailure.
            if (null == targetFile)
            {
                // 回调写入文件失败接口
                onTaskFailure(TASk_RW_FILE_NULL, "target file is null instance!");
                return;
            }

            // errorCode records the current stage so that the IOException handler can report which
            // step failed. Each later assignment moves the stage forward.
            errorCode = TASk_IO_EXCEPTION_CREATE;

            // 如果目标文件不存在则新建文件
            if (!targetFile.exists())
            {
                targetFile.getParentFile().mkdirs();
                targetFile.createNewFile();
            }

            // 随机读取实例
            if (null == randomWriter)
            {
                // A writer left open by preAssignFileSpace is reused; otherwise the file is opened
                // read-write here.
                randomWriter = new SvnRandomAccessFile(targetFile, "rw");
            }

            if (null != randomWriter)
            {
                // 预申请文件大小
                errorCode = TASk_IO_EXCEPTION_SETLENGTH;

                // The file is sized to its full length before seeking. For example, a start index
                // of 5,000,000 on a 20,000,000-byte file sets the length to 20,000,000 and then
                // places the writer at byte 5,000,000.
                randomWriter.setLength(fileLength);
                errorCode = TASk_IO_EXCEPTION_SETSTART;
                randomWriter.seek(downloadedSize);
            }
            else
            {
                return;
            }

            // 下载开始
            onDownloadStart(downloadedSize, fileLength);

            errorCode = TASk_IO_EXCEPTION_SERVER;

            // 初始化缓存数组
            cahceBuffer = new byte[bufferSize];

            int write = 0;
            long preProgress = 0;

            while (true)
            {
                // Each read takes at most 12 KiB. The bytes are collected in cahceBuffer and
                // written to disk only when the cache cannot take the next read, at end of stream,
                // or before a stop.
                readLength = inputStream.read(buffer);
                if (readLength == -1)
                {
                    // 将缓存中剩余的数据写入文件
                    randomWriter.write(cahceBuffer, 0, write);
                    randomWriter.close();
                    randomWriter = null;

                    // 回调完成
                    onTaskSuccess();
                    return;
                }

                errorCode = TASk_IO_EXCEPTION_CLIENT;

                errorCode = TASk_IO_EXCEPTION_SERVER;

                // 缓存数据
                if (bufferSize - write >= readLength)
                {
                    System.arraycopy(buffer, 0, cahceBuffer, write, readLength);
                    write += readLength;
                }
                else
                {
                    // 缓存满，写入文件后清零
                    randomWriter.write(cahceBuffer, 0, write);
                    write = 0;
                    System.arraycopy(buffer, 0, cahceBuffer, write, readLength);
                    write += readLength;
                }

                // 回调进度接口
                downloadedSize += readLength;
                // Progress is an integer percentage of fileLength that includes the start offset,
                // so 5,000,000 of 20,000,000 bytes gives 25. onProgress fires only when that
                // percentage changes, and it passes readLength as the size of the latest read.
                progress = (int) (downloadedSize * 100 / fileLength);

                if (preProgress != progress)
                {
                    onProgress((int) progress, downloadedSize, readLength);
                    preProgress = progress;
                }
                // Cancel and stop are polled once per read, with cancel checked first. Cancel
                // returns without writing the cached bytes, whereas stop writes them to the file
                // before calling onTaslStoped.
                if (requestCancelTask())
                {
                    onTaskCanceled();
                    return;
                }
                else if (requestStopTask())
                {
                    // 暂停前将缓存中剩余的数据写入文件
                    randomWriter.write(cahceBuffer, 0, write);
                    onTaslStoped();
                    return;
                }
            }
        }
        catch (FileNotFoundException e)
        {
            // 如果输出文件不存在，回调接口
            onTaskFailure(TASk_FILE_NOT_EXSITS, "target file not exists error!");
        }
        catch (IOException e)
        {
            // 回调IO异常接口

            switch (errorCode)
            {
                // A FileNotFoundException is caught separately above. Every other IOException is
                // reported with the stage code held in errorCode, and a value outside the known
                // stages maps to TASk_RW_IO_EXCEPTION.
                case TASk_IO_EXCEPTION_CREATE:
                    Log.e("AbsDownloadProcessorV3", "create file failure!");
                    onTaskFailure(TASk_IO_EXCEPTION_CREATE, "create file failure!");
                    break;
                case TASk_IO_EXCEPTION_SETLENGTH:
                    Log.e("AbsDownloadProcessorV3", "set fileLength failure!");
                    onTaskFailure(TASk_IO_EXCEPTION_SETLENGTH, "set fileLength failure!");
                    break;
                case TASk_IO_EXCEPTION_SETSTART:
                    Log.e("AbsDownloadProcessorV3", "set startIndex failure!");
                    onTaskFailure(TASk_IO_EXCEPTION_SETSTART, "set startIndex failure!");
                    break;
                case TASk_IO_EXCEPTION_SERVER:
                    Log.e("AbsDownloadProcessorV3", "read data from server failure!");
                    onTaskFailure(TASk_IO_EXCEPTION_SERVER, "read data from server failure!");
                    break;
                case TASk_IO_EXCEPTION_CLIENT:
                    Log.e("AbsDownloadProcessorV3", "write data to client file failure!");
                    onTaskFailure(TASk_IO_EXCEPTION_CLIENT, "write data to client file failure!");
                    break;
                default:
                    Log.e("AbsDownloadProcessorV3", "default IO Exception!");
                    onTaskFailure(TASk_RW_IO_EXCEPTION, "task write file io exception ocurred!");
                    break;
            }

        }
        finally
        {
            // The input stream is closed on a new thread, so that close does not hold up closing
            // the writer or calling onTaskFinished. onTaskFinished runs after success, failure,
            // stop and cancel alike.
            new Thread()
            {
                @Override
                public void run()
                {
                    try
                    {
                        if (null != inputStream)
                        {
                            inputStream.close();
                        }

                    }
                    catch (IOException e)
                    {
                        SDKLogUtil.e("IDownloadProcessor", "close input stream exception");
                    }
                }
            }.start();
            try
            {
                if (null != randomWriter)
                {
                    randomWriter.close();
                    randomWriter = null;
                }
            }
            catch (IOException e)
            {
                SDKLogUtil.e("IDownloadProcessor", "close output stream exception");
            }
            onTaskFinished();
        }
    }

    /**
     * 预分配文件存储空间
     * 
     * @param path path
     * @return boolean
     */
    public final boolean preAssignFileSpace(String path)
    {
        try
        {
            // Unlike onDownloading, this always asks the subclass again for the target file and
            // size, and it overwrites any cached values.
            targetFile = getTargetFile();

            if (null == targetFile)
            {
                // 回调写入文件失败接口
                onTaskFailure(TASk_RW_FILE_NULL, "target file is null instance!");
                return false;
            }

            // The path argument is passed where getFileSize expects its eTag parameter.
            fileLength = getFileSize(path);

            if (0 >= fileLength)
            {
                // 文件大小有问题，回调异常接口
                onTaskFailure(TASk_LENGTH_ERROR, "target file is null instance!");
                return false;
            }

            if (!targetFile.exists())
            {
                SvnFile parent = targetFile.getParentFile();
                if (null != parent)
                {
                    parent.mkdirs();
                }

                // The free-space check applies to a new file and to an existing empty one; a
                // non-empty existing file skips it. Equal sizes also fail, so the file must be
                // strictly smaller than the reported free space.
                if (fileLength >= getAvalibleSpace())
                {
                    // 判断下载的文件和缓存空间的大小，合理控制文件下载
                    onSystemSpaceNotEnough();
                    return false;
                }
                targetFile.createNewFile();
            }
            else
            {
                if (targetFile.length() == 0 && fileLength >= getAvalibleSpace())
                {
                    // 已存在文件，且文件大小为0也不让过
                    onSystemSpaceNotEnough();
                    return false;
                }
            }

            // The writer opened here stays in randomWriter for a later onDownloading call. On an
            // IOException it is closed and cleared before onAssignSpaceFailure.
            randomWriter = new SvnRandomAccessFile(targetFile, "rw");
            if (targetFile.exists())
            {
                onAssignSpaceSuccess();
                return true;
            }
            else
            {
                onAssignSpaceFailure();
                return false;
            }
        }
        catch (IOException e)
        {
            if (null != randomWriter)
            {
                try
                {
                    randomWriter.close();
                }
                catch (IOException e1)
                {
                    e1.printStackTrace();
                }
                randomWriter = null;
            }
            onAssignSpaceFailure();
            return false;
        }
    }

    /**
     * 控制输入流为空的操作
     */
    protected void InputStreamIsInvalid()
    {
        return;
    }

    /**
     * 文件存储空间预分配失败回调
     */
    protected void onAssignSpaceFailure()
    {
        return;
    }

    /**
     * 文件存储空间预分配成功回调
     */
    protected void onAssignSpaceSuccess()
    {
        return;
    }

    /**
     * 添加文件处理开始回调监听
     */
    protected void onDownloadStart(long start, long fileLength)
    {
        return;
    }

    /**
     * 添加空间不够回调接口
     */
    protected void onSystemSpaceNotEnough()
    {
        return;
    }

    /**
     * 添加进度监听
     * 
     * @param progress 进度
     * @param downloadedSize 已经下载完成的多少
     * @param currentEachSize 当前读取输入流输出到输出流的数据量
     */
    protected void onProgress(int progress, long downloadedSize, long currentEachSize)
    {
        return;
    }

    /**
     * 检查任务是否被取消
     * 
     * @return 是否需要取消
     */
    protected boolean requestCancelTask()
    {
        // Returning true ends onDownloading after the current read, through onTaskCanceled.
        return false;
    }

    /**
     * 检查任务是否被暂停
     * 
     * @return 是否需要暂停
     */
    protected boolean requestStopTask()
    {
        // Returning true makes onDownloading write its cached bytes and call onTaslStoped, unless
        // requestCancelTask also returns true.
        return false;
    }

    /**
     * 任务取消回调
     */
    protected void onTaskCanceled()
    {
        return;
    }

    /**
     * 完成任务回调
     */
    protected void onTaskSuccess()
    {
        return;
    }

    /**
     * 任务失败
     * 
     * @param errorCode 错误编码
     * @param msg 详细错误信息
     */
    protected void onTaskFailure(int errorCode, String msg)
    {
        // Called from both onDownloading and preAssignFileSpace with one of the TASk_ codes
        // declared above.
        return;
    }

    /**
     * 任务停止
     */
    protected void onTaslStoped()
    {
        return;
    }

    /**
     * 任务结束，无论是成功，还是失败，暂停等
     */
    protected void onTaskFinished()
    {
        // Called from the finally block of onDownloading after the writer is closed, on every exit
        // except the null-stream return.
        return;
    }
}
