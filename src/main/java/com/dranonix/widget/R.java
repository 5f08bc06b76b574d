package com.dranonix.widget;

public final class R {
    private R() {
    }

    public static final class attr {
        /**
         * alpha switch
         */
        public static final int alphaEnable = 2130968621;
        /**
         * draw color
         */
        public static final int lineColor = 2130969200;
        /**
         * line max height
         */
        public static final int lineMaxHeight = 2130969202;
        /**
         * line mid height
         */
        public static final int lineMidHeight = 2130969203;
        /**
         * line min height
         */
        public static final int lineMinHeight = 2130969204;
        /**
         * the gap of line to line
         */
        public static final int lineSpaceWidth = 2130969205;
        /**
         * line width
         */
        public static final int lineWidth = 2130969207;
        /**
         * max value
         */
        public static final int maxValue = 2130969274;
        /**
         * min value
         */
        public static final int minValue = 2130969293;
        /**
         * per value
         */
        public static final int perValue = 2130969384;
        /**
         * default selected value
         */
        public static final int selectorValue = 2130969479;

        /**
         * text color
         */
        public static final int textColor = 2130969659;
        /**
         * the top margin of text and line
         */
        public static final int textMarginTop = 2130969666;

        /**
         * text size
         */
        public static final int textSize = 2130969667;

        private attr() {
        }
    }

    public static final class string {
        public static final int app_name = 2131820632;

        private string() {
        }
    }

    public static final class styleable {
        public static final int RulerView_alphaEnable = 0;
        public static final int RulerView_lineColor = 1;
        public static final int RulerView_lineMaxHeight = 2;
        public static final int RulerView_lineMidHeight = 3;
        public static final int RulerView_lineMinHeight = 4;
        public static final int RulerView_lineSpaceWidth = 5;
        public static final int RulerView_lineWidth = 6;
        public static final int RulerView_maxValue = 7;
        public static final int RulerView_minValue = 8;
        public static final int RulerView_perValue = 9;
        public static final int RulerView_selectorValue = 10;
        public static final int RulerView_textColor = 11;
        public static final int RulerView_textMarginTop = 12;
        public static final int RulerView_textSize = 13;
        public static final int[] RulerView;

        static {
            RulerView = new int[]{attr.alphaEnable, attr.lineColor, attr.lineMaxHeight, attr.lineMidHeight, attr.lineMinHeight, attr.lineSpaceWidth, attr.lineWidth, attr.maxValue, attr.minValue, attr.perValue, attr.selectorValue, attr.textColor, attr.textMarginTop, attr.textSize};
        }

        private styleable() {
        }
    }
}
