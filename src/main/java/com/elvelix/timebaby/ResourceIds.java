/*
 * Custom view attribute tables in the Android styleable pattern. Each int[] lists attribute ids,
 * and each constant that shares its prefix is the index of one attribute in that array. Most
 * arrays are blank finals filled once in the static block. CropImageView, DoAdjustLessonView,
 * editTextView and pickerview are filled inline at their declarations instead. An index must match
 * its array slot, so moving an id without its constant, or a constant without its id, makes a view
 * read the wrong attribute.
 */
package com.elvelix.timebaby;

public final class ResourceIds
{

    public final static class Styleable
    {

        /**
         * Filled in the static block with a single id, so TimeLineView_type 0 is its only valid
         * index.
         */
        public static final int[] TimeLineView;
        public static final int TimeLineView_type = 0;

        /**
         * Five slots. The indices below run 0 to 4 in the order they are declared.
         */
        public static final int[] arrowView;
        public static final int arrowView_arrowDefault = 0;
        public static final int arrowView_arrowNumber = 1;
        public static final int arrowView_arrowDefaultIcon = 2;
        public static final int arrowView_arrowIcon = 3;
        public static final int arrowView_arrowPadding = 4;

        /**
         * Two slots: viewHint is 0 and tvColor is 1.
         */
        public static final int[] arrowEditView;
        public static final int arrowEditView_viewHint = 0;
        public static final int arrowEditView_tvColor = 1;

        /**
         * Four slots: txt_color 0, txt 1, img 2 and imgSize 3.
         */
        public static final int[] bottomItemView;
        public static final int bottomItemView_txt_color = 0;
        public static final int bottomItemView_txt = 1;
        public static final int bottomItemView_img = 2;
        public static final int bottomItemView_imgSize = 3;

        /**
         * Six slots. The icon is at 0, and the text attributes follow from 3 to 5.
         */
        public static final int[] tabWidget;
        public static final int tabWidget_icon = 0;
        public static final int tabWidget_iconWidth = 1;
        public static final int tabWidget_iconHeight = 2;
        public static final int tabWidget_text = 3;
        public static final int tabWidget_textColor = 4;
        public static final int tabWidget_textSize = 5;

        /**
         * Declared out of order, but the values still match the static block: triggerOffset 0,
         * flingFactor 1, singlePageFling 2.
         */
        public static final int[] RecyclerViewPager;
        public static final int RecyclerViewPager_rvp_flingFactor = 1;
        public static final int RecyclerViewPager_rvp_singlePageFling = 2;
        public static final int RecyclerViewPager_rvp_triggerOffset = 0;


        /**
         * Slot 0 holds a framework attribute, android.R.attr.orientation, while slots 1 to 4 hold
         * literal ids like the other arrays.
         */
        public static final int[] RecyclerView;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_layoutManager = 1;
        public static final int RecyclerView_spanCount = 2;
        public static final int RecyclerView_reverseLayout = 3;
        public static final int RecyclerView_stackFromEnd = 4;


        public static final int[] roundedimageview;
        /**
         * Given in hex and out of order: thickness 0, inside color 1, outside color 2, which fits
         * the three-slot array built in the static block.
         */
        public static final int roundedimageview_border_inside_color = 0x00000001;
        public static final int roundedimageview_border_outside_color = 0x00000002;
        public static final int roundedimageview_border_thickness = 0x00000000;
        /**
         * Nine slots. checkTextColor is 7 and tabColor is 8, the last one.
         */
        public static final int[] TabSmoothView;
        public static final int TabSmoothView_items = 0;
        public static final int TabSmoothView_tabHeight = 1;
        public static final int TabSmoothView_lineColor = 2;
        public static final int TabSmoothView_textPadding = 3;
        public static final int TabSmoothView_lineWidth = 4;
        public static final int TabSmoothView_txtColor = 5;
        public static final int TabSmoothView_txtSize = 6;
        public static final int TabSmoothView_checkTextColor = 7;
        public static final int TabSmoothView_tabColor = 8;


        /**
         * Eight slots, 0 to 7. style at 7 is the last.
         */
        public static final int[] RoundProgressBar;
        public static final int RoundProgressBar_roundColor = 0;
        public static final int RoundProgressBar_roundProgressColor = 1;
        public static final int RoundProgressBar_roundWidth = 2;
        public static final int RoundProgressBar_roundTextColor = 3;
        public static final int RoundProgressBar_roundTextSize = 4;
        public static final int RoundProgressBar_max = 5;
        public static final int RoundProgressBar_textIsDisplayable = 6;
        public static final int RoundProgressBar_style = 7;
        /**
         * Three slots: pointColor 0, number 1, pointTextColor 2.
         */
        public static final int[] redPointView;
        public static final int redPointView_pointColor = 0;
        public static final int redPointView_number = 1;
        public static final int redPointView_pointTextColor = 2;


        /**
         * Indices into the CropImageView array declared below. It has sixteen entries, so the hex
         * values run 0x0 to 0xf; for example, initialFrameScale 0xf is slot 15, the last.
         */
        public static final int CropImageView_imgSrc = 0x00000000;
        public static final int CropImageView_cropMode = 0x00000001;
        public static final int CropImageView_backgroundColor = 0x00000002;
        public static final int CropImageView_overlayColor = 0x00000003;
        public static final int CropImageView_frameColor = 0x00000004;
        public static final int CropImageView_handleColor = 0x00000005;
        public static final int CropImageView_guideColor = 0x00000006;
        public static final int CropImageView_guideShowMode = 0x00000007;
        public static final int CropImageView_handleShowMode = 0x00000008;
        public static final int CropImageView_handleSize = 0x00000009;
        public static final int CropImageView_touchPadding = 0x0000000a;
        public static final int CropImageView_minFrameSize = 0x0000000b;
        public static final int CropImageView_frameStrokeWeight = 0x0000000c;
        public static final int CropImageView_guideStrokeWeight = 0x0000000d;
        public static final int CropImageView_cropEnabled = 0x0000000e;
        public static final int CropImageView_initialFrameScale = 0x0000000f;

        /**
         * Filled inline with sixteen ids in a row, which matches indices 0 to 15 above.
         */
        public static final int[] CropImageView = {2130771968, 2130771969, 2130771970, 2130771971,
                2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977,
                2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983};

        /**
         * Four entries whose indices are not listed in slot order: String 0, Dimension 1, Color 2,
         * Drawable 3.
         */
        public static final int[] DoAdjustLessonView = {
                2130771984, 2130771985, 2130771986, 2130771987
        };

        public static final int DoAdjustLessonView_exampleString = 0;
        public static final int DoAdjustLessonView_exampleColor = 2;
        public static final int DoAdjustLessonView_exampleDimension = 1;
        public static final int DoAdjustLessonView_exampleDrawable = 3;
        /**
         * Eight entries: the four lable attributes take slots 0 to 3 and the four value attributes
         * take 4 to 7.
         */
        public static final int[] editTextView = {2130772024, 2130772025, 2130772026, 2130772027,
                2130772028, 2130772029, 2130772030, 2130772031};
        public static final int editTextView_lableText = 0;
        public static final int editTextView_lableColor = 1;
        public static final int editTextView_lableSize = 2;
        public static final int editTextView_lableSingleLine = 3;
        public static final int editTextView_valueText = 4;
        public static final int editTextView_valueColor = 5;
        public static final int editTextView_valueSize = 6;
        public static final int editTextView_valueSingleLine = 7;
        /**
         * Five entries. gravity is 0 and dividerColor is 4, the last.
         */
        public static final int[] pickerview = {2130772032, 2130772033, 2130772034,
                2130772035, 2130772036};
        public static final int pickerview_pickerview_gravity = 0;
        public static final int pickerview_pickerview_textSize = 1;
        public static final int pickerview_pickerview_textColorOut = 2;
        public static final int pickerview_pickerview_textColorCenter = 3;
        public static final int pickerview_pickerview_dividerColor = 4;

        /**
         * Runs once when Styleable is first loaded. Java requires every blank final array above to
         * be assigned exactly once here, or the class does not compile.
         */
        static
        {
            // Each array is built in a local, filled slot by slot, and then given to its field,
            // because a blank final allows only that one assignment.
            int[] timeLineViewAttrs = new int[1];
            timeLineViewAttrs[0] = 2130772012;
            TimeLineView = timeLineViewAttrs;

            int[] arrowViewAttrs = new int[5];
            arrowViewAttrs[0] = 2130772015;
            arrowViewAttrs[1] = 2130772016;
            arrowViewAttrs[2] = 2130772017;
            arrowViewAttrs[3] = 2130772018;
            arrowViewAttrs[4] = 2130772019;
            arrowView = arrowViewAttrs;

            int[] arrowEditViewAttrs = new int[2];
            arrowEditViewAttrs[0] = 2130772013;
            arrowEditViewAttrs[1] = 2130772014;
            arrowEditView = arrowEditViewAttrs;

            int[] bottomItemViewAttrs = new int[4];
            bottomItemViewAttrs[0] = 2130772020;
            bottomItemViewAttrs[1] = 2130772021;
            bottomItemViewAttrs[2] = 2130772022;
            bottomItemViewAttrs[3] = 2130772023;
            bottomItemView = bottomItemViewAttrs;

            int[] tabWidgetAttrs = new int[6];
            tabWidgetAttrs[0] = 2130772043;
            tabWidgetAttrs[1] = 2130772044;
            tabWidgetAttrs[2] = 2130772045;
            tabWidgetAttrs[3] = 2130772046;
            tabWidgetAttrs[4] = 2130772047;
            tabWidgetAttrs[5] = 2130772048;
            tabWidget = tabWidgetAttrs;

            int[] recyclerViewPagerAttrs = new int[3];
            recyclerViewPagerAttrs[0] = 2130771992;//RecyclerViewPager_rvp_triggerOffset
            recyclerViewPagerAttrs[1] = 2130771993;//RecyclerViewPager_rvp_flingFactor
            recyclerViewPagerAttrs[2] = 2130771994;//RecyclerViewPager_rvp_singlePageFling
            RecyclerViewPager = recyclerViewPagerAttrs;


            // The slot order here fixes the RecyclerView_* indices, from orientation at 0 to
            // stackFromEnd at 4.
            int[] recyclerViewAttrs = new int[5];
            //这是对选择布局样式的一个参数值
            recyclerViewAttrs[0] = android.R.attr.orientation;
            //layoutManager
            recyclerViewAttrs[1] = 2130771988;
            //spanCount (列数)
            recyclerViewAttrs[2] = 2130771989;
            // reverseLayout
            recyclerViewAttrs[3] = 2130771990;
            // stackFromEnd
            recyclerViewAttrs[4] = 2130771991;
            RecyclerView = recyclerViewAttrs;

            int[] roundedImageViewAttrs = new int[3];
            roundedImageViewAttrs[0] = 2130772040;
            roundedImageViewAttrs[1] = 2130772041;
            roundedImageViewAttrs[2] = 2130772042;
            roundedimageview = roundedImageViewAttrs;

            // Nine ids in sequence, so TabSmoothView_items reads slot 0 and tabColor reads slot 8.
            int[] tabSmoothViewAttrs = new int[9];
            tabSmoothViewAttrs[0] = 2130772003;
            tabSmoothViewAttrs[1] = 2130772004;
            tabSmoothViewAttrs[2] = 2130772005;
            tabSmoothViewAttrs[3] = 2130772006;
            tabSmoothViewAttrs[4] = 2130772007;
            tabSmoothViewAttrs[5] = 2130772008;
            tabSmoothViewAttrs[6] = 2130772009;
            tabSmoothViewAttrs[7] = 2130772010;
            tabSmoothViewAttrs[8] = 2130772011;
            TabSmoothView = tabSmoothViewAttrs;

            // The length 8 matches the eight RoundProgressBar_* indices. Adding an attribute means
            // growing this array and adding its constant together.
            int[] roundProgressBarAttrs = new int[8];
            roundProgressBarAttrs[0] = 2130771995;
            roundProgressBarAttrs[1] = 2130771996;
            roundProgressBarAttrs[2] = 2130771997;
            roundProgressBarAttrs[3] = 2130771998;
            roundProgressBarAttrs[4] = 2130771999;
            roundProgressBarAttrs[5] = 2130772000;
            roundProgressBarAttrs[6] = 2130772001;
            roundProgressBarAttrs[7] = 2130772002;
            RoundProgressBar = roundProgressBarAttrs;

            // Three ids. redPointView_number reads slot 1, the middle one.
            int[] redPointViewAttrs = new int[3];
            redPointViewAttrs[0] = 2130772037;
            redPointViewAttrs[1] = 2130772038;
            redPointViewAttrs[2] = 2130772039;
            redPointView = redPointViewAttrs;


        }

    }
}
