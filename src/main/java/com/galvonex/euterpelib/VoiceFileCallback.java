package com.galvonex.euterpelib;

/**
 * Callback for a generated file, located by folder and name.
 */
public interface VoiceFileCallback {
    /**
     * 生成文件
     * @param folderPath 文件所在的路径
     * @param fileName 文件名字
     */
    void onFilesReady(String folderPath, String fileName);
}
