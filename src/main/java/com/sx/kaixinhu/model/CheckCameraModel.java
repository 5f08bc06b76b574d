package com.sx.kaixinhu.model;

/**
 * 摄像头是否开放（ApiLookme.chekCameraIsOpen）。
 */
public class CheckCameraModel {

    private int isOpen;//0 未开放
    private String content;//未开放时的提示

    public int getIsOpen() {
        return isOpen;
    }

    public String getContent() {
        return content;
    }
}
