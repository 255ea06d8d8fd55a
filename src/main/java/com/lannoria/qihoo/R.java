package com.lannoria.qihoo;

public final class R {
	public static final class attr {
		public static final int above_wave_color=0x7f010009;
		public static final int animDuration=0x7f010011;
		public static final int blow_wave_color=0x7f01000a;
		public static final int fa_icon=0x7f010000;
		public static final int gtv_center_color=0x7f010003;
		public static final int gtv_end_color=0x7f010004;
		public static final int gtv_gradient=0x7f010006;
		public static final int gtv_start_color=0x7f010002;
		public static final int gtv_stroke_color=0x7f010001;
		public static final int gtv_stroke_width=0x7f010005;
		public static final int padding=0x7f010010;
		public static final int progress=0x7f01000b;
		public static final int scrollDuration=0x7f010012;
		public static final int strokeGradientTextViewStyle=0x7f010008;
		public static final int textColor=0x7f010013;
		public static final int textSize=0x7f01000f;
		public static final int waveViewStyle=0x7f010007;
		public static final int wave_height=0x7f01000d;
		public static final int wave_hz=0x7f01000e;
		public static final int wave_length=0x7f01000c;
	}

	public static final class color {
		public static final int bbutton_inverse=0x7f090000;
		public static final int cy_btn_gray=0x7f090001;
		public static final int cy_btn_gray_pressed=0x7f090002;
		public static final int cy_btn_green=0x7f090003;
		public static final int cy_btn_green_disabled=0x7f090004;
		public static final int cy_btn_green_disabled_edge=0x7f090005;
		public static final int cy_btn_green_edge=0x7f090006;
		public static final int cy_btn_green_pressed=0x7f090007;
		public static final int cy_btn_green_pressed_edge=0x7f090008;
		public static final int cy_yellow=0x7f090009;
		public static final int cy_yellow2=0x7f09000a;
		public static final int cydt_white=0x7f09000e;
		public static final int cydt_white1=0x7f09000f;
	}

	public static final class dimen {
		public static final int cy_btn_rounded_corner_radius=0x7f0a0000;
		public static final int cy_text_size_24=0x7f0a0001;
		public static final int cy_text_size_30=0x7f0a0002;
		public static final int cy_text_size_34=0x7f0a0003;
	}

	public static final class drawable {
		public static final int ali_pay_icon=0x7f020000;
		public static final int close_icon=0x7f020001;
		public static final int cy_bg_dialog=0x7f020002;
		public static final int cy_bg_dialog_decorated=0x7f020003;
		public static final int cy_bg_dialog_decorated_content_high=0x7f020004;
		public static final int cy_bg_dialog_decorated_content_low=0x7f020005;
		public static final int cy_bg_dialog_top=0x7f020006;
		public static final int cy_bg_pay_center_bottom_divider=0x7f020007;
		public static final int cy_bg_pay_tips=0x7f020008;
		public static final int cy_bg_progress_download=0x7f020009;
		public static final int cy_bg_update=0x7f02000a;
		public static final int cy_btn_dialog_green_big_normal=0x7f02000b;
		public static final int cy_btn_dialog_green_big_pressed=0x7f02000c;
		public static final int cy_btn_dialog_green_normal=0x7f02000d;
		public static final int cy_btn_dialog_green_pressed=0x7f02000e;
		public static final int cy_btn_dialog_negative=0x7f02000f;
		public static final int cy_btn_dialog_neutral=0x7f020010;
		public static final int cy_btn_dialog_positive=0x7f020011;
		public static final int cy_btn_dialog_yellow_normal=0x7f020012;
		public static final int cy_btn_dialog_yellow_pressed=0x7f020013;
		public static final int cy_btn_gray_rounded=0x7f020014;
		public static final int cy_btn_green_rounded=0x7f020015;
		public static final int cy_btn_promote=0x7f020016;
		public static final int cy_btn_promote_normal=0x7f020017;
		public static final int cy_btn_promote_pressed=0x7f020018;
		public static final int cy_btn_update=0x7f020019;
		public static final int cy_btn_update_finish=0x7f02001a;
		public static final int cy_btn_update_normal=0x7f02001b;
		public static final int cy_btn_update_pressed=0x7f02001c;
		public static final int cy_ic_close_normal=0x7f02001d;
		public static final int cy_ic_close_pressed=0x7f02001e;
		public static final int cy_ic_dialog_decorated_finish=0x7f02001f;
		public static final int cy_ic_dialog_finish=0x7f020020;
		public static final int cy_ic_dialog_finish_gray=0x7f020021;
		public static final int cy_ic_dialog_finish_green=0x7f020022;
		public static final int cy_ic_dialog_finish_normal=0x7f020023;
		public static final int cy_ic_dialog_finish_pressed=0x7f020024;
		public static final int cy_ic_frindegroup=0x7f020025;
		public static final int cy_ic_pay_tips=0x7f020026;
		public static final int cy_ic_pay_wx=0x7f020027;
		public static final int cy_ic_promote=0x7f020028;
		public static final int cy_ic_qq=0x7f020029;
		public static final int cy_ic_sina=0x7f02002a;
		public static final int cy_ic_update_finish_normal=0x7f02002b;
		public static final int cy_ic_update_finish_pressed=0x7f02002c;
		public static final int cy_ic_weixin=0x7f02002d;
		public static final int cy_pb_update=0x7f02002e;
		public static final int cy_pb_update_bg=0x7f02002f;
		public static final int cy_pb_update_drawable=0x7f020030;
		public static final int cy_qrcode=0x7f020031;
		public static final int wechat_pay_icon=0x7f0200ce;
	}

	public static final class id {
		public static final int alertTitle=0x7f0b0018;
		public static final int astv_tips=0x7f0b0035;
		public static final int btn_promote=0x7f0b002a;
		public static final int btn_update=0x7f0b0030;
		public static final int button0=0x7f0b0029;
		public static final int button1=0x7f0b0021;
		public static final int button2=0x7f0b0022;
		public static final int button3=0x7f0b0023;
		public static final int buttonPanel=0x7f0b0020;
		public static final int buttonPanel1=0x7f0b0028;
		public static final int content=0x7f0b0025;
		public static final int contentPanel=0x7f0b001b;
		public static final int fast=0x7f0b0003;
		public static final int gv_share=0x7f0b002e;
		public static final int ivAliPay=0x7f0b0011;
		public static final int ivCloseIcon=0x7f0b000b;
		public static final int ivDivision=0x7f0b000c;
		public static final int ivFinish=0x7f0b0019;
		public static final int ivWechat=0x7f0b0014;
		public static final int iv_apk_install=0x7f0b0040;
		public static final int iv_content=0x7f0b002c;
		public static final int iv_finish=0x7f0b0027;
		public static final int iv_ic_game=0x7f0b003d;
		public static final int iv_icon=0x7f0b003a;
		public static final int large=0x7f0b0000;
		public static final int layout=0x7f0b0063;
		public static final int lblText=0x7f0b0064;
		public static final int little=0x7f0b0001;
		public static final int llAliPay=0x7f0b0010;
		public static final int llWechat=0x7f0b0013;
		public static final int ll_dialog=0x7f0b003c;
		public static final int ly_content=0x7f0b002d;
		public static final int message=0x7f0b001d;
		public static final int middle=0x7f0b0002;
		public static final int moreInfoPanel=0x7f0b001e;
		public static final int morePayType=0x7f0b001f;
		public static final int normal=0x7f0b0004;
		public static final int parentPanel=0x7f0b0024;
		public static final int pbProgress=0x7f0b0039;
		public static final int pb_update=0x7f0b0032;
		public static final int rel_update=0x7f0b002f;
		public static final int rlHead=0x7f0b0009;
		public static final int rlPayMethod=0x7f0b000f;
		public static final int scrollView=0x7f0b001c;
		public static final int slTips=0x7f0b000d;
		public static final int slow=0x7f0b0005;
		public static final int titleDivider=0x7f0b001a;
		public static final int title_template=0x7f0b0017;
		public static final int topPanel=0x7f0b0016;
		public static final int tvAliPay=0x7f0b0012;
		public static final int tvMessage=0x7f0b0037;
		public static final int tvPayDesc=0x7f0b000e;
		public static final int tvProgress=0x7f0b0038;
		public static final int tvText=0x7f0b000a;
		public static final int tvWechat=0x7f0b0015;
		public static final int tv_announcement=0x7f0b0034;
		public static final int tv_progress=0x7f0b0033;
		public static final int tv_promote_detail=0x7f0b002b;
		public static final int tv_push_descr=0x7f0b003f;
		public static final int tv_push_title=0x7f0b003e;
		public static final int tv_tips=0x7f0b0036;
		public static final int tv_title=0x7f0b0026;
		public static final int tv_update=0x7f0b0031;
		public static final int wave_view=0x7f0b003b;
	}

	public static final class layout {
		public static final int cy_confirm_pay=0x7f030001;
		public static final int cy_dialog=0x7f030002;
		public static final int cy_dialog_game=0x7f030003;
		public static final int cy_dialog_promote=0x7f030004;
		public static final int cy_dialog_share=0x7f030005;
		public static final int cy_dialog_update=0x7f030006;
		public static final int cy_layout_pay_tips=0x7f030007;
		public static final int cy_layout_pay_tips_portrait=0x7f030008;
		public static final int cy_layout_progress=0x7f030009;
		public static final int cy_layout_share_item=0x7f03000a;
		public static final int cy_notification=0x7f03000b;
		public static final int cy_pb_wave=0x7f03000c;
		public static final int cy_push_notification=0x7f03000d;
		public static final int font_awesome_text=0x7f03001b;
	}

	public static final class plurals {
		public static final int notif_summary_active=0x7f070000;
		public static final int notif_summary_waiting=0x7f070001;
	}

	public static final class string {
		public static final int access_token_invalid=0x7f080023;
		public static final int anti_addiction_query_exception=0x7f080024;
		public static final int anti_addiction_query_result_0=0x7f080025;
		public static final int anti_addiction_query_result_1=0x7f080026;
		public static final int anti_addiction_query_result_2=0x7f080027;
		public static final int app_label=0x7f080000;
		public static final int app_name=0x7f080028;
		public static final int button_cancel_download=0x7f080001;
		public static final int button_queue_for_wifi=0x7f080002;
		public static final int button_start_now=0x7f080003;
		public static final int cancel_running_download=0x7f080029;
		public static final int cy_ad_bonus_tips=0x7f08002a;
		public static final int cy_btn_play_now=0x7f08002b;
		public static final int cy_btn_update_now=0x7f08002c;
		public static final int cy_dialog_button1=0x7f08002d;
		public static final int cy_dialog_button2=0x7f08002e;
		public static final int cy_dialog_button3=0x7f08002f;
		public static final int cy_dialog_title=0x7f080030;
		public static final int cy_download_failed=0x7f080031;
		public static final int cy_download_file_miss=0x7f080032;
		public static final int cy_exchange_tips=0x7f080033;
		public static final int cy_game_coin=0x7f080034;
		public static final int cy_install_game_failed=0x7f080035;
		public static final int cy_network_error=0x7f080036;
		public static final int cy_network_parse_error=0x7f080037;
		public static final int cy_pay_desc_end=0x7f080038;
		public static final int cy_pay_desc_start=0x7f080039;
		public static final int cy_sdk_pay_tips=0x7f08003a;
		public static final int cy_sms_pay_tips=0x7f08003b;
		public static final int cy_umeng_click_iv_control=0x7f08003c;
		public static final int cy_umeng_click_others=0x7f08003d;
		public static final int cy_umeng_open_drawer=0x7f08003e;
		public static final int cy_umneg_click_index=0x7f08003f;
		public static final int cy_update_cancel_tips=0x7f080040;
		public static final int cy_update_play_tips=0x7f080041;
		public static final int data_format_error=0x7f080054;
		public static final int delete_download=0x7f080055;
		public static final int deselect_all=0x7f080056;
		public static final int dialog_cannot_resume=0x7f080057;
		public static final int dialog_failed_body=0x7f080058;
		public static final int dialog_file_already_exists=0x7f080059;
		public static final int dialog_file_missing_body=0x7f08005a;
		public static final int dialog_insufficient_space_on_cache=0x7f08005b;
		public static final int dialog_insufficient_space_on_external=0x7f08005c;
		public static final int dialog_media_not_found=0x7f08005d;
		public static final int dialog_paused_body=0x7f08005e;
		public static final int dialog_queued_body=0x7f08005f;
		public static final int dialog_running_body=0x7f080060;
		public static final int dialog_title_not_available=0x7f080061;
		public static final int dialog_title_queued_body=0x7f080062;
		public static final int download_error=0x7f080004;
		public static final int download_menu_sort_by_date=0x7f080063;
		public static final int download_menu_sort_by_size=0x7f080064;
		public static final int download_no_application_title=0x7f080005;
		public static final int download_paused=0x7f080065;
		public static final int download_percent=0x7f080006;
		public static final int download_queued=0x7f080007;
		public static final int download_remaining=0x7f080008;
		public static final int download_running=0x7f080009;
		public static final int download_running_percent=0x7f08000a;
		public static final int download_success=0x7f080066;
		public static final int download_title=0x7f080067;
		public static final int download_unknown_title=0x7f08000b;
		public static final int exit_key=0x7f080068;
		public static final int keep_queued_download=0x7f08006a;
		public static final int local_service_started=0x7f08006b;
		public static final int method_alipay=0x7f08006c;
		public static final int method_select=0x7f08006d;
		public static final int method_wechat=0x7f08006e;
		public static final int missing_title=0x7f08006f;
		public static final int network_retry=0x7f080070;
		public static final int network_retry_message=0x7f080071;
		public static final int no_downloads=0x7f080072;
		public static final int notification_download_complete=0x7f08000c;
		public static final int notification_download_failed=0x7f08000d;
		public static final int notification_filename_extras=0x7f080073;
		public static final int notification_filename_separator=0x7f080074;
		public static final int notification_need_wifi_for_size=0x7f08000e;
		public static final int notification_paused_in_background=0x7f08000f;
		public static final int pause_download=0x7f080075;
		public static final int pay_callback_toast=0x7f080076;
		public static final int pay_more=0x7f080077;
		public static final int permdesc_accessAllDownloads=0x7f080010;
		public static final int permdesc_downloadCacheNonPurgeable=0x7f080011;
		public static final int permdesc_downloadCompletedIntent=0x7f080012;
		public static final int permdesc_downloadManager=0x7f080013;
		public static final int permdesc_downloadManagerAdvanced=0x7f080014;
		public static final int permdesc_downloadWithoutNotification=0x7f080015;
		public static final int permdesc_seeAllExternal=0x7f080016;
		public static final int permlab_accessAllDownloads=0x7f080017;
		public static final int permlab_downloadCacheNonPurgeable=0x7f080018;
		public static final int permlab_downloadCompletedIntent=0x7f080019;
		public static final int permlab_downloadManager=0x7f08001a;
		public static final int permlab_downloadManagerAdvanced=0x7f08001b;
		public static final int permlab_downloadWithoutNotification=0x7f08001c;
		public static final int permlab_seeAllExternal=0x7f08001d;
		public static final int qt_invalid=0x7f080078;
		public static final int remove_download=0x7f080079;
		public static final int resume_download=0x7f08007a;
		public static final int retry_download=0x7f08007b;
		public static final int root_downloads=0x7f08001e;
		public static final int settings=0x7f08007c;
		public static final int sms_gateway_null=0x7f08007d;
		public static final int wifi_recommended_body=0x7f08001f;
		public static final int wifi_recommended_title=0x7f080020;
		public static final int wifi_required_body=0x7f080021;
		public static final int wifi_required_title=0x7f080022;
	}

	public static final class style {
		public static final int Cy_StrokeGradient_TextView1=0x7f060002;
		public static final int Cy_StrokeGradient_TextView2=0x7f060003;
		public static final int Cy_TextView_Shadow=0x7f060004;
		public static final int Cy_TextView_Shadow2=0x7f060005;
	}

	public static final class styleable {
		public static final int FontAwesomeText_android_textColor=0x00000001;
		public static final int FontAwesomeText_android_textSize=0x00000000;
		public static final int FontAwesomeText_fa_icon=0x00000002;
		public static final int StrokeGradientTextView_gtv_center_color=0x00000002;
		public static final int StrokeGradientTextView_gtv_end_color=0x00000003;
		public static final int StrokeGradientTextView_gtv_gradient=0x00000005;
		public static final int StrokeGradientTextView_gtv_start_color=0x00000001;
		public static final int StrokeGradientTextView_gtv_stroke_color=0x00000000;
		public static final int StrokeGradientTextView_gtv_stroke_width=0x00000004;
		public static final int Themes_strokeGradientTextViewStyle=0x00000001;
		public static final int Themes_waveViewStyle=0x00000000;
		public static final int WaveView_above_wave_color=0x00000000;
		public static final int WaveView_blow_wave_color=0x00000001;
		public static final int WaveView_progress=0x00000002;
		public static final int WaveView_wave_height=0x00000004;
		public static final int WaveView_wave_hz=0x00000005;
		public static final int WaveView_wave_length=0x00000003;
		public static final int autoScrollHeight_animDuration=0x00000002;
		public static final int autoScrollHeight_padding=0x00000001;
		public static final int autoScrollHeight_scrollDuration=0x00000003;
		public static final int autoScrollHeight_textColor=0x00000004;
		public static final int autoScrollHeight_textSize=0x00000000;
		public static final int[] FontAwesomeText = new int[] {
			0x01010095,
			0x01010098,
			0x7f010000
		};
		public static final int[] StrokeGradientTextView = new int[] {
			0x7f010001,
			0x7f010002,
			0x7f010003,
			0x7f010004,
			0x7f010005,
			0x7f010006
		};
		public static final int[] Themes = new int[] {
			0x7f010007,
			0x7f010008
		};
		public static final int[] WaveView = new int[] {
			0x7f010009,
			0x7f01000a,
			0x7f01000b,
			0x7f01000c,
			0x7f01000d,
			0x7f01000e
		};
		public static final int[] autoScrollHeight = new int[] {
			0x7f01000f,
			0x7f010010,
			0x7f010011,
			0x7f010012,
			0x7f010013
		};
	}
}
