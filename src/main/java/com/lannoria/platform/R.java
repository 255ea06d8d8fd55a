package com.lannoria.platform;

public final class R {
    public static final class attr {
        public static final int above_wave_color = 2130771977;
        public static final int animDuration = 2130771985;
        public static final int blow_wave_color = 2130771978;
        public static final int fa_icon = 2130771968;
        public static final int gtv_center_color = 2130771971;
        public static final int gtv_end_color = 2130771972;
        public static final int gtv_gradient = 2130771974;
        public static final int gtv_start_color = 2130771970;
        public static final int gtv_stroke_color = 2130771969;
        public static final int gtv_stroke_width = 2130771973;
        public static final int padding = 2130771984;
        public static final int progress = 2130771979;
        public static final int scrollDuration = 2130771986;
        public static final int strokeGradientTextViewStyle = 2130771976;
        public static final int textColor = 2130771987;
        public static final int textSize = 2130771983;
        public static final int wave_height = 2130771981;
        public static final int wave_hz = 2130771982;
        public static final int wave_length = 2130771980;
        public static final int waveViewStyle = 2130771975;
    }

    public static final class color {
        public static final int bbutton_inverse = 2131296256;
        public static final int cydt_white = 2131296270;
        public static final int cy_btn_gray = 2131296257;
        public static final int cy_btn_gray_pressed = 2131296258;
        public static final int cy_btn_green = 2131296259;
        public static final int cy_btn_green_disabled = 2131296260;
        public static final int cy_btn_green_disabled_edge = 2131296261;
        public static final int cy_btn_green_edge = 2131296262;
        public static final int cy_btn_green_pressed = 2131296263;
        public static final int cy_btn_green_pressed_edge = 2131296264;
        public static final int cy_yellow = 2131296265;
        public static final int cy_yellow2 = 2131296266;
        public static final int cydt_white1 = 2131296271;
    }

    public static final class dimen {
        public static final int cy_btn_rounded_corner_radius = 2131361792;
        public static final int cy_text_size_24 = 2131361793;
        public static final int cy_text_size_30 = 2131361794;
        public static final int cy_text_size_34 = 2131361795;
    }

    public static final class drawable {
        public static final int ali_pay_icon = 2130837504;
        public static final int close_icon = 2130837505;
        public static final int cy_bg_dialog = 2130837506;
        public static final int cy_bg_dialog_decorated = 2130837507;
        public static final int cy_bg_dialog_decorated_content_high = 2130837508;
        public static final int cy_bg_dialog_decorated_content_low = 2130837509;
        public static final int cy_bg_dialog_top = 2130837510;
        public static final int cy_bg_pay_center_bottom_divider = 2130837511;
        public static final int cy_bg_pay_tips = 2130837512;
        public static final int cy_bg_progress_download = 2130837513;
        public static final int cy_bg_update = 2130837514;
        public static final int cy_btn_dialog_green_big_normal = 2130837515;
        public static final int cy_btn_dialog_green_big_pressed = 2130837516;
        public static final int cy_btn_dialog_green_normal = 2130837517;
        public static final int cy_btn_dialog_green_pressed = 2130837518;
        public static final int cy_btn_dialog_negative = 2130837519;
        public static final int cy_btn_dialog_neutral = 2130837520;
        public static final int cy_btn_dialog_positive = 2130837521;
        public static final int cy_btn_dialog_yellow_normal = 2130837522;
        public static final int cy_btn_dialog_yellow_pressed = 2130837523;
        public static final int cy_btn_gray_rounded = 2130837524;
        public static final int cy_btn_green_rounded = 2130837525;
        public static final int cy_btn_promote = 2130837526;
        public static final int cy_btn_promote_normal = 2130837527;
        public static final int cy_btn_promote_pressed = 2130837528;
        public static final int cy_btn_update = 2130837529;
        public static final int cy_btn_update_finish = 2130837530;
        public static final int cy_btn_update_normal = 2130837531;
        public static final int cy_btn_update_pressed = 2130837532;
        public static final int cy_ic_close_normal = 2130837533;
        public static final int cy_ic_close_pressed = 2130837534;
        public static final int cy_ic_dialog_decorated_finish = 2130837535;
        public static final int cy_ic_dialog_finish = 2130837536;
        public static final int cy_ic_dialog_finish_gray = 2130837537;
        public static final int cy_ic_dialog_finish_green = 2130837538;
        public static final int cy_ic_dialog_finish_normal = 2130837539;
        public static final int cy_ic_dialog_finish_pressed = 2130837540;
        public static final int cy_ic_frindegroup = 2130837541;
        public static final int cy_ic_pay_tips = 2130837542;
        public static final int cy_ic_pay_wx = 2130837543;
        public static final int cy_ic_promote = 2130837544;
        public static final int cy_ic_qq = 2130837545;
        public static final int cy_ic_sina = 2130837546;
        public static final int cy_ic_update_finish_normal = 2130837547;
        public static final int cy_ic_update_finish_pressed = 2130837548;
        public static final int cy_ic_weixin = 2130837549;
        public static final int cy_pb_update = 2130837550;
        public static final int cy_pb_update_bg = 2130837551;
        public static final int cy_pb_update_drawable = 2130837552;
        public static final int cy_qrcode = 2130837553;
        public static final int wechat_pay_icon = 2130837710;
    }

    public static final class id {
        public static final int astv_tips = 2131427381;
        public static final int btn_promote = 2131427370;
        public static final int btn_update = 2131427376;
        public static final int content = 2131427365;
        public static final int fast = 2131427331;
        public static final int gv_share = 2131427374;
        public static final int ivAliPay = 2131427345;
        public static final int ivDivision = 2131427340;
        public static final int ivWechat = 2131427348;
        public static final int iv_apk_install = 2131427392;
        public static final int iv_content = 2131427372;
        public static final int iv_ic_game = 2131427389;
        public static final int iv_icon = 2131427386;
        public static final int large = 2131427328;
        public static final int layout = 2131427427;
        public static final int lblText = 2131427428;
        public static final int little = 2131427329;
        public static final int ll_dialog = 2131427388;
        public static final int ly_content = 2131427373;
        public static final int middle = 2131427330;
        public static final int normal = 2131427332;
        public static final int pbProgress = 2131427385;
        public static final int pb_update = 2131427378;
        public static final int rel_update = 2131427375;
        public static final int rlHead = 2131427337;
        public static final int rlPayMethod = 2131427343;
        public static final int slTips = 2131427341;
        public static final int slow = 2131427333;
        public static final int tvAliPay = 2131427346;
        public static final int tvMessage = 2131427383;
        public static final int tvProgress = 2131427384;
        public static final int tvText = 2131427338;
        public static final int tvWechat = 2131427349;
        public static final int tv_announcement = 2131427380;
        public static final int tv_progress = 2131427379;
        public static final int tv_promote_detail = 2131427371;
        public static final int tv_push_descr = 2131427391;
        public static final int tv_push_title = 2131427390;
        public static final int tv_tips = 2131427382;
        public static final int tv_title = 2131427366;
        public static final int tv_update = 2131427377;
        public static final int wave_view = 2131427387;
        public static final int alertTitle = 2131427352;
        public static final int button0 = 2131427369;
        public static final int button1 = 2131427361;
        public static final int button2 = 2131427362;
        public static final int button3 = 2131427363;
        public static final int buttonPanel = 2131427360;
        public static final int buttonPanel1 = 2131427368;
        public static final int contentPanel = 2131427355;
        public static final int ivCloseIcon = 2131427339;
        public static final int ivFinish = 2131427353;
        public static final int iv_finish = 2131427367;
        public static final int llAliPay = 2131427344;
        public static final int llWechat = 2131427347;
        public static final int message = 2131427357;
        public static final int morePayType = 2131427359;
        public static final int moreInfoPanel = 2131427358;
        public static final int parentPanel = 2131427364;
        public static final int scrollView = 2131427356;
        public static final int titleDivider = 2131427354;
        public static final int title_template = 2131427351;
        public static final int topPanel = 2131427350;
        public static final int tvPayDesc = 2131427342;
    }

    public static final class layout {
        public static final int cy_confirm_pay = 2130903041;
        public static final int cy_dialog = 2130903042;
        public static final int cy_dialog_game = 2130903043;
        public static final int cy_dialog_promote = 2130903044;// 推广
        public static final int cy_dialog_share = 2130903045;
        public static final int cy_dialog_update = 2130903046;
        public static final int cy_layout_pay_tips = 2130903047;// 支付提示项
        public static final int cy_layout_pay_tips_portrait = 2130903048;// 支付提示项
        public static final int cy_layout_progress = 2130903049;
        public static final int cy_layout_share_item = 2130903050;
        public static final int cy_notification = 2130903051;
        public static final int cy_pb_wave = 2130903052;
        public static final int cy_push_notification = 2130903053;
        public static final int font_awesome_text = 2130903067;
    }

    public static final class string {
    	public static final int app_label = 2131230720;
        public static final int button_cancel_download = 2131230721;
        public static final int button_queue_for_wifi = 2131230722;
        public static final int button_start_now = 2131230723;
        public static final int cancel_running_download = 2131230761;
        public static final int cy_ad_bonus_tips = 2131230762;
        public static final int cy_btn_play_now = 2131230763;
        public static final int cy_btn_update_now = 2131230764;
        public static final int cy_dialog_button1 = 2131230765;
        public static final int cy_dialog_button2 = 2131230766;
        public static final int cy_dialog_button3 = 2131230767;
        public static final int cy_dialog_title = 2131230768;
        public static final int cy_download_failed = 2131230769;
        public static final int cy_download_file_miss = 2131230770;
        public static final int cy_exchange_tips = 2131230771;
        public static final int cy_game_coin = 2131230772;
        public static final int cy_install_game_failed = 2131230773;
        public static final int cy_network_error = 2131230774;
        public static final int cy_network_parse_error = 2131230775;
        public static final int cy_pay_desc_end = 2131230776;
        public static final int cy_pay_desc_start = 2131230777;
        public static final int cy_sdk_pay_tips = 2131230778;
        public static final int cy_sms_pay_tips = 2131230779;
        public static final int cy_umeng_click_iv_control = 2131230780;
        public static final int cy_umeng_click_others = 2131230781;
        public static final int cy_umeng_open_drawer = 2131230782;
        public static final int cy_umneg_click_index = 2131230783;
        public static final int cy_update_cancel_tips = 2131230784;
        public static final int cy_update_play_tips = 2131230785;
        public static final int delete_download = 2131230805;
        public static final int deselect_all = 2131230806;
        public static final int dialog_cannot_resume = 2131230807;
        public static final int dialog_failed_body = 2131230808;
        public static final int dialog_file_already_exists = 2131230809;
        public static final int dialog_file_missing_body = 2131230810;
        public static final int dialog_insufficient_space_on_cache = 2131230811;
        public static final int dialog_insufficient_space_on_external = 2131230812;
        public static final int dialog_media_not_found = 2131230813;
        public static final int dialog_paused_body = 2131230814;
        public static final int dialog_queued_body = 2131230815;
        public static final int dialog_running_body = 2131230816;
        public static final int dialog_title_not_available = 2131230817;
        public static final int dialog_title_queued_body = 2131230818;
        public static final int download_error = 2131230724;
        public static final int download_menu_sort_by_date = 2131230819;
        public static final int download_menu_sort_by_size = 2131230820;
        public static final int download_no_application_title = 2131230725;
        public static final int download_paused = 2131230821;
        public static final int download_percent = 2131230726;
        public static final int download_queued = 2131230727;
        public static final int download_remaining = 2131230728;
        public static final int download_running = 2131230729;
        public static final int download_running_percent = 2131230730;
        public static final int download_success = 2131230822;
        public static final int download_title = 2131230823;
        public static final int download_unknown_title = 2131230731;
        public static final int exit_key = 2131230824;
        public static final int keep_queued_download = 2131230826;
        public static final int local_service_started = 2131230827;
        public static final int method_alipay = 2131230828;
        public static final int method_select = 2131230829;
        public static final int method_wechat = 2131230830;
        public static final int missing_title = 2131230831;
        public static final int network_retry = 2131230832;
        public static final int network_retry_message = 2131230833;
        public static final int no_downloads = 2131230834;
        public static final int notification_download_complete = 2131230732;
        public static final int notification_download_failed = 2131230733;
        public static final int notification_filename_extras = 2131230835;
        public static final int notification_filename_separator = 2131230836;
        public static final int notification_need_wifi_for_size = 2131230734;
        public static final int notification_paused_in_background = 2131230735;
        public static final int pause_download = 2131230837;
        public static final int pay_more = 2131230839;
        public static final int permdesc_accessAllDownloads = 2131230736;
        public static final int permdesc_downloadCacheNonPurgeable = 2131230737;
        public static final int permdesc_downloadCompletedIntent = 2131230738;
        public static final int permdesc_downloadManager = 2131230739;
        public static final int permdesc_downloadManagerAdvanced = 2131230740;
        public static final int permdesc_downloadWithoutNotification = 2131230741;
        public static final int permdesc_seeAllExternal = 2131230742;
        public static final int permlab_accessAllDownloads = 2131230743;
        public static final int permlab_downloadCacheNonPurgeable = 2131230744;
        public static final int permlab_downloadCompletedIntent = 2131230745;
        public static final int permlab_downloadManager = 2131230746;
        public static final int permlab_downloadManagerAdvanced = 2131230747;
        public static final int permlab_downloadWithoutNotification = 2131230748;
        public static final int permlab_seeAllExternal = 2131230749;
        public static final int remove_download = 2131230841;
        public static final int resume_download = 2131230842;
        public static final int retry_download = 2131230843;
        public static final int root_downloads = 2131230750;
        public static final int settings = 2131230844;
        public static final int sms_gateway_null = 2131230845;
        public static final int wifi_recommended_body = 2131230751;
        public static final int wifi_recommended_title = 2131230752;
        public static final int wifi_required_body = 2131230753;
        public static final int wifi_required_title = 2131230754;
        
        public static final int app_name = 2131230760;
    }

    public static final class styleable {
        public static final int[] FontAwesomeText = {
                android.R.attr.textSize, android.R.attr.textColor, R.attr.fa_icon
        };
        public static final int FontAwesomeText_android_textColor = 1;
        public static final int FontAwesomeText_android_textSize = 0;
        public static final int FontAwesomeText_fa_icon = 2;
        public static final int[] StrokeGradientTextView = {
                R.attr.gtv_stroke_color, R.attr.gtv_start_color,
                R.attr.gtv_center_color, R.attr.gtv_end_color,
                R.attr.gtv_stroke_width, R.attr.gtv_gradient
        };
        public static final int StrokeGradientTextView_gtv_center_color = 2;
        public static final int StrokeGradientTextView_gtv_end_color = 3;
        public static final int StrokeGradientTextView_gtv_gradient = 5;
        public static final int StrokeGradientTextView_gtv_start_color = 1;
        public static final int StrokeGradientTextView_gtv_stroke_color = 0;
        public static final int StrokeGradientTextView_gtv_stroke_width = 4;
        public static final int[] Themes = {
                R.attr.waveViewStyle, R.attr.strokeGradientTextViewStyle
        };
        public static final int[] WaveView = {
                R.attr.above_wave_color, R.attr.blow_wave_color,
                R.attr.progress, R.attr.wave_length, R.attr.wave_height, R.attr.wave_hz
        };
        public static final int WaveView_above_wave_color = 0;
        public static final int WaveView_blow_wave_color = 1;
        public static final int WaveView_progress = 2;
        public static final int WaveView_wave_height = 4;
        public static final int WaveView_wave_hz = 5;
        public static final int WaveView_wave_length = 3;
        public static final int[] autoScrollHeight = {
                R.attr.textSize, R.attr.padding, R.attr.animDuration,
                R.attr.scrollDuration, R.attr.textColor
        };
        public static final int autoScrollHeight_animDuration = 2;
        public static final int autoScrollHeight_padding = 1;
        public static final int autoScrollHeight_scrollDuration = 3;
        public static final int autoScrollHeight_textColor = 4;
        public static final int autoScrollHeight_textSize = 0;
        public static final int Themes_strokeGradientTextViewStyle = 1;
        public static final int Themes_waveViewStyle = 0;
    }

    public static final class plurals {
        public static final int notif_summary_active = 2131165184;
        public static final int notif_summary_waiting = 2131165185;
    }

    public static final class style {
        public static final int Cy_StrokeGradient_TextView1 = 2131099650;
        public static final int Cy_StrokeGradient_TextView2 = 2131099651;
        public static final int Cy_TextView_Shadow = 2131099652;
        public static final int Cy_TextView_Shadow2 = 2131099653;
    }
}
