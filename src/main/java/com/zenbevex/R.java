package com.zenbevex;

public final class R {
	public static final class array {
		public static final int list_airplanemode = 0x7f050000;
		public static final int list_airplanemode_value = 0x7f050001;
		public static final int list_alarmclock = 0x7f05000c;
		public static final int list_alarmclock_value = 0x7f05000d;
		public static final int list_autoSync = 0x7f050006;
		public static final int list_autoSync_value = 0x7f050007;
		public static final int list_batterymode = 0x7f05000e;
		public static final int list_batterymode_value = 0x7f05000f;
		public static final int list_bluetooth = 0x7f05000a;
		public static final int list_bluetooth_value = 0x7f05000b;
		public static final int list_dataConnection = 0x7f050004;
		public static final int list_dataConnection_value = 0x7f050005;
		public static final int list_networkmode = 0x7f050010;
		public static final int list_networkmode_value = 0x7f050011;
		public static final int list_vibration = 0x7f050008;
		public static final int list_vibration_value = 0x7f050009;
		public static final int list_wifi = 0x7f050002;
		public static final int list_wifi_value = 0x7f050003;
		public static final int timer_set = 0x7f050012;
	}

	public static final class attr {
	}

	public static final class color {
		public static final int color_bg = 0x7f060004;
		public static final int color_black = 0x7f060002;
		public static final int color_greyblack = 0x7f060005;
		public static final int color_greywhite = 0x7f060006;
		public static final int color_littleblue = 0x7f060007;
		public static final int color_red = 0x7f060003;
		public static final int color_transparent = 0x7f060000;
		public static final int color_white = 0x7f060001;
		public static final int list_devider_color = 0x7f060008;
		public static final int marker_radius_area_fill_in = 0x7f060009;
		public static final int marker_radius_area_stroke_in = 0x7f06000a;
	}

	public static final class drawable {
		public static final int add = 0x7f020000;
		public static final int alarm = 0x7f020001;
		public static final int arrow_right = 0x7f020002;
		public static final int arrow_switch = 0x7f020003;
		public static final int button_at = 0x7f020004;
		public static final int check = 0x7f020005;
		public static final int green = 0x7f020006;
		public static final int grey_bg = 0x7f020007;
		public static final int ic_dialog_time = 0x7f020008;
		public static final int ic_launcher = 0x7f020009;
		public static final int ic_marker_off = 0x7f02000a;
		public static final int ic_marker_on = 0x7f02000b;
		public static final int ic_marker_select = 0x7f02000c;
		public static final int ic_marker_select1 = 0x7f02000d;
		public static final int ic_stat_airplane_mode_off = 0x7f02000e;
		public static final int ic_stat_airplane_mode_on = 0x7f02000f;
		public static final int location_marker = 0x7f020010;
		public static final int scrollbar_handle_vertical = 0x7f020011;
		public static final int selector_button_bg = 0x7f020012;
		public static final int selector_checkbox = 0x7f020013;
		public static final int selector_list = 0x7f020014;
		public static final int selector_list_disable = 0x7f020015;
		public static final int selector_listitem_bg = 0x7f020016;
		public static final int selector_preference_checkbox = 0x7f020017;
		public static final int selector_text_click = 0x7f020018;
		public static final int shape_button_normal = 0x7f020019;
		public static final int shape_button_pressed = 0x7f02001a;
		public static final int shape_checkbox_checked = 0x7f02001b;
		public static final int shape_checkbox_unchecked = 0x7f02001c;
		public static final int uncheck = 0x7f02001d;
		public static final int white_bg = 0x7f02001e;
	}

	public static final class id {
		public static final int base_layout = 0x7f07000c;
		public static final int btn_delete = 0x7f07000a;
		public static final int btn_on_off = 0x7f070001;
		public static final int btn_revert = 0x7f070009;
		public static final int btn_save = 0x7f07000b;
		public static final int layout_add_timer = 0x7f07000d;
		public static final int tv_header_middle = 0x7f070008;
		public static final int ring_button = 0x7f070011;
		public static final int ring_name = 0x7f070012;
		public static final int tv_add_timer = 0x7f07000e;
		public static final int lv_timer_list = 0x7f07000f;
		public static final int map = 0x7f070010;
		public static final int dialog_title = 0x7f070000;
		public static final int marker_name = 0x7f070002;
		public static final int marker_radius = 0x7f070003;
		public static final int marker_radius_value = 0x7f070004;
		public static final int marker_type_in = 0x7f070005;
		public static final int marker_type_out = 0x7f070006;
		public static final int marker_sound_list = 0x7f070007;
		public static final int cb_timer_onoff = 0x7f070015;
		public static final int tv_header_time = 0x7f070013;
		public static final int indicator = 0x7f070014;
		public static final int tv_title = 0x7f070016;
		public static final int tv_content = 0x7f070017;
		public static final int digitalClock = 0x7f070018;
		public static final int layout_time_wrapper = 0x7f070019;
		public static final int tv_time = 0x7f07001a;
		public static final int tv_am_pm = 0x7f07001b;
		public static final int tv_days_of_week = 0x7f07001c;
		public static final int enable_timer = 0x7f07001d;
		public static final int edit_timer = 0x7f07001e;
		public static final int delete_timer = 0x7f07001f;
		public static final int menu_item_add_timer = 0x7f070020;
		public static final int menu_item_add_location = 0x7f070021;
		public static final int menu_item_battery = 0x7f070022;
		public static final int menu_item_network = 0x7f070023;
	}

	public static final class layout {
		public static final int activity_set_battery = 0x7f030000;
		public static final int activity_set_timer = 0x7f030001;
		public static final int activity_timer_list = 0x7f030002;
		public static final int basicmap_activity = 0x7f030003;
		public static final int custom_preference = 0x7f030004;
		public static final int custom_preference_checkbox = 0x7f030005;
		public static final int custom_preference_dialog = 0x7f030006;
		public static final int dialog_config_marker = 0x7f030007;
		public static final int header_context_menu = 0x7f030008;
		public static final int listitem_timer = 0x7f030009;
		public static final int title_config_marker_dialog = 0x7f03000a;
	}

	public static final class menu {
		public static final int context_menu = 0x7f090000;
		public static final int timer_list_menu = 0x7f090001;
	}

	public static final class string {
		public static final int app_label = 0x7f080000;
		public static final int title_timer_list = 0x7f080001;
		public static final int title_set_timer = 0x7f080002;
		public static final int menu_edit_timer = 0x7f080003;
		public static final int menu_delete_timer = 0x7f080004;
		public static final int menu_enable_timer = 0x7f080005;
		public static final int menu_disable_timer = 0x7f080006;
		public static final int lable_add_timer = 0x7f080007;
		public static final int lable_enable_timer = 0x7f080008;
		public static final int lable_timer_repeat = 0x7f080009;
		public static final int lable_time = 0x7f08000a;
		public static final int lable_title = 0x7f08000b;
		public static final int delete_timer_confirm = 0x7f08000c;
		public static final int img_desc = 0x7f08000d;
		public static final int input_timer_lable = 0x7f08000e;
		public static final int please_select_mode = 0x7f08000f;
		public static final int timer_turn_on = 0x7f080010;
		public static final int timer_turn_off = 0x7f080011;
		public static final int airplanemode = 0x7f080012;
		public static final int airplanemode_turn_on = 0x7f080013;
		public static final int airplanemode_turn_off = 0x7f080014;
		public static final int wifi = 0x7f080015;
		public static final int wifi_turn_on = 0x7f080016;
		public static final int wifi_turn_off = 0x7f080017;
		public static final int dataConnection = 0x7f080018;
		public static final int dataConnection_turn_on = 0x7f080019;
		public static final int dataConnection_turn_off = 0x7f08001a;
		public static final int autoSync = 0x7f08001b;
		public static final int autoSync_turn_on = 0x7f08001c;
		public static final int autoSync_turn_off = 0x7f08001d;
		public static final int vibration = 0x7f08001e;
		public static final int vibration_turn_on = 0x7f08001f;
		public static final int vibration_turn_off = 0x7f080020;
		public static final int vibration_turn_nor = 0x7f080021;
		public static final int bluetooth = 0x7f080022;
		public static final int bluetooth_turn_on = 0x7f080023;
		public static final int bluetooth_turn_off = 0x7f080024;
		public static final int alarmclock = 0x7f080025;
		public static final int alarmclock_turn_on = 0x7f080026;
		public static final int alarmclock_turn_off = 0x7f080027;
		public static final int silent_alarm_summary = 0x7f080028;
		public static final int alert = 0x7f080029;
		public static final int lable_enable_battery = 0x7f08002a;
		public static final int batterymode = 0x7f08002b;
		public static final int battery_turn_off = 0x7f08002c;
		public static final int battery_turn_on = 0x7f08002d;
		public static final int battery_10 = 0x7f08002e;
		public static final int battery_20 = 0x7f08002f;
		public static final int battery_30 = 0x7f080030;
		public static final int battery_40 = 0x7f080031;
		public static final int battery_50 = 0x7f080032;
		public static final int battery_60 = 0x7f080033;
		public static final int battery_70 = 0x7f080034;
		public static final int battery_80 = 0x7f080035;
		public static final int battery_90 = 0x7f080036;
		public static final int battery_100 = 0x7f080037;
		public static final int lable_enable_network = 0x7f080038;
		public static final int networkmode = 0x7f080039;
		public static final int network_turn_off = 0x7f08003a;
		public static final int network_turn_on = 0x7f08003b;
		public static final int network_1 = 0x7f08003c;
		public static final int network_2 = 0x7f08003d;
		public static final int network_3 = 0x7f08003e;
		public static final int network_4 = 0x7f08003f;
		public static final int day = 0x7f080040;
		public static final int days = 0x7f080041;
		public static final int hour = 0x7f080042;
		public static final int hours = 0x7f080043;
		public static final int minute = 0x7f080044;
		public static final int minutes = 0x7f080045;
		public static final int every_day = 0x7f080046;
		public static final int never = 0x7f080047;
		public static final int day_concat = 0x7f080048;
		public static final int revert = 0x7f080049;
		public static final int delete = 0x7f08004a;
		public static final int save = 0x7f08004b;
		public static final int notify_text = 0x7f08004c;
		public static final int notify_text_airplanemode_on = 0x7f08004d;
		public static final int notify_text_airplanemode_off = 0x7f08004e;
		public static final int notify_text_wifi_on = 0x7f08004f;
		public static final int notify_text_wifi_off = 0x7f080050;
		public static final int notify_text_dataConnection_on = 0x7f080051;
		public static final int notify_text_dataConnection_off = 0x7f080052;
		public static final int notify_text_autoSync_on = 0x7f080053;
		public static final int notify_text_autoSync_off = 0x7f080054;
		public static final int notify_text_vibration_on = 0x7f080055;
		public static final int notify_text_silent_on = 0x7f080056;
		public static final int lable_add_location = 0x7f080057;
		public static final int basic_map = 0x7f080058;
		public static final int switch_on = 0x7f080059;
		public static final int switch_off = 0x7f08005a;
		public static final int marker_name_hint = 0x7f08005b;
		public static final int marker_radius_lable = 0x7f08005c;
		public static final int marker_type_out = 0x7f08005d;
		public static final int marker_type_in = 0x7f08005e;
		public static final int cancel = 0x7f08005f;
		public static final int create = 0x7f080060;
		public static final int new_marker_title = 0x7f080061;
		public static final int set_marker_title = 0x7f080062;
		public static final int lable_add_Battery = 0x7f080063;
		public static final int lable_add_network = 0x7f080064;
	}

	public static final class xml {
		public static final int battery_preference = 0x7f040000;
		public static final int network_preference = 0x7f040001;
		public static final int preference = 0x7f040002;
	}
}
