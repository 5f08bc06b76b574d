package com.sx.kaixinhu.model;

import java.util.List;

/**
 * 回看的一天：日期文字和当天可回看的时间段。
 */
public class BackLookmeDataModel {

    private String time;
    private List<BackLookmeDetailModel> lookingBackDateList;

    public String getTime() {
        return time;
    }

    public List<BackLookmeDetailModel> getLookingBackDateList() {
        return lookingBackDateList;
    }
}
