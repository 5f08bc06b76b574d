package com.lorbera.framework.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;

import com.lorbera.framework.config.BaseRequestConst;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formatting of amounts and dates shared by the screens. Amounts from the server are in fen
 * (1/100 yuan); dates are "yyyy-MM-dd" or "yyyy-MM-ddTHH:mm:ss". Timestamps are in seconds.
 */
public class CommonUtils {

    /**
     * Amount in fen as yuan with two decimals: 1250 gives "12.50".
     */
    public static String formatDoubleYuan(double fen) {
        return format("0.00", fenToYuan(fen));
    }

    /**
     * Amount in fen as yuan without trailing zeros: 1250 gives "12.5", 1200 gives "12". The text
     * is read back with Double.valueOf by the pay screens.
     */
    public static String formatDoubleYuan1(double fen) {
        return format("0.##", fenToYuan(fen));
    }

    /**
     * At most two decimals, no trailing zeros: 12.50 gives "12.5".
     */
    public static String formatDouble(double value) {
        return format("0.##", value);
    }

    /**
     * Always two decimals: 12.5 gives "12.50".
     */
    public static String formatDouble1(double value) {
        return format("0.00", value);
    }

    /**
     * Always six decimals.
     */
    public static String formatDouble6(double value) {
        return format("0.000000", value);
    }

    /**
     * Month or day with a leading zero below ten: 5 gives "05", 12 gives "12".
     */
    public static String isLessTen(int number) {
        return number < 10 ? "0" + number : String.valueOf(number);
    }

    /**
     * Seconds of the day "yyyy-MM-dd" (a time after the date is ignored); 0 when unreadable.
     */
    public static long getTimestamp(String date) {
        return parseSeconds("yyyy-MM-dd", date);
    }

    /**
     * Seconds of "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-ddTHH:mm:ss"; 0 when unreadable.
     */
    public static long getTimestamp1(String dateTime) {
        return parseSeconds("yyyy-MM-dd HH:mm:ss", dateTime == null ? null : dateTime.replace("T", " "));
    }

    /**
     * "MM月dd日" of a timestamp in seconds.
     */
    public static String getMonthDay(long seconds) {
        return new SimpleDateFormat("MM月dd日", Locale.CHINA).format(new Date(seconds * 1000));
    }

    /**
     * First and last day of the month as "yyyy-MM-dd,yyyy-MM-dd" (month 1-12).
     */
    public static String getMonFirstAndLastDay(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        int lastDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        String prefix = year + "-" + isLessTen(month) + "-";
        return prefix + "01," + prefix + isLessTen(lastDay);
    }

    /**
     * "2021-05-06T08:30:00" gives "2021-05-06 08:30:00"; null gives "".
     */
    public static String dateRemoveT(String dateTime) {
        return dateTime == null ? "" : dateTime.replace("T", " ");
    }

    /**
     * Full years since the birthday "yyyy-MM-dd"; 0 when unreadable.
     */
    public static int calculateAge(String birthday) {
        long seconds = getTimestamp(birthday);
        if (TextUtils.isEmpty(birthday) || seconds == 0) {
            return 0;
        }
        Calendar birth = Calendar.getInstance();
        birth.setTimeInMillis(seconds * 1000);
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH) && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return Math.max(age, 0);
    }

    /**
     * Full address of a server file: paths that are not already http(s) urls get the image host
     * in front.
     */
    public static String getImageUrl(String path) {
        if (TextUtils.isEmpty(path) || path.startsWith("http")) {
            return path;
        }
        String host = BaseRequestConst.IMAGE_URL == null ? "" : BaseRequestConst.IMAGE_URL;
        if (host.endsWith("/") && path.startsWith("/")) {
            return host + path.substring(1);
        }
        if (!host.isEmpty() && !host.endsWith("/") && !path.startsWith("/")) {
            return host + "/" + path;
        }
        return host + path;
    }

    /**
     * JPEG bytes of the bitmap as Base64 text (no line breaks); "" for no bitmap.
     */
    public static String imgToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    private static double fenToYuan(double fen) {
        return new BigDecimal(String.valueOf(fen)).divide(new BigDecimal(100)).doubleValue();
    }

    private static String format(String pattern, double value) {
        DecimalFormat format = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(value);
    }

    private static long parseSeconds(String pattern, String date) {
        if (TextUtils.isEmpty(date)) {
            return 0;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(date).getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
