/*
 * Supplier entry with a name and a certificate image; the one-argument constructor sets only the
 * name and leaves the image null.
 */
package com.lorbera.user.model;

public class FoodSourceSupplierVOListModel {

    private String supplierName;
    private String supplierCertificationImg;//供应商资质图片

    public String getSupplierName() {
        return supplierName;
    }

    public String getSupplierCertificationImg() {
        return supplierCertificationImg;
    }

    public FoodSourceSupplierVOListModel() {
    }

    public FoodSourceSupplierVOListModel(String supplierName) {
        this.supplierName = supplierName;
    }
}
