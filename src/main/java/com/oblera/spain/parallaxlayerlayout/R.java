package com.oblera.spain.parallaxlayerlayout;

public final class R {
    public R() {
    }

    public static final class attr {
        public static final int parallaxOffsetBase = 2130772228;
        public static final int parallaxOffsetIncrement = 2130772229;
        public static final int parallaxScaleHorizontal = 2130772230;
        public static final int parallaxScaleVertical = 2130772231;
        public static final int layout_parallaxZIndex = 2130772232;
        public static final int layout_parallaxIncrementMultiplier = 2130772233;
        public static final int layout_parallaxEnabled = 2130772234;

        public attr() {
        }
    }

    public static final class styleable {
        public static final int ParallaxLayerLayout_parallaxOffsetBase = 0;
        public static final int ParallaxLayerLayout_parallaxOffsetIncrement = 1;
        public static final int ParallaxLayerLayout_parallaxScaleHorizontal = 2;
        public static final int ParallaxLayerLayout_parallaxScaleVertical = 3;
        public static final int[] ParallaxLayerLayout = new int[]{2130772228, 2130772229, 2130772230, 2130772231};
        public static final int ParallaxLayerLayout_LayoutParams_layout_parallaxZIndex = 0;
        public static final int ParallaxLayerLayout_LayoutParams_layout_parallaxIncrementMultiplier = 1;
        public static final int ParallaxLayerLayout_LayoutParams_layout_parallaxEnabled = 2;
        public static final int[] ParallaxLayerLayout_LayoutParams = new int[]{2130772232, 2130772233, 2130772234};

        public styleable() {
        }
    }
}
