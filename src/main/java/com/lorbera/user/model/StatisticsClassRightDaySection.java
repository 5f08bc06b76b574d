/*
 * Section entry for a sectioned list adapter: one constructor builds a header, and the other wraps
 * a single diner.
 */
package com.lorbera.user.model;

import com.chad.library.adapter.base.entity.SectionEntity;

/**
 * 班级日统计名单的一行：分组头（header 为标题，number 为人数）或一名就餐者（t）。
 */
public class StatisticsClassRightDaySection extends SectionEntity<DineListModel> {

    private int number;

    public StatisticsClassRightDaySection(boolean isHeader, String header, int number) {
        super(isHeader, header);
        this.number = number;
    }

    /**
     * Diner rows leave number at 0, because only headers carry a count.
     */
    public StatisticsClassRightDaySection(DineListModel dineListModel) {
        super(dineListModel);
    }

    public int getNumber() {
        return number;
    }
}
