/*
 * Plain holder for one photo or video entry, with public mutable fields and no methods.
 */
package com.lorbera.framework.model;

/**
 * 图片和视频列表实体类
 */
public class CaptureBean {
    /**
     * 是否是图片
     */
    public boolean isPhoto;
    public String videoPath;
    public int videoWidth;
    public int videoHeight;
    public Long totalTime;
    public String firstFrame;
    public String imageUrl;
}
