package com.mcxtzhang.swipemenulib;

public final class R {
    private R() {}

    public static final class attr {
        public static final int coordinatorLayoutStyle = 2130968738;
        public static final int font = 2130968796;
        public static final int fontProviderAuthority = 2130968798;
        public static final int fontProviderCerts = 2130968799;
        public static final int fontProviderFetchStrategy = 2130968800;
        public static final int fontProviderFetchTimeout = 2130968801;
        public static final int fontProviderPackage = 2130968802;
        public static final int fontProviderQuery = 2130968803;
        public static final int fontStyle = 2130968804;
        public static final int fontWeight = 2130968805;
        public static final int ios = 2130968841;
        public static final int keylines = 2130968851;
        public static final int layout_anchor = 2130968854;
        public static final int layout_anchorGravity = 2130968855;
        public static final int layout_behavior = 2130968858;
        public static final int layout_dodgeInsetEdges = 2130968902;
        public static final int layout_insetEdge = 2130968911;
        public static final int layout_keyline = 2130968912;
        public static final int leftSwipe = 2130968919;
        public static final int statusBarBackground = 2130969386;
        public static final int swipeEnable = 2130969397;

        private attr() {}
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;

        private bool() {}
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131100103;
        public static final int notification_icon_bg_color = 2131100104;
        public static final int ripple_material_light = 2131100245;
        public static final int secondary_text_default_material_light = 2131100248;

        private color() {}
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165289;
        public static final int compat_button_inset_vertical_material = 2131165290;
        public static final int compat_button_padding_horizontal_material = 2131165291;
        public static final int compat_button_padding_vertical_material = 2131165292;
        public static final int compat_control_corner_material = 2131165293;
        public static final int notification_action_icon_size = 2131166356;
        public static final int notification_action_text_size = 2131166357;
        public static final int notification_big_circle_margin = 2131166358;
        public static final int notification_content_margin_start = 2131166359;
        public static final int notification_large_icon_height = 2131166360;
        public static final int notification_large_icon_width = 2131166361;
        public static final int notification_main_column_padding_top = 2131166362;
        public static final int notification_media_narrow_margin = 2131166363;
        public static final int notification_right_icon_size = 2131166364;
        public static final int notification_right_side_padding_top = 2131166365;
        public static final int notification_small_icon_background_padding = 2131166366;
        public static final int notification_small_icon_size_as_large = 2131166367;
        public static final int notification_subtext_size = 2131166368;
        public static final int notification_top_pad = 2131166369;
        public static final int notification_top_pad_large_text = 2131166370;

        private dimen() {}
    }

    public static final class drawable {
        public static final int notification_action_background = 2131231495;
        public static final int notification_bg = 2131231496;
        public static final int notification_bg_low = 2131231497;
        public static final int notification_bg_low_normal = 2131231498;
        public static final int notification_bg_low_pressed = 2131231499;
        public static final int notification_bg_normal = 2131231500;
        public static final int notification_bg_normal_pressed = 2131231501;
        public static final int notification_icon_background = 2131231502;
        public static final int notification_template_icon_bg = 2131231503;
        public static final int notification_template_icon_low_bg = 2131231504;
        public static final int notification_tile_bg = 2131231505;
        public static final int notify_panel_notification_icon_bg = 2131231506;

        private drawable() {}
    }

    public static final class id {
        public static final int action_container = 2131296294;
        public static final int action_divider = 2131296296;
        public static final int action_image = 2131296297;
        public static final int action_text = 2131296310;
        public static final int actions = 2131296313;
        public static final int async = 2131296345;
        public static final int blocking = 2131296364;
        public static final int bottom = 2131296369;
        public static final int chronometer = 2131296626;
        public static final int end = 2131296801;
        public static final int forever = 2131296858;
        public static final int icon = 2131296923;
        public static final int icon_group = 2131296926;
        public static final int info = 2131297020;
        public static final int italic = 2131297033;
        public static final int left = 2131297195;
        public static final int line1 = 2131297201;
        public static final int line3 = 2131297202;
        public static final int none = 2131297329;
        public static final int normal = 2131297330;
        public static final int notification_background = 2131297331;
        public static final int notification_main_column = 2131297332;
        public static final int notification_main_column_container = 2131297333;
        public static final int right = 2131297583;
        public static final int right_icon = 2131297585;
        public static final int right_side = 2131297587;
        public static final int start = 2131297743;
        public static final int tag_transition_group = 2131297774;
        public static final int text = 2131297778;
        public static final int text2 = 2131297780;
        public static final int time = 2131297794;
        public static final int title = 2131297803;
        public static final int top = 2131297817;

        private id() {}
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131361804;

        private integer() {}
    }

    public static final class layout {
        public static final int notification_action = 2131427812;
        public static final int notification_action_tombstone = 2131427813;
        public static final int notification_template_custom_big = 2131427820;
        public static final int notification_template_icon_group = 2131427821;
        public static final int notification_template_part_chronometer = 2131427825;
        public static final int notification_template_part_time = 2131427826;

        private layout() {}
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131691187;

        private string() {}
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131755446;
        public static final int TextAppearance_Compat_Notification_Info = 2131755447;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131755449;
        public static final int TextAppearance_Compat_Notification_Time = 2131755452;
        public static final int TextAppearance_Compat_Notification_Title = 2131755454;
        public static final int Widget_Compat_NotificationActionContainer = 2131755581;
        public static final int Widget_Compat_NotificationActionText = 2131755582;
        public static final int Widget_Support_CoordinatorLayout = 2131755595;

        private style() {}
    }

    public static final class styleable {
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static final int CoordinatorLayout_Layout_layout_anchor = 1;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static final int CoordinatorLayout_Layout_layout_behavior = 3;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static final int CoordinatorLayout_Layout_layout_keyline = 6;
        public static final int CoordinatorLayout_keylines = 0;
        public static final int CoordinatorLayout_statusBarBackground = 1;
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int SwipeMenuLayout_ios = 0;
        public static final int SwipeMenuLayout_leftSwipe = 1;
        public static final int SwipeMenuLayout_swipeEnable = 2;

        public static final int[] CoordinatorLayout = {
            2130968851,
            2130969386 };
        public static final int[] CoordinatorLayout_Layout = {
            android.R.attr.layout_gravity,
            2130968854,
            2130968855,
            2130968858,
            2130968902,
            2130968911,
            2130968912 };
        public static final int[] FontFamily = {
            2130968798,
            2130968799,
            2130968800,
            2130968801,
            2130968802,
            2130968803 };
        public static final int[] FontFamilyFont = {
            16844082,
            16844083,
            16844095,
            2130968796,
            2130968804,
            2130968805 };
        public static final int[] SwipeMenuLayout = {
            2130968841, 2130968919, 2130969397
        };

        private styleable() {}
    }
}
