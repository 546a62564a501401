package com.renrevex.circlebuttonlib;

public final class R {
    private R() {}

    public static final class attr {
        public static final int backgroundColor = 2130968624;
        public static final int circleRaiusRatio = 2130968659;
        public static final int lineWidth = 2130968784;
        public static final int normalColor = 2130968809;
        public static final int normalTimeGap = 2130968810;
        public static final int pressColor = 2130968835;
        public static final int pressTimeGap = 2130968836;
        public static final int setZOrderOnTop = 2130968886;
        public static final int text = 2130968935;
        public static final int textColor = 2130968944;
        public static final int textSize = 2130968949;

        private attr() {}
    }

    public static final class styleable {
        private styleable() {}
        public static final int[] DXHCircleButtonView = { 0x7f040030, 0x7f040053, 0x7f0400d0, 0x7f0400e9, 0x7f0400ea, 0x7f040103, 0x7f040104, 0x7f040136, 0x7f040167, 0x7f040170, 0x7f040175 };
        public static final int DXHCircleButtonView_backgroundColor = 0x0;
        public static final int DXHCircleButtonView_circleRaiusRatio = 0x1;
        public static final int DXHCircleButtonView_lineWidth = 0x2;
        public static final int DXHCircleButtonView_normalColor = 0x3;
        public static final int DXHCircleButtonView_normalTimeGap = 0x4;
        public static final int DXHCircleButtonView_pressColor = 0x5;
        public static final int DXHCircleButtonView_pressTimeGap = 0x6;
        public static final int DXHCircleButtonView_setZOrderOnTop = 0x7;
        public static final int DXHCircleButtonView_text = 0x8;
        public static final int DXHCircleButtonView_textColor = 0x9;
        public static final int DXHCircleButtonView_textSize = 0xa;
    }
}
