package com.lorbera.framework.utils;

public class EmojiUtils {

    /**
     * True when the text holds an emoji (or another symbol outside the basic plane).
     */
    public static boolean isContainEmoji(String source) {
        if (source == null) {
            return false;
        }
        int i = 0;
        while (i < source.length()) {
            int codePoint = source.codePointAt(i);
            if (isEmoji(codePoint)) {
                return true;
            }
            i += Character.charCount(codePoint);
        }
        return false;
    }

    private static boolean isEmoji(int codePoint) {
        return codePoint > 0xFFFF                                   // emoji faces, objects, flags ...
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)     // misc symbols, dingbats
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF)     // arrows, stars
                || (codePoint >= 0x2190 && codePoint <= 0x21FF)     // arrows
                || (codePoint >= 0x2300 && codePoint <= 0x23FF)     // watch, hourglass ...
                || codePoint == 0x203C || codePoint == 0x2049
                || codePoint == 0x00A9 || codePoint == 0x00AE || codePoint == 0x2122
                || codePoint == 0x3030 || codePoint == 0x303D
                || codePoint == 0x200D || codePoint == 0x20E3      // joiner, keycap
                || (codePoint >= 0xFE00 && codePoint <= 0xFE0F);   // variation selectors
    }
}
