package com.lorbera.framework.utils;

public class ValidateUtil {

    /**
     * Mainland mobile number: 11 digits starting with 1.
     */
    public static boolean validateMobileNO(String mobile) {
        return mobile != null && mobile.matches("1\\d{10}");
    }

    /**
     * True for null, "" and text of only spaces.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * Login password: 8 to 20 characters.
     */
    public static boolean validatePasswordInLogin(String password) {
        return password != null && password.length() >= 8 && password.length() <= 20;
    }
}
