/*
 * Maps style names to integer identifiers. The 33 values fill 2131361792 to 2131361824, with each
 * number used exactly once. Unlike the layout table, the values do not follow the listed order.
 * The list is sorted by character code, so the names starting with a capital letter come first.
 */
package com.huawei.dbank.v7;

public final class R$style
{
  public static final int AnimationActivity = 2131361821;
  public static final int ButtonTextSize = 2131361815;
  /**
   * Dialog and dialog are separate constants because Java names are case sensitive. They hold
   * 2131361823 and 2131361802.
   */
  public static final int Dialog = 2131361823;
  /**
   * LeadDialog holds the highest value, 2131361824, which is 32 above the lowest.
   */
  public static final int LeadDialog = 2131361824;
  public static final int ListIcon = 2131361809;
  public static final int ListTextCurrent = 2131361812;
  public static final int ListTitleCurrent = 2131361813;
  public static final int ListUrl = 2131361810;
  public static final int ListUrlCurrent = 2131361811;
  public static final int ListViewHeight = 2131361808;
  public static final int SignPopupAnimation = 2131361822;
  public static final int TestSize = 2131361814;
  public static final int ThemeActivity = 2131361820;
  public static final int animationFade = 2131361819;
  public static final int bottom_bar_btn = 2131361816;
  public static final int contact_text_style1 = 2131361796;
  public static final int contact_text_style2 = 2131361797;
  public static final int contact_text_style3 = 2131361798;
  public static final int contact_text_style4 = 2131361799;
  public static final int contact_title_style = 2131361800;
  public static final int dialog = 2131361802;
  public static final int dialog_btn_style = 2131361806;
  public static final int dialog_list_item_style = 2131361807;
  public static final int dialog_text_shadow = 2131361805;
  public static final int dialog_title_style = 2131361801;
  public static final int list_view = 2131361817;
  public static final int photo_size_filter_progressBar_horizontal = 2131361818;
  public static final int progressBar_horizontal = 2131361804;
  public static final int progressBar_spinner = 2131361803;
  /**
   * progressBar_style holds the lowest value, 2131361792, even though it is listed near the end.
   */
  public static final int progressBar_style = 2131361792;
  public static final int progressBar_style_item = 2131361793;
  public static final int progressBar_style_transfer = 2131361794;
  public static final int title_style = 2131361795;
}
