/*
 * Maps each layout name to an integer identifier, one public constant per layout, so other code
 * can refer to layouts by name. There are 96 values, running without gaps from 2130903040 to
 * 2130903135. They rise by one in the order the names are listed, and that order is sorted by
 * character code. Each identifier is therefore the first value plus the name's zero-based position
 * in the list.
 */
package com.huawei.dbank.v7;

/**
 * Every member is a compile-time constant, so Java inlines the values into the code that reads
 * them. Changing a value here means every class that uses it must be recompiled.
 */
public final class R$layout
{
  /**
   * This is the base of the run, and each later constant adds its position to it. For example,
   * album_backup_details_layout is at position 1, so it is 2130903041.
   */
  public static final int about_setting = 2130903040;
  public static final int album_backup_details_layout = 2130903041;
  public static final int album_backup_notification_layout = 2130903042;
  public static final int album_backup_setting_layout = 2130903043;
  public static final int album_details_grid_item = 2130903044;
  public static final int album_grid_item = 2130903045;
  public static final int album_list_layout = 2130903046;
  public static final int all_album_grid_item = 2130903047;
  public static final int capacity_activity_list_item_layout = 2130903048;
  public static final int capacity_upgrade_layout = 2130903049;
  /**
   * close_app_sure is at position 10, so its value is 2130903040 + 10 = 2130903050.
   */
  public static final int close_app_sure = 2130903050;
  public static final int cloud_download_share_dialog_layout = 2130903051;
  /**
   * color_link comes before color_link_file2send_item because a name that is a prefix of another
   * sorts first. The digit '2' sorts before '_', so file2send comes before file_choose.
   */
  public static final int color_link = 2130903052;
  public static final int color_link_file2send_item = 2130903053;
  public static final int color_link_file_choose = 2130903054;
  public static final int color_link_file_choose_item = 2130903055;
  public static final int color_link_file_choose_pop = 2130903056;
  public static final int contactor = 2130903057;
  public static final int custom_alert_dialog = 2130903058;
  public static final int custom_progress_dialog = 2130903059;
  public static final int custom_toast = 2130903060;
  public static final int dialog_progress_layout = 2130903061;
  public static final int directory_list = 2130903062;
  public static final int directory_list_item = 2130903063;
  public static final int directory_list_pop_ext_menu = 2130903064;
  public static final int directory_list_pop_toolbar = 2130903065;
  public static final int directory_list_pop_upload = 2130903066;
  public static final int download_delete_sure = 2130903067;
  public static final int download_dialog = 2130903068;
  public static final int download_manager_layout = 2130903069;
  public static final int download_manager_list_item = 2130903070;
  public static final int download_rename = 2130903071;
  public static final int edit_share_link_new = 2130903072;
  public static final int file_type_select_dialog_list = 2130903073;
  public static final int forget_passwordui = 2130903074;
  public static final int laucher_layout = 2130903075;
  public static final int local_dir_selector = 2130903076;
  public static final int local_login_layout = 2130903077;
  public static final int local_password_init_layout = 2130903078;
  public static final int loginui = 2130903079;
  /**
   * main is at position 40, giving 2130903040 + 40 = 2130903080. Adding a name that sorts before
   * this one would push this value and every later value up by one.
   */
  public static final int main = 2130903080;
  public static final int netdisk_file_sort_pop = 2130903081;
  public static final int newbie_task_list_item = 2130903082;
  public static final int newbie_tasks = 2130903083;
  public static final int not_vip_tip = 2130903084;
  public static final int out_link_pop_menu = 2130903085;
  public static final int outlink_setpwd = 2130903086;
  public static final int pull_refresh_listview_footer = 2130903087;
  public static final int pull_refresh_listview_header = 2130903088;
  public static final int quick_register_loginui = 2130903089;
  public static final int quick_registerui = 2130903090;
  public static final int recent_upload_pop_toolbar = 2130903091;
  public static final int registeragreement = 2130903092;
  public static final int reset_passui = 2130903093;
  /**
   * The four select_dialog names take 2130903094 through 2130903097. select_dialog itself comes
   * first because it is a prefix of the other three.
   */
  public static final int select_dialog = 2130903094;
  public static final int select_dialog_item = 2130903095;
  public static final int select_dialog_multichoice = 2130903096;
  public static final int select_dialog_singlechoice = 2130903097;
  public static final int select_files_list = 2130903098;
  public static final int selected_file = 2130903099;
  public static final int send_share_link_new = 2130903100;
  public static final int setting = 2130903101;
  public static final int setting_clear_cache_dialog_list = 2130903102;
  public static final int setting_dialog = 2130903103;
  public static final int setting_help_view_flipper = 2130903104;
  /**
   * signlayout comes before simple_list_item_private because 'g' sorts before 'm'.
   * single_pic_gallery_item comes before singlepic_view because '_' sorts before 'p'.
   */
  public static final int signlayout = 2130903105;
  public static final int simple_list_item_private = 2130903106;
  public static final int single_pic_gallery_item = 2130903107;
  public static final int singlepic_view = 2130903108;
  public static final int tab_right_indicator = 2130903109;
  public static final int transfer_manager_pop_menu = 2130903110;
  public static final int updatepassword = 2130903111;
  public static final int updatepassword_pop = 2130903112;
  public static final int upload_album_item = 2130903113;
  public static final int upload_album_selector = 2130903114;
  public static final int upload_albums_grid_item = 2130903115;
  public static final int upload_albums_layout = 2130903116;
  public static final int upload_duplication_hint_dialog = 2130903117;
  /**
   * The constant is spelled upload_finish_notificaiton, and code that refers to it must use
   * exactly this spelling.
   */
  public static final int upload_finish_notificaiton = 2130903118;
  public static final int upload_images_grid_item = 2130903119;
  public static final int upload_images_layout = 2130903120;
  public static final int upload_manager_layout = 2130903121;
  public static final int upload_manager_list_item = 2130903122;
  public static final int upload_manager_list_pop_toolbar = 2130903123;
  public static final int upload_notification = 2130903124;
  public static final int upload_photo_item = 2130903125;
  public static final int upload_recently = 2130903126;
  public static final int upload_recently_item = 2130903127;
  public static final int upload_select_album_layout = 2130903128;
  public static final int upload_select_file_layout = 2130903129;
  public static final int upload_select_file_list_item = 2130903130;
  public static final int upload_select_picture_layout = 2130903131;
  public static final int upload_select_target_path_layout = 2130903132;
  public static final int upload_select_target_path_list_item = 2130903133;
  public static final int verify_code_diag_layout = 2130903134;
  /**
   * This is the last identifier, at position 95: 2130903040 + 95 = 2130903135, which matches the
   * count of 96 constants.
   */
  public static final int version_update_dialog = 2130903135;
}
