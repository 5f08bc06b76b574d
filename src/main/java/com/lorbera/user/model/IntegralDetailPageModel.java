/*
 * One page of points history: a total row count for paging plus this page's entries.
 */
package com.lorbera.user.model;

import java.util.List;

/**
 * 积分明细的一页。
 */
public class IntegralDetailPageModel {

    /**
     * Counts rows across all pages, so it can be larger than datas.size().
     */
    private int total;//总条数
    private List<IntegralDetailModel> datas;

    public int getTotal() {
        return total;
    }

    public List<IntegralDetailModel> getDatas() {
        return datas;
    }

    /**
     * Static nested entry holding the action name, the points and a time string.
     */
    public static class IntegralDetailModel {

        private String actionName;
        private int point;
        private String time;

        public String getActionName() {
            return actionName;
        }

        public int getPoint() {
            return point;
        }

        public String getTime() {
            return time;
        }
    }
}
