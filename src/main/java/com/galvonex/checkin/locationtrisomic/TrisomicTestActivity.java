package com.galvonex.checkin.locationtrisomic;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvonex.location.LocationErrorType;
import com.galvonex.location.LocationResult;
import com.galvonex.location.LocationType;

/**
 * Debug screen (opened from FindBugsActivity): runs continuous locating through
 * LocationTrisomicManager and lists each fix or failure until the screen closes.
 */
public class TrisomicTestActivity extends Activity {
    private static final String TAG = "TrisomicTest";

    private final LocationTrisomicManager locationManager = new LocationTrisomicManager();
    private TextView logView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScrollView scrollView = new ScrollView(this);
        logView = new TextView(this);
        scrollView.addView(logView);
        setContentView(scrollView);

        locationManager.startLocation(TAG, 2000, true, false, new LocationTrisomicManager.LocationCallback() {
            @Override
            public void onLocationFailed(@NonNull String requestId, int callbackHashCode, boolean isApplicationInBackground,
                                         boolean isErrorRecover, @NonNull LocationType locationType, int errorCode,
                                         @NonNull LocationErrorType errorType, @Nullable String errorMessage) {
                logView.append(locationType + " failed: " + errorCode + " " + errorType + " " + errorMessage + "\n");
            }

            @Override
            public void onLocationSuccess(@NonNull String requestId, @NonNull LocationType locationType,
                                          @NonNull LocationResult locationResult) {
                logView.append(locationType + ": " + locationResult + "\n");
            }
        });
    }

    @Override
    protected void onDestroy() {
        locationManager.stopLocation(TAG);
        super.onDestroy();
    }
}
