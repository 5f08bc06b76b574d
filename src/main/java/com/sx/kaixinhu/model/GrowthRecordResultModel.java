package com.sx.kaixinhu.model;

import java.util.List;

/**
 * ApiGrowth.getStudentAverageRecordFive 的返回：学生最近五次成长记录（按时间先后），
 * 每条带班级同期的身高、体重平均值。数值为空或 0 表示这次没有测。
 */
public class GrowthRecordResultModel {

    private List<GrowthRecordModel> recordList;

    public List<GrowthRecordModel> getRecordList() {
        return recordList;
    }

    public static class GrowthRecordModel {

        private String recordDate;//yyyy-MM-dd
        private Float temperature;
        private Float height;
        private Float weight;
        private Float averageHeight;
        private Float averageWeight;

        public String getRecordDate() {
            return recordDate;
        }

        public Float getTemperature() {
            return temperature;
        }

        public Float getHeight() {
            return height;
        }

        public Float getWeight() {
            return weight;
        }

        public Float getAverageHeight() {
            return averageHeight;
        }

        public Float getAverageWeight() {
            return averageWeight;
        }
    }
}
