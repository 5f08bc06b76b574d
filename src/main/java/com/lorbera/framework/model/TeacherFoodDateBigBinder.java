/*
 * Wraps an ArrayList of AssigningTimeListModel in an android.os.Binder, so it can be put in a
 * Bundle with putBinder and, within one process, handed over as the same object instead of being
 * parcelled.
 */
package com.lorbera.framework.model;

import android.os.Binder;

import java.util.ArrayList;

public class TeacherFoodDateBigBinder extends Binder {
    private ArrayList<AssigningTimeListModel> assigningTimeListModels;

    public TeacherFoodDateBigBinder(ArrayList<AssigningTimeListModel> assigningTimeListModels) {
        this.assigningTimeListModels = assigningTimeListModels;
    }

    public ArrayList<AssigningTimeListModel> getAssigningTimeListModels() {
        return assigningTimeListModels;
    }

    public void setAssigningTimeListModels(ArrayList<AssigningTimeListModel> assigningTimeListModels) {
        this.assigningTimeListModels = assigningTimeListModels;
    }
}
