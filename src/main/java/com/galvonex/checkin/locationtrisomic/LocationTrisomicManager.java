package com.galvonex.checkin.locationtrisomic;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvenix.android.config.MelvenixApplication;
import com.galvonex.location.LocationErrorType;
import com.galvonex.location.LocationListener;
import com.galvonex.location.LocationManager2;
import com.galvonex.location.LocationResult;
import com.galvonex.location.LocationType;

/**
 * Continuous locating by tag for the check-in, chat-location and light-app screens, on top of
 * LocationManager2. Each start runs under its tag until stopLocation is called with the same tag.
 */
public class LocationTrisomicManager {

    /**
     * Results of one continuous locating session; requestId is the session's tag.
     */
    public interface LocationCallback {
        void onLocationFailed(@NonNull String requestId, int callbackHashCode, boolean isApplicationInBackground, boolean isErrorRecover,
                              @NonNull LocationType locationType, int errorCode,
                              @NonNull LocationErrorType errorType, @Nullable String errorMessage);

        void onLocationSuccess(@NonNull String requestId, @NonNull LocationType locationType,
                               @NonNull LocationResult locationResult);
    }

    /**
     * Starts continuous locating under the tag; interval is in milliseconds.
     */
    public void startLocation(@NonNull final String tag, final int interval, boolean highAccuracy, boolean offline,
                              @NonNull final LocationCallback callback) {
        LocationManager2.getInstance(MelvenixApplication.getAppContext())
                .requestLocationContinuously(interval, tag, highAccuracy, offline, new LocationListener() {
                    @Override
                    public void onLocationError(@NonNull LocationType locationType, int code,
                                                @NonNull LocationErrorType errorType, @Nullable String errorMsg) {
                        callback.onLocationFailed(tag, callback.hashCode(), false, false, locationType, code, errorType, errorMsg);
                    }

                    @Override
                    public void onLocationReceived(@NonNull LocationType locationType, @NonNull LocationResult result) {
                        callback.onLocationSuccess(tag, locationType, result);
                    }
                });
    }

    public void stopLocation(@NonNull String tag) {
        LocationManager2.getInstance(MelvenixApplication.getAppContext()).stopContinuousLocation(tag);
    }
}
