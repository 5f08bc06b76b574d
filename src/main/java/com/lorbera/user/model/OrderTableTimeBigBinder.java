/*
 * Wraps a list of OrderTableTimeVOListModel in an android.os.Binder and holds the list by
 * reference rather than flattening it, so holders of this Binder object read the same list
 * instance. The setter swaps that reference.
 */
package com.lorbera.user.model;

import android.os.Binder;

import com.lorbera.framework.model.OrderTableTimeVOListModel;

import java.util.ArrayList;

public class OrderTableTimeBigBinder extends Binder {

    private ArrayList<OrderTableTimeVOListModel> orderTableTimeVOListModels;

    public OrderTableTimeBigBinder(ArrayList<OrderTableTimeVOListModel> orderTableTimeVOListModels) {
        this.orderTableTimeVOListModels = orderTableTimeVOListModels;
    }

    public ArrayList<OrderTableTimeVOListModel> getOrderTableTimeVOListModels() {
        return orderTableTimeVOListModels;
    }

    public void setOrderTableTimeVOListModels(ArrayList<OrderTableTimeVOListModel> orderTableTimeVOListModels) {
        this.orderTableTimeVOListModels = orderTableTimeVOListModels;
    }
}
