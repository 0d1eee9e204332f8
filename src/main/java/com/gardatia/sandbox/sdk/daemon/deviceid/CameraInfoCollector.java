package com.gardatia.sandbox.sdk.daemon.deviceid;

import android.annotation.TargetApi;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.util.Size;

import com.gardatia.sandbox.controller.utility.AppEnv;

import java.util.ArrayList;
import java.util.List;

public class CameraInfoCollector {

    private static class CameraEntry {
        boolean frontFacing;
        int maxPixels;

        CameraEntry(boolean front, int maxPixels) {
            this.frontFacing = front;
            this.maxPixels = maxPixels;
        }

        @Override
        public String toString() {
            return "[" + frontFacing + "][" + maxPixels + "]";
        }
    }

    private static final String TAG = "b";

    public static List<CameraEntry> listCameras() {
        DevicePolicyManager dpm = (DevicePolicyManager)AppEnv.getContext().getSystemService(Context.DEVICE_POLICY_SERVICE);
        if (dpm.getCameraDisabled(null)) {
            return null;
        }

        if (AppEnv.isAboveLollipop()) {
            return listCamerasApi21();

        } else {
            return listLegacyCameras();
        }
    }

    public static List<CameraEntry> listLegacyCameras() {
        int numCameras = 0;
        try {
            numCameras = Camera.getNumberOfCameras();
        } catch (Throwable t) {
            return null;
        }
        if (numCameras == 0) {
            return null;
        }

        List<CameraEntry> infos = new ArrayList<>(numCameras);

        for (int i = 0; i < numCameras; ++i) {
            Camera cam = null;

            try {
                cam = Camera.open(i);

                Camera.CameraInfo sysInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(i, sysInfo);
                boolean frontFacing = sysInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;

                int maxPixels = 0;

                Camera.Parameters params = cam.getParameters();
                List<Camera.Size> psize = params.getSupportedPictureSizes();
                for (Camera.Size size : psize) {
                    int pixels = size.width * size.height;
                    if (pixels > maxPixels) {
                        maxPixels = pixels;
                    }
                }

                infos.add(new CameraEntry(frontFacing, maxPixels));
            } catch (Throwable t) {
                t.printStackTrace();

            } finally {
                if (cam != null) {
                    cam.release();
                }
            }
        }

        return infos;
    }

    @TargetApi(21)
    private static List<CameraEntry> listCamerasApi21() {
        try {
            CameraManager cm = (CameraManager) AppEnv.getContext().getSystemService(Context.CAMERA_SERVICE);

            String[] cameraIdlist = cm.getCameraIdList();
            List<CameraEntry> infos = new ArrayList<>();
            for (String id : cameraIdlist) {
                CameraCharacteristics characteristics = cm.getCameraCharacteristics(id);
                Integer camType = characteristics.get(CameraCharacteristics.LENS_FACING);
                Size size = characteristics.get(CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE);

                if (size != null && camType != null) {
                    boolean frontFacing = camType == CameraCharacteristics.LENS_FACING_FRONT;
                    int maxPixels = size.getHeight() * size.getWidth();
                    infos.add(new CameraEntry(frontFacing, maxPixels));
                }
            }

            return infos;
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String describeCameras() {
        List<CameraEntry> cameraEntries = listCameras();
        if (cameraEntries == null || cameraEntries.isEmpty()) {
            return "";
        }

        StringBuilder camDesc = new StringBuilder();
        for (int i = 0; i < cameraEntries.size(); ++i) {
            if (i > 0) {
                camDesc.append(";");
            }

            camDesc.append(cameraEntries.get(i).frontFacing);
            camDesc.append(",");
            camDesc.append(cameraEntries.get(i).maxPixels);
        }

        return camDesc.toString();
    }
}
