/*
 * Grade or class entry shown as a top-level, expandable row in a BaseRecyclerViewAdapterHelper
 * multi-type list. getLevel 0 marks it as a parent, and getItemType 1 is the view type the adapter
 * uses to choose its row layout. setmealList is a plain field: nothing here copies it into the
 * expandable sub-items, which AbstractExpandableItem keeps separately.
 */
package com.lorbera.user.model;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * Description: 班级班别
 */
public class ClassListModel  extends AbstractExpandableItem<SetmealListModelX> implements MultiItemEntity {

    private long orgId;//组织id
    private String orgNamePath;//组织节点路径
    private String gradeSort;
    private String gradeName;//年级名称
    private List<SetmealListModelX> setmealList;//套餐信息

    public long getOrgId() {
        return orgId;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    public String getOrgNamePath() {
        return orgNamePath;
    }

    public void setOrgNamePath(String orgNamePath) {
        this.orgNamePath = orgNamePath;
    }

    public String getGradeSort() {
        return gradeSort;
    }

    public void setGradeSort(String gradeSort) {
        this.gradeSort = gradeSort;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public List<SetmealListModelX> getSetmealList() {
        return setmealList;
    }

    public void setSetmealList(List<SetmealListModelX> setmealList) {
        this.setmealList = setmealList;
    }

    /**
     * Level 0 is the outermost depth; the adapter's expand and collapse logic compares levels to
     * find a sub-item's parent.
     */
    @Override
    public int getLevel() {
        return 0;
    }

    @Override
    public int getItemType() {
        return 1;
    }
}
