/*
 * Holds the score entries from the package list reply, each a name with a score kept as a String.
 */
package com.lorbera.framework.model;

import java.util.List;

/**
 * 套餐 (getPackageSetMenuList)。
 */
public class PackageModel {
    private List<PackageSetMenuScoreVOListBean> packageSetMenuScoreVOList;

    public List<PackageSetMenuScoreVOListBean> getPackageSetMenuScoreVOList() {
        return packageSetMenuScoreVOList;
    }

    public static class PackageSetMenuScoreVOListBean {
        private String scoreName;
        /**
         * Stored as a String, not a number, so callers must parse it before comparing or drawing
         * it.
         */
        private String score; // 0-5

        public String getScoreName() {
            return scoreName;
        }

        public String getScore() {
            return score;
        }
    }
}
