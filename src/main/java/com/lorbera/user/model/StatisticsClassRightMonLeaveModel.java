/*
 * Both classes are filled in code: the outer one through setters, and the inner one only through
 * its constructor. Together they give a student name with a leave count for each set meal.
 */
package com.lorbera.user.model;

import java.util.List;

/**
 * 班级月统计里一名学生的请假退餐：姓名和每个套餐退了几份。由页面本地汇总生成。
 */
public class StatisticsClassRightMonLeaveModel {

    private String dinnerName;
    private List<StatisticsClassRightMonLeaveDetailModel> detailModels;

    public String getDinnerName() {
        return dinnerName;
    }

    public void setDinnerName(String dinnerName) {
        this.dinnerName = dinnerName;
    }

    public List<StatisticsClassRightMonLeaveDetailModel> getDetailModels() {
        return detailModels;
    }

    public void setDetailModels(List<StatisticsClassRightMonLeaveDetailModel> detailModels) {
        this.detailModels = detailModels;
    }

    /**
     * Name and count pair set only in the constructor. mealNum is boxed, so a null count can be
     * stored and must be checked before it is unboxed for arithmetic.
     */
    public static class StatisticsClassRightMonLeaveDetailModel {

        private String mealName;
        private Integer mealNum;

        public StatisticsClassRightMonLeaveDetailModel(String mealName, Integer mealNum) {
            this.mealName = mealName;
            this.mealNum = mealNum;
        }

        public String getMealName() {
            return mealName;
        }

        public Integer getMealNum() {
            return mealNum;
        }
    }
}
