package com.galvonex.euterpelib;

/**
 *定义语音翻译的回调方法
 */

public interface TranslateResultCallback {
  /**
   * 语音翻译文字的回调方法
   * @param text 翻译结果
   */
  void onTextResult(String text);
  /**
   * 录制过程完成的回调方法
   * @param isSuccess true 成功，false：失败，比如超时
   */
  void onTranslateFinish(String fileName,boolean isSuccess,long duration);
}
