package com.melvenix.android.bizservice;

/**
 * 录音服务
 * 
 * 
 */
public interface IRecordService {
    /**
     * 录音出错类型
     * 
     * 
     */
    enum ErrorType {
        /**
         * 无权限不可用
         */
        PERMISSION_ERROR,

        /**
         * 录音异常
         */
        RECORD_ERROR,

        /**
         * 其他异常，例如，不是录音状态的时候，调用stop方法
         */
        OTHER_ERROR;
    }

    /**
     * 录音监听接口
     * 
     * 
     */
    public interface RecordListener extends ClientDispatcher.ClientListener {

        /**
         * 录音成功回调函数
         * 
         * @param filePath
         *            本地文件地址
         * @param recordTime
         *            录音时长（单位：秒）
         * @param format
         *            录音编码格式
         * @param fileSize
         *            文件大小(bytes)
         * @param shouldSyncToIM
         *            是否把文件同步到IM
         * @param maxDuration
         *            最长录音时长
         */
        public void onRecordStop(final String filePath, final long recordTime, final String format,
                final long fileSize, final boolean shouldSyncToIM, final int maxDuration);

        /**
         * 录音失败回调函数
         * 
         * @param errorType
         *            错误类型
         * @param errorMsg
         *            错误消息
         */
        public void onError(ErrorType errorType, String errorMsg, boolean shouldNotify);
    }
}
