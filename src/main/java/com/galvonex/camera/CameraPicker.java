/*
 * Launches CameraCaptureActivity with a capture type and an optional output path packed into
 * intent extras, and uses stored preferences to decide whether the custom camera should be used.
 * Every public start method funnels into one of two private helpers that configure a Builder. The
 * photo capture helper uses type 1004. The other helper uses type 1003 and does not hide picture
 * editing.
 */
package com.galvonex.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.galvonex.camera.ui.activity.CameraCaptureActivity;

public class CameraPicker {
    public static boolean useCustomCamera() {
        // The user's own setting takes precedence; the team setting applies only when the user has
        // none, and take-photo type 1 selects the custom camera.
        if (UserPrefs.hasCustomCameraSetting()) {
            return UserPrefs.isCustomCameraEnabled();
        }

        return TeamPrefs.getTakePhotoType() == 1;
    }

    /**
     * Gives the same answer as useCustomCamera.
     */
    public static boolean isEnabled() {
        return useCustomCamera();
    }

    public static void start(Context context, int requestCode) {
        startPhotoCapture(context, requestCode);
    }

    /** A photo taken with the app's camera screen, saved to the path. */
    public static void takePicture(Context context, String output, int requestCode) {
        startPhotoCaptureToPath(context, output, requestCode);
    }

    public static void startPhotoCapture(Context context, int requestCode) {
        // A null output path is still stored as an extra, holding null.
        startPhotoCaptureToPath(context, null, requestCode);
    }

    private static void startPhotoCaptureToPath(Context context, String output, int requestCode) {
        Builder builder = newBuilder(context);
        builder.setCaptureType(1004);
        builder.setOutputPath(output);
        builder.start(requestCode);
    }

    public static void startCaptureToPath(Context context, String output, int requestCode) {
        startCaptureWithOptions(context, output, false, requestCode);
    }

    private static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    private static void startCaptureWithOptions(Context context, String output, boolean hidePicEdit,
                                                int requestCode) {
        Builder builder = newBuilder(context);
        builder.setCaptureType(1003);
        builder.setOutputPath(output);
        builder.setHidePicEdit(hidePicEdit);
        builder.start(requestCode);
    }

    public static class Builder {
        private Context context;
        private Intent intent;

        public Builder(Context context) {
            this.context = context;
            intent = new Intent(context, CameraCaptureActivity.class);
        }

        public Builder setHidePicEdit(boolean hide) {
            intent.putExtra("extra_hide_pic_edit", hide);
            return this;
        }

        public Builder setCaptureType(int type) {
            intent.putExtra("extra_camera_capture_type", type);
            return this;
        }

        public Builder setOutputPath(String path) {
            intent.putExtra("extra_capture_output_path", path);
            return this;
        }

        /**
         * From an Activity, the result comes back to its onActivityResult with requestCode. Any
         * other Context needs FLAG_ACTIVITY_NEW_TASK to start an activity, and in that case
         * requestCode has no effect.
         */
        public void start(int requestCode) {
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }
}
