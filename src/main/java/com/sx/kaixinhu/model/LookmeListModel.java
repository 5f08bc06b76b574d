package com.sx.kaixinhu.model;

import java.util.List;

/**
 * 首页的班级摄像头（ApiLookme.getCameraPlatformListInHome，分页接口的一页）。
 */
public class LookmeListModel {

    private List<LookmeVideoModel> list;

    public List<LookmeVideoModel> getList() {
        return list;
    }
}
