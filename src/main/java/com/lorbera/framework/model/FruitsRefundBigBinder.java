/*
 * Holds a list of OrderTableTimeVOListModel inside a Binder subclass, so the list can be handed
 * over as a binder object instead of being written into a parcel. The list reference is stored as
 * given.
 */
package com.lorbera.framework.model;

import android.os.Binder;

import java.util.ArrayList;

public class FruitsRefundBigBinder extends Binder {
    private ArrayList<OrderTableTimeVOListModel> orderTableTimeVOListModels;

    public ArrayList<OrderTableTimeVOListModel> getOrderTableTimeVOListModels() {
        return orderTableTimeVOListModels;
    }

    public void setOrderTableTimeVOListModels(ArrayList<OrderTableTimeVOListModel> orderTableTimeVOListModels) {
        this.orderTableTimeVOListModels = orderTableTimeVOListModels;
    }

    public FruitsRefundBigBinder(ArrayList<OrderTableTimeVOListModel> orderTableTimeVOListModels) {
        super();
        this.orderTableTimeVOListModels = orderTableTimeVOListModels;
    }
}
