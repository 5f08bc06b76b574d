/*
 * Wraps a TableFruitsModel list in a Binder so it can be handed over as a binder object.
 */
package com.lorbera.framework.model;

import android.os.Binder;

import java.util.ArrayList;

public class FruitsSelectBigBinder extends Binder {
    /**
     * The constructor always replaces this empty default, so passing null leaves the field null.
     */
    private ArrayList<TableFruitsModel> selectList = new ArrayList<>();

    public FruitsSelectBigBinder(ArrayList<TableFruitsModel> selectList) {
        super();
        this.selectList = selectList;
    }

    public ArrayList<TableFruitsModel> getSelectList() {
        return selectList;
    }

    public void setSelectList(ArrayList<TableFruitsModel> selectList) {
        this.selectList = selectList;
    }
}
