/*
 * Holds a single allergen text field with a getter and setter; it stays null until set.
 */
package com.lorbera.user.model;

/**
 * Description:  不耐受表单
 */
public class AllergenModel {

    private String allergenWords;

    public String getAllergenWords() {
        return allergenWords;
    }

    public void setAllergenWords(String allergenWords) {
        this.allergenWords = allergenWords;
    }
}
