package com.sx.kaixinhu.model;

import java.util.List;

/**
 * 一组摄像头（一个页签/分组标题），当前的和以前的班级摄像头分开给出。
 */
public class LookmeListModel230 {

    private String title;
    private List<LookmeVideoModel> classCameraPlatfromList;
    private List<LookmeVideoModel> oldClassCameraPlatfromList;

    public String getTitle() {
        return title;
    }

    public List<LookmeVideoModel> getClassCameraPlatfromList() {
        return classCameraPlatfromList;
    }

    public List<LookmeVideoModel> getOldClassCameraPlatfromList() {
        return oldClassCameraPlatfromList;
    }
}
