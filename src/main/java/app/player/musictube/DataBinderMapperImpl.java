/*
 * Turns an inflated layout's root view into its generated binding object. A SparseIntArray maps
 * each layout resource id to a small local number. getDataBinder switches on that number, checks
 * the root view's tag against the expected "layout/<name>_0" string and constructs the matching
 * binding class. TagLayoutMap holds the reverse path, from tag string back to resource id, for
 * getLayoutId. The constants, the lookup, the switch and the tag map must list the same thirty
 * layouts with the same tag strings, or a lookup in one direction fails while the other still
 * works.
 */
package app.player.musictube;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.player.musictube.binding.DownloadItemBinding;
import app.player.musictube.binding.ListWithHeaderBinding;
import app.player.musictube.binding.MainBindingImpl;
import app.player.musictube.binding.PlayerControlsBindingImpl;
import app.player.musictube.binding.TopPlayerPanelLayoutBindingImpl;
import app.player.musictube.binding.BottomPlayerPanelBindingImpl;
import app.player.musictube.binding.OverlayPlayerBindingImpl;
import app.player.musictube.binding.SettingsBindingImpl;
import app.player.musictube.binding.FragmentPlayerBindingImpl;
import app.player.musictube.binding.ChoosePlaylistDilogBindingImpl;
import app.player.musictube.binding.PlaylistListItemBindingImpl;
import app.player.musictube.binding.PremiumBindingImpl;
import app.player.musictube.binding.SubscriptionCompletedBindingImpl;
import app.player.musictube.binding.DialogPlaylistListItemBindingImpl;
import app.player.musictube.binding.FragmentMyMusicBindingImpl;
import app.player.musictube.binding.RevealCircleBinding;
import app.player.musictube.binding.SubscriptionEnterLicenseKeyBindingImpl;
import app.player.musictube.binding.FragmentHomeBindingImpl;
import app.player.musictube.binding.SubscriptionSelectBindingImpl;
import app.player.musictube.binding.SubscriptionDialogBindingImpl;
import app.player.musictube.binding.SubscriptionButtonBindingImpl;
import app.player.musictube.binding.YoutubeVideoListItemBindingImpl;
import app.player.musictube.binding.ConvertInstallDialogBindingImpl;
import app.player.musictube.binding.VideoListBinding;
import app.player.musictube.binding.VideoListItemBindingImpl;
import app.player.musictube.binding.VisibleTextBindingImpl;
import app.player.musictube.binding.SubscriptionErrorBindingImpl;
import app.player.musictube.binding.SubscriptionProgressBindingImpl;
import app.player.musictube.binding.ConvertSettingsBindingImpl;
import app.player.musictube.binding.CreatePlaylistDialogBindingImpl;

import crab.mp3.converter.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * All state is static and filled in by class initializers, so an instance holds nothing of its own
 * and any number of instances behave alike.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local numbers start at 1 because SparseIntArray.get returns 0 for a missing key, and
   * getDataBinder treats 0 as an unknown layout.
   */
  private static final int LAYOUT_ACTIVITYMAIN = 1;

  private static final int LAYOUT_BOTTOMPLAYERPANEL = 2;

  private static final int LAYOUT_CHOOSEPLAYLISTDILOG = 3;

  private static final int LAYOUT_CONVERTINSTALLDIALOG = 4;

  private static final int LAYOUT_CONVERTATIONSETTINGS = 5;

  private static final int LAYOUT_CREATENEWPLAYLISTDIALOG = 6;

  private static final int LAYOUT_DIALOGPLAYLISTLISTITEM = 7;

  /**
   * The numbering skips 8, 10 and 17. Only a distinct, positive value matters, since these numbers
   * serve solely as lookup values and switch labels.
   */
  private static final int LAYOUT_DOWNLOADLISTITEM = 9;

  private static final int LAYOUT_FRAGMENTDOWNLOADSLIST = 11;

  private static final int LAYOUT_FRAGMENTHOME = 12;

  private static final int LAYOUT_FRAGMENTMYMUSIC = 13;

  private static final int LAYOUT_FRAGMENTPLAYER = 14;

  private static final int LAYOUT_FRAGMENTSETTINGS = 15;

  private static final int LAYOUT_FRAGMENTVIDEOLIST = 16;

  private static final int LAYOUT_NETWORKERRORLAYOUT = 18;

  private static final int LAYOUT_OVERLAYPLAYER = 19;

  private static final int LAYOUT_PLAYERCONTROLS = 20;

  private static final int LAYOUT_PLAYERVIDEOLISTITEM = 21;

  private static final int LAYOUT_PLAYLISTLISTITEM = 22;

  private static final int LAYOUT_SHOWCASELAYOUT = 23;

  private static final int LAYOUT_SUBSCRIPTIONBUTTON = 24;

  private static final int LAYOUT_SUBSCRIPTIONCOMPLETED = 25;

  private static final int LAYOUT_SUBSCRIPTIONDIALOG = 26;

  private static final int LAYOUT_SUBSCRIPTIONENTERLICENSEKEY = 27;

  private static final int LAYOUT_SUBSCRIPTIONERROR = 28;

  private static final int LAYOUT_SUBSCRIPTIONPROGRESS = 29;

  private static final int LAYOUT_SUBSCRIPTIONSELECT = 30;

  private static final int LAYOUT_SUBSCRIPTIONSELECTTRIAL = 31;

  private static final int LAYOUT_TOPPLAYERPANELLAYOUT = 32;

  /**
   * Highest local number, 33. There are thirty constants in all, one for each put below.
   */
  private static final int LAYOUT_YOUTUBEVIDEOLISTITEM = 33;

  // Maps resource layout ids to the local layout numbers used below
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(30);

  static {
    // The capacity of 30 matches the number of puts, so the array need not grow while this block
    // fills it. Adding a layout means a new constant, a put here, a switch case and a TagLayoutMap
    // entry.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    // Each put pairs an R.layout id, assigned at build time, with one local constant. A layout
    // missing here makes getDataBinder return null for it, even if a switch case for it exists.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottom_player_panel, LAYOUT_BOTTOMPLAYERPANEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.choose_playlist_dilog, LAYOUT_CHOOSEPLAYLISTDILOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.convert_install_dialog, LAYOUT_CONVERTINSTALLDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.convertation_settings, LAYOUT_CONVERTATIONSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.create_new_playlist_dialog, LAYOUT_CREATENEWPLAYLISTDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_playlist_list_item, LAYOUT_DIALOGPLAYLISTLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.download_list_item, LAYOUT_DOWNLOADLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_downloads_list, LAYOUT_FRAGMENTDOWNLOADSLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_home, LAYOUT_FRAGMENTHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_my_music, LAYOUT_FRAGMENTMYMUSIC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_player, LAYOUT_FRAGMENTPLAYER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_settings, LAYOUT_FRAGMENTSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_video_list, LAYOUT_FRAGMENTVIDEOLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.network_error_layout, LAYOUT_NETWORKERRORLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.overlay_player, LAYOUT_OVERLAYPLAYER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.player_controls, LAYOUT_PLAYERCONTROLS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.player_video_list_item, LAYOUT_PLAYERVIDEOLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.playlist_list_item, LAYOUT_PLAYLISTLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.showcase_layout, LAYOUT_SHOWCASELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.subscription_button, LAYOUT_SUBSCRIPTIONBUTTON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.subscription_completed, LAYOUT_SUBSCRIPTIONCOMPLETED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.subscription_dialog, LAYOUT_SUBSCRIPTIONDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.subscription_enter_license_key, LAYOUT_SUBSCRIPTIONENTERLICENSEKEY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.subscription_error, LAYOUT_SUBSCRIPTIONERROR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.subscription_progress, LAYOUT_SUBSCRIPTIONPROGRESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.subscription_select, LAYOUT_SUBSCRIPTIONSELECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.subscription_select_trial, LAYOUT_SUBSCRIPTIONSELECTTRIAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.top_player_panel_layout, LAYOUT_TOPPLAYERPANELLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.youtube_video_list_item, LAYOUT_YOUTUBEVIDEOLISTITEM);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 1 matches the single mapper added.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The data-binding library's base-adapters mapper is returned as a dependency, so layouts from
    // that module can also be resolved; this class never delegates to it itself. A new instance is
    // built on every call.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Resolves a binding in three steps: resource id to local number, local number to expected tag,
   * tag check to constructor. For example, R.layout.fragment_home looks up 12, the view's tag must
   * equal "layout/fragment_home_0", and a FragmentHomeBindingImpl is built over that view; any
   * other tag throws IllegalArgumentException naming fragment_home.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An id that was never put yields 0.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // The tag is read only for known layouts, so a view from an unmapped layout returns null even
    // when it has no tag set.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout whose root has no tag fails here with RuntimeException, before the switch
      // can give the more specific IllegalArgumentException for a wrong tag.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Not every binding class is named after its layout. This switch is the only place here
      // tying each layout to its class.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYMAIN: {
          // The tag is compared through String.equals on the constant, so a tag object that is not
          // a String never matches and goes on to the throw.
          if ("layout/activity_main_0".equals(tag)) {
            return new MainBindingImpl(component, view);
          }
          // The message concatenates the received tag, which is non-null here, so the actual value
          // appears in the error.
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_BOTTOMPLAYERPANEL: {
          if ("layout/bottom_player_panel_0".equals(tag)) {
            return new BottomPlayerPanelBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bottom_player_panel is invalid. Received: " + tag);
        }
        // The tag keeps the layout file's spelling, choose_playlist_dilog, and the binding class
        // keeps it too.
        case  LAYOUT_CHOOSEPLAYLISTDILOG: {
          if ("layout/choose_playlist_dilog_0".equals(tag)) {
            return new ChoosePlaylistDilogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for choose_playlist_dilog is invalid. Received: " + tag);
        }
        case  LAYOUT_CONVERTINSTALLDIALOG: {
          if ("layout/convert_install_dialog_0".equals(tag)) {
            return new ConvertInstallDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for convert_install_dialog is invalid. Received: " + tag);
        }
        // convertation_settings builds ConvertSettingsBindingImpl, while the label and the tag
        // keep the layout's own spelling.
        case  LAYOUT_CONVERTATIONSETTINGS: {
          if ("layout/convertation_settings_0".equals(tag)) {
            return new ConvertSettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for convertation_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_CREATENEWPLAYLISTDIALOG: {
          if ("layout/create_new_playlist_dialog_0".equals(tag)) {
            return new CreatePlaylistDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for create_new_playlist_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGPLAYLISTLISTITEM: {
          if ("layout/dialog_playlist_list_item_0".equals(tag)) {
            return new DialogPlaylistListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_playlist_list_item is invalid. Received: " + tag);
        }
        // download_list_item builds DownloadItemBinding, a class with no Impl suffix, through the
        // same (component, view) constructor as the others.
        case  LAYOUT_DOWNLOADLISTITEM: {
          if ("layout/download_list_item_0".equals(tag)) {
            return new DownloadItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for download_list_item is invalid. Received: " + tag);
        }
        // Several nearby cases build a class named differently from the layout:
        // fragment_downloads_list gives ListWithHeaderBinding, network_error_layout gives
        // VisibleTextBindingImpl, and showcase_layout gives RevealCircleBinding. When changing
        // one, search by layout name, not by class name.
        case  LAYOUT_FRAGMENTDOWNLOADSLIST: {
          if ("layout/fragment_downloads_list_0".equals(tag)) {
            return new ListWithHeaderBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_downloads_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHOME: {
          if ("layout/fragment_home_0".equals(tag)) {
            return new FragmentHomeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMYMUSIC: {
          if ("layout/fragment_my_music_0".equals(tag)) {
            return new FragmentMyMusicBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_my_music is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPLAYER: {
          if ("layout/fragment_player_0".equals(tag)) {
            return new FragmentPlayerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_player is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSETTINGS: {
          if ("layout/fragment_settings_0".equals(tag)) {
            return new SettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTVIDEOLIST: {
          if ("layout/fragment_video_list_0".equals(tag)) {
            return new VideoListBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_video_list is invalid. Received: " + tag);
        }
        case  LAYOUT_NETWORKERRORLAYOUT: {
          if ("layout/network_error_layout_0".equals(tag)) {
            return new VisibleTextBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for network_error_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_OVERLAYPLAYER: {
          if ("layout/overlay_player_0".equals(tag)) {
            return new OverlayPlayerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for overlay_player is invalid. Received: " + tag);
        }
        case  LAYOUT_PLAYERCONTROLS: {
          if ("layout/player_controls_0".equals(tag)) {
            return new PlayerControlsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for player_controls is invalid. Received: " + tag);
        }
        case  LAYOUT_PLAYERVIDEOLISTITEM: {
          if ("layout/player_video_list_item_0".equals(tag)) {
            return new VideoListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for player_video_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_PLAYLISTLISTITEM: {
          if ("layout/playlist_list_item_0".equals(tag)) {
            return new PlaylistListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for playlist_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_SHOWCASELAYOUT: {
          if ("layout/showcase_layout_0".equals(tag)) {
            return new RevealCircleBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for showcase_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_SUBSCRIPTIONBUTTON: {
          if ("layout/subscription_button_0".equals(tag)) {
            return new SubscriptionButtonBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for subscription_button is invalid. Received: " + tag);
        }
        case  LAYOUT_SUBSCRIPTIONCOMPLETED: {
          if ("layout/subscription_completed_0".equals(tag)) {
            return new SubscriptionCompletedBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for subscription_completed is invalid. Received: " + tag);
        }
        case  LAYOUT_SUBSCRIPTIONDIALOG: {
          if ("layout/subscription_dialog_0".equals(tag)) {
            return new SubscriptionDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for subscription_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_SUBSCRIPTIONENTERLICENSEKEY: {
          if ("layout/subscription_enter_license_key_0".equals(tag)) {
            return new SubscriptionEnterLicenseKeyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for subscription_enter_license_key is invalid. Received: " + tag);
        }
        case  LAYOUT_SUBSCRIPTIONERROR: {
          if ("layout/subscription_error_0".equals(tag)) {
            return new SubscriptionErrorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for subscription_error is invalid. Received: " + tag);
        }
        case  LAYOUT_SUBSCRIPTIONPROGRESS: {
          if ("layout/subscription_progress_0".equals(tag)) {
            return new SubscriptionProgressBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for subscription_progress is invalid. Received: " + tag);
        }
        case  LAYOUT_SUBSCRIPTIONSELECT: {
          if ("layout/subscription_select_0".equals(tag)) {
            return new SubscriptionSelectBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for subscription_select is invalid. Received: " + tag);
        }
        // subscription_select and subscription_select_trial are separate layouts with separate
        // tags; the trial one builds PremiumBindingImpl, not SubscriptionSelectBindingImpl.
        case  LAYOUT_SUBSCRIPTIONSELECTTRIAL: {
          if ("layout/subscription_select_trial_0".equals(tag)) {
            return new PremiumBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for subscription_select_trial is invalid. Received: " + tag);
        }
        case  LAYOUT_TOPPLAYERPANELLAYOUT: {
          if ("layout/top_player_panel_layout_0".equals(tag)) {
            return new TopPlayerPanelLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for top_player_panel_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_YOUTUBEVIDEOLISTITEM: {
          if ("layout/youtube_video_list_item_0".equals(tag)) {
            return new YoutubeVideoListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for youtube_video_list_item is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for ids missing from the lookup. It yields only the constants above, and every one
    // of those cases returns or throws, so no default branch is needed.
    return null;
  }

  /**
   * Multi-root variant. A null or empty array gives null. For a known layout only the first view's
   * tag is checked, and a null tag throws. Every path that does not throw returns null, so no
   * layout listed here gets a binding through this method.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Checked first so that views[0] below cannot fail on a null or empty array.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same lookup as the single-view overload; an unknown id skips the tag check entirely.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is inspected; the remaining views are never read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Reached both for unknown layouts and for known layouts whose first view has a non-null tag.
    return null;
  }

  /**
   * Reverse of the resource-id path. An unknown tag gives null from the map, and so does a null
   * tag because HashMap accepts a null key, so both end up as 0.
   */
  @Override
  public int getLayoutId(String tag) {
    Integer tmpVal = TagLayoutMap.tagToLayoutId.get(tag);
    // 0 means not found. Unboxing happens only after the null check, so it cannot throw.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * As a nested holder class it is initialized by the JVM, and the map built, only on the first
   * getLayoutId call, not when the outer class loads.
   */
  private static class TagLayoutMap {

    /**
     * An initial capacity of 33 rounds up to a 64-bucket table with a resize threshold of 48 (0.75
     * load factor). The 30 entries fit without rehashing.
     */
    static final HashMap<String, Integer> tagToLayoutId = new HashMap<String, Integer>(33);

    static {
      // Keys must match the tag strings in getDataBinder exactly, and values must match the
      // R.layout ids in INTERNAL_LAYOUT_ID_LOOKUP, so that the two directions stay inverse.
      tagToLayoutId.put("layout/activity_main_0", R.layout.activity_main);
      tagToLayoutId.put("layout/bottom_player_panel_0", R.layout.bottom_player_panel);
      tagToLayoutId.put("layout/choose_playlist_dilog_0", R.layout.choose_playlist_dilog);
      tagToLayoutId.put("layout/convert_install_dialog_0", R.layout.convert_install_dialog);
      tagToLayoutId.put("layout/convertation_settings_0", R.layout.convertation_settings);
      tagToLayoutId.put("layout/create_new_playlist_dialog_0", R.layout.create_new_playlist_dialog);
      tagToLayoutId.put("layout/dialog_playlist_list_item_0", R.layout.dialog_playlist_list_item);
      tagToLayoutId.put("layout/download_list_item_0", R.layout.download_list_item);
      tagToLayoutId.put("layout/fragment_downloads_list_0", R.layout.fragment_downloads_list);
      tagToLayoutId.put("layout/fragment_home_0", R.layout.fragment_home);
      tagToLayoutId.put("layout/fragment_my_music_0", R.layout.fragment_my_music);
      tagToLayoutId.put("layout/fragment_player_0", R.layout.fragment_player);
      tagToLayoutId.put("layout/fragment_settings_0", R.layout.fragment_settings);
      tagToLayoutId.put("layout/fragment_video_list_0", R.layout.fragment_video_list);
      tagToLayoutId.put("layout/network_error_layout_0", R.layout.network_error_layout);
      tagToLayoutId.put("layout/overlay_player_0", R.layout.overlay_player);
      tagToLayoutId.put("layout/player_controls_0", R.layout.player_controls);
      tagToLayoutId.put("layout/player_video_list_item_0", R.layout.player_video_list_item);
      tagToLayoutId.put("layout/playlist_list_item_0", R.layout.playlist_list_item);
      tagToLayoutId.put("layout/showcase_layout_0", R.layout.showcase_layout);
      tagToLayoutId.put("layout/subscription_button_0", R.layout.subscription_button);
      tagToLayoutId.put("layout/subscription_completed_0", R.layout.subscription_completed);
      tagToLayoutId.put("layout/subscription_dialog_0", R.layout.subscription_dialog);
      tagToLayoutId.put("layout/subscription_enter_license_key_0", R.layout.subscription_enter_license_key);
      tagToLayoutId.put("layout/subscription_error_0", R.layout.subscription_error);
      tagToLayoutId.put("layout/subscription_progress_0", R.layout.subscription_progress);
      tagToLayoutId.put("layout/subscription_select_0", R.layout.subscription_select);
      // Each tag here is unique, so no put overwrites an earlier one; a duplicate key would
      // silently keep only the last layout id.
      tagToLayoutId.put("layout/subscription_select_trial_0", R.layout.subscription_select_trial);
      tagToLayoutId.put("layout/top_player_panel_layout_0", R.layout.top_player_panel_layout);
      tagToLayoutId.put("layout/youtube_video_list_item_0", R.layout.youtube_video_list_item);
    }
  }
}
