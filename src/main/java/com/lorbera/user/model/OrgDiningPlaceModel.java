/*
 * Dining place entry for a picker. getPickerViewText returns the raw name, which is what the
 * picker displays for this entry.
 */
package com.lorbera.user.model;

import com.contrarywind.interfaces.IPickerViewData;

/**
 * 机构的就餐点，在选择器里按名称显示。
 */
public class OrgDiningPlaceModel implements IPickerViewData {

    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }
}
