package e.k.speeduhfree;

public final class R {

    public static final class attr {
    }

    public static final class color {
        public static final int black = 2130968579;
        public static final int blue = 2130968586;
        public static final int cyan = 2130968585;
        public static final int darkgrey = 2130968578;
        public static final int green = 2130968584;
        public static final int holo_blue_bright = 2130968601;
        public static final int holo_blue_dark = 2130968595;
        public static final int holo_blue_light = 2130968592;
        public static final int holo_green_dark = 2130968596;
        public static final int holo_green_light = 2130968593;
        public static final int holo_orange_dark = 2130968600;
        public static final int holo_orange_light = 2130968599;
        public static final int holo_purple = 2130968598;
        public static final int holo_red_dark = 2130968597;
        public static final int holo_red_light = 2130968594;
        public static final int ics_seekbar_grey = 2130968602;
        public static final int icsblue = 2130968576;
        public static final int magenta = 2130968587;
        public static final int orange = 2130968582;
        public static final int perms_costs_money = 2130968591;
        public static final int perms_dangerous_grp_color = 2130968588;
        public static final int perms_dangerous_perm_color = 2130968589;
        public static final int red = 2130968581;
        public static final int shadow = 2130968590;
        public static final int transparent = 2130968577;
        public static final int white = 2130968580;
        public static final int yellow = 2130968583;
    }

    public static final class drawable {
        public static final int blue_circle = 2130837504;
        public static final int btn_radio_on_disabled_focused_holo_light = 2130837505;
        public static final int btn_radio_on_disabled_holo_light = 2130837506;
        public static final int btn_radio_on_focused_holo_light = 2130837507;
        public static final int btn_radio_on_holo_light = 2130837508;
        public static final int button_background_ics = 2130837509;
        public static final int button_border_grey = 2130837510;
        public static final int grey_circle = 2130837511;
        public static final int ic_launcher = 2130837512;
        public static final int ic_menu_moreoverflow_normal_holo_dark = 2130837513;
        public static final int radiobutton_ics = 2130837514;
        public static final int scrubber_control_focused_holo = 2130837515;
        public static final int scrubber_control_normal_holo = 2130837516;
        public static final int scrubber_control_selector_holo = 2130837517;
        public static final int scrubber_progress_horizontal_holo_dark = 2130837518;
        public static final int scrubber_track_holo_dark = 2130837519;
    }

    public static final class id {
        public static final int linearLayout2 = 2131165228;
        public static final int overlay = 2131165184;
        public static final int overlayClickable = 2131165185;
        public static final int radio1_0 = 2131165198;
        public static final int radio1_1 = 2131165199;
        public static final int radio3_0 = 2131165206;
        public static final int radio3_1 = 2131165207;
        public static final int radio3_2 = 2131165208;
        public static final int radio3_3 = 2131165209;
        public static final int radio3_4 = 2131165210;
        public static final int radio3_5 = 2131165211;
        public static final int radio3_6 = 2131165212;
        public static final int radio4_0 = 2131165216;
        public static final int radio4_1 = 2131165217;
        public static final int radio5_0 = 2131165221;
        public static final int radio5_1 = 2131165222;
        public static final int radio5_2 = 2131165223;
        public static final int radio5_3 = 2131165224;
        public static final int radioGroup1 = 2131165197;
        public static final int radioGroup3 = 2131165205;
        public static final int radioGroup4 = 2131165215;
        public static final int radioGroup5 = 2131165219;
        public static final int relativeLayout1 = 2131165226;
        public static final int seekBar1 = 2131165187;
        public static final int seekBarTextSize = 2131165202;
        public static final int settingGpsUpdateRate = 2131165218;
        public static final int settingHudMode = 2131165213;
        public static final int settingSpeedUnit = 2131165196;
        public static final int settingTextColor = 2131165203;
        public static final int settingTextSize = 2131165200;
        public static final int settingbutton1 = 2131165191;
        public static final int settingbutton2 = 2131165192;
        public static final int settingbutton3 = 2131165193;
        public static final int settingbutton4 = 2131165194;
        public static final int settingbutton5 = 2131165195;
        public static final int settingsButton = 2131165189;
        public static final int settingsoverlay = 2131165190;
        public static final int textView1 = 2131165227;
        public static final int textView1batt = 2131165225;
        public static final int textView1perf = 2131165220;
        public static final int textViewBrightPercent = 2131165186;
        public static final int textViewBrightness = 2131165188;
        public static final int textViewProFeature1 = 2131165201;
        public static final int textViewProFeature2 = 2131165204;
        public static final int textViewProFeature3 = 2131165214;
        public static final int textViewSearching = 2131165229;
    }

    public static final class layout {
        public static final int overlay = 2130903040;
        public static final int splash = 2130903041;
    }

    public static final class string {
        public static final int app_name = 2131034112;
        public static final int loading = 2131034113;
        public static final int proFeature = 2131034121;
        public static final int settingsFontColor = 2131034116;
        public static final int settingsFontSize = 2131034115;
        public static final int settingsGpsUpdateRate = 2131034118;
        public static final int settingsHudMode = 2131034117;
        public static final int settingsSpeedUnit = 2131034114;
        public static final int settingsSpeedUnitKph = 2131034119;
        public static final int settingsSpeedUnitMph = 2131034120;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131099648;
        public static final int AppTheme = 2131099649;
    }
}
