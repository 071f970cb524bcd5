/*
 * Builds the ViewDataBinding object for an inflated layout and answers the other lookups that
 * DataBinderMapper declares. INTERNAL_LAYOUT_ID_LOOKUP first turns a layout resource id into a
 * local id from 1 to 71. The switch in getDataBinder then reads the root view's tag to pick one
 * binding class, because one resource id can cover a default-folder variant and a layout-port
 * variant with different classes. getLayoutId goes the other way, from tag to resource id, through
 * InnerLayoutIdLookup, and convertBrIdToString reads variable names from InnerBrLookup. All tables
 * are static, filled once in static initializers and only read afterwards.
 */
package com.pelnemex.mirror.tv;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pelnemex.mirror.tv.databinding.AboutFragmentBinding;
import com.pelnemex.mirror.tv.databinding.ActivityHelpBinding;
import com.pelnemex.mirror.tv.databinding.ActivityHelpPortBinding;
import com.pelnemex.mirror.tv.databinding.ActivityHelpPortLayoutBinding;
import com.pelnemex.mirror.tv.databinding.ActivityHomeBinding;
import com.pelnemex.mirror.tv.databinding.ActivityMainBinding;
import com.pelnemex.mirror.tv.databinding.ActivityMainPortBinding;
import com.pelnemex.mirror.tv.databinding.ActivityMainPortraitBinding;
import com.pelnemex.mirror.tv.databinding.ActivityMirrorPlayBindingImpl;
import com.pelnemex.mirror.tv.databinding.ActivityPcCastGuideBindingImpl;
import com.pelnemex.mirror.tv.databinding.ActivityPcCastGuidePortBinding;
import com.pelnemex.mirror.tv.databinding.ActivityPcCastGuidePortraitBindingImpl;
import com.pelnemex.mirror.tv.databinding.ActivityPhoneCastGuideBindingImpl;
import com.pelnemex.mirror.tv.databinding.ActivityPhoneCastGuidePortBinding;
import com.pelnemex.mirror.tv.databinding.ActivityScanLoginBinding;
import com.pelnemex.mirror.tv.databinding.ActivityScanLoginPortBinding;
import com.pelnemex.mirror.tv.databinding.ActivityScanLoginPortLayoutBinding;
import com.pelnemex.mirror.tv.databinding.ActivitySettingBinding;
import com.pelnemex.mirror.tv.databinding.ActivitySettingPortBinding;
import com.pelnemex.mirror.tv.databinding.ActivitySettingPortLayoutBinding;
import com.pelnemex.mirror.tv.databinding.ActivityVideoCastGuideBindingImpl;
import com.pelnemex.mirror.tv.databinding.ActivityVideoCastGuidePortBinding;
import com.pelnemex.mirror.tv.databinding.ActivityVideoCastGuidePortraitBindingImpl;
import com.pelnemex.mirror.tv.databinding.ActivityWelcomBinding;
import com.pelnemex.mirror.tv.databinding.ActivityWelcomPortBinding;
import com.pelnemex.mirror.tv.databinding.ActivityWelcomPortraitBinding;
import com.pelnemex.mirror.tv.databinding.DialogQrcodeBinding;
import com.pelnemex.mirror.tv.databinding.DialogQrcodePortraitBinding;
import com.pelnemex.mirror.tv.databinding.FragmentAboutPortBinding;
import com.pelnemex.mirror.tv.databinding.FragmentAboutPortraitBinding;
import com.pelnemex.mirror.tv.databinding.FragmentAndroidCastGuideBinding;
import com.pelnemex.mirror.tv.databinding.FragmentAndroidCastGuidePortBinding;
import com.pelnemex.mirror.tv.databinding.FragmentAndroidCastGuidePortraitBinding;
import com.pelnemex.mirror.tv.databinding.FragmentHomeBinding;
import com.pelnemex.mirror.tv.databinding.FragmentHomeNewBinding;
import com.pelnemex.mirror.tv.databinding.FragmentHomeNewPortBinding;
import com.pelnemex.mirror.tv.databinding.FragmentHomeNewPortraitBinding;
import com.pelnemex.mirror.tv.databinding.FragmentIosCastGuideBinding;
import com.pelnemex.mirror.tv.databinding.FragmentIosCastGuidePortBinding;
import com.pelnemex.mirror.tv.databinding.FragmentIosCastGuidePortraitBinding;
import com.pelnemex.mirror.tv.databinding.FragmentMacosCastGuideBinding;
import com.pelnemex.mirror.tv.databinding.FragmentMacosCastGuidePortBinding;
import com.pelnemex.mirror.tv.databinding.FragmentMacosCastGuidePortraitBinding;
import com.pelnemex.mirror.tv.databinding.FragmentMirrorCastBinding;
import com.pelnemex.mirror.tv.databinding.FragmentNetBindingImpl;
import com.pelnemex.mirror.tv.databinding.FragmentNetPortBinding;
import com.pelnemex.mirror.tv.databinding.NetCheckBinding;
import com.pelnemex.mirror.tv.databinding.SettingItemsBinding;
import com.pelnemex.mirror.tv.databinding.FragmentNormalBindingImpl;
import com.pelnemex.mirror.tv.databinding.FragmentNormalPortraitBindingImpl;
import com.pelnemex.mirror.tv.databinding.FragmentNormalVideoCastGuideBindingImpl;
import com.pelnemex.mirror.tv.databinding.FragmentNormalVideoCastGuidePortBinding;
import com.pelnemex.mirror.tv.databinding.FragmentNormalVideoCastGuidePortraitBindingImpl;
import com.pelnemex.mirror.tv.databinding.FragmentOtherVideoCastGuideBindingImpl;
import com.pelnemex.mirror.tv.databinding.FragmentOtherVideoCastGuidePortBinding;
import com.pelnemex.mirror.tv.databinding.FragmentOtherVideoCastGuidePortraitBindingImpl;
import com.pelnemex.mirror.tv.databinding.FragmentSettingBindingImpl;
import com.pelnemex.mirror.tv.databinding.FragmentSettingPortBinding;
import com.pelnemex.mirror.tv.databinding.FragmentWindowsCastGuideBindingImpl;
import com.pelnemex.mirror.tv.databinding.FragmentWindowsCastGuidePortBinding;
import com.pelnemex.mirror.tv.databinding.FragmentWindowsCastGuidePortraitBindingImpl;
import com.pelnemex.mirror.tv.databinding.GplayerBinding;
import com.pelnemex.mirror.tv.databinding.ActivityHomeBindingPortImpl;
import com.pelnemex.mirror.tv.databinding.ActivityHomePortBindingImpl;
import com.pelnemex.mirror.tv.databinding.HomeFragmentPolicyDialogPortBinding;
import com.pelnemex.mirror.tv.databinding.HomeFragmentPolicyDialogPortraitBinding;
import com.pelnemex.mirror.tv.databinding.LayoutAppLogoBinding;
import com.pelnemex.mirror.tv.databinding.LayoutAppLogoPortBinding;
import com.pelnemex.mirror.tv.databinding.LayoutFloatTipsBinding;
import com.pelnemex.mirror.tv.databinding.LayoutFloatTipsPortBinding;
import com.pelnemex.mirror.tv.databinding.LayoutFloatTipsPortLayoutBinding;
import com.pelnemex.mirror.tv.databinding.LayoutItemDeviceBinding;
import com.pelnemex.mirror.tv.databinding.LayoutMirrorPlayBottomBinding;
import com.pelnemex.mirror.tv.databinding.LayoutNoDeviceBinding;
import com.pelnemex.mirror.tv.databinding.LayoutNoDevicePortBinding;
import com.pelnemex.mirror.tv.databinding.LayoutNoNetworkBinding;
import com.pelnemex.mirror.tv.databinding.LayoutSearchingDevicesBinding;
import com.pelnemex.mirror.tv.databinding.MainActivityWebViewPortraitBindingImpl;
import com.pelnemex.mirror.tv.databinding.PlayerBufferBinding;
import com.pelnemex.mirror.tv.databinding.PlayerPhonePopupBottomBinding;
import com.pelnemex.mirror.tv.databinding.PlayerPhonePopupTopBinding;
import com.pelnemex.mirror.tv.databinding.PrivacyDialogBinding;
import com.pelnemex.mirror.tv.databinding.FragmentSettingPortraitBindingImpl;
import com.pelnemex.mirror.tv.databinding.TvAboutDialogBinding;
import com.pelnemex.mirror.tv.databinding.TvAboutDialogPortBinding;
import com.pelnemex.mirror.tv.databinding.TvAboutDialogPortraitBinding;
import com.pelnemex.mirror.tv.databinding.TvDeviceNameDialogBinding;
import com.pelnemex.mirror.tv.databinding.TvDeviceNameDialogPortraitBinding;
import com.pelnemex.mirror.tv.databinding.TvMainContactUsDialogBinding;
import com.pelnemex.mirror.tv.databinding.TvMainContactUsDialogPortBinding;
import com.pelnemex.mirror.tv.databinding.TvMainContactUsDialogPortainBinding;
import com.pelnemex.mirror.tv.databinding.TvMainContactUsEmailDialogBinding;
import com.pelnemex.mirror.tv.databinding.TvMainContactUsEmailDialogPortBinding;
import com.pelnemex.mirror.tv.databinding.TvMainContactUsEmailDialogPortraitBinding;
import com.pelnemex.mirror.tv.databinding.ActivityPhoneCastGuidePortraitBindingImpl;
import com.pelnemex.mirror.tv.databinding.WebPageBinding;
import com.pelnemex.mirrorideahub.tv.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no instance state, so every instance gives the same answers. The static tables it reads
 * are shared by all instances, and their contents do not change once class initialization has
 * finished.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids run from 1 to 71 with no gaps and no 0. SparseIntArray.get returns 0 for a key it
   * does not hold, and getDataBinder treats 0 as "not one of these layouts". A new layout needs
   * four matching edits: a constant here, a put in the static block, a case in the switch, and its
   * tag entries in InnerLayoutIdLookup.
   */
  private static final int LAYOUT_ACTIVITYHELP = 1;

  /**
   * Stands for the separate resource activity_help_port, which has its own R id. It is not the
   * layout-port folder variant of activity_help, which shares local id 1 and is told apart only by
   * its tag.
   */
  private static final int LAYOUT_ACTIVITYHELPPORT = 2;

  private static final int LAYOUT_ACTIVITYHOME = 3;

  /**
   * Follows the same split: activity_home_port is its own resource with local id 4, while the
   * layout-port copy of activity_home stays under local id 3.
   */
  private static final int LAYOUT_ACTIVITYHOMEPORT = 4;

  private static final int LAYOUT_ACTIVITYMAIN = 5;

  private static final int LAYOUT_ACTIVITYMAINPORTRAIT = 6;

  private static final int LAYOUT_ACTIVITYMIRRORPLAY = 7;

  private static final int LAYOUT_ACTIVITYPCCASTGUIDE = 8;

  private static final int LAYOUT_ACTIVITYPCCASTGUIDEPORTRAIT = 9;

  private static final int LAYOUT_ACTIVITYPHONECASTGUIDE = 10;

  private static final int LAYOUT_ACTIVITYPHONECASTGUIDEPORTRAIT = 11;

  private static final int LAYOUT_ACTIVITYSCANLOGIN = 12;

  private static final int LAYOUT_ACTIVITYSCANLOGINPORT = 13;

  private static final int LAYOUT_ACTIVITYSETTING = 14;

  private static final int LAYOUT_ACTIVITYSETTINGPORT = 15;

  private static final int LAYOUT_ACTIVITYVIDEOCASTGUIDE = 16;

  private static final int LAYOUT_ACTIVITYVIDEOCASTGUIDEPORTRAIT = 17;

  private static final int LAYOUT_ACTIVITYWELCOM = 18;

  private static final int LAYOUT_ACTIVITYWELCOMPORTRAIT = 19;

  /**
   * Ids 20 and 21 belong to two separate qrcode resources, and neither of them has a layout-port
   * tag in the switch.
   */
  private static final int LAYOUT_DIALOGQRCODE = 20;

  private static final int LAYOUT_DIALOGQRCODEPORTRAIT = 21;

  private static final int LAYOUT_FRAGMENTABOUT = 22;

  private static final int LAYOUT_FRAGMENTABOUTPORTRAIT = 23;

  private static final int LAYOUT_FRAGMENTANDROIDCASTGUIDE = 24;

  private static final int LAYOUT_FRAGMENTANDROIDCASTGUIDEPORTRAIT = 25;

  private static final int LAYOUT_FRAGMENTHOME = 26;

  private static final int LAYOUT_FRAGMENTHOMENEW = 27;

  private static final int LAYOUT_FRAGMENTHOMENEWPORTRAIT = 28;

  private static final int LAYOUT_FRAGMENTIOSCASTGUIDE = 29;

  private static final int LAYOUT_FRAGMENTIOSCASTGUIDEPORTRAIT = 30;

  private static final int LAYOUT_FRAGMENTMACOSCASTGUIDE = 31;

  private static final int LAYOUT_FRAGMENTMACOSCASTGUIDEPORTRAIT = 32;

  private static final int LAYOUT_FRAGMENTMIRRORCAST = 33;

  /**
   * fragment_net (34) covers two folder variants under one R id, while fragment_net_portrait (35)
   * is a separate resource with a single tag.
   */
  private static final int LAYOUT_FRAGMENTNET = 34;

  private static final int LAYOUT_FRAGMENTNETPORTRAIT = 35;

  private static final int LAYOUT_FRAGMENTNORMAL = 36;

  private static final int LAYOUT_FRAGMENTNORMALPORTRAIT = 37;

  private static final int LAYOUT_FRAGMENTNORMALVIDEOCASTGUIDE = 38;

  private static final int LAYOUT_FRAGMENTNORMALVIDEOCASTGUIDEPORTRAIT = 39;

  private static final int LAYOUT_FRAGMENTOTHERVIDEOCASTGUIDE = 40;

  private static final int LAYOUT_FRAGMENTOTHERVIDEOCASTGUIDEPORTRAIT = 41;

  private static final int LAYOUT_FRAGMENTSETTING = 42;

  private static final int LAYOUT_FRAGMENTSETTINGPORTRAIT = 43;

  private static final int LAYOUT_FRAGMENTWINDOWSCASTGUIDE = 44;

  private static final int LAYOUT_FRAGMENTWINDOWSCASTGUIDEPORTRAIT = 45;

  /**
   * gplayer has a single tag, so only one binding class can be built for local id 46.
   */
  private static final int LAYOUT_GPLAYER = 46;

  private static final int LAYOUT_HOMEFRAGMENTPOLICYDIALOG = 47;

  private static final int LAYOUT_HOMEFRAGMENTPOLICYDIALOGPORTRAIT = 48;

  /**
   * Ids 49 to 58 each correspond to a layout_ resource. Only layout_float_tips among them has a
   * layout-port variant under its own id.
   */
  private static final int LAYOUT_LAYOUTAPPLOGO = 49;

  private static final int LAYOUT_LAYOUTAPPLOGOPORT = 50;

  private static final int LAYOUT_LAYOUTFLOATTIPS = 51;

  private static final int LAYOUT_LAYOUTFLOATTIPSPORT = 52;

  private static final int LAYOUT_LAYOUTITEMDEVICE = 53;

  private static final int LAYOUT_LAYOUTMIRRORPLAYBOTTOM = 54;

  private static final int LAYOUT_LAYOUTNODEVICE = 55;

  private static final int LAYOUT_LAYOUTNODEVICEPORT = 56;

  private static final int LAYOUT_LAYOUTNONETWORK = 57;

  private static final int LAYOUT_LAYOUTSEARCHINGDEVICES = 58;

  /**
   * Ids 59 and 60 are the two web view resources, and each accepts one tag.
   */
  private static final int LAYOUT_MAINACTIVITYWEBVIEW = 59;

  private static final int LAYOUT_MAINACTIVITYWEBVIEWPORTRAIT = 60;

  private static final int LAYOUT_PLAYERBUFFER = 61;

  private static final int LAYOUT_PLAYERPHONEPOPUPBOTTOM = 62;

  private static final int LAYOUT_PLAYERPHONEPOPUPTOP = 63;

  private static final int LAYOUT_TVABOUTDIALOG = 64;

  private static final int LAYOUT_TVABOUTDIALOGPORTRAIT = 65;

  private static final int LAYOUT_TVDEVICENAMEDIALOG = 66;

  private static final int LAYOUT_TVDEVICENAMEDIALOGPORTRAIT = 67;

  private static final int LAYOUT_TVMAINCONTACTUSDIALOG = 68;

  /**
   * The constant keeps the spelling of the resource tv_main_contact_us_dialog_portain. The R name
   * in the static block and the tag string in the switch use the same spelling, so a rename must
   * touch all of them together.
   */
  private static final int LAYOUT_TVMAINCONTACTUSDIALOGPORTAIN = 69;

  private static final int LAYOUT_TVMAINCONTACTUSEMAILDIALOG = 70;

  /**
   * 71 is the highest local id and also the capacity given to INTERNAL_LAYOUT_ID_LOOKUP, so the 71
   * puts below fit without the array growing.
   */
  private static final int LAYOUT_TVMAINCONTACTUSEMAILDIALOGPORTRAIT = 71;

  // Maps R.layout ids to the local ids used by getDataBinder
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(71);

  static {
    // Keys are R.layout ids and values are the local constants. Put order does not matter, because
    // SparseIntArray keeps its keys sorted and finds them by binary search. A repeated key would
    // overwrite the earlier value and leave one local id unreachable from getDataBinder.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_help, LAYOUT_ACTIVITYHELP);
    // For example, R.layout.activity_help_port maps to 2, so getDataBinder enters the
    // LAYOUT_ACTIVITYHELPPORT case and accepts only the tag "layout/activity_help_port_0".
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_help_port, LAYOUT_ACTIVITYHELPPORT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_home, LAYOUT_ACTIVITYHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_home_port, LAYOUT_ACTIVITYHOMEPORT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main_portrait, LAYOUT_ACTIVITYMAINPORTRAIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_mirror_play, LAYOUT_ACTIVITYMIRRORPLAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_pc_cast_guide, LAYOUT_ACTIVITYPCCASTGUIDE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_pc_cast_guide_portrait, LAYOUT_ACTIVITYPCCASTGUIDEPORTRAIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_phone_cast_guide, LAYOUT_ACTIVITYPHONECASTGUIDE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_phone_cast_guide_portrait, LAYOUT_ACTIVITYPHONECASTGUIDEPORTRAIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_scan_login, LAYOUT_ACTIVITYSCANLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_scan_login_port, LAYOUT_ACTIVITYSCANLOGINPORT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_setting, LAYOUT_ACTIVITYSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_setting_port, LAYOUT_ACTIVITYSETTINGPORT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_video_cast_guide, LAYOUT_ACTIVITYVIDEOCASTGUIDE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_video_cast_guide_portrait, LAYOUT_ACTIVITYVIDEOCASTGUIDEPORTRAIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_welcom, LAYOUT_ACTIVITYWELCOM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_welcom_portrait, LAYOUT_ACTIVITYWELCOMPORTRAIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_qrcode, LAYOUT_DIALOGQRCODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_qrcode_portrait, LAYOUT_DIALOGQRCODEPORTRAIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_about, LAYOUT_FRAGMENTABOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_about_portrait, LAYOUT_FRAGMENTABOUTPORTRAIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_android_cast_guide, LAYOUT_FRAGMENTANDROIDCASTGUIDE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_android_cast_guide_portrait, LAYOUT_FRAGMENTANDROIDCASTGUIDEPORTRAIT);
    // R.layout.fragment_home maps to 26 and R.layout.fragment_home_new maps to 27. These are
    // distinct keys, so the two home fragments never share a case.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_home, LAYOUT_FRAGMENTHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_home_new, LAYOUT_FRAGMENTHOMENEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_home_new_portrait, LAYOUT_FRAGMENTHOMENEWPORTRAIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_ios_cast_guide, LAYOUT_FRAGMENTIOSCASTGUIDE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_ios_cast_guide_portrait, LAYOUT_FRAGMENTIOSCASTGUIDEPORTRAIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_macos_cast_guide, LAYOUT_FRAGMENTMACOSCASTGUIDE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_macos_cast_guide_portrait, LAYOUT_FRAGMENTMACOSCASTGUIDEPORTRAIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_mirror_cast, LAYOUT_FRAGMENTMIRRORCAST);
    // Inflating fragment_net passes R.layout.fragment_net, this entry turns it into 34, and the
    // view's tag then decides between FragmentNetBindingImpl and FragmentNetPortBinding.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_net, LAYOUT_FRAGMENTNET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_net_portrait, LAYOUT_FRAGMENTNETPORTRAIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_normal, LAYOUT_FRAGMENTNORMAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_normal_portrait, LAYOUT_FRAGMENTNORMALPORTRAIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_normal_video_cast_guide, LAYOUT_FRAGMENTNORMALVIDEOCASTGUIDE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_normal_video_cast_guide_portrait, LAYOUT_FRAGMENTNORMALVIDEOCASTGUIDEPORTRAIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_other_video_cast_guide, LAYOUT_FRAGMENTOTHERVIDEOCASTGUIDE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_other_video_cast_guide_portrait, LAYOUT_FRAGMENTOTHERVIDEOCASTGUIDEPORTRAIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_setting, LAYOUT_FRAGMENTSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_setting_portrait, LAYOUT_FRAGMENTSETTINGPORTRAIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_windows_cast_guide, LAYOUT_FRAGMENTWINDOWSCASTGUIDE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_windows_cast_guide_portrait, LAYOUT_FRAGMENTWINDOWSCASTGUIDEPORTRAIT);
    // gplayer maps to 46, and the case for 46 accepts only "layout/gplayer_0".
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.gplayer, LAYOUT_GPLAYER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_fragment_policy_dialog, LAYOUT_HOMEFRAGMENTPOLICYDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_fragment_policy_dialog_portrait, LAYOUT_HOMEFRAGMENTPOLICYDIALOGPORTRAIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_app_logo, LAYOUT_LAYOUTAPPLOGO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_app_logo_port, LAYOUT_LAYOUTAPPLOGOPORT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_float_tips, LAYOUT_LAYOUTFLOATTIPS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_float_tips_port, LAYOUT_LAYOUTFLOATTIPSPORT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_item_device, LAYOUT_LAYOUTITEMDEVICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_mirror_play_bottom, LAYOUT_LAYOUTMIRRORPLAYBOTTOM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_no_device, LAYOUT_LAYOUTNODEVICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_no_device_port, LAYOUT_LAYOUTNODEVICEPORT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_no_network, LAYOUT_LAYOUTNONETWORK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_searching_devices, LAYOUT_LAYOUTSEARCHINGDEVICES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.main_activity_web_view, LAYOUT_MAINACTIVITYWEBVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.main_activity_web_view_portrait, LAYOUT_MAINACTIVITYWEBVIEWPORTRAIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.player_buffer, LAYOUT_PLAYERBUFFER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.player_phone_popup_bottom, LAYOUT_PLAYERPHONEPOPUPBOTTOM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.player_phone_popup_top, LAYOUT_PLAYERPHONEPOPUPTOP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tv_about_dialog, LAYOUT_TVABOUTDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tv_about_dialog_portrait, LAYOUT_TVABOUTDIALOGPORTRAIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tv_device_name_dialog, LAYOUT_TVDEVICENAMEDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tv_device_name_dialog_portrait, LAYOUT_TVDEVICENAMEDIALOGPORTRAIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tv_main_contact_us_dialog, LAYOUT_TVMAINCONTACTUSDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tv_main_contact_us_dialog_portain, LAYOUT_TVMAINCONTACTUSDIALOGPORTAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tv_main_contact_us_email_dialog, LAYOUT_TVMAINCONTACTUSEMAILDIALOG);
    // After this last entry the array holds 71 keys, one per local id, and no later code writes to
    // it.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tv_main_contact_us_email_dialog_portrait, LAYOUT_TVMAINCONTACTUSEMAILDIALOGPORTRAIT);
  }

  /**
   * Builds the binding for a single root view in three steps: map the resource id to a local id,
   * read the tag, then compare the tag with the one or two strings that layout's case accepts. An
   * id missing from the table yields null. A known id with a null tag throws RuntimeException. A
   * known id with any other unmatched tag throws IllegalArgumentException, naming the tag it
   * received.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layout id absent from the table comes back as 0, which fails the test below, so such a
    // layout skips the tag read entirely.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the id is known. A view from an unknown layout with no tag
      // therefore returns null instead of throwing.
      final Object tag = view.getTag();
      // A null tag is checked once here, before the switch, so the case bodies can compare it with
      // string literals without a null test of their own.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each of the 71 local ids has a case, and each case ends in a return or a throw. Control
      // never falls through to the next case and never leaves the switch for a known id.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYHELP: {
          // Putting the literal first calls String.equals on the constant. A tag of any other
          // type, such as an Integer, just compares false and reaches the throw below.
          if ("layout/activity_help_0".equals(tag)) {
            return new ActivityHelpBinding(component, view);
          }
          // The layout-port tag for the same resource id selects a different class. The two
          // strings differ in their folder prefix, so at most one of the two tests can match.
          if ("layout-port/activity_help_0".equals(tag)) {
            return new ActivityHelpPortBinding(component, view);
          }
          // Reached when the tag names another layout or folder. For instance,
          // "layout/activity_help_port_0" arriving with R.layout.activity_help matches neither
          // test, because each case only accepts the tags of its own resource.
          throw new IllegalArgumentException("The tag for activity_help is invalid. Received: " + tag);
        }
        // Only the default-folder tag is accepted for activity_help_port. A "layout-port/" tag for
        // this resource has no branch and ends in the throw.
        case  LAYOUT_ACTIVITYHELPPORT: {
          if ("layout/activity_help_port_0".equals(tag)) {
            return new ActivityHelpPortLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_help_port is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYHOME: {
          // The binding class is picked by tag alone: a layout-port activity_home view becomes
          // ActivityHomeBindingPortImpl. When changing a case, look up the class by tag, not by the
          // name of the layout.
          if ("layout-port/activity_home_0".equals(tag)) {
            return new ActivityHomeBindingPortImpl(component, view);
          }
          if ("layout/activity_home_0".equals(tag)) {
            return new ActivityHomeBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_home is invalid. Received: " + tag);
        }
        // activity_home_port binds to ActivityHomePortBindingImpl. This is a different class from
        // ActivityHomeBindingPortImpl, which is picked above for the layout-port variant of
        // activity_home; the two names differ only in word order.
        case  LAYOUT_ACTIVITYHOMEPORT: {
          if ("layout/activity_home_port_0".equals(tag)) {
            return new ActivityHomePortBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_home_port is invalid. Received: " + tag);
        }
        // activity_main has two folder variants from the same R id: "layout/" builds
        // ActivityMainBinding and "layout-port/" builds ActivityMainPortBinding.
        case  LAYOUT_ACTIVITYMAIN: {
          if ("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBinding(component, view);
          }
          if ("layout-port/activity_main_0".equals(tag)) {
            return new ActivityMainPortBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        // activity_main_portrait is a resource of its own with local id 6 and a single tag,
        // distinct from the layout-port variant handled in the case above.
        case  LAYOUT_ACTIVITYMAINPORTRAIT: {
          if ("layout/activity_main_portrait_0".equals(tag)) {
            return new ActivityMainPortraitBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main_portrait is invalid. Received: " + tag);
        }
        // Only one tag exists for activity_mirror_play, so a view of this layout carrying any
        // other tag is rejected with IllegalArgumentException.
        case  LAYOUT_ACTIVITYMIRRORPLAY: {
          if ("layout/activity_mirror_play_0".equals(tag)) {
            return new ActivityMirrorPlayBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_mirror_play is invalid. Received: " + tag);
        }
        // For activity_pc_cast_guide, the default tag gives ActivityPcCastGuideBindingImpl and the
        // layout-port tag gives ActivityPcCastGuidePortBinding.
        case  LAYOUT_ACTIVITYPCCASTGUIDE: {
          if ("layout/activity_pc_cast_guide_0".equals(tag)) {
            return new ActivityPcCastGuideBindingImpl(component, view);
          }
          if ("layout-port/activity_pc_cast_guide_0".equals(tag)) {
            return new ActivityPcCastGuidePortBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_pc_cast_guide is invalid. Received: " + tag);
        }
        // The portrait resource has its own class, ActivityPcCastGuidePortraitBindingImpl,
        // separate from both classes in the case above.
        case  LAYOUT_ACTIVITYPCCASTGUIDEPORTRAIT: {
          if ("layout/activity_pc_cast_guide_portrait_0".equals(tag)) {
            return new ActivityPcCastGuidePortraitBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_pc_cast_guide_portrait is invalid. Received: " + tag);
        }
        // Here the layout-port test comes first. Because the two tag strings can never both equal
        // one tag, the order of the tests does not change which class is built.
        case  LAYOUT_ACTIVITYPHONECASTGUIDE: {
          if ("layout-port/activity_phone_cast_guide_0".equals(tag)) {
            return new ActivityPhoneCastGuidePortBinding(component, view);
          }
          if ("layout/activity_phone_cast_guide_0".equals(tag)) {
            return new ActivityPhoneCastGuideBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_phone_cast_guide is invalid. Received: " + tag);
        }
        // One tag and one class: activity_phone_cast_guide_portrait builds only
        // ActivityPhoneCastGuidePortraitBindingImpl.
        case  LAYOUT_ACTIVITYPHONECASTGUIDEPORTRAIT: {
          if ("layout/activity_phone_cast_guide_portrait_0".equals(tag)) {
            return new ActivityPhoneCastGuidePortraitBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_phone_cast_guide_portrait is invalid. Received: " + tag);
        }
        // For activity_scan_login, "layout-port/" builds ActivityScanLoginPortBinding and
        // "layout/" builds ActivityScanLoginBinding.
        case  LAYOUT_ACTIVITYSCANLOGIN: {
          if ("layout-port/activity_scan_login_0".equals(tag)) {
            return new ActivityScanLoginPortBinding(component, view);
          }
          if ("layout/activity_scan_login_0".equals(tag)) {
            return new ActivityScanLoginBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_scan_login is invalid. Received: " + tag);
        }
        // activity_scan_login_port is its own resource. Its class,
        // ActivityScanLoginPortLayoutBinding, differs from ActivityScanLoginPortBinding, which is
        // used for the layout-port variant of activity_scan_login.
        case  LAYOUT_ACTIVITYSCANLOGINPORT: {
          if ("layout/activity_scan_login_port_0".equals(tag)) {
            return new ActivityScanLoginPortLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_scan_login_port is invalid. Received: " + tag);
        }
        // activity_setting follows the same two-tag pattern, and its portrait-folder class is
        // ActivitySettingPortBinding.
        case  LAYOUT_ACTIVITYSETTING: {
          if ("layout-port/activity_setting_0".equals(tag)) {
            return new ActivitySettingPortBinding(component, view);
          }
          if ("layout/activity_setting_0".equals(tag)) {
            return new ActivitySettingBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_setting is invalid. Received: " + tag);
        }
        // As with scan login, the separate activity_setting_port resource gets
        // ActivitySettingPortLayoutBinding, not the layout-port class of activity_setting.
        case  LAYOUT_ACTIVITYSETTINGPORT: {
          if ("layout/activity_setting_port_0".equals(tag)) {
            return new ActivitySettingPortLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_setting_port is invalid. Received: " + tag);
        }
        // For activity_video_cast_guide, layout-port gives ActivityVideoCastGuidePortBinding and
        // the default folder gives ActivityVideoCastGuideBindingImpl.
        case  LAYOUT_ACTIVITYVIDEOCASTGUIDE: {
          if ("layout-port/activity_video_cast_guide_0".equals(tag)) {
            return new ActivityVideoCastGuidePortBinding(component, view);
          }
          if ("layout/activity_video_cast_guide_0".equals(tag)) {
            return new ActivityVideoCastGuideBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_video_cast_guide is invalid. Received: " + tag);
        }
        // The separate portrait resource of the video cast guide accepts a single tag and builds
        // ActivityVideoCastGuidePortraitBindingImpl.
        case  LAYOUT_ACTIVITYVIDEOCASTGUIDEPORTRAIT: {
          if ("layout/activity_video_cast_guide_portrait_0".equals(tag)) {
            return new ActivityVideoCastGuidePortraitBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_video_cast_guide_portrait is invalid. Received: " + tag);
        }
        // For activity_welcom, the default tag builds ActivityWelcomBinding and the layout-port
        // tag builds ActivityWelcomPortBinding.
        case  LAYOUT_ACTIVITYWELCOM: {
          if ("layout/activity_welcom_0".equals(tag)) {
            return new ActivityWelcomBinding(component, view);
          }
          if ("layout-port/activity_welcom_0".equals(tag)) {
            return new ActivityWelcomPortBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_welcom is invalid. Received: " + tag);
        }
        // activity_welcom_portrait has local id 19, one accepted tag and its own class.
        case  LAYOUT_ACTIVITYWELCOMPORTRAIT: {
          if ("layout/activity_welcom_portrait_0".equals(tag)) {
            return new ActivityWelcomPortraitBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_welcom_portrait is invalid. Received: " + tag);
        }
        // dialog_qrcode accepts only its default-folder tag, so a layout-port tag for it would end
        // in the throw.
        case  LAYOUT_DIALOGQRCODE: {
          if ("layout/dialog_qrcode_0".equals(tag)) {
            return new DialogQrcodeBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_qrcode is invalid. Received: " + tag);
        }
        // dialog_qrcode_portrait is a separate resource with local id 21 and its own class,
        // DialogQrcodePortraitBinding.
        case  LAYOUT_DIALOGQRCODEPORTRAIT: {
          if ("layout/dialog_qrcode_portrait_0".equals(tag)) {
            return new DialogQrcodePortraitBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_qrcode_portrait is invalid. Received: " + tag);
        }
        // For fragment_about, the layout-port tag builds FragmentAboutPortBinding and the default
        // tag builds AboutFragmentBinding.
        case  LAYOUT_FRAGMENTABOUT: {
          if ("layout-port/fragment_about_0".equals(tag)) {
            return new FragmentAboutPortBinding(component, view);
          }
          if ("layout/fragment_about_0".equals(tag)) {
            return new AboutFragmentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_about is invalid. Received: " + tag);
        }
        // Local id 23 accepts one tag and builds FragmentAboutPortraitBinding.
        case  LAYOUT_FRAGMENTABOUTPORTRAIT: {
          if ("layout/fragment_about_portrait_0".equals(tag)) {
            return new FragmentAboutPortraitBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_about_portrait is invalid. Received: " + tag);
        }
        // For fragment_android_cast_guide, layout-port gives FragmentAndroidCastGuidePortBinding
        // and the default folder gives FragmentAndroidCastGuideBinding.
        case  LAYOUT_FRAGMENTANDROIDCASTGUIDE: {
          if ("layout-port/fragment_android_cast_guide_0".equals(tag)) {
            return new FragmentAndroidCastGuidePortBinding(component, view);
          }
          if ("layout/fragment_android_cast_guide_0".equals(tag)) {
            return new FragmentAndroidCastGuideBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_android_cast_guide is invalid. Received: " + tag);
        }
        // This is the portrait resource of the Android cast guide, with a single tag and local id
        // 25.
        case  LAYOUT_FRAGMENTANDROIDCASTGUIDEPORTRAIT: {
          if ("layout/fragment_android_cast_guide_portrait_0".equals(tag)) {
            return new FragmentAndroidCastGuidePortraitBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_android_cast_guide_portrait is invalid. Received: " + tag);
        }
        // fragment_home has only the default tag, unlike fragment_home_new below, which has two.
        case  LAYOUT_FRAGMENTHOME: {
          if ("layout/fragment_home_0".equals(tag)) {
            return new FragmentHomeBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home is invalid. Received: " + tag);
        }
        // Two variants share this id: layout-port gives FragmentHomeNewPortBinding and default
        // gives FragmentHomeNewBinding.
        case  LAYOUT_FRAGMENTHOMENEW: {
          if ("layout-port/fragment_home_new_0".equals(tag)) {
            return new FragmentHomeNewPortBinding(component, view);
          }
          if ("layout/fragment_home_new_0".equals(tag)) {
            return new FragmentHomeNewBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home_new is invalid. Received: " + tag);
        }
        // fragment_home_new_portrait is local id 28 and is reached only through its own R id.
        case  LAYOUT_FRAGMENTHOMENEWPORTRAIT: {
          if ("layout/fragment_home_new_portrait_0".equals(tag)) {
            return new FragmentHomeNewPortraitBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home_new_portrait is invalid. Received: " + tag);
        }
        // For fragment_ios_cast_guide, the default tag is tested first and gives
        // FragmentIosCastGuideBinding; the layout-port tag gives FragmentIosCastGuidePortBinding.
        case  LAYOUT_FRAGMENTIOSCASTGUIDE: {
          if ("layout/fragment_ios_cast_guide_0".equals(tag)) {
            return new FragmentIosCastGuideBinding(component, view);
          }
          if ("layout-port/fragment_ios_cast_guide_0".equals(tag)) {
            return new FragmentIosCastGuidePortBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_ios_cast_guide is invalid. Received: " + tag);
        }
        // The iOS portrait resource has a single tag, local id 30.
        case  LAYOUT_FRAGMENTIOSCASTGUIDEPORTRAIT: {
          if ("layout/fragment_ios_cast_guide_portrait_0".equals(tag)) {
            return new FragmentIosCastGuidePortraitBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_ios_cast_guide_portrait is invalid. Received: " + tag);
        }
        // The macOS guide has the same shape as the iOS one: FragmentMacosCastGuideBinding for the
        // default folder and FragmentMacosCastGuidePortBinding for layout-port.
        case  LAYOUT_FRAGMENTMACOSCASTGUIDE: {
          if ("layout/fragment_macos_cast_guide_0".equals(tag)) {
            return new FragmentMacosCastGuideBinding(component, view);
          }
          if ("layout-port/fragment_macos_cast_guide_0".equals(tag)) {
            return new FragmentMacosCastGuidePortBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_macos_cast_guide is invalid. Received: " + tag);
        }
        // The macOS portrait resource has a single tag, local id 32.
        case  LAYOUT_FRAGMENTMACOSCASTGUIDEPORTRAIT: {
          if ("layout/fragment_macos_cast_guide_portrait_0".equals(tag)) {
            return new FragmentMacosCastGuidePortraitBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_macos_cast_guide_portrait is invalid. Received: " + tag);
        }
        // fragment_mirror_cast has no layout-port variant, so only one class can come out of this
        // case.
        case  LAYOUT_FRAGMENTMIRRORCAST: {
          if ("layout/fragment_mirror_cast_0".equals(tag)) {
            return new FragmentMirrorCastBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_mirror_cast is invalid. Received: " + tag);
        }
        // Both fragment_net variants share one R id. "layout/" gives FragmentNetBindingImpl and
        // "layout-port/" gives FragmentNetPortBinding.
        case  LAYOUT_FRAGMENTNET: {
          if ("layout/fragment_net_0".equals(tag)) {
            return new FragmentNetBindingImpl(component, view);
          }
          if ("layout-port/fragment_net_0".equals(tag)) {
            return new FragmentNetPortBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_net is invalid. Received: " + tag);
        }
        // fragment_net_portrait binds to NetCheckBinding and accepts only
        // "layout/fragment_net_portrait_0".
        case  LAYOUT_FRAGMENTNETPORTRAIT: {
          if ("layout/fragment_net_portrait_0".equals(tag)) {
            return new NetCheckBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_net_portrait is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTNORMAL: {
          if ("layout-port/fragment_normal_0".equals(tag)) {
            // The layout-port variant of fragment_normal binds to SettingItemsBinding, and the
            // default variant binds to FragmentNormalBindingImpl.
            return new SettingItemsBinding(component, view);
          }
          if ("layout/fragment_normal_0".equals(tag)) {
            return new FragmentNormalBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_normal is invalid. Received: " + tag);
        }
        // fragment_normal_portrait builds FragmentNormalPortraitBindingImpl. Its class is
        // unrelated to the one the layout-port variant of fragment_normal gets in the case above.
        case  LAYOUT_FRAGMENTNORMALPORTRAIT: {
          if ("layout/fragment_normal_portrait_0".equals(tag)) {
            return new FragmentNormalPortraitBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_normal_portrait is invalid. Received: " + tag);
        }
        // For the normal video cast guide, the default tag is tested first and gives
        // FragmentNormalVideoCastGuideBindingImpl; layout-port gives
        // FragmentNormalVideoCastGuidePortBinding.
        case  LAYOUT_FRAGMENTNORMALVIDEOCASTGUIDE: {
          if ("layout/fragment_normal_video_cast_guide_0".equals(tag)) {
            return new FragmentNormalVideoCastGuideBindingImpl(component, view);
          }
          if ("layout-port/fragment_normal_video_cast_guide_0".equals(tag)) {
            return new FragmentNormalVideoCastGuidePortBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_normal_video_cast_guide is invalid. Received: " + tag);
        }
        // The portrait resource of the normal video cast guide has a single tag, local id 39.
        case  LAYOUT_FRAGMENTNORMALVIDEOCASTGUIDEPORTRAIT: {
          if ("layout/fragment_normal_video_cast_guide_portrait_0".equals(tag)) {
            return new FragmentNormalVideoCastGuidePortraitBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_normal_video_cast_guide_portrait is invalid. Received: " + tag);
        }
        // For fragment_other_video_cast_guide, layout-port gives
        // FragmentOtherVideoCastGuidePortBinding and default gives
        // FragmentOtherVideoCastGuideBindingImpl.
        case  LAYOUT_FRAGMENTOTHERVIDEOCASTGUIDE: {
          if ("layout-port/fragment_other_video_cast_guide_0".equals(tag)) {
            return new FragmentOtherVideoCastGuidePortBinding(component, view);
          }
          if ("layout/fragment_other_video_cast_guide_0".equals(tag)) {
            return new FragmentOtherVideoCastGuideBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_other_video_cast_guide is invalid. Received: " + tag);
        }
        // The portrait resource of the other video cast guide has a single tag, local id 41.
        case  LAYOUT_FRAGMENTOTHERVIDEOCASTGUIDEPORTRAIT: {
          if ("layout/fragment_other_video_cast_guide_portrait_0".equals(tag)) {
            return new FragmentOtherVideoCastGuidePortraitBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_other_video_cast_guide_portrait is invalid. Received: " + tag);
        }
        // For fragment_setting, layout-port gives FragmentSettingPortBinding and the default
        // folder gives FragmentSettingBindingImpl.
        case  LAYOUT_FRAGMENTSETTING: {
          if ("layout-port/fragment_setting_0".equals(tag)) {
            return new FragmentSettingPortBinding(component, view);
          }
          if ("layout/fragment_setting_0".equals(tag)) {
            return new FragmentSettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSETTINGPORTRAIT: {
          if ("layout/fragment_setting_portrait_0".equals(tag)) {
            // fragment_setting_portrait binds to FragmentSettingPortraitBindingImpl, which is not
            // the class of the portrait-folder variant of fragment_setting.
            return new FragmentSettingPortraitBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_setting_portrait is invalid. Received: " + tag);
        }
        // For fragment_windows_cast_guide, layout-port gives FragmentWindowsCastGuidePortBinding
        // and default gives FragmentWindowsCastGuideBindingImpl.
        case  LAYOUT_FRAGMENTWINDOWSCASTGUIDE: {
          if ("layout-port/fragment_windows_cast_guide_0".equals(tag)) {
            return new FragmentWindowsCastGuidePortBinding(component, view);
          }
          if ("layout/fragment_windows_cast_guide_0".equals(tag)) {
            return new FragmentWindowsCastGuideBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_windows_cast_guide is invalid. Received: " + tag);
        }
        // The Windows portrait resource has a single tag and builds
        // FragmentWindowsCastGuidePortraitBindingImpl.
        case  LAYOUT_FRAGMENTWINDOWSCASTGUIDEPORTRAIT: {
          if ("layout/fragment_windows_cast_guide_portrait_0".equals(tag)) {
            return new FragmentWindowsCastGuidePortraitBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_windows_cast_guide_portrait is invalid. Received: " + tag);
        }
        // gplayer is the only id whose case builds GplayerBinding.
        case  LAYOUT_GPLAYER: {
          if ("layout/gplayer_0".equals(tag)) {
            return new GplayerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for gplayer is invalid. Received: " + tag);
        }
        // For home_fragment_policy_dialog, the layout-port tag builds
        // HomeFragmentPolicyDialogPortBinding and the default tag builds PrivacyDialogBinding.
        case  LAYOUT_HOMEFRAGMENTPOLICYDIALOG: {
          if ("layout-port/home_fragment_policy_dialog_0".equals(tag)) {
            return new HomeFragmentPolicyDialogPortBinding(component, view);
          }
          if ("layout/home_fragment_policy_dialog_0".equals(tag)) {
            return new PrivacyDialogBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for home_fragment_policy_dialog is invalid. Received: " + tag);
        }
        // The policy dialog's portrait resource has one tag, local id 48.
        case  LAYOUT_HOMEFRAGMENTPOLICYDIALOGPORTRAIT: {
          if ("layout/home_fragment_policy_dialog_portrait_0".equals(tag)) {
            return new HomeFragmentPolicyDialogPortraitBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for home_fragment_policy_dialog_portrait is invalid. Received: " + tag);
        }
        // layout_app_logo has no layout-port entry. Its port version is the separate resource
        // layout_app_logo_port, handled under local id 50.
        case  LAYOUT_LAYOUTAPPLOGO: {
          if ("layout/layout_app_logo_0".equals(tag)) {
            return new LayoutAppLogoBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_app_logo is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTAPPLOGOPORT: {
          if ("layout/layout_app_logo_port_0".equals(tag)) {
            return new LayoutAppLogoPortBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_app_logo_port is invalid. Received: " + tag);
        }
        // For layout_float_tips, the default tag gives LayoutFloatTipsBinding and layout-port
        // gives LayoutFloatTipsPortBinding.
        case  LAYOUT_LAYOUTFLOATTIPS: {
          if ("layout/layout_float_tips_0".equals(tag)) {
            return new LayoutFloatTipsBinding(component, view);
          }
          if ("layout-port/layout_float_tips_0".equals(tag)) {
            return new LayoutFloatTipsPortBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_float_tips is invalid. Received: " + tag);
        }
        // The separate layout_float_tips_port resource gets LayoutFloatTipsPortLayoutBinding, a
        // class apart from the layout-port variant's class in the case above.
        case  LAYOUT_LAYOUTFLOATTIPSPORT: {
          if ("layout/layout_float_tips_port_0".equals(tag)) {
            return new LayoutFloatTipsPortLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_float_tips_port is invalid. Received: " + tag);
        }
        // From here through layout_searching_devices, each case accepts exactly one default-folder
        // tag.
        case  LAYOUT_LAYOUTITEMDEVICE: {
          if ("layout/layout_item_device_0".equals(tag)) {
            return new LayoutItemDeviceBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_item_device is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTMIRRORPLAYBOTTOM: {
          if ("layout/layout_mirror_play_bottom_0".equals(tag)) {
            return new LayoutMirrorPlayBottomBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_mirror_play_bottom is invalid. Received: " + tag);
        }
        // layout_no_device and layout_no_device_port are two resources with local ids 55 and 56,
        // each with one tag.
        case  LAYOUT_LAYOUTNODEVICE: {
          if ("layout/layout_no_device_0".equals(tag)) {
            return new LayoutNoDeviceBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_no_device is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTNODEVICEPORT: {
          if ("layout/layout_no_device_port_0".equals(tag)) {
            return new LayoutNoDevicePortBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_no_device_port is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTNONETWORK: {
          if ("layout/layout_no_network_0".equals(tag)) {
            return new LayoutNoNetworkBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_no_network is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTSEARCHINGDEVICES: {
          if ("layout/layout_searching_devices_0".equals(tag)) {
            return new LayoutSearchingDevicesBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_searching_devices is invalid. Received: " + tag);
        }
        // main_activity_web_view builds WebPageBinding from its single tag.
        case  LAYOUT_MAINACTIVITYWEBVIEW: {
          if ("layout/main_activity_web_view_0".equals(tag)) {
            return new WebPageBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for main_activity_web_view is invalid. Received: " + tag);
        }
        // The portrait web view resource builds MainActivityWebViewPortraitBindingImpl.
        case  LAYOUT_MAINACTIVITYWEBVIEWPORTRAIT: {
          if ("layout/main_activity_web_view_portrait_0".equals(tag)) {
            return new MainActivityWebViewPortraitBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for main_activity_web_view_portrait is invalid. Received: " + tag);
        }
        // The three player layouts, ids 61 to 63, each accept one default-folder tag.
        case  LAYOUT_PLAYERBUFFER: {
          if ("layout/player_buffer_0".equals(tag)) {
            return new PlayerBufferBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for player_buffer is invalid. Received: " + tag);
        }
        case  LAYOUT_PLAYERPHONEPOPUPBOTTOM: {
          if ("layout/player_phone_popup_bottom_0".equals(tag)) {
            return new PlayerPhonePopupBottomBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for player_phone_popup_bottom is invalid. Received: " + tag);
        }
        case  LAYOUT_PLAYERPHONEPOPUPTOP: {
          if ("layout/player_phone_popup_top_0".equals(tag)) {
            return new PlayerPhonePopupTopBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for player_phone_popup_top is invalid. Received: " + tag);
        }
        // For tv_about_dialog, the default tag gives TvAboutDialogBinding and layout-port gives
        // TvAboutDialogPortBinding.
        case  LAYOUT_TVABOUTDIALOG: {
          if ("layout/tv_about_dialog_0".equals(tag)) {
            return new TvAboutDialogBinding(component, view);
          }
          if ("layout-port/tv_about_dialog_0".equals(tag)) {
            return new TvAboutDialogPortBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for tv_about_dialog is invalid. Received: " + tag);
        }
        // tv_about_dialog_portrait is a separate resource with local id 65.
        case  LAYOUT_TVABOUTDIALOGPORTRAIT: {
          if ("layout/tv_about_dialog_portrait_0".equals(tag)) {
            return new TvAboutDialogPortraitBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for tv_about_dialog_portrait is invalid. Received: " + tag);
        }
        // tv_device_name_dialog has only the default tag, and its portrait counterpart is a
        // separate resource at id 67.
        case  LAYOUT_TVDEVICENAMEDIALOG: {
          if ("layout/tv_device_name_dialog_0".equals(tag)) {
            return new TvDeviceNameDialogBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for tv_device_name_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_TVDEVICENAMEDIALOGPORTRAIT: {
          if ("layout/tv_device_name_dialog_portrait_0".equals(tag)) {
            return new TvDeviceNameDialogPortraitBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for tv_device_name_dialog_portrait is invalid. Received: " + tag);
        }
        // For tv_main_contact_us_dialog, layout-port gives TvMainContactUsDialogPortBinding and
        // default gives TvMainContactUsDialogBinding.
        case  LAYOUT_TVMAINCONTACTUSDIALOG: {
          if ("layout-port/tv_main_contact_us_dialog_0".equals(tag)) {
            return new TvMainContactUsDialogPortBinding(component, view);
          }
          if ("layout/tv_main_contact_us_dialog_0".equals(tag)) {
            return new TvMainContactUsDialogBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for tv_main_contact_us_dialog is invalid. Received: " + tag);
        }
        // The tag string must match the resource name exactly, portain spelling included, or the
        // view ends in the throw below.
        case  LAYOUT_TVMAINCONTACTUSDIALOGPORTAIN: {
          if ("layout/tv_main_contact_us_dialog_portain_0".equals(tag)) {
            return new TvMainContactUsDialogPortainBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for tv_main_contact_us_dialog_portain is invalid. Received: " + tag);
        }
        // For tv_main_contact_us_email_dialog, the default tag gives
        // TvMainContactUsEmailDialogBinding and layout-port gives
        // TvMainContactUsEmailDialogPortBinding.
        case  LAYOUT_TVMAINCONTACTUSEMAILDIALOG: {
          if ("layout/tv_main_contact_us_email_dialog_0".equals(tag)) {
            return new TvMainContactUsEmailDialogBinding(component, view);
          }
          if ("layout-port/tv_main_contact_us_email_dialog_0".equals(tag)) {
            return new TvMainContactUsEmailDialogPortBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for tv_main_contact_us_email_dialog is invalid. Received: " + tag);
        }
        // This is the last case, local id 71, the email dialog's separate portrait resource.
        case  LAYOUT_TVMAINCONTACTUSEMAILDIALOGPORTRAIT: {
          if ("layout/tv_main_contact_us_email_dialog_portrait_0".equals(tag)) {
            return new TvMainContactUsEmailDialogPortraitBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for tv_main_contact_us_email_dialog_portrait is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when localizedLayoutId is 0, that is, when the layout id was not in the table.
    // Because each case returns or throws, a known id never gets here.
    return null;
  }

  /**
   * Variant for a binding spread over several root views. It returns null for a null or empty
   * array and for an unknown id. For a known id it checks only that the first view has a tag,
   * throws if it has none, and otherwise also returns null, so no binding object is built here.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Testing first keeps views[0] below from throwing ArrayIndexOutOfBoundsException on an empty
    // array or NullPointerException on a null one.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is examined; the other views in the array are not read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Maps a tag string back to its R.layout id, returning 0 for a null or unknown tag. Both folder
   * tags of a layout give the same id: "layout/fragment_net_0" and "layout-port/fragment_net_0"
   * each return R.layout.fragment_net. Passing that id to getDataBinder then lets the tag choose
   * the class again.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 straight away without touching InnerLayoutIdLookup, so such a call does
    // not initialize that holder class.
    if (tag == null) {
      return 0;
    }
    // The first use here runs InnerLayoutIdLookup's static initializer. The null test on the boxed
    // result avoids the NullPointerException that unboxing a missing entry would cause.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Looks up a variable id in InnerBrLookup: 0 gives "_all", 1 gives "model" and 2 gives
   * "presenter". Any other id, such as 3 or -1, gives null, because SparseArray.get returns null
   * for absent keys.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns a new single-element list on each call, holding a fresh instance of the base adapters
   * mapper, so a caller changing the list does not affect later calls.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The fully qualified name is needed because that mapper shares the simple name
    // DataBinderMapperImpl with this class.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Nested holder class. Under the JVM's class initialization rules, its table is built the first
   * time convertBrIdToString reads sKeys, not when the outer class loads.
   */
  private static class InnerBrLookup {
    /**
     * Capacity 3 matches the three entries put below.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "model");
      sKeys.put(2, "presenter");
    }
  }

  /**
   * Holds the tag-to-id table used only by getLayoutId. Like InnerBrLookup, it is filled on first
   * use.
   */
  private static class InnerLayoutIdLookup {
    /**
     * 96 entries are stored, one per tag. A HashMap created with 96 rounds its table up to 128
     * buckets with a resize threshold of 96 (0.75 × 128), so all 96 puts fit without a rehash; a
     * 97th would trigger one.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(96);

    static {
      // Layouts with a layout-port variant contribute two keys that share one value, as here for
      // activity_help. The map is keyed by tag, so the two keys never collide even though their
      // values are equal.
      sKeys.put("layout/activity_help_0", R.layout.activity_help);
      sKeys.put("layout-port/activity_help_0", R.layout.activity_help);
      // The separate activity_help_port resource has its own key and its own R id, which is why
      // INTERNAL_LAYOUT_ID_LOOKUP can send it to a different case.
      sKeys.put("layout/activity_help_port_0", R.layout.activity_help_port);
      sKeys.put("layout-port/activity_home_0", R.layout.activity_home);
      sKeys.put("layout/activity_home_0", R.layout.activity_home);
      sKeys.put("layout/activity_home_port_0", R.layout.activity_home_port);
      sKeys.put("layout/activity_main_0", R.layout.activity_main);
      sKeys.put("layout-port/activity_main_0", R.layout.activity_main);
      sKeys.put("layout/activity_main_portrait_0", R.layout.activity_main_portrait);
      sKeys.put("layout/activity_mirror_play_0", R.layout.activity_mirror_play);
      sKeys.put("layout/activity_pc_cast_guide_0", R.layout.activity_pc_cast_guide);
      sKeys.put("layout-port/activity_pc_cast_guide_0", R.layout.activity_pc_cast_guide);
      sKeys.put("layout/activity_pc_cast_guide_portrait_0", R.layout.activity_pc_cast_guide_portrait);
      sKeys.put("layout-port/activity_phone_cast_guide_0", R.layout.activity_phone_cast_guide);
      sKeys.put("layout/activity_phone_cast_guide_0", R.layout.activity_phone_cast_guide);
      sKeys.put("layout/activity_phone_cast_guide_portrait_0", R.layout.activity_phone_cast_guide_portrait);
      sKeys.put("layout-port/activity_scan_login_0", R.layout.activity_scan_login);
      sKeys.put("layout/activity_scan_login_0", R.layout.activity_scan_login);
      sKeys.put("layout/activity_scan_login_port_0", R.layout.activity_scan_login_port);
      sKeys.put("layout-port/activity_setting_0", R.layout.activity_setting);
      sKeys.put("layout/activity_setting_0", R.layout.activity_setting);
      sKeys.put("layout/activity_setting_port_0", R.layout.activity_setting_port);
      sKeys.put("layout-port/activity_video_cast_guide_0", R.layout.activity_video_cast_guide);
      sKeys.put("layout/activity_video_cast_guide_0", R.layout.activity_video_cast_guide);
      sKeys.put("layout/activity_video_cast_guide_portrait_0", R.layout.activity_video_cast_guide_portrait);
      sKeys.put("layout/activity_welcom_0", R.layout.activity_welcom);
      sKeys.put("layout-port/activity_welcom_0", R.layout.activity_welcom);
      sKeys.put("layout/activity_welcom_portrait_0", R.layout.activity_welcom_portrait);
      sKeys.put("layout/dialog_qrcode_0", R.layout.dialog_qrcode);
      sKeys.put("layout/dialog_qrcode_portrait_0", R.layout.dialog_qrcode_portrait);
      sKeys.put("layout-port/fragment_about_0", R.layout.fragment_about);
      sKeys.put("layout/fragment_about_0", R.layout.fragment_about);
      sKeys.put("layout/fragment_about_portrait_0", R.layout.fragment_about_portrait);
      sKeys.put("layout-port/fragment_android_cast_guide_0", R.layout.fragment_android_cast_guide);
      sKeys.put("layout/fragment_android_cast_guide_0", R.layout.fragment_android_cast_guide);
      sKeys.put("layout/fragment_android_cast_guide_portrait_0", R.layout.fragment_android_cast_guide_portrait);
      // fragment_home contributes a single key, matching the single test in its getDataBinder
      // case.
      sKeys.put("layout/fragment_home_0", R.layout.fragment_home);
      sKeys.put("layout-port/fragment_home_new_0", R.layout.fragment_home_new);
      sKeys.put("layout/fragment_home_new_0", R.layout.fragment_home_new);
      sKeys.put("layout/fragment_home_new_portrait_0", R.layout.fragment_home_new_portrait);
      sKeys.put("layout/fragment_ios_cast_guide_0", R.layout.fragment_ios_cast_guide);
      sKeys.put("layout-port/fragment_ios_cast_guide_0", R.layout.fragment_ios_cast_guide);
      sKeys.put("layout/fragment_ios_cast_guide_portrait_0", R.layout.fragment_ios_cast_guide_portrait);
      sKeys.put("layout/fragment_macos_cast_guide_0", R.layout.fragment_macos_cast_guide);
      sKeys.put("layout-port/fragment_macos_cast_guide_0", R.layout.fragment_macos_cast_guide);
      sKeys.put("layout/fragment_macos_cast_guide_portrait_0", R.layout.fragment_macos_cast_guide_portrait);
      sKeys.put("layout/fragment_mirror_cast_0", R.layout.fragment_mirror_cast);
      sKeys.put("layout/fragment_net_0", R.layout.fragment_net);
      // getLayoutId("layout-port/fragment_net_0") returns R.layout.fragment_net, the same value as
      // the default tag one line up.
      sKeys.put("layout-port/fragment_net_0", R.layout.fragment_net);
      sKeys.put("layout/fragment_net_portrait_0", R.layout.fragment_net_portrait);
      sKeys.put("layout-port/fragment_normal_0", R.layout.fragment_normal);
      sKeys.put("layout/fragment_normal_0", R.layout.fragment_normal);
      sKeys.put("layout/fragment_normal_portrait_0", R.layout.fragment_normal_portrait);
      sKeys.put("layout/fragment_normal_video_cast_guide_0", R.layout.fragment_normal_video_cast_guide);
      sKeys.put("layout-port/fragment_normal_video_cast_guide_0", R.layout.fragment_normal_video_cast_guide);
      sKeys.put("layout/fragment_normal_video_cast_guide_portrait_0", R.layout.fragment_normal_video_cast_guide_portrait);
      sKeys.put("layout-port/fragment_other_video_cast_guide_0", R.layout.fragment_other_video_cast_guide);
      sKeys.put("layout/fragment_other_video_cast_guide_0", R.layout.fragment_other_video_cast_guide);
      sKeys.put("layout/fragment_other_video_cast_guide_portrait_0", R.layout.fragment_other_video_cast_guide_portrait);
      sKeys.put("layout-port/fragment_setting_0", R.layout.fragment_setting);
      sKeys.put("layout/fragment_setting_0", R.layout.fragment_setting);
      sKeys.put("layout/fragment_setting_portrait_0", R.layout.fragment_setting_portrait);
      sKeys.put("layout-port/fragment_windows_cast_guide_0", R.layout.fragment_windows_cast_guide);
      sKeys.put("layout/fragment_windows_cast_guide_0", R.layout.fragment_windows_cast_guide);
      sKeys.put("layout/fragment_windows_cast_guide_portrait_0", R.layout.fragment_windows_cast_guide_portrait);
      sKeys.put("layout/gplayer_0", R.layout.gplayer);
      sKeys.put("layout-port/home_fragment_policy_dialog_0", R.layout.home_fragment_policy_dialog);
      sKeys.put("layout/home_fragment_policy_dialog_0", R.layout.home_fragment_policy_dialog);
      sKeys.put("layout/home_fragment_policy_dialog_portrait_0", R.layout.home_fragment_policy_dialog_portrait);
      sKeys.put("layout/layout_app_logo_0", R.layout.layout_app_logo);
      sKeys.put("layout/layout_app_logo_port_0", R.layout.layout_app_logo_port);
      sKeys.put("layout/layout_float_tips_0", R.layout.layout_float_tips);
      sKeys.put("layout-port/layout_float_tips_0", R.layout.layout_float_tips);
      sKeys.put("layout/layout_float_tips_port_0", R.layout.layout_float_tips_port);
      sKeys.put("layout/layout_item_device_0", R.layout.layout_item_device);
      sKeys.put("layout/layout_mirror_play_bottom_0", R.layout.layout_mirror_play_bottom);
      sKeys.put("layout/layout_no_device_0", R.layout.layout_no_device);
      sKeys.put("layout/layout_no_device_port_0", R.layout.layout_no_device_port);
      sKeys.put("layout/layout_no_network_0", R.layout.layout_no_network);
      sKeys.put("layout/layout_searching_devices_0", R.layout.layout_searching_devices);
      sKeys.put("layout/main_activity_web_view_0", R.layout.main_activity_web_view);
      sKeys.put("layout/main_activity_web_view_portrait_0", R.layout.main_activity_web_view_portrait);
      sKeys.put("layout/player_buffer_0", R.layout.player_buffer);
      sKeys.put("layout/player_phone_popup_bottom_0", R.layout.player_phone_popup_bottom);
      sKeys.put("layout/player_phone_popup_top_0", R.layout.player_phone_popup_top);
      sKeys.put("layout/tv_about_dialog_0", R.layout.tv_about_dialog);
      sKeys.put("layout-port/tv_about_dialog_0", R.layout.tv_about_dialog);
      sKeys.put("layout/tv_about_dialog_portrait_0", R.layout.tv_about_dialog_portrait);
      sKeys.put("layout/tv_device_name_dialog_0", R.layout.tv_device_name_dialog);
      sKeys.put("layout/tv_device_name_dialog_portrait_0", R.layout.tv_device_name_dialog_portrait);
      sKeys.put("layout-port/tv_main_contact_us_dialog_0", R.layout.tv_main_contact_us_dialog);
      sKeys.put("layout/tv_main_contact_us_dialog_0", R.layout.tv_main_contact_us_dialog);
      // The key keeps the portain spelling used by the resource and by its case, so a tag spelled
      // any other way is not found and getLayoutId returns 0.
      sKeys.put("layout/tv_main_contact_us_dialog_portain_0", R.layout.tv_main_contact_us_dialog_portain);
      sKeys.put("layout/tv_main_contact_us_email_dialog_0", R.layout.tv_main_contact_us_email_dialog);
      sKeys.put("layout-port/tv_main_contact_us_email_dialog_0", R.layout.tv_main_contact_us_email_dialog);
      // This is the last of the 96 entries. A tag added to getDataBinder without a matching key
      // here would make getLayoutId return 0 for it.
      sKeys.put("layout/tv_main_contact_us_email_dialog_portrait_0", R.layout.tv_main_contact_us_email_dialog_portrait);
    }
  }
}
