/*
 * Fetches the document list for a document id and classifies raw server replies. loadDocList
 * stores the id in the shared RevisionConfig.docId before running a "DOCLIST" request and turns
 * any thrown exception into error text. It then lets isSuccessResponse choose between a record
 * list and null, and a failure leaves its reason in a static errorCode.
 */
package com.almetix.iapprevision_iwebrevision;

import android.text.TextUtils;
import android.util.Log;

import java.util.List;

class DocListLoader {
  private static DocListLoader instance;

  private DocListLoader() {

  }

  protected static DocListLoader getInstance() {
    if (instance == null)
      instance = new DocListLoader();
    return instance;
  }

  protected final int codeZero = 0;
  protected final int codeOne = 1;
  protected final int codeTwo = 2;
  protected final int codeThree = 3;
  protected final int codeFour = 4;
  protected final int codeFive = 5;
  protected final int codeSix = 6;
  protected final int codeSeven = 7;
  protected final int codeEight = 8;
  protected final int codeNine = 9;
  protected final int codeTen = 10;
  protected final int codeEleven = 11;

  private static final int NONE = -1;
  /**
   * Starts at -1 and keeps the last failure code, since a successful reply never resets it.
   */
  private static int errorCode = NONE;

  protected boolean isSuccessResponse(String result) {
    boolean bIsSuccess = true;

    if (!TextUtils.isEmpty(result)) {
      // Any reply containing "error" fails, and the exception name inside picks the code. So
      // "loadDocList error:java.net.UnknownHostException" gives 10, and unmatched text gives 0.
      if (result.contains("error")) {
        bIsSuccess = false;
        if (result.contains("ConnectException"))
          errorCode = codeThree;
        else if (result.contains("SocketTimeoutException"))
          errorCode = codeFive;
        else if (result.contains("UnknownHostException"))
          errorCode = codeTen;
        else if (result.contains("NumberFormatException"))
          errorCode = codeEleven;
        else if (result.contains("error:current user can not"))
          errorCode = codeTwo;
        else
          errorCode = codeZero;
      }

      if (iAppRevision.isDebug && !bIsSuccess)
        Log.e("iAppRevision", "isSuccessAndSetErrorCode:" + result);
    } else {
      // Null or empty replies fail with code 4.
      errorCode = codeFour;
      bIsSuccess = false;
    }

    return bIsSuccess;
  }

  protected RecordEntity parseRecord(String record) {
    // Missing fields become empty strings, so "a,b" yields a, b and two empty values.
    String[] fields = record.split(",");
    String field0 = fields.length > 0 ? fields[0] : "";
    String field1 = fields.length > 1 ? fields[1] : "";
    String field2 = fields.length > 2 ? fields[2] : "";
    String field3 = fields.length > 3 ? fields[3] : "";
    return new RecordEntity(field0, field1, field2, field3);
  }

  protected List<String> loadDocList(String docId) {

    RevisionConfig.docId = docId;

    String docList = "";
    RequestExecutor subRequestHandler = new RequestExecutor();
    try {
      docList = subRequestHandler.executeRequest(subRequestHandler, "DOCLIST");
    } catch (Exception e) {
      // Keeping "error" in the text lets isSuccessResponse map the exception name to a code.
      docList = "loadDocList error:" + e.toString();
    }
    if (iAppRevision.isDebug)
      Log.d("iAppRevision", "loadDocList result = " + docList);
    // Successful replies are split on CRLF and grouped four lines per record.
    if (isSuccessResponse(docList))
      return RevisionBitmapHelper.getInstance().splitRecords(docList, 4, "\r\n");
    return null;
  }

}
