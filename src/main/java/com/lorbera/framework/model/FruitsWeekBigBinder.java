/*
 * Wraps a TableFruitsWeekModel list in a Binder so it can be handed over as a binder object. The
 * constructor and setter store the reference as given, without copying.
 */
package com.lorbera.framework.model;

import android.os.Binder;

import java.util.ArrayList;

public class FruitsWeekBigBinder extends Binder {
    private ArrayList<TableFruitsWeekModel> weekModels;

    public FruitsWeekBigBinder(ArrayList<TableFruitsWeekModel> weekModels) {
        super();
        this.weekModels = weekModels;
    }

    public ArrayList<TableFruitsWeekModel> getWeekModels() {
        return weekModels;
    }

    public void setWeekModels(ArrayList<TableFruitsWeekModel> weekModels) {
        this.weekModels = weekModels;
    }
}
