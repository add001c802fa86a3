package com.teldatix.android.ui.view;

public final class R {
    public static final class anim {
        public static final int keyword_disappear=0x7f040000;
        public static final int keyword_grow_from_bottom=0x7f040001;
        public static final int keyword_grow_from_bottomleft_to_topright=0x7f040002;
        public static final int keyword_grow_from_bottomright_to_topleft=0x7f040003;
        public static final int keyword_grow_from_top=0x7f040004;
        public static final int keyword_grow_from_topleft_to_bottomright=0x7f040005;
        public static final int keyword_grow_from_topright_to_bottomleft=0x7f040006;
        public static final int keyword_pump_bottom=0x7f040007;
        public static final int keyword_pump_top=0x7f040008;
        public static final int keyword_rail=0x7f040009;
        public static final int keyword_shrink_from_bottom=0x7f04000a;
        public static final int keyword_shrink_from_bottomleft_to_topright=0x7f04000b;
        public static final int keyword_shrink_from_bottomright_to_topleft=0x7f04000c;
        public static final int keyword_shrink_from_top=0x7f04000d;
        public static final int keyword_shrink_from_topleft_to_bottomright=0x7f04000e;
        public static final int keyword_shrink_from_topright_to_bottomleft=0x7f04000f;
    }
    public static final class attr {
        public static final int badge_background=0x7f010000;
        public static final int badge_background_color=0x7f010003;
        public static final int badge_background_gradient_color=0x7f010004;
        public static final int badge_stroke_color=0x7f010005;
        public static final int badgeSize=0x7f010006;
        public static final int carousel_item_png=0x7f010007;
        public static final int carousel_foreground_drawable=0x7f010008;
        public static final int carousel_background_drawable=0x7f010009;
        public static final int carousel_center_button_drawable=0x7f01000a;
        public static final int carousel_inner_margin_ratio=0x7f01000b;
        public static final int headerAndFooterTextAppearance=0x7f01001e;
        public static final int img=0x7f010001;
        public static final int keywords=0x7f010018;
        public static final int keywordsColor=0x7f010019;
        public static final int keywordsPopupDrawable=0x7f01001b;
        public static final int keywordsPopupIcon=0x7f01001c;
        public static final int keywordsPopupMargin=0x7f01001d;
        public static final int keywordsStyle=0x7f01001a;
        public static final int labeledrangeprogressbar_firstLetterColoredOnly=0x7f010010;
        public static final int labeledrangeprogressbar_highlight_bold=0x7f010012;
        public static final int labeledrangeprogressbar_highlightlocation=0x7f010011;
        public static final int labeledrangeprogressbar_label_position=0x7f01000f;
        public static final int labeledrangeprogressbar_labels=0x7f01000d;
        public static final int labeledrangeprogressbar_textAbove=0x7f01000e;
        public static final int rangeprogressbar_inner_imga=0x7f01000c;
        public static final int loadMoreLabel=0x7f010023;
        public static final int pullToRefreshPullLabel=0x7f01001f;
        public static final int pullToRefreshRefreshingLabel=0x7f010021;
        public static final int pullToRefreshReleaseLabel=0x7f010020;
        public static final int pullToRefreshTapLabel=0x7f010022;
        public static final int rangeprogressbar_background=0x7f010013;
        public static final int rangeprogressbar_inner_img=0x7f010014;
        public static final int rangeprogressbar_inner_max_value=0x7f010016;
        public static final int rangeprogressbar_inner_min_value=0x7f010015;
        public static final int rangeprogressbar_total_value=0x7f010017;
        public static final int value=0x7f010002;
    }
    public static final class color {
        public static final int com_teldatix_android_badgeicon_badge_backcolor=0x7f0a0000;
        public static final int com_teldatix_android_badgeicon_badge_gradientcolor=0x7f0a0002;
        public static final int com_teldatix_android_badgeicon_badge_shadow_backcolor=0x7f0a0004;
        public static final int com_teldatix_android_badgeicon_badge_shadow_gradientcolor=0x7f0a0005;
        public static final int com_teldatix_android_badgeicon_badge_strokecolor=0x7f0a0001;
        public static final int com_teldatix_android_badgeicon_badge_textcolor=0x7f0a0003;
        public static final int labeledrangeprogressbar_colorstatelist=0x7f0a0028;
    }
    public static final class dimen {
        public static final int com_teldatix_android_ui_view_badgeicon_badge_size_large=0x7f0b0006;
        public static final int com_teldatix_android_ui_view_badgeicon_badge_size_normal=0x7f0b0004;
        public static final int com_teldatix_android_ui_view_badgeicon_badge_stroke_size=0x7f0b0003;
        public static final int com_teldatix_android_ui_view_badgeicon_text_size_large=0x7f0b0007;
        public static final int com_teldatix_android_ui_view_badgeicon_text_size_normal=0x7f0b0005;
        public static final int max_popup_height=0x7f0b0008;
        public static final int padding_large=0x7f0b0002;
        public static final int padding_medium=0x7f0b0001;
        public static final int padding_small=0x7f0b0000;
    }
    public static final class drawable {
        public static final int badge_orange=0x7f020067;
        public static final int ic_action_search=0x7f0200c9;
        public static final int ic_launcher=0x7f0200ca;
        public static final int keyword_arrow_down=0x7f0200d1;
        public static final int keyword_arrow_up=0x7f0200d2;
        public static final int keyword_popup=0x7f0200d3;
        public static final int loadmorelistviews_costum_progress_bar=0x7f0200e1;
        public static final int loadmorelistviews_ic_pulltorefresh_arrow=0x7f0200e2;
        public static final int sopra_badgeicon_badge_shape=0x7f020104;
    }
    public static final class id {
        public static final int All=0x7f090005;
        public static final int arrow_down=0x7f090091;
        public static final int arrow_up=0x7f090090;
        public static final int badge_sizeLarge=0x7f090001;
        public static final int badge_sizeMegaLarge=0x7f090002;
        public static final int badge_sizeNormal=0x7f090000;
        public static final int bold=0x7f090007;
        public static final int center=0x7f090003;
        public static final int com_teldatix_android_ui_view_badgeicon_badge=0x7f090044;
        public static final int com_teldatix_android_ui_view_badgeicon_icon=0x7f090043;
        public static final int first_letter=0x7f090004;
        public static final int first_word=0x7f090006;
        public static final int load_more_footer=0x7f090092;
        public static final int load_more_lab_view=0x7f090094;
        public static final int load_more_progressBar=0x7f090095;
        public static final int popup_content=0x7f09008d;
        public static final int popup_icon=0x7f09008e;
        public static final int popup_text=0x7f09008f;
        public static final int pull_to_refresh_header=0x7f090096;
        public static final int pull_to_refresh_image=0x7f090098;
        public static final int pull_to_refresh_progress=0x7f090097;
        public static final int pull_to_refresh_text=0x7f090099;
        public static final int pull_to_refresh_updated_at=0x7f09009a;
        public static final int strike=0x7f090009;
        public static final int top_line=0x7f090093;
        public static final int underline=0x7f090008;
    }
    public static final class layout {
        public static final int badge_layout=0x7f030019;
        public static final int keyword_popup=0x7f030037;
        public static final int loadmorelistviews_load_more_footer=0x7f030038;
        public static final int loadmorelistviews_pull_to_refresh_header=0x7f030039;
    }
    public static final class string {
        public static final int arrow_down=0x7f080003;
        public static final int arrow_up=0x7f080002;
        public static final int badge_description=0x7f080001;
        public static final int loadmorelistviews_pull_to_refresh_pull_label=0x7f080005;
        public static final int loadmorelistviews_pull_to_refresh_refreshing_label=0x7f080007;
        public static final int loadmorelistviews_pull_to_refresh_release_label=0x7f080006;
        public static final int loadmorelistviews_pull_to_refresh_tap_label=0x7f080008;
        public static final int popup_icon=0x7f080004;
    }
    public static final class style {
        public static final int Animations=0x7f0c0000;
        public static final int Animations_PopDownMenu=0x7f0c0001;
        public static final int Animations_PopDownMenu_Center=0x7f0c0002;
        public static final int Animations_PopDownMenu_Left=0x7f0c0003;
        public static final int Animations_PopDownMenu_Reflect=0x7f0c0005;
        public static final int Animations_PopDownMenu_Right=0x7f0c0004;
        public static final int Animations_PopUpMenu=0x7f0c0006;
        public static final int Animations_PopUpMenu_Center=0x7f0c0007;
        public static final int Animations_PopUpMenu_Left=0x7f0c0008;
        public static final int Animations_PopUpMenu_Reflect=0x7f0c000a;
        public static final int Animations_PopUpMenu_Right=0x7f0c0009;
        public static final int AppTheme=0x7f0c000b;
    }
    public static final class styleable {
        public static final int[] BadgeIcon = {
            0x01010098, 0x7f010000, 0x7f010001, 0x7f010002,
            0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006
        };
        public static final int BadgeIcon_android_textColor = 0;
        public static final int BadgeIcon_badge_background = 1;
        public static final int BadgeIcon_img = 2;
        public static final int BadgeIcon_value = 3;
        public static final int BadgeIcon_badge_background_color = 4;
        public static final int BadgeIcon_badge_background_gradient_color = 5;
        public static final int BadgeIcon_badge_stroke_color = 6;
        public static final int BadgeIcon_badgeSize = 7;
        public static final int[] Carousel = {
            0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a,
            0x7f01000b
        };
        public static final int Carousel_carousel_background_drawable = 2;
        public static final int Carousel_carousel_center_button_drawable = 3;
        public static final int Carousel_carousel_foreground_drawable = 1;
        public static final int Carousel_carousel_inner_margin_ratio = 4;
        public static final int Carousel_carousel_item_png = 0;
        public static final int[] LabeledRangeProgressBar = {
            0x01010034, 0x01010099, 0x7f01000c, 0x7f01000d,
            0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011,
            0x7f010012, 0x7f010013, 0x7f010015, 0x7f010016
        };
        public static final int LabeledRangeProgressBar_android_textAppearance = 0;
        public static final int LabeledRangeProgressBar_android_textColorHighlight = 1;
        public static final int LabeledRangeProgressBar_rangeprogressbar_inner_imga = 2;
        public static final int LabeledRangeProgressBar_labeledrangeprogressbar_labels = 3;
        public static final int LabeledRangeProgressBar_labeledrangeprogressbar_textAbove = 4;
        public static final int LabeledRangeProgressBar_labeledrangeprogressbar_label_position = 5;
        public static final int LabeledRangeProgressBar_labeledrangeprogressbar_firstLetterColoredOnly = 6;
        public static final int LabeledRangeProgressBar_labeledrangeprogressbar_highlightlocation = 7;
        public static final int LabeledRangeProgressBar_labeledrangeprogressbar_highlight_bold = 8;
        public static final int LabeledRangeProgressBar_rangeprogressbar_background = 9;
        public static final int LabeledRangeProgressBar_rangeprogressbar_inner_min_value = 10;
        public static final int LabeledRangeProgressBar_rangeprogressbar_inner_max_value = 11;
        public static final int[] LoadMoreListViews = {
            0x7f01001e, 0x7f01001f, 0x7f010020, 0x7f010021,
            0x7f010022, 0x7f010023
        };
        public static final int LoadMoreListViews_headerAndFooterTextAppearance = 0;
        public static final int LoadMoreListViews_loadMoreLabel = 5;
        public static final int LoadMoreListViews_pullToRefreshPullLabel = 1;
        public static final int LoadMoreListViews_pullToRefreshRefreshingLabel = 3;
        public static final int LoadMoreListViews_pullToRefreshReleaseLabel = 2;
        public static final int LoadMoreListViews_pullToRefreshTapLabel = 4;
        public static final int[] RangeProgressBar = {
            0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016,
            0x7f010017
        };
        public static final int RangeProgressBar_rangeprogressbar_background = 0;
        public static final int RangeProgressBar_rangeprogressbar_inner_img = 1;
        public static final int RangeProgressBar_rangeprogressbar_inner_min_value = 2;
        public static final int RangeProgressBar_rangeprogressbar_inner_max_value = 3;
        public static final int RangeProgressBar_rangeprogressbar_total_value = 4;
        public static final int[] TextView = {
            0x01010095, 0x01010098, 0x01010161, 0x01010162,
            0x01010163, 0x01010164
        };
        public static final int TextView_android_textColor = 1;
        public static final int TextView_android_shadowColor = 2;
        public static final int TextView_android_shadowDx = 3;
        public static final int TextView_android_shadowDy = 4;
        public static final int TextView_android_shadowRadius = 5;
        public static final int TextView_android_textSize = 0;
        public static final int[] TextViewWithKeywords = {
            0x7f010018, 0x7f010019, 0x7f01001a, 0x7f01001b,
            0x7f01001c, 0x7f01001d
        };
        public static final int TextViewWithKeywords_keywords = 0;
        public static final int TextViewWithKeywords_keywordsColor = 1;
        public static final int TextViewWithKeywords_keywordsStyle = 2;
        public static final int TextViewWithKeywords_keywordsPopupDrawable = 3;
        public static final int TextViewWithKeywords_keywordsPopupIcon = 4;
        public static final int TextViewWithKeywords_keywordsPopupMargin = 5;
    };
}
