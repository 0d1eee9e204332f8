// Stand-in for the iFlytek speech SDK (com.iflytek.cloud): a wake-word hit.
package com.iflytek.cloud;

public class WakeuperResult {
}
