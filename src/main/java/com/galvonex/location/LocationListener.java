package com.galvonex.location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 基础定位数据结果回调接口
 *
 */

public interface LocationListener {

    /**
     * 定位失败
     * @param locationType  当前定位类型 {@link LocationType}
     * @param code          错误码
     * @param errorType     错误类型 {@link LocationErrorType}
     * @param errorMsg      错误信息
     */
    void onLocationError(@NonNull LocationType locationType, int code, @NonNull LocationErrorType errorType, @Nullable String errorMsg);

    /**
     * 定位成功回调
     * @param locationType  当前定位类型 {@link LocationType}
     * @param result          定位结果
     */
    void onLocationReceived(@NonNull LocationType locationType, @NonNull LocationResult result);

}
