/*
 * Holds package-wide static document and request settings that any class can read or overwrite,
 * and DocListLoader sets docId here before each list request. Fields with no initializer start as
 * null, and the rest start with the strings shown.
 */
package com.almetix.iapprevision_iwebrevision;

final class RevisionConfig {
  
  protected static String docId = "";
  protected static String docTitle = "";
  protected static String userName = "";
  protected static String unitName = "";
  protected static String deptName = "";
  protected static String dateText = "";
  protected static String signatureText = "";
  protected static String remarkText = "";
  protected static String statusText = "";
  protected static String imageSuffix = ".jpg";

  protected static String docTypeName;
  protected static String documentTitle = "关于XXX的决定";
  protected static String attachmentName;
  protected static String decisionWord = "决定";
  protected static String version = "1";
  protected static String pageCount;
  protected static String reservedText;
  protected static String docNumber = "EXAMPLECO-NC-2011-XX";
  protected static String urgencyLevel = "一般";
  protected static String draftStatus = "已起草完成";
  protected static String processingStatus = "处理中...";
  protected static String departmentName = "市场部";
  protected static String copiesText = "10份";

  /**
   * Stays null until some caller assigns the document bytes.
   */
  protected static byte[] fileBytes;
}
