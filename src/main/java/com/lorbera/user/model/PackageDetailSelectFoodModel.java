/*
 * Defines a top-level row of an expandable list from the BaseRecyclerViewAdapterHelper library.
 * AbstractExpandableItem keeps its PackageDetailSelectItemFoodModel children. getItemType tags
 * every instance as view type 1, and getLevel 0 marks it as the outermost level.
 */
package com.lorbera.user.model;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class PackageDetailSelectFoodModel extends AbstractExpandableItem<PackageDetailSelectItemFoodModel> implements MultiItemEntity {

    private long id;
    /**
     * The constructor does not set this, so it stays 0 until setSelectPrice is called.
     */
    private long selectPrice;
    private String name;
    private int haveNumber, basicNumber;

    public PackageDetailSelectFoodModel(long id, String name, int haveNumber, int basicNumber) {
        this.id = id;
        this.name = name;
        this.haveNumber = haveNumber;
        this.basicNumber = basicNumber;
    }

    public long getSelectPrice() {
        return selectPrice;
    }

    public void setSelectPrice(long selectPrice) {
        this.selectPrice = selectPrice;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getHaveNumber() {
        return haveNumber;
    }

    public void setHaveNumber(int haveNumber) {
        this.haveNumber = haveNumber;
    }

    public int getBasicNumber() {
        return basicNumber;
    }

    public void setBasicNumber(int basicNumber) {
        this.basicNumber = basicNumber;
    }

    /**
     * Fixed at 1 for every instance; the multi-type adapter uses this value to choose the row
     * layout.
     */
    @Override
    public int getItemType() {
        return 1;
    }

    /**
     * Level 0 puts this item at the top of the hierarchy that the library's expand and collapse
     * logic walks.
     */
    @Override
    public int getLevel() {
        return 0;
    }
}
