/*
 * Groups attribute ID arrays with matching index constants for reading styled attributes through a
 * TypedArray. Each int constant is the position of its attribute in the array of the same prefix.
 * For example, CCWidget_x is 2 because R.attr.x is the third entry of CCWidget. Every constant
 * below was checked against its array and matches. Reordering an array therefore requires
 * renumbering its constants, or reads will return the wrong attribute.
 */
package jp.co.solnevan.mtl.camerancollage;

import qpmt.afgcx.qbechz.R;

public final class Styleable {
  public static final int CCCheckableImageView_checkmark = 0;
  public static final int CCCheckableImageView_select_color = 1;
  /**
   * The indices follow array order, not declaration order here: item_width is first in
   * CCHorizontalItemViewer, so it is 0.
   */
  public static final int CCHorizontalItemViewer_item_height = 1;
  public static final int CCHorizontalItemViewer_item_margin = 2;
  public static final int CCHorizontalItemViewer_item_width = 0;
  public static final int CCPathDrawView_canvas_color = 0;
  public static final int CCWidget_background = 4;
  public static final int CCWidget_press_tint_color = 5;
  public static final int CCWidget_target_height = 1;
  public static final int CCWidget_target_width = 0;
  public static final int CCWidget_x = 2;
  public static final int CCWidget_y = 3;
  public static final int com_facebook_friend_picker_fragment_multi_select = 0;
  public static final int com_facebook_login_view_confirm_logout = 0;
  public static final int com_facebook_login_view_fetch_user_info = 1;
  public static final int com_facebook_login_view_login_text = 2;
  public static final int com_facebook_login_view_logout_text = 3;
  public static final int com_facebook_picker_fragment_done_button_background = 6;
  public static final int com_facebook_picker_fragment_done_button_text = 4;
  public static final int com_facebook_picker_fragment_extra_fields = 1;
  public static final int com_facebook_picker_fragment_show_pictures = 0;
  public static final int com_facebook_picker_fragment_show_title_bar = 2;
  public static final int com_facebook_picker_fragment_title_bar_background = 5;
  public static final int com_facebook_picker_fragment_title_text = 3;
  public static final int com_facebook_place_picker_fragment_radius_in_meters = 0;
  public static final int com_facebook_place_picker_fragment_results_limit = 1;
  public static final int com_facebook_place_picker_fragment_search_text = 2;
  public static final int com_facebook_place_picker_fragment_show_search_box = 3;
  public static final int com_facebook_profile_picture_view_is_cropped = 1;
  public static final int com_facebook_profile_picture_view_preset_size = 0;
  /**
   * The entries must stay in the order the _checkmark and _select_color indices assume.
   */
  public static final int[] CCCheckableImageView = {
    R.attr.checkmark, R.attr.select_color
  };
  public static final int[] CCHorizontalItemViewer = {
    R.attr.item_width, R.attr.item_height, R.attr.item_margin
  };
  public static final int[] CCPathDrawView = {
    R.attr.canvas_color
  };
  /**
   * Six entries, indexed 0 to 5 by the CCWidget_ constants above.
   */
  public static final int[] CCWidget = {
    R.attr.target_width, R.attr.target_height, R.attr.x, R.attr.y, R.attr.background, R.attr.press_tint_color
  };
  public static final int[] com_facebook_friend_picker_fragment = {
    R.attr.multi_select
  };
  public static final int[] com_facebook_login_view = {
    R.attr.confirm_logout, R.attr.fetch_user_info, R.attr.login_text, R.attr.logout_text
  };
  /**
   * Seven entries. done_button_background is last at 6, although its constant is declared before
   * title_bar_background's.
   */
  public static final int[] com_facebook_picker_fragment = {
    R.attr.show_pictures, R.attr.extra_fields, R.attr.show_title_bar, R.attr.title_text, R.attr.done_button_text, R.attr.title_bar_background, R.attr.done_button_background
  };
  public static final int[] com_facebook_place_picker_fragment = {
    R.attr.radius_in_meters, R.attr.results_limit, R.attr.search_text, R.attr.show_search_box
  };
  public static final int[] com_facebook_profile_picture_view = {
    R.attr.preset_size, R.attr.is_cropped
  };
}
