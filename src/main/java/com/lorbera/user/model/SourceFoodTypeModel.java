/*
 * Three-level tree for ingredient tracing: a top category holds second-level categories, and each
 * of those holds ingredients. The second level also carries UI state that the page changes
 * directly on these objects, so fresh instances start unselected and collapsed.
 */
package com.lorbera.user.model;

import java.util.List;

/**
 * 食材溯源的一级分类（页签），下分二级分类，二级分类下是具体食材。
 */
public class SourceFoodTypeModel {

    private String typeName;
    private List<IngredientsTypeChildVOListBean> ingredientsTypeChildVOList;

    public String getTypeName() {
        return typeName;
    }

    public List<IngredientsTypeChildVOListBean> getIngredientsTypeChildVOList() {
        return ingredientsTypeChildVOList;
    }

    /**
     * 二级分类。check、expand、threeId、threeName 是本地状态：是否选中、是否展开全部食材，
     * 以及当前选中的食材（threeName 为 null 时显示分类名）。
     */
    public static class IngredientsTypeChildVOListBean {

        private String name;
        /**
         * The third level of the tree: the ingredients under this category.
         */
        private List<IngredientsListBean> ingredientsList;
        private boolean check;
        private boolean expand;
        /**
         * threeId and threeName are both null until their setters run, so a new node shows its
         * category name.
         */
        private String threeId;
        private String threeName;

        public String getName() {
            return name;
        }

        public List<IngredientsListBean> getIngredientsList() {
            return ingredientsList;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }

        public boolean isExpand() {
            return expand;
        }

        public void setExpand(boolean expand) {
            this.expand = expand;
        }

        public void setThreeId(String threeId) {
            this.threeId = threeId;
        }

        public String getThreeName() {
            return threeName;
        }

        public void setThreeName(String threeName) {
            this.threeName = threeName;
        }
    }

    /**
     * 具体食材，id 用来查询供应商信息。
     */
    public static class IngredientsListBean {

        private String id;
        private String name;

        /**
         * The id is a string, so lookups must compare it with equals rather than ==.
         */
        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
