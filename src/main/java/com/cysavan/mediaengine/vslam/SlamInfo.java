package com.cysavan.mediaengine.vslam;

/**
 * The SLAM state that comes with a camera frame.
 */
public class SlamInfo {
}
