package com.huawei.dbank.v7;

public final class R {
	public static final class string {

		public static final int Parameter_error = 0x7f09016f;

		public static final int UMContentTooLong = 0x7f090342;

		public static final int UMDeleteFeedback = 0x7f090357;

		public static final int UMDeleteMsg = 0x7f090359;

		public static final int UMDeleteThread = 0x7f090355;

		public static final int UMEmptyFbNotAllowed = 0x7f090341;

		public static final int UMFbList_ListItem_State_Fail = 0x7f090345;

		public static final int UMFbList_ListItem_State_ReSend = 0x7f090343;

		public static final int UMFbList_ListItem_State_Resending = 0x7f090349;

		public static final int UMFbList_ListItem_State_Sending = 0x7f090344;

		public static final int UMFb_Atom_State_Fail = 0x7f090346;

		public static final int UMFb_Atom_State_Resend = 0x7f090348;

		public static final int UMFb_Atom_State_Sending = 0x7f090347;

		public static final int UMFeedbackContent = 0x7f09034e;

		public static final int UMFeedbackConversationTitle = 0x7f09034c;

		public static final int UMFeedbackGoBack = 0x7f090350;

		public static final int UMFeedbackGotIt = 0x7f090351;

		public static final int UMFeedbackListTitle = 0x7f09034b;

		public static final int UMFeedbackSeeDetail = 0x7f090352;

		public static final int UMFeedbackSummit = 0x7f09034f;

		public static final int UMFeedbackTitle = 0x7f09034d;

		public static final int UMFeedbackUmengTitle = 0x7f09034a;

		public static final int UMNewReplyAlertTitle = 0x7f090354;

		public static final int UMNewReplyFlick = 0x7f09035a;

		public static final int UMNewReplyHint = 0x7f09035c;

		public static final int UMNewReplyTitle = 0x7f09035b;

		public static final int UMResendFeedback = 0x7f090358;

		public static final int UMViewFeedback = 0x7f090356;

		public static final int UMViewThread = 0x7f090353;

		public static final int about = 0x7f0900ae;

		public static final int account = 0x7f090004;

		public static final int account_exist = 0x7f090186;

		public static final int account_info = 0x7f090187;

		public static final int account_not_exist = 0x7f090178;

		public static final int account_null = 0x7f090013;

		public static final int account_type_error = 0x7f09002e;

		public static final int action_pause_text = 0x7f090273;

		public static final int action_play_text = 0x7f090274;

		public static final int active = 0x7f09017e;

		public static final int active_failed = 0x7f09018b;

		public static final int active_success = 0x7f090185;

		public static final int active_waiting = 0x7f090184;

		public static final int add_link = 0x7f0902aa;

		public static final int advanced_info = 0x7f09025b;

		public static final int album_autobackup_stopbackup = 0x7f0901d0;

		public static final int album_autobackup_title = 0x7f0901cf;

		public static final int album_backup = 0x7f0901a9;

		public static final int album_backup_btn = 0x7f09023f;

		public static final int album_backup_doing = 0x7f0901b6;

		public static final int album_backup_doing_hint = 0x7f0901b7;

		public static final int album_backup_doing_hint_new = 0x7f0901cc;

		public static final int album_backup_doing_hint_new_1 = 0x7f0901cd;

		public static final int album_backup_done = 0x7f0901b9;

		public static final int album_backup_exit_title = 0x7f0901ce;

		public static final int album_backup_fail = 0x7f0901bd;

		public static final int album_backup_networknotwork = 0x7f0901d1;

		public static final int album_backup_not_begin = 0x7f0902da;

		public static final int album_backup_remain = 0x7f0901ba;

		public static final int album_backup_stop = 0x7f0901b8;

		public static final int album_backup_stop_msg = 0x7f0901be;

		public static final int album_backup_suc = 0x7f0901bc;

		public static final int album_backup_total = 0x7f0901bb;

		public static final int album_delete = 0x7f0901c6;

		public static final int album_dialog_delete = 0x7f0901ca;

		public static final int album_dialog_delete_title = 0x7f0901cb;

		public static final int album_init_fail_tip = 0x7f090231;

		public static final int album_last_backup = 0x7f0901b2;

		public static final int album_list_title = 0x7f0901ac;

		public static final int album_name = 0x7f0901b0;

		public static final int album_never_backup = 0x7f0901b3;

		public static final int album_no_sdcard = 0x7f0901b4;

		public static final int album_no_selected = 0x7f0901b5;

		public static final int album_online_path = 0x7f0901c8;

		public static final int album_online_path_connection_error = 0x7f0901c9;

		public static final int album_photos_notification_setting_info = 0x7f090220;

		public static final int album_report_title = 0x7f0901b1;

		public static final int album_scan_all_dir = 0x7f0901dc;

		public static final int album_scan_only_gallery = 0x7f0901dd;

		public static final int album_scan_start_info1 = 0x7f09021c;

		public static final int album_scan_start_info2 = 0x7f09021d;

		public static final int album_scan_statt_info3 = 0x7f09021e;

		public static final int album_select_all = 0x7f0901c3;

		public static final int album_select_all_no = 0x7f0901c4;

		public static final int album_select_cancel = 0x7f0901c5;

		public static final int album_selected = 0x7f0901ae;

		public static final int album_title1 = 0x7f0901c1;

		public static final int album_title2 = 0x7f0901c2;

		public static final int album_unupload = 0x7f0901ad;

		public static final int album_upload = 0x7f0901c7;

		public static final int album_uploaded_all = 0x7f0901af;

		public static final int all_task_done = 0x7f0902db;

		public static final int application_info = 0x7f09025a;

		public static final int arraytype_menu = 0x7f09014d;

		public static final int arraytype_succeed = 0x7f090150;

		public static final int audio_type = 0x7f090254;

		public static final int auto_album_backup_setting_all_pick = 0x7f09027b;

		public static final int auto_album_backup_setting_all_pick_cancel = 0x7f09027c;

		public static final int auto_album_backup_setting_cancel = 0x7f09027a;

		public static final int auto_album_backup_setting_ok = 0x7f09027e;

		public static final int auto_album_backup_setting_saving_data = 0x7f09027f;

		public static final int auto_album_backup_setting_saving_data_finish = 0x7f090280;

		public static final int auto_album_backup_setting_text = 0x7f09026e;

		public static final int auto_album_backup_setting_title = 0x7f09027d;

		public static final int auto_album_backup_title = 0x7f09026d;

		public static final int auto_backup_cancel_info = 0x7f090227;

		public static final int auto_backup_first_open_info = 0x7f090226;

		public static final int auto_backup_on = 0x7f090228;

		public static final int auto_backup_setting_image = 0x7f090272;

		public static final int auto_backup_switch_image = 0x7f090271;

		public static final int auto_backup_switch_text = 0x7f09026f;

		public static final int back2previous = 0x7f090069;

		public static final int back_main_view = 0x7f0901d7;

		public static final int back_pre = 0x7f090056;

		public static final int back_to_home_image = 0x7f090270;

		public static final int backtologin = 0x7f09002b;

		public static final int backup_album_version_update_info = 0x7f090204;

		public static final int backup_button_have_bumber = 0x7f0901e8;

		public static final int backup_details_str_all_count = 0x7f0901ef;

		public static final int backup_details_str_backup_path = 0x7f0901f1;

		public static final int backup_details_str_current_index = 0x7f0901ee;

		public static final int backup_details_str_local_path = 0x7f0901f0;

		public static final int backup_ing_cant_scan = 0x7f0901f2;

		public static final int backup_ing_details = 0x7f0901e7;

		public static final int backup_notif_title = 0x7f0901f4;

		public static final int backup_notify_index = 0x7f0901ed;

		public static final int backup_selected = 0x7f0901aa;

		public static final int backup_title_gallery_photos = 0x7f0901f5;

		public static final int backup_title_myphotos = 0x7f0901f3;

		public static final int button_copy_text = 0x7f0900b3;

		public static final int button_mail_text = 0x7f0900b4;

		public static final int button_review_text = 0x7f0900b5;

		public static final int button_send_again = 0x7f090180;

		public static final int cacel_download_button = 0x7f090224;

		public static final int camera = 0x7f090073;

		public static final int cancel_download = 0x7f090296;

		public static final int cancel_downloading_file_tip = 0x7f090225;

		public static final int cancel_upload = 0x7f09004d;

		public static final int capacity_upgrade = 0x7f0902d6;

		public static final int capacity_upgrade_success = 0x7f090319;

		public static final int capacity_upgrade_success_all_txt = 0x7f09031c;

		public static final int capacity_upgrade_success_txt_1t = 0x7f09031b;

		public static final int capacity_upgrade_success_txt_2t = 0x7f09031a;

		public static final int check = 0x7f090048;

		public static final int choose_type_send = 0x7f090176;

		public static final int choose_type_share = 0x7f090177;

		public static final int clear_cache_confirm_txt = 0x7f09031e;

		public static final int click_download_success = 0x7f09022f;

		public static final int click_download_success_tip = 0x7f09022e;

		public static final int client_id_error = 0x7f090165;

		public static final int client_initing_netdata = 0x7f090230;

		public static final int client_name = 0x7f090009;

		public static final int client_version = 0x7f09000a;

		public static final int close_app_kill = 0x7f09016a;

		public static final int close_edit_prompt_info = 0x7f0901fb;

		public static final int color_link = 0x7f090043;

		public static final int color_link_choose_file = 0x7f0902e5;

		public static final int color_link_contactor = 0x7f0902e2;

		public static final int color_link_contactor_hint = 0x7f0902e7;

		public static final int color_link_diag_cancel = 0x7f0902ea;

		public static final int color_link_diag_upgrade = 0x7f0902eb;

		public static final int color_link_exceed_filesize = 0x7f0902f5;

		public static final int color_link_file_add = 0x7f0902df;

		public static final int color_link_file_choose_confirm = 0x7f0902f1;

		public static final int color_link_file_name = 0x7f0902e3;

		public static final int color_link_file_not_found = 0x7f0902fc;

		public static final int color_link_file_overload = 0x7f090300;

		public static final int color_link_file_promp = 0x7f0902ec;

		public static final int color_link_file_source_a = 0x7f0902f0;

		public static final int color_link_file_source_l = 0x7f0902ef;

		public static final int color_link_file_source_n = 0x7f0902ed;

		public static final int color_link_file_source_s = 0x7f0902ee;

		public static final int color_link_file_update = 0x7f0902e0;

		public static final int color_link_file_upload_fail = 0x7f0902f2;

		public static final int color_link_init_info = 0x7f0902fa;

		public static final int color_link_label = 0x7f0902f3;

		public static final int color_link_not_enough = 0x7f0902fd;

		public static final int color_link_not_enough_promp = 0x7f0902f6;

		public static final int color_link_note = 0x7f0902e4;

		public static final int color_link_overload_title = 0x7f090301;

		public static final int color_link_promp = 0x7f0902e9;

		public static final int color_link_read_error = 0x7f0902ff;

		public static final int color_link_request_linkaddress = 0x7f0902fb;

		public static final int color_link_send_btn = 0x7f0902e8;

		public static final int color_link_sms_content = 0x7f0902f7;

		public static final int color_link_sms_sended = 0x7f0902f8;

		public static final int color_link_sms_sended_failure = 0x7f0902f9;

		public static final int color_link_sms_title = 0x7f0902e6;

		public static final int color_link_title = 0x7f0902d5;

		public static final int color_link_toomany_contactor = 0x7f0902f4;

		public static final int color_link_unknown_error = 0x7f0902fe;

		public static final int color_link_vison = 0x7f0902e1;

		public static final int confirm_yes = 0x7f09028c;

		public static final int conirm_transf_without_wifi = 0x7f090293;

		public static final int conirm_use = 0x7f090294;

		public static final int connect_wifi = 0x7f090295;

		public static final int copy = 0x7f090044;

		public static final int copy_2_netdisk_success = 0x7f090059;

		public static final int copy_2_sycbox_success = 0x7f090058;

		public static final int copy_fail = 0x7f09005a;

		public static final int copy_or_move_same_name_info = 0x7f0901da;

		public static final int copy_success = 0x7f090057;

		public static final int copyormove_conflict = 0x7f090152;

		public static final int copyright = 0x7f0900af;

		public static final int copyright1 = 0x7f09024a;

		public static final int copyright2 = 0x7f09024b;

		public static final int copyright_chn = 0x7f09000e;

		public static final int cpy_outlink = 0x7f0902b2;

		public static final int create_link_fail = 0x7f09015b;

		public static final int create_link_get_file_info_error = 0x7f0901d6;

		public static final int create_link_no_file = 0x7f090159;

		public static final int create_link_no_nickname = 0x7f09015a;

		public static final int create_link_not_vip_product = 0x7f0901d3;

		public static final int create_link_over_max_file = 0x7f0901d4;

		public static final int create_link_over_max_files = 0x7f0901d2;

		public static final int create_link_setup = 0x7f09023c;

		public static final int create_link_store_over_max_file = 0x7f0901d5;

		public static final int create_new_link = 0x7f0902a9;

		public static final int create_shortcut = 0x7f090002;

		public static final int create_shortcut_message = 0x7f090003;

		public static final int cut = 0x7f090045;

		public static final int day = 0x7f0900e1;

		public static final int dbank_secretLink = 0x7f09023a;

		public static final int dbank_share_default_dir = 0x7f090169;

		public static final int dbank_sharelink = 0x7f09023b;

		public static final int dbank_slogan = 0x7f090008;

		public static final int delete = 0x7f090046;

		public static final int delete_all_completed = 0x7f090287;

		public static final int delete_file_not_exit = 0x7f09015d;

		public static final int deliver_num = 0x7f090203;

		public static final int dest_dir_not_exit = 0x7f09015f;

		public static final int dest_path_not_exist = 0x7f090172;

		public static final int dest_same_dir = 0x7f090060;

		public static final int dest_same_file = 0x7f09005f;

		public static final int details = 0x7f090291;

		public static final int dialog_cancel = 0x7f090070;

		public static final int dialog_close = 0x7f0901fa;

		public static final int dialog_ok = 0x7f09006f;

		public static final int dir_photos_backuped = 0x7f0901eb;

		public static final int dir_photos_backuping = 0x7f0901ec;

		public static final int dir_photos_total_number = 0x7f0901e9;

		public static final int dir_photos_unbackup = 0x7f0901ea;

		public static final int directory_attribute_info_not_exist = 0x7f090175;

		public static final int do_link_text = 0x7f0902ab;

		public static final int do_red_package_task_fail = 0x7f090334;

		public static final int do_red_package_task_suc = 0x7f090335;

		public static final int do_sharelink_ok = 0x7f0902ae;

		public static final int doing_the_task = 0x7f090333;

		public static final int down_install = 0x7f0900c1;

		public static final int down_play = 0x7f0900c2;

		public static final int down_stop = 0x7f0900c3;

		public static final int download = 0x7f09003c;

		public static final int download_back = 0x7f090079;

		public static final int download_clear_body_text = 0x7f0900bf;

		public static final int download_clear_title = 0x7f0900be;

		public static final int download_comfirm_cancel_all = 0x7f09029c;

		public static final int download_comfirm_cancel_one = 0x7f09029e;

		public static final int download_comfirm_delete_all_complete = 0x7f09029d;

		public static final int download_contents = 0x7f0900cc;

		public static final int download_continue = 0x7f0900bc;

		public static final int download_create_url = 0x7f0900e2;

		public static final int download_data_finish_tip = 0x7f090237;

		public static final int download_data_nofinish_tip = 0x7f090236;

		public static final int download_delete_all = 0x7f09007b;

		public static final int download_delete_all_file = 0x7f0900d6;

		public static final int download_delete_all_file_and_local = 0x7f0900d8;

		public static final int download_delete_file = 0x7f0900d3;

		public static final int download_delete_success = 0x7f0900d5;

		public static final int download_delete_sure = 0x7f0900d2;

		public static final int download_deleting = 0x7f0900d4;

		public static final int download_download_redown = 0x7f0900da;

		public static final int download_download_same_info = 0x7f0900d9;

		public static final int download_edit = 0x7f09007a;

		public static final int download_file_address = 0x7f0900c9;

		public static final int download_file_details = 0x7f0900c5;

		public static final int download_file_name = 0x7f0900c6;

		public static final int download_file_size = 0x7f0900c7;

		public static final int download_file_sizeUnit = 0x7f0900c8;

		public static final int download_get_really_url = 0x7f0900e3;

		public static final int download_isempty_tip = 0x7f090234;

		public static final int download_manager = 0x7f09007c;

		public static final int download_menu = 0x7f0900cd;

		public static final int download_menu_alldelete = 0x7f0900cf;

		public static final int download_menu_alldownload = 0x7f0900ce;

		public static final int download_modify_allitem = 0x7f090078;

		public static final int download_open = 0x7f0900bd;

		public static final int download_pause = 0x7f0900bb;

		public static final int download_pause_note = 0x7f090303;

		public static final int download_reDownload = 0x7f0900ba;

		public static final int download_rename = 0x7f0900d0;

		public static final int download_rename_error = 0x7f0900dd;

		public static final int download_rename_success = 0x7f0900d1;

		public static final int download_sdcard_lowmemory = 0x7f0900db;

		public static final int download_sdcard_no = 0x7f0900dc;

		public static final int download_start = 0x7f0900e6;

		public static final int download_status_downloading = 0x7f090297;

		public static final int download_status_fail = 0x7f09029a;

		public static final int download_status_paused = 0x7f090299;

		public static final int download_status_waiting = 0x7f090298;

		public static final int download_task_create = 0x7f09026c;

		public static final int download_text = 0x7f0900b8;

		public static final int download_text_dialog = 0x7f090153;

		public static final int download_text_dialog_maxlength = 0x7f090154;

		public static final int download_time = 0x7f09029b;

		public static final int download_unknow_length = 0x7f0900ca;

		public static final int download_wait = 0x7f0900c0;

		public static final int download_waiting = 0x7f0900e4;

		public static final int download_wifi = 0x7f0901a4;

		public static final int download_wifi_info = 0x7f0901a5;

		public static final int edit_prompt_info = 0x7f0901fc;

		public static final int email = 0x7f09001f;

		public static final int email_address_title = 0x7f090162;

		public static final int email_address_wrong = 0x7f090163;

		public static final int email_not_register = 0x7f09019d;

		public static final int errcode_cancel = 0x7f09033c;

		public static final int errcode_deny = 0x7f09033d;

		public static final int errcode_success = 0x7f09033b;

		public static final int errcode_unknown = 0x7f09033e;

		public static final int feedback = 0x7f0901ff;

		public static final int file_exit_or_overlay = 0x7f090160;

		public static final int file_max_of_link_max = 0x7f0901f6;

		public static final int file_name_error_info = 0x7f09010f;

		public static final int file_name_error_info_1 = 0x7f090110;

		public static final int file_not_exist_to_open = 0x7f090191;

		public static final int file_on_click_download_info = 0x7f090233;

		public static final int file_share_fail = 0x7f090168;

		public static final int file_share_success = 0x7f090167;

		public static final int file_sharing = 0x7f090166;

		public static final int file_upload = 0x7f09024e;

		public static final int finish_auto_backup_album = 0x7f09022b;

		public static final int finish_auto_backup_album_tip = 0x7f09022a;

		public static final int finish_the_album_task = 0x7f090330;

		public static final int finish_the_wechat_task = 0x7f090331;

		public static final int forget_password_get_code = 0x7f090192;

		public static final int forget_password_info = 0x7f09019e;

		public static final int forget_password_set_code = 0x7f090194;

		public static final int forget_pwd = 0x7f090200;

		public static final int gallery_upload = 0x7f09024d;

		public static final int get_capacity = 0x7f090327;

		public static final int get_capacity_fail = 0x7f09032d;

		public static final int get_capacity_suc = 0x7f09032c;

		public static final int get_newbie_task_info_error = 0x7f0902dc;

		public static final int get_red_package = 0x7f090326;

		public static final int get_red_package_fail = 0x7f09032b;

		public static final int get_red_package_suc = 0x7f09032a;

		public static final int get_regis_too_quick = 0x7f090183;

		public static final int get_user_error = 0x7f09016e;

		public static final int getting_capacity = 0x7f090329;

		public static final int getting_netdiskpic_info = 0x7f090080;

		public static final int getting_newbie_task = 0x7f0902dd;

		public static final int getting_pcdict_info = 0x7f09007f;

		public static final int getting_red_package = 0x7f090328;

		public static final int go_back_parent_dir = 0x7f090283;

		public static final int gogogo = 0x7f090265;

		public static final int has_set_transf_only_with_wifi = 0x7f090292;

		public static final int have_upload = 0x7f09004e;

		public static final int help = 0x7f0900b0;

		public static final int hide = 0x7f09004f;

		public static final int hide_download_button = 0x7f090223;

		public static final int hint_1t_txt = 0x7f09031d;

		public static final int huodong_tips = 0x7f090320;

		public static final int huodong_title = 0x7f09031f;

		public static final int image_backup_status_fail = 0x7f090277;

		public static final int image_backup_status_finish = 0x7f090275;

		public static final int image_backup_status_not_finish = 0x7f090276;

		public static final int image_backup_status_under_way = 0x7f090279;

		public static final int image_backup_status_wait = 0x7f090278;

		public static final int image_type = 0x7f090256;

		public static final int init_album_backup = 0x7f090221;

		public static final int init_nsp_vfs_error = 0x7f09016d;

		public static final int init_user_internal_error = 0x7f090173;

		public static final int input_newpwd = 0x7f0902ba;

		public static final int input_oldpwd = 0x7f0902b9;

		public static final int input_surepwd = 0x7f0902bb;

		public static final int input_verification_code = 0x7f09019b;

		public static final int internal_error = 0x7f090174;

		public static final int invite_task_btn_finished = 0x7f090336;

		public static final int isync_folder = 0x7f090243;

		public static final int key_word_can_not_contain = 0x7f090151;

		public static final int lasted_modify = 0x7f090083;

		public static final int lately_Photos_notification_text1 = 0x7f09020e;

		public static final int lately_Photos_notification_text2 = 0x7f09020f;

		public static final int link = 0x7f090042;

		public static final int link_illegal_hint = 0x7f090340;

		public static final int link_notvip_tip = 0x7f0902b4;

		public static final int link_num_limit_error = 0x7f0900f4;

		public static final int load_remain_number = 0x7f0901e5;

		public static final int loading = 0x7f09006a;

		public static final int loading_data_hint = 0x7f09029f;

		public static final int loading_txt = 0x7f090304;

		public static final int localPhotos = 0x7f090074;

		public static final int local_file_not_exist = 0x7f090267;

		public static final int local_login_text = 0x7f0902d4;

		public static final int local_password = 0x7f09025d;

		public static final int local_password_change = 0x7f09025e;

		public static final int local_password_change_old = 0x7f0902cc;

		public static final int local_password_change_old_error_hint = 0x7f0902d0;

		public static final int local_password_change_success_hint = 0x7f0902d1;

		public static final int local_password_close = 0x7f0902cd;

		public static final int local_password_close_faild_hint = 0x7f0902d3;

		public static final int local_password_close_success_hint = 0x7f0902d2;

		public static final int local_password_closed_desc = 0x7f09025f;

		public static final int local_password_init_first = 0x7f0902ca;

		public static final int local_password_init_not_same_hint = 0x7f0902ce;

		public static final int local_password_init_second = 0x7f0902cb;

		public static final int local_password_init_success_hint = 0x7f0902cf;

		public static final int local_password_opened_desc = 0x7f090260;

		public static final int localfile_menu_list = 0x7f09014c;

		public static final int localfile_menu_search = 0x7f090148;

		public static final int localfile_search_cancel = 0x7f09014b;

		public static final int localfile_search_result = 0x7f090149;

		public static final int localfile_search_start = 0x7f09014a;

		public static final int localfile_upload_wifi_info = 0x7f0901a8;

		public static final int login = 0x7f09001a;

		public static final int login_networkerror = 0x7f090032;

		public static final int login_null = 0x7f09002c;

		public static final int login_otherexception = 0x7f090031;

		public static final int login_pass_info = 0x7f090188;

		public static final int login_passworderror = 0x7f090030;

		public static final int login_timeout = 0x7f090033;

		public static final int login_usernotfound = 0x7f09002f;

		public static final int login_waiting = 0x7f090038;

		public static final int logintitle = 0x7f09001b;

		public static final int logout = 0x7f090053;

		public static final int logout_confirm = 0x7f090034;

		public static final int logout_confirm_upload = 0x7f090035;

		public static final int logout_confirm_upload_1 = 0x7f090036;

		public static final int logout_current_account = 0x7f0901db;

		public static final int logout_fail = 0x7f090054;

		public static final int logout_waiting = 0x7f090037;

		public static final int lookat = 0x7f0900c4;

		public static final int lsdir_failed = 0x7f09026a;

		public static final int main_text = 0x7f090071;

		public static final int menu_copy = 0x7f0901d9;

		public static final int menu_cut = 0x7f0901d8;

		public static final int menu_select_more = 0x7f0901a2;

		public static final int min_photo_size = 0x7f09020c;

		public static final int modifypassword = 0x7f0902bc;

		public static final int move_2_netdisk_success = 0x7f09005d;

		public static final int move_2_sycbox_success = 0x7f09005c;

		public static final int move_fail = 0x7f09005e;

		public static final int move_success = 0x7f09005b;

		public static final int multi_download_wait_hint = 0x7f0901a6;

		public static final int multiple_delete_confirm = 0x7f090134;

		public static final int multiple_delete_confirm_message = 0x7f090135;

		public static final int multiple_delete_fail = 0x7f090133;

		public static final int multiple_delete_success = 0x7f090132;

		public static final int myapp_dir_title = 0x7f09030e;

		public static final int mynetdisk = 0x7f090076;

		public static final int mynetdisk_cant_in = 0x7f0900de;

		public static final int mypc_directory = 0x7f09007d;

		public static final int name = 0x7f090000;

		public static final int name_english = 0x7f090001;

		public static final int netdiskPhotos = 0x7f090075;

		public static final int netdisk_edit = 0x7f090084;

		public static final int netdisk_edit_candel_btn = 0x7f090240;

		public static final int netdisk_edit_select_all_btn = 0x7f090241;

		public static final int netdisk_edit_title = 0x7f090242;

		public static final int netdisk_photos = 0x7f090143;

		public static final int netdisk_photos_single_delete = 0x7f090144;

		public static final int netdisk_photos_single_delete_sure = 0x7f090145;

		public static final int netdisk_photos_single_delete_title = 0x7f090146;

		public static final int netdisk_photos_update = 0x7f090147;

		public static final int netdisk_shareaddress = 0x7f090085;

		public static final int netdisk_sign_btn = 0x7f09023d;

		public static final int netdisk_system_dir_not_create = 0x7f09010c;

		public static final int netdisk_system_dir_not_delete = 0x7f09010b;

		public static final int netdisk_system_dir_not_upload = 0x7f09010d;

		public static final int netdisk_title_root = 0x7f09030d;

		public static final int network_busy = 0x7f090155;

		public static final int new_add_photos_dir_name = 0x7f09020d;

		public static final int new_pass = 0x7f090010;

		public static final int new_user_not_used_sycbox = 0x7f090190;

		public static final int newbie_task = 0x7f090244;

		public static final int newbie_task_btn_backup = 0x7f0902bf;

		public static final int newbie_task_btn_do = 0x7f0902be;

		public static final int newbie_task_btn_doing = 0x7f0902c1;

		public static final int newbie_task_btn_download = 0x7f0902c0;

		public static final int newbie_task_btn_get_capacity = 0x7f0902c2;

		public static final int newbie_task_btn_install = 0x7f0902c3;

		public static final int newbie_task_btn_login = 0x7f0902c5;

		public static final int newbie_task_btn_open = 0x7f0902c4;

		public static final int newbie_task_btn_over = 0x7f0902c6;

		public static final int newbie_task_not_the_time_dialog_message = 0x7f0902c9;

		public static final int newbie_task_not_the_time_dialog_title = 0x7f0902c8;

		public static final int newbie_task_notice = 0x7f0902c7;

		public static final int newfolder = 0x7f09003e;

		public static final int newpass_is_not_match = 0x7f090014;

		public static final int newpass_length_check = 0x7f090019;

		public static final int next = 0x7f09017d;

		public static final int nextstep = 0x7f09001e;

		public static final int no_file_being_selected = 0x7f0901fd;

		public static final int no_file_selected_hint = 0x7f09030f;

		public static final int no_newbie_task = 0x7f0902de;

		public static final int no_premission_access_path = 0x7f090170;

		public static final int no_show = 0x7f090222;

		public static final int no_task = 0x7f09032e;

		public static final int no_task_by_error = 0x7f09032f;

		public static final int not_support_dir_download = 0x7f090257;

		public static final int not_support_dir_link = 0x7f090258;

		public static final int old_pass = 0x7f09000f;

		public static final int oldpass_edit_error = 0x7f090018;

		public static final int online_open_waiting = 0x7f090313;

		public static final int open_auto_backup = 0x7f090325;

		public static final int open_local_file = 0x7f090266;

		public static final int open_local_no_sdcard = 0x7f090158;

		public static final int openfile_sdcard_lowmemory = 0x7f0900fd;

		public static final int openfile_sdcard_no = 0x7f0900fe;

		public static final int operation_failed = 0x7f090268;

		public static final int operation_running = 0x7f090269;

		public static final int operation_wait = 0x7f090062;

		public static final int operations = 0x7f09003d;

		public static final int outlink_addr = 0x7f0902b0;

		public static final int outlink_name = 0x7f0902af;

		public static final int outlink_password = 0x7f0902b1;

		public static final int overlay = 0x7f090161;

		public static final int parent_dir_not_exit = 0x7f09015e;

		public static final int pass_length_info = 0x7f09002d;

		public static final int password = 0x7f090005;

		public static final int passwordInvalid = 0x7f0902b8;

		public static final int password_format_error = 0x7f090156;

		public static final int password_info = 0x7f090189;

		public static final int paste = 0x7f090055;

		public static final int pause_all = 0x7f090285;

		public static final int pcdir_add_files = 0x7f090115;

		public static final int pcdir_already_copy = 0x7f090129;

		public static final int pcdir_back_to_parent = 0x7f090119;

		public static final int pcdir_copy_url = 0x7f090128;

		public static final int pcdir_creak_share_link = 0x7f09011a;

		public static final int pcdir_createlink_fail_auth = 0x7f09012d;

		public static final int pcdir_currentdir_nodata = 0x7f0900ff;

		public static final int pcdir_delete_file_error = 0x7f090107;

		public static final int pcdir_delete_file_waiting = 0x7f090106;

		public static final int pcdir_fileMaxNumber = 0x7f09010a;

		public static final int pcdir_file_down_waiting = 0x7f0900f2;

		public static final int pcdir_file_download_error = 0x7f0900fb;

		public static final int pcdir_file_download_error_title = 0x7f0900fc;

		public static final int pcdir_file_download_ok = 0x7f0900f6;

		public static final int pcdir_file_open_error = 0x7f0900f5;

		public static final int pcdir_file_open_error_sure = 0x7f090101;

		public static final int pcdir_get_error = 0x7f0900f3;

		public static final int pcdir_get_file_dowloadlink = 0x7f09012c;

		public static final int pcdir_isempty = 0x7f0900f1;

		public static final int pcdir_link_password = 0x7f09011f;

		public static final int pcdir_link_remberattr = 0x7f090120;

		public static final int pcdir_link_srcintro = 0x7f090121;

		public static final int pcdir_link_srcintrohint = 0x7f090124;

		public static final int pcdir_link_storefbdinfo = 0x7f090123;

		public static final int pcdir_link_storeinfo = 0x7f090122;

		public static final int pcdir_link_subject = 0x7f09011e;

		public static final int pcdir_linknoexist = 0x7f090116;

		public static final int pcdir_linksetup_notvip = 0x7f09012f;

		public static final int pcdir_linksetup_subject_info = 0x7f090130;

		public static final int pcdir_linksetuppwd_fail = 0x7f09012e;

		public static final int pcdir_makedir_default_name = 0x7f090105;

		public static final int pcdir_makedir_fail = 0x7f0900fa;

		public static final int pcdir_makedir_name_null = 0x7f0900f8;

		public static final int pcdir_makedir_name_same = 0x7f0900f7;

		public static final int pcdir_makedir_success = 0x7f0900f9;

		public static final int pcdir_makedir_waiting = 0x7f090108;

		public static final int pcdir_menu_arraytype = 0x7f0900ec;

		public static final int pcdir_menu_back_home = 0x7f0900ee;

		public static final int pcdir_menu_delete_more = 0x7f0900ea;

		public static final int pcdir_menu_makedir = 0x7f0900e8;

		public static final int pcdir_menu_mypcdir = 0x7f0900f0;

		public static final int pcdir_menu_netdisk_photo = 0x7f0900e9;

		public static final int pcdir_menu_refresh = 0x7f0900ef;

		public static final int pcdir_menu_sharelink = 0x7f0900eb;

		public static final int pcdir_menu_showtype = 0x7f0900ed;

		public static final int pcdir_menu_upload = 0x7f0900e7;

		public static final int pcdir_multiple_delete = 0x7f090131;

		public static final int pcdir_please_select_share_files_first = 0x7f090117;

		public static final int pcdir_renamefile_waiting = 0x7f090109;

		public static final int pcdir_select_files = 0x7f090118;

		public static final int pcdir_sendDownload_link_subject = 0x7f090100;

		public static final int pcdir_share_files = 0x7f09011c;

		public static final int pcdir_share_finish = 0x7f090127;

		public static final int pcdir_share_name = 0x7f09011d;

		public static final int pcdir_share_name_modify = 0x7f090126;

		public static final int pcdir_share_send_btn = 0x7f090125;

		public static final int pcdir_share_url = 0x7f09012b;

		public static final int pcdir_upload = 0x7f090111;

		public static final int pcdir_upload_file_length_error = 0x7f090102;

		public static final int pcdir_upload_file_length_error_1 = 0x7f090103;

		public static final int pcdir_upload_file_length_error_2 = 0x7f090104;

		public static final int pcdir_upload_finish = 0x7f090112;

		public static final int pcdir_view_share_link_title = 0x7f09011b;

		public static final int pcdir_visit_url = 0x7f09012a;

		public static final int personal_info = 0x7f090259;

		public static final int phone_num_not_register = 0x7f09019c;

		public static final int phone_number = 0x7f09017b;

		public static final int phone_quick_pw = 0x7f09017c;

		public static final int photograph_upload = 0x7f09024c;

		public static final int please_choice_need_to_backup_files = 0x7f0901c0;

		public static final int pullrefresh_header_hint_lasttime = 0x7f090248;

		public static final int pullrefresh_header_hint_loading = 0x7f090247;

		public static final int pullrefresh_header_hint_normal = 0x7f090245;

		public static final int pullrefresh_header_hint_ready = 0x7f090246;

		public static final int quick_password_length = 0x7f090181;

		public static final int quick_phone_info = 0x7f09018a;

		public static final int quick_register_1 = 0x7f090179;

		public static final int quick_register_2 = 0x7f09017a;

		public static final int quik_register = 0x7f090202;

		public static final int quit = 0x7f09003a;

		public static final int reDownload_text = 0x7f0900b9;

		public static final int recently_upload = 0x7f09003f;

		public static final int recently_upload_file_source = 0x7f090210;

		public static final int recently_upload_file_upload_oneweek = 0x7f090215;

		public static final int recently_upload_file_uploadtime_days = 0x7f090214;

		public static final int recently_upload_file_uploadtime_hours = 0x7f090213;

		public static final int recently_upload_file_uploadtime_minitue = 0x7f090212;

		public static final int recently_upload_file_uploadtime_old = 0x7f090216;

		public static final int recently_upload_file_uploadtime_second = 0x7f090211;

		public static final int recently_upload_name = 0x7f090205;

		public static final int recently_upload_nodata_info = 0x7f09021b;

		public static final int recentupload_hint = 0x7f090249;

		public static final int recharge_check_resuccess = 0x7f090309;

		public static final int recharge_check_success = 0x7f090308;

		public static final int recharge_confirm = 0x7f09030c;

		public static final int recharge_later = 0x7f09030a;

		public static final int recharge_network_error = 0x7f090306;

		public static final int recharge_now = 0x7f09030b;

		public static final int recharge_success = 0x7f090307;

		public static final int recharge_title = 0x7f090305;

		public static final int red_package_task_btn_finished = 0x7f090332;

		public static final int refresh_album = 0x7f090232;

		public static final int register = 0x7f09001c;

		public static final int register_account = 0x7f090022;

		public static final int register_agreement = 0x7f090020;

		public static final int register_agreement_link = 0x7f090021;

		public static final int register_mail_fail = 0x7f09002a;

		public static final int register_mail_msg = 0x7f090028;

		public static final int register_mail_ok = 0x7f090029;

		public static final int register_mail_title = 0x7f090027;

		public static final int register_name = 0x7f090024;

		public static final int register_password = 0x7f090023;

		public static final int register_password_confirm = 0x7f090025;

		public static final int register_return = 0x7f09001d;

		public static final int register_success = 0x7f090026;

		public static final int reload_pic = 0x7f090262;

		public static final int reload_pic_hint = 0x7f090263;

		public static final int remember = 0x7f090006;

		public static final int rename = 0x7f090047;

		public static final int renamefile_fail = 0x7f090087;

		public static final int renamefile_success = 0x7f090086;

		public static final int resend_verification_code = 0x7f09019a;

		public static final int resetPasswordTipmsg = 0x7f0902b7;

		public static final int resetPasswordhadSend = 0x7f0902b6;

		public static final int reset_password = 0x7f090196;

		public static final int reset_pwd = 0x7f090201;

		public static final int review_pass = 0x7f090011;

		public static final int same_file_is_download = 0x7f09026b;

		public static final int scan_again = 0x7f0901e4;

		public static final int scan_album = 0x7f0901ab;

		public static final int scan_dirs_choice_button_all = 0x7f090208;

		public static final int scan_dirs_choice_button_all_unselected = 0x7f090209;

		public static final int scan_dirs_choice_button_filter = 0x7f090207;

		public static final int scan_dirs_choice_button_scan = 0x7f09020a;

		public static final int scan_dirs_choice_least_one_dir = 0x7f09020b;

		public static final int scan_form_sercer_waiting = 0x7f0901f8;

		public static final int scan_from_server_error = 0x7f0901f7;

		public static final int scan_ing = 0x7f0901e2;

		public static final int scan_list_bottom_button_choice_scan = 0x7f090206;

		public static final int scan_photo_ing = 0x7f0901de;

		public static final int scan_photo_ing_current_size = 0x7f0901e1;

		public static final int scan_photo_ing_progress = 0x7f0901e0;

		public static final int scan_photo_ok = 0x7f0901df;

		public static final int scan_stop = 0x7f0901e3;

		public static final int select_all = 0x7f090063;

		public static final int select_file_been_download = 0x7f0901fe;

		public static final int select_notall = 0x7f090064;

		public static final int select_target_path = 0x7f090282;

		public static final int send_counts_large_of_max = 0x7f090182;

		public static final int send_too_fast = 0x7f09018c;

		public static final int sending = 0x7f09006c;

		public static final int sending_check_failed = 0x7f09018d;

		public static final int sending_check_failed_1 = 0x7f09018e;

		public static final int sending_check_num = 0x7f09017f;

		public static final int sending_check_success = 0x7f09018f;

		public static final int sending_verification_code = 0x7f090199;

		public static final int server_error = 0x7f090061;

		public static final int service_desc = 0x7f09000c;

		public static final int service_desc_title = 0x7f09000d;

		public static final int session_id_error = 0x7f090164;

		public static final int setpwd_link_default_text = 0x7f0902ad;

		public static final int setpwd_link_text = 0x7f0902ac;

		public static final int settingDownloadLocation = 0x7f09021f;

		public static final int setting_about = 0x7f090099;

		public static final int setting_all = 0x7f0900a2;

		public static final int setting_amount = 0x7f0900aa;

		public static final int setting_ask = 0x7f0900a1;

		public static final int setting_cache = 0x7f09008e;

		public static final int setting_cache_account = 0x7f09008f;

		public static final int setting_cache_file = 0x7f090091;

		public static final int setting_cache_image = 0x7f090090;

		public static final int setting_choosedir = 0x7f0900a8;

		public static final int setting_clear = 0x7f0900a4;

		public static final int setting_clear_title = 0x7f0900a3;

		public static final int setting_cnmail = 0x7f090089;

		public static final int setting_contain = 0x7f09008a;

		public static final int setting_copyright = 0x7f090098;

		public static final int setting_download_path = 0x7f090093;

		public static final int setting_help = 0x7f09009d;

		public static final int setting_local_password_switch_change = 0x7f09009c;

		public static final int setting_local_password_switch_close = 0x7f09009b;

		public static final int setting_local_password_switch_open = 0x7f09009a;

		public static final int setting_localfile_path = 0x7f090092;

		public static final int setting_localsddir = 0x7f0900a6;

		public static final int setting_logout = 0x7f0900ad;

		public static final int setting_mail = 0x7f09009e;

		public static final int setting_message = 0x7f09009f;

		public static final int setting_name = 0x7f090088;

		public static final int setting_new = 0x7f0901a1;

		public static final int setting_previousdir = 0x7f0900a9;

		public static final int setting_recommend = 0x7f090094;

		public static final int setting_recommend_mail = 0x7f090096;

		public static final int setting_recommend_sms = 0x7f090097;

		public static final int setting_recommend_subject = 0x7f0900b1;

		public static final int setting_recommend_title = 0x7f090095;

		public static final int setting_recommend_words = 0x7f0900b2;

		public static final int setting_remain = 0x7f0900ab;

		public static final int setting_savedir = 0x7f0900a7;

		public static final int setting_success = 0x7f0900a5;

		public static final int setting_tip = 0x7f0900a0;

		public static final int setting_update = 0x7f0901a0;

		public static final int setting_updatepass = 0x7f09008d;

		public static final int setting_userlevel = 0x7f09008c;

		public static final int setting_version = 0x7f09008b;

		public static final int setting_wait = 0x7f0900ac;

		public static final int setting_wifi = 0x7f0901a3;

		public static final int share = 0x7f090041;

		public static final int share_info = 0x7f09006d;

		public static final int share_link = 0x7f0900b6;

		public static final int share_link_info_from_text = 0x7f09021a;

		public static final int share_link_info_password_text = 0x7f090219;

		public static final int share_link_info_text = 0x7f090217;

		public static final int share_link_info_url_text = 0x7f090218;

		public static final int share_tip = 0x7f0900b7;

		public static final int share_to_wechat = 0x7f090324;

		public static final int share_wechat_friend_txt = 0x7f090321;

		public static final int share_wechat_friends_txt = 0x7f090322;

		public static final int shareorlink_fail = 0x7f09006e;

		public static final int show_password = 0x7f090007;

		public static final int sign_error = 0x7f0902a8;

		public static final int sign_hassign = 0x7f0902a7;

		public static final int sign_login_no = 0x7f0902d8;

		public static final int sign_ok = 0x7f0902a2;

		public static final int sign_over = 0x7f09023e;

		public static final int sign_runing = 0x7f0902d9;

		public static final int sign_server_error = 0x7f0902d7;

		public static final int sign_tip1 = 0x7f0902a4;

		public static final int sign_tip2 = 0x7f0902a5;

		public static final int sign_tip3 = 0x7f0902a6;

		public static final int sim_card_not_available = 0x7f090157;

		public static final int singel_pic_delete_runing = 0x7f09010e;

		public static final int skip = 0x7f090264;

		public static final int sort = 0x7f090049;

		public static final int sort_asc = 0x7f09014e;

		public static final int sort_by_name = 0x7f090251;

		public static final int sort_by_size = 0x7f090250;

		public static final int sort_by_time = 0x7f09024f;

		public static final int sort_by_type = 0x7f090252;

		public static final int sort_desc = 0x7f09014f;

		public static final int space_large_of_max = 0x7f09016b;

		public static final int src_file_not_exist = 0x7f090171;

		public static final int src_file_not_exit = 0x7f09015c;

		public static final int start_all = 0x7f090286;

		public static final int start_auto_backup_album = 0x7f090229;

		public static final int starting = 0x7f09006b;

		public static final int still_not_installed_gmail = 0x7f090195;

		public static final int stop_auto_backup_album = 0x7f09022d;

		public static final int stop_auto_backup_album_tips = 0x7f09022c;

		public static final int string_signok = 0x7f0902a3;

		public static final int sucess_down_to = 0x7f0900cb;

		public static final int suggestion_default_email_address = 0x7f090081;

		public static final int suggestion_default_email_subject = 0x7f090082;

		public static final int sure_been_selected = 0x7f0901bf;

		public static final int sync_dir_no_friend_info = 0x7f0901f9;

		public static final int title_home = 0x7f090072;

		public static final int to_top = 0x7f090077;

		public static final int today = 0x7f0900df;

		public static final int transfer = 0x7f090040;

		public static final int transfer_in_wifi = 0x7f09025c;

		public static final int transfer_in_wifi_desc = 0x7f090261;

		public static final int tutorial01_text = 0x7f090311;

		public static final int tutorial02_text = 0x7f090310;

		public static final int tutorial03_text = 0x7f090312;

		public static final int txt_copy_hint = 0x7f090337;

		public static final int txt_load_huodong_icon_fail = 0x7f090339;

		public static final int txt_loading_huodong_icon = 0x7f090338;

		public static final int txt_type = 0x7f090253;

		public static final int update_apk_error_message = 0x7f09013e;

		public static final int update_cancel = 0x7f09013a;

		public static final int update_check_message = 0x7f090136;

		public static final int update_date = 0x7f09000b;

		public static final int update_error_message = 0x7f09013f;

		public static final int update_error_title = 0x7f09013d;

		public static final int update_file_error_message = 0x7f090142;

		public static final int update_force_check_message = 0x7f090141;

		public static final int update_force_title = 0x7f090140;

		public static final int update_loading = 0x7f09013b;

		public static final int update_nexttime = 0x7f090139;

		public static final int update_now = 0x7f090138;

		public static final int update_ok = 0x7f090137;

		public static final int update_tasks_data_fail = 0x7f09033a;

		public static final int update_to_vip = 0x7f0902b5;

		public static final int update_updating = 0x7f09013c;

		public static final int updatepass_failed = 0x7f090017;

		public static final int updatepass_loading = 0x7f090015;

		public static final int updatepass_null = 0x7f090012;

		public static final int updatepass_success = 0x7f090016;

		public static final int upload = 0x7f09003b;

		public static final int upload_album_name = 0x7f0902a0;

		public static final int upload_allcancel = 0x7f090114;

		public static final int upload_allupload = 0x7f090113;

		public static final int upload_comfirm_cancel_all = 0x7f090289;

		public static final int upload_comfirm_cancel_one = 0x7f09028b;

		public static final int upload_comfirm_delete_all_complete = 0x7f09028a;

		public static final int upload_continue = 0x7f090068;

		public static final int upload_data_finish_tip = 0x7f090239;

		public static final int upload_data_nofinish_tip = 0x7f090238;

		public static final int upload_delete_all_file = 0x7f0900d7;

		public static final int upload_fail = 0x7f090051;

		public static final int upload_failed_toast = 0x7f090067;

		public static final int upload_file_large_of_max = 0x7f09016c;

		public static final int upload_files = 0x7f09004a;

		public static final int upload_files_editmerge = 0x7f09004b;

		public static final int upload_init = 0x7f090065;

		public static final int upload_isempty_tip = 0x7f090235;

		public static final int upload_manager = 0x7f090284;

		public static final int upload_pause_note = 0x7f090302;

		public static final int upload_select_file = 0x7f090281;

		public static final int upload_select_image_file = 0x7f0902a1;

		public static final int upload_select_target_path = 0x7f090288;

		public static final int upload_status_paused = 0x7f09028f;

		public static final int upload_status_uploading = 0x7f09028d;

		public static final int upload_status_waiting = 0x7f09028e;

		public static final int upload_success = 0x7f090050;

		public static final int upload_success_1 = 0x7f090052;

		public static final int upload_success_toast = 0x7f090066;

		public static final int upload_time = 0x7f090290;

		public static final int upload_waiting = 0x7f09004c;

		public static final int upload_wifi_info = 0x7f0901a7;

		public static final int uploadfile_name = 0x7f090039;

		public static final int uploadoad_waiting = 0x7f0900e5;

		public static final int user_logout = 0x7f09007e;

		public static final int verification_code = 0x7f090197;

		public static final int verification_code_error = 0x7f090198;

		public static final int verification_code_send_error = 0x7f09019f;

		public static final int verification_code_title = 0x7f090193;

		public static final int verify_code_confirm = 0x7f090315;

		public static final int verify_code_errorinput = 0x7f090317;

		public static final int verify_code_nullinput = 0x7f090318;

		public static final int verify_code_retry = 0x7f090314;

		public static final int verify_code_title = 0x7f090316;

		public static final int video_type = 0x7f090255;

		public static final int view_outlink = 0x7f0902b3;

		public static final int wait_for_login = 0x7f0902bd;

		public static final int waiting_for_backup = 0x7f0901e6;

		public static final int wx_not_install_error = 0x7f09033f;

		public static final int wx_timeline = 0x7f090323;

		public static final int yesterday = 0x7f0900e0;
	}

}
