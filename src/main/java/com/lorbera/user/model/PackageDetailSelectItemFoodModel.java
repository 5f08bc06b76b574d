/*
 * Selectable dish row for a multi-type list adapter.
 */
package com.lorbera.user.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 套餐详情里可选的一道菜（type 0 行），挂在 PackageDetailSelectFoodModel 下。price 为分。
 */
public class PackageDetailSelectItemFoodModel implements MultiItemEntity {

    private String name;
    private long price;
    private boolean select;

    public String getName() {
        return name;
    }

    public long getPrice() {
        return price;
    }

    public boolean isSelect() {
        return select;
    }

    @Override
    public int getItemType() {
        // Constant 0, so every instance renders with the adapter's type-0 layout regardless of its
        // data.
        return 0;
    }
}
