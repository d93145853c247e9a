/*
 * Holds named int constants in nested static classes, one group per kind of identifier. Styleable
 * also holds int arrays, each followed by index constants that pick positions in that array.
 * Nothing here computes a value; callers read the constants and arrays directly. The plain int
 * fields are compile-time constants, so the Java compiler copies their values into each class that
 * uses them, and a changed value only reaches those classes once they are recompiled.
 */
package com.valmeren.viewlib;

public final class ResourceIds {
	/**
	 * Every value in Id differs from the others, but the fields are listed by name, not by number,
	 * so a new entry needs a value checked against all of them rather than one placed after its
	 * alphabetical neighbour.
	 */
	public static final class Id {
		public static final int FILL = 2131558422;
		public static final int STROKE = 2131558423;
		public static final int actionBar = 2131558400;
		public static final int activity_listview = 2131558401;
		public static final int allNmTv = 2131558782;
		public static final int centerView=2131558466;
		public static final int class_expandable = 2131558402;
		public static final int class_listview = 2131558403;
		public static final int cs = 2131558482;
		public static final int currentTv = 2131558781;
		public static final int dotNmView=2131558611;
		public static final int dot_layout=2131558610;
		public static final int fund_listview = 2131558404;
		public static final int icon = 2131558780;
		public static final int item_touch_helper_previous_elevation = 2131558405;
		public static final int layoutRootView = 2131558406;
		public static final int line = 2131558687;
		public static final int list_footer_loadmore_progress = 2131558769;
		public static final int list_footer_loadmore_text = 2131558770;
		public static final int listview = 2131558683;
		public static final int noView = 2131558788;
		public static final int okView = 2131558789;
		public static final int recyclerView = 2131558526;
		public static final int refreshable_list_arrow = 2131558773;
		public static final int refresh_list_time_text = 2131558775;
		/**
		 * Layout declares a field with this same name and a different value, so code must write
		 * Id.refreshable_list_header or Layout.refreshable_list_header; statically importing the
		 * members of both classes makes the bare name ambiguous.
		 */
		public static final int refreshable_list_header = 2131558771;
		public static final int refreshable_list_progress = 2131558774;
		public static final int refreshable_list_text = 2131558772;
		public static final int student_expandable = 2131558407;
		public static final int tablayout = 2131558783;
		public static final int viewPager = 2131558784;
		public static final int tab_image = 2131558785;
		public static final int tab_lable = 2131558786;
		public static final int tempValue = 2131558694;
		public static final int text=2131558617;
		public static final int viewContainer = 2131558409;
		public static final int wheelViewLl = 2131558790;
		/**
		 * wv1 sits apart numerically from wv2 to wv6, which run consecutively, so no value here
		 * can be worked out from its neighbour's name.
		 */
		public static final int wv1 = 2131558768;
		public static final int wv2 = 2131558791;
		public static final int wv3 = 2131558792;
		public static final int wv4 = 2131558793;
		public static final int wv5 = 2131558794;
		public static final int wv6 = 2131558795;
		public static final int vp=2131558577;
	}

	public static final class Layout {
		/**
		 * Layout is not in numeric order either: include_custom_listview, 2130968636, is declared
		 * after item_birth_year, 2130968643.
		 */
		public static final int custon_view_banner=2130968623;
		public static final int item_birth_year=2130968643;
		public static final int include_custom_listview=2130968636;
		public static final int include_custom_recycler=2130968637;
		public static final int refreshable_list_footer=2130968686;
		public static final int refreshable_list_header=2130968687;
		public static final int view_bottom_item=2130968691;
		public static final int view_dot_number=2130968692;
		public static final int view_fragment_layout=2130968693;
		public static final int view_tab_item=2130968694;
		public static final int wheel_pop_view = 2130968696;
	}

	public static final class Drawable2 {
		public static final int bg_edittext=2130837510;
		public static final int bg_edittext_focused=2130837511;
		public static final int bg_edittext_normal=2130837512;
		public static final int bg_edittext_tran=2130837513;
		public static final int clean_icon=2130837524;
		public static final int cleanicon=2130837525;
		public static final int default_btn_image=2130837527;
		public static final int ic_launcher=2130837544;
		public static final int icon_arrow_right=2130837549;
		public static final int icon_banner_bg_black=2130837550;
		public static final int icon_banner_bg_white=2130837551;
		public static final int icon_home_point_focus=2130837552;
		public static final int icon_home_point_normal=2130837553;
		public static final int img_loading_banner=2130837555;
		public static final int loading1_bar=2130837559;
		public static final int refreshable_listview_arrow=2130837596;
		/**
		 * The modifiers are written final static rather than static final; their order has no
		 * effect in Java, so this is a compile-time constant like its neighbours.
		 */
		public final static int shape_recycler_line=2130837637;
		public static final int wheel_bg=2130837661;
		public static final int wheel_val=2130837662;
	}

	public static final class Color2 {
		public static final int bg_color=2131492867;
		public static final int black=2131492868;
		public static final int blue = 2131492870;
		public static final int blue_login=2131492872;
		public static final int btn_text_color=2131492907;
		public static final int gray_40=2131492875;
		public static final int line_color=2131492882;
		public static final int main_body_color=2131492883;
		public static final int nav_color=2131492884;
		public static final int red=2131492893;
		public static final int text_black_80=2131492895;
		public static final int text_color_hint = 2131492896;
		public static final int text_gray_6e6e6e=2131492897;
		public static final int text_hint=2131492898;
		public static final int transparent=2131492901;
		public static final int transparent_background=2131492902;
		public static final int white=2131492903;
		public static final int write_96=2131492905;
	}

	public static final class Anim {
		public static final int fade_in=2131034113;
		public static final int push_bottom_in=2131034115;
		public static final int push_bottom_out=2131034116;
		public static final int rotate=2131034117;
		public static final int slide_left_in=2131034119;
		public static final int slide_left_out=2131034120;
		public static final int slide_right_in=2131034122;
		public static final int slide_right_out=2131034123;
	}

	/**
	 * Each index constant holds a position in the array it is named after, not a value from it,
	 * and for every array here the index constants cover each position from 0 to length minus 1
	 * exactly once.
	 */
	public static final class Styleable {
	    /**
	     * Unlike the int fields, these arrays are not compile-time constants, so users read them
	     * at run time, and all users share the one array object held by each static field.
	     */
	    public static final int[] RecyclerView = new int[] {
            16842948,
            2130771988,
            2130771989,
            2130771990,
            2130771991
        };
        /**
         * The index constants are listed by name, not by position: spanCount is 2 and
         * reverseLayout is 3, so RecyclerView[RecyclerView_spanCount] reads the third element,
         * 2130771989. Reordering the array without changing these constants would make each name
         * pick another entry's value.
         */
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_layoutManager = 1;
        public static final int RecyclerView_reverseLayout = 3;
        public static final int RecyclerView_spanCount = 2;
        public static final int RecyclerView_stackFromEnd = 4;
        public static final int[] RecyclerViewPager = new int[] {
			2130771992,
			2130771993,
			2130771994
        };
        /**
         * rvp_triggerOffset is 0, so it selects 2130771992, the first of the three values.
         */
        public static final int RecyclerViewPager_rvp_flingFactor = 1;
        public static final int RecyclerViewPager_rvp_singlePageFling = 2;
        public static final int RecyclerViewPager_rvp_triggerOffset = 0;
        public static final int[] RoundProgressBar={
        	2130771995,
			2130771996,
			2130771997,
			2130771998,
			2130771999,
			2130772000,
			2130772001,
			2130772002
		};
        /**
         * Of the eight entries, max at index 5 selects 2130772000, while style at 7 selects the
         * last one, 2130772002.
         */
        public static final int RoundProgressBar_max=5;
        public static final int RoundProgressBar_roundColor=0;
        public static final int RoundProgressBar_roundProgressColor=1;
        public static final int RoundProgressBar_roundTextColor=3;
        public static final int RoundProgressBar_roundTextSize=4;
        public static final int RoundProgressBar_roundWidth=2;
        public static final int RoundProgressBar_style=7;
        public static final int RoundProgressBar_textIsDisplayable=6;
        public static final int[] TabSmoothView  = {
			2130772003,
			2130772004,
			2130772005,
			2130772006,
			2130772007,
			2130772008,
			2130772009,
			2130772010,
			2130772011
		};
        /**
         * tabColor at 8 selects the last of the nine entries, 2130772011, and items at 0 selects
         * the first, 2130772003.
         */
        public static final int TabSmoothView_checkTextColor = 7;
        public static final int TabSmoothView_items = 0;
        public static final int TabSmoothView_lineColor = 2;
        public static final int TabSmoothView_lineWidth = 4;
        public static final int TabSmoothView_tabColor = 8;
        public static final int TabSmoothView_tabHeight = 1;
        public static final int TabSmoothView_textPadding = 3;
        public static final int TabSmoothView_txtColor = 5;
        public static final int TabSmoothView_txtSize = 6;
        public static final int[] arrowEditView={
			2130772013,
			2130772014
		};
        /**
         * viewHint at 0 selects 2130772013 and tvColor at 1 selects 2130772014.
         */
        public static final int arrowEditView_tvColor=1;
        public static final int arrowEditView_viewHint=0;
        public static final int []arrowView ={
			2130772015,
			2130772016,
			2130772017,
			2130772018,
			2130772019
		};
        public static final int arrowView_arrowDefault = 0;
        public static final int arrowView_arrowDefaultIcon = 2;
        public static final int arrowView_arrowIcon = 3;
        /**
         * arrowNumber at 1 selects 2130772016, the second entry, even though it is declared fourth
         * among these constants.
         */
        public static final int arrowView_arrowNumber = 1;
        public static final int arrowView_arrowPadding = 4;
        public static final int []bottomItemView = {
        	2130772020,
        	2130772021,
        	2130772022,
        	2130772023
        };
        /**
         * img at 2 selects 2130772022 and txt_color at 0 selects the first entry, 2130772020.
         */
        public static final int bottomItemView_img=2;
        public static final int bottomItemView_imgSize=3;
        public static final int bottomItemView_txt=1;
        public static final int bottomItemView_txt_color=0;
        public static final int []editTextView={
			2130772024,
			2130772025,
			2130772026,
			2130772027,
			2130772028,
			2130772029,
			2130772030,
			2130772031
		};
        /**
         * The label indexes fill positions 0 to 3 and the value indexes 4 to 7, and each value
         * index is its label counterpart plus 4: lableColor 1 and valueColor 5, lableSize 2 and
         * valueSize 6, lableSingleLine 3 and valueSingleLine 7.
         */
        public static final int editTextView_lableColor=1;
        public static final int editTextView_lableSingleLine=3;
        public static final int editTextView_lableSize=2;
        public static final int editTextView_lableText=0;
        public static final int editTextView_valueColor=5;
        public static final int editTextView_valueSingleLine=7;
        public static final int editTextView_valueSize=6;
        public static final int editTextView_valueText=4;
        public static final int []redPointView={
			2130772037,
			2130772038,
			2130772039
		};
        /**
         * number at 1 selects 2130772038 and pointColor at 0 selects 2130772037.
         */
        public static final int redPointView_number=1;
        public static final int redPointView_pointColor=0;
        public static final int redPointView_pointTextColor=2;
        public static final int[]roundedimageview={
			2130772040,
			2130772041,
			2130772042
		};
        /**
         * border_thickness at 0 selects 2130772040 and border_outside_color at 2 selects the last
         * entry, 2130772042.
         */
        public static final int roundedimageview_border_inside_color=1;
        public static final int roundedimageview_border_outside_color=2;
        public static final int roundedimageview_border_thickness=0;
        public static final int []tabWidget={
			2130772043,
			2130772044,
			2130772045,
			2130772046,
			2130772047,
			2130772048
		};
        /**
         * These indexes follow the array except that iconWidth is 1 and iconHeight is 2; textSize
         * at 5 selects 2130772048.
         */
        public static final int tabWidget_icon=0;
        public static final int tabWidget_iconHeight=2;
        public static final int tabWidget_iconWidth=1;
        public static final int tabWidget_text=3;
        public static final int tabWidget_textColor=4;
        public static final int tabWidget_textSize=5;
	}
}
