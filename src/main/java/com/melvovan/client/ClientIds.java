/*
 * Gathers named int constants in one final class. All but four fields hold literal values, so they
 * are compile-time constants that the compiler copies into each class reading them; those readers
 * see a changed value only after they are recompiled. The remaining four fields, tv_no, tv_title,
 * tv_yes and wv_update_log, are blank finals filled from R.id in the static initializer, so they
 * hold whatever R supplies when ClientIds is initialized, and they cannot serve as switch case
 * labels. Fields are listed in ASCII order of their names, and the literal values rise strictly in
 * that same order, so no two literal-valued fields share a value.
 */
package com.melvovan.client;

import com.pelnemex.mirrorideahub.tv.R;

public final class ClientIds {
    /**
     * accessibility_action_clickable_span comes before every custom action because 'a' sorts
     * before 'c', and its value 2131296293 is one below accessibility_custom_action_0.
     */
    public static final int accessibility_action_clickable_span = 2131296293;

    /**
     * The custom action suffixes sort as strings, not numbers, so _10 through _19 (2131296296 to
     * 2131296305) come before _2 (2131296306); as a result _0 plus 2 gives 2131296296, which is
     * _10, not _2, and no action constant can be computed from a base and an index.
     */
    public static final int accessibility_custom_action_0 = 2131296294;

    public static final int accessibility_custom_action_1 = 2131296295;

    public static final int accessibility_custom_action_10 = 2131296296;

    public static final int accessibility_custom_action_11 = 2131296297;

    public static final int accessibility_custom_action_12 = 2131296298;

    public static final int accessibility_custom_action_13 = 2131296299;

    public static final int accessibility_custom_action_14 = 2131296300;

    public static final int accessibility_custom_action_15 = 2131296301;

    public static final int accessibility_custom_action_16 = 2131296302;

    public static final int accessibility_custom_action_17 = 2131296303;

    public static final int accessibility_custom_action_18 = 2131296304;

    public static final int accessibility_custom_action_19 = 2131296305;

    public static final int accessibility_custom_action_2 = 2131296306;

    public static final int accessibility_custom_action_20 = 2131296307;

    public static final int accessibility_custom_action_21 = 2131296308;

    public static final int accessibility_custom_action_22 = 2131296309;

    public static final int accessibility_custom_action_23 = 2131296310;

    public static final int accessibility_custom_action_24 = 2131296311;

    public static final int accessibility_custom_action_25 = 2131296312;

    public static final int accessibility_custom_action_26 = 2131296313;

    public static final int accessibility_custom_action_27 = 2131296314;

    public static final int accessibility_custom_action_28 = 2131296315;

    public static final int accessibility_custom_action_29 = 2131296316;

    public static final int accessibility_custom_action_3 = 2131296317;

    public static final int accessibility_custom_action_30 = 2131296318;

    public static final int accessibility_custom_action_31 = 2131296319;

    public static final int accessibility_custom_action_4 = 2131296320;

    public static final int accessibility_custom_action_5 = 2131296321;

    public static final int accessibility_custom_action_6 = 2131296322;

    public static final int accessibility_custom_action_7 = 2131296323;

    public static final int accessibility_custom_action_8 = 2131296324;

    public static final int accessibility_custom_action_9 = 2131296325;

    /**
     * 2131296326 has no field here, and larger gaps recur further down (2131296346 to 2131296349,
     * 2131296541 to 2131296640), so a value cannot be derived from its neighbour.
     */
    public static final int action_bar = 2131296327;

    public static final int action_bar_activity_content = 2131296328;

    public static final int action_bar_container = 2131296329;

    public static final int action_bar_root = 2131296330;

    public static final int action_bar_spinner = 2131296331;

    public static final int action_bar_subtitle = 2131296332;

    public static final int action_bar_title = 2131296333;

    public static final int action_container = 2131296334;

    public static final int action_context_bar = 2131296335;

    public static final int action_divider = 2131296336;

    public static final int action_image = 2131296337;

    public static final int action_menu_divider = 2131296338;

    public static final int action_menu_presenter = 2131296339;

    public static final int action_mode_bar = 2131296340;

    public static final int action_mode_bar_stub = 2131296341;

    public static final int action_mode_close_button = 2131296342;

    public static final int action_text = 2131296343;

    public static final int actions = 2131296344;

    public static final int activity_chooser_view_content = 2131296345;

    public static final int add = 2131296346;

    public static final int alertTitle = 2131296349;

    public static final int async = 2131296363;

    public static final int blocking = 2131296373;

    public static final int buttonPanel = 2131296389;

    public static final int checkbox = 2131296409;

    public static final int checked = 2131296415;

    public static final int chronometer = 2131296416;

    public static final int content = 2131296427;

    public static final int contentPanel = 2131296428;

    public static final int custom = 2131296444;

    public static final int customPanel = 2131296445;

    public static final int decor_content_parent = 2131296453;

    public static final int default_activity_button = 2131296454;

    public static final int dialog_button = 2131296464;

    public static final int edit_query = 2131296480;

    public static final int expand_activities_button = 2131296489;

    public static final int expanded_menu = 2131296490;

    public static final int forever = 2131296507;

    public static final int fragment_container_view_tag = 2131296508;

    public static final int group_divider = 2131296519;

    public static final int home = 2131296522;

    public static final int icon = 2131296527;

    public static final int icon_group = 2131296528;

    public static final int image = 2131296533;

    public static final int info = 2131296535;

    public static final int italic = 2131296537;

    public static final int item1 = 2131296538;

    public static final int item2 = 2131296539;

    public static final int item3 = 2131296540;

    public static final int item4 = 2131296541;

    public static final int line1 = 2131296640;

    public static final int line3 = 2131296641;

    /**
     * listMode precedes list_item because 'M' (0x4D) sorts before '_' (0x5F) in ASCII; the same
     * rule puts titleDividerNoCustom before title_template.
     */
    public static final int listMode = 2131296643;

    public static final int list_item = 2131296644;

    public static final int ll_btn = 2131296652;

    public static final int message = 2131296742;

    public static final int multiply = 2131296794;

    public static final int none = 2131296797;

    public static final int normal = 2131296798;

    public static final int notification_background = 2131296799;

    public static final int notification_main_column = 2131296800;

    public static final int notification_main_column_container = 2131296801;

    public static final int off = 2131296803;

    public static final int on = 2131296804;

    public static final int parentPanel = 2131296812;

    public static final int progress_circular = 2131296831;

    public static final int progress_horizontal = 2131296832;

    public static final int radio = 2131296833;

    public static final int right_icon = 2131296844;

    public static final int right_side = 2131296845;

    public static final int screen = 2131296901;

    public static final int scrollIndicatorDown = 2131296903;

    public static final int scrollIndicatorUp = 2131296904;

    public static final int scrollView = 2131296905;

    public static final int search_badge = 2131296907;

    public static final int search_bar = 2131296908;

    public static final int search_button = 2131296909;

    public static final int search_close_btn = 2131296910;

    public static final int search_edit_frame = 2131296911;

    public static final int search_go_btn = 2131296913;

    public static final int search_mag_icon = 2131296915;

    public static final int search_plate = 2131296916;

    public static final int search_src_text = 2131296917;

    public static final int search_voice_btn = 2131296918;

    public static final int select_dialog_listview = 2131296921;

    public static final int shortcut = 2131296923;

    public static final int spacer = 2131296935;

    public static final int special_effects_controller_view_tag = 2131296936;

    public static final int split_action_bar = 2131296942;

    public static final int src_atop = 2131296946;

    public static final int src_in = 2131296947;

    public static final int src_over = 2131296948;

    public static final int submenuarrow = 2131296959;

    public static final int submit_area = 2131296960;

    public static final int tabMode = 2131296962;

    public static final int tag_accessibility_actions = 2131296963;

    public static final int tag_accessibility_clickable_spans = 2131296964;

    public static final int tag_accessibility_heading = 2131296965;

    public static final int tag_accessibility_pane_title = 2131296966;

    public static final int tag_on_apply_window_listener = 2131296967;

    public static final int tag_on_receive_content_listener = 2131296968;

    public static final int tag_on_receive_content_mime_types = 2131296969;

    public static final int tag_screen_reader_focusable = 2131296970;

    public static final int tag_state_description = 2131296971;

    public static final int tag_transition_group = 2131296972;

    public static final int tag_unhandled_key_event_manager = 2131296973;

    public static final int tag_unhandled_key_listeners = 2131296974;

    public static final int tag_window_insets_animation_callback = 2131296975;

    public static final int text = 2131296976;

    /**
     * '2' sorts before 'S', so text2 precedes textSpacerNoButtons, and its value 2131296977 is
     * below 2131296991 as the ordering requires.
     */
    public static final int text2 = 2131296977;

    public static final int textSpacerNoButtons = 2131296991;

    public static final int textSpacerNoTitle = 2131296992;

    public static final int time = 2131297000;

    public static final int title = 2131297001;

    public static final int titleDividerNoCustom = 2131297002;

    public static final int title_template = 2131297003;

    public static final int topPanel = 2131297006;

    /**
     * Blank final with no initializer: Java requires exactly one assignment in the static block
     * below, so removing that assignment or adding a second stops compilation.
     */
    public static final int tv_no;

    public static final int tv_title;

    public static final int tv_yes;

    /**
     * The literal sequence resumes here above topPanel's 2131297006; the four R-backed fields keep
     * their sorted name position but are left out of the rising-value rule, since their values
     * come from R.
     */
    public static final int unchecked = 2131297077;

    public static final int uniform = 2131297078;

    public static final int up = 2131297080;

    public static final int view_tree_lifecycle_owner = 2131297092;

    public static final int view_tree_saved_state_registry_owner = 2131297093;

    public static final int view_tree_view_model_store_owner = 2131297094;

    public static final int visible_removing_fragment_view_tag = 2131297096;

    public static final int wrap_content = 2131297102;

    /**
     * Also a blank final, assigned in the static block together with tv_no, tv_title and tv_yes.
     */
    public static final int wv_update_log;

    static {
        // Runs once, when ClientIds is first initialized; reading a literal-valued field does not
        // trigger it, because that value is already copied into the reading class, while reading
        // any of these four does.
        tv_no = R.id.tv_no;
        tv_title = R.id.tv_title;
        tv_yes = R.id.tv_yes;
        wv_update_log = R.id.wv_update_log;
    }
}
