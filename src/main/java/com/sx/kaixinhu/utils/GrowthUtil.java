/*
 * Range checks and display labels for growth records of body temperature, height and weight,
 * selected by the three TYPE constants. isNormalArguments dispatches to the matching range check,
 * and getTypeName and getTypeUnit give the Chinese label and unit for a type.
 */
package com.sx.kaixinhu.utils;

public class GrowthUtil {

    public static final int TYPE_HEAT = 1;
    public static final int TYPE_HEIGHT = 2;
    public static final int TYPE_WEIGHT = 3;

    /**
     * Limits are exclusive: a temperature must lie strictly between 30 and 50, so 36.5 passes
     * while exactly 30 or 50 fails. Height and weight follow the same strict rule with their own
     * bounds.
     */
    private static float MAX_TEMPERATURE = 50;
    private static float MIN_TEMPERATURE = 30;
    private static float MAX_HEIGHT = 200;
    private static float MIN_HEIGHT = 10;
    private static float MAX_WEIGHT = 60;
    private static float MIN_WEIGHT = 5;

    public static boolean isNormalTemperature(float temperature) {
        if (temperature > MIN_TEMPERATURE && temperature < MAX_TEMPERATURE) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isNormalHeight(float height) {
        if (height > MIN_HEIGHT && height < MAX_HEIGHT) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isNormalWeight(float weight) {
        if (weight > MIN_WEIGHT && weight < MAX_WEIGHT) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断数字是否正常
     */
    public static boolean isNormalArguments(int type, Float number) {
        // A null or zero reading counts as normal, so an empty field passes. A nonzero reading
        // with an unknown type always fails.
        if (number == null || number == 0) {
            return true;
        }

        switch (type) {
            case TYPE_HEAT:
                return isNormalTemperature(number);
            case TYPE_HEIGHT:
                return isNormalHeight(number);
            case TYPE_WEIGHT:
                return isNormalWeight(number);
            default:
                return false;
        }
    }

    public static String getTypeName(int type) {
        switch (type) {
            case TYPE_HEAT:
                return "体温";
            case TYPE_HEIGHT:
                return "身高";
            // Any type other than heat or height, including unknown values, gets the weight label;
            // getTypeUnit likewise falls back to kg.
            default:
                return "体重";
        }
    }

    public static String getTypeUnit(int type) {
        switch (type) {
            case TYPE_HEAT:
                return "°C";
            case TYPE_HEIGHT:
                return "cm";
            default:
                return "kg";
        }
    }
}
