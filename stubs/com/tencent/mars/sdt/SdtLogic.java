// Stand-in for Mars (com.tencent.mars.sdt), the network signal detector: with no engine here it
// detects nothing and so never calls back.
package com.tencent.mars.sdt;

public class SdtLogic {

    public interface ICallBack {

        void reportSignalDetectResults(String resultsJson);
    }

    public static void setCallBack(ICallBack callBack) {
    }
}
