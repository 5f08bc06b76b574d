/*
 * A grade holding its classes; each class bean has a string id and a name.
 */
package com.lorbera.user.model;

import java.util.List;

/**
 * 年级及其班级。
 */
public class GradeListModel {

    private List<ClazzVOListBean> clazzVOList;

    public List<ClazzVOListBean> getClazzVOList() {
        return clazzVOList;
    }

    public static class ClazzVOListBean {

        /**
         * Class ids are strings here, unlike the long ids in InviteShareModel.
         */
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
