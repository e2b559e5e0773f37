/*
 * Narrows CameraX's camera list to the cameras whose lens facing equals the value given at
 * construction, keeping their order.
 */
package com.cysavan.mediaengine.utils;

import androidx.camera.core.CameraFilter;
import androidx.camera.core.CameraInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the cameras of one lens facing (CameraSelector.LENS_FACING_FRONT or LENS_FACING_BACK).
 */
public class MiriRenCameraFilter implements CameraFilter {
    private final int lensFacing;

    public MiriRenCameraFilter(int lensFacing) {
        this.lensFacing = lensFacing;
    }

    @Override
    public List<CameraInfo> filter(List<CameraInfo> cameraInfos) {
        // A new list; it is empty when no camera matches, which leaves nothing to select.
        List<CameraInfo> kept = new ArrayList<>();
        for (CameraInfo cameraInfo : cameraInfos) {
            if (cameraInfo.getLensFacing() == lensFacing) {
                kept.add(cameraInfo);
            }
        }
        return kept;
    }
}
