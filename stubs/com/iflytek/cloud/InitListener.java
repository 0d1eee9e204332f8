// Stand-in for the iFlytek speech SDK (com.iflytek.cloud): told whether the engine came up (0 is success).
package com.iflytek.cloud;

public interface InitListener {

    void onInit(int code);
}
