/*
 * Gathers resource ids into static int constants, one nested holder class per resource kind, so
 * code can name ResourceIds.DrawableIds.iconLocal instead of reaching into R. Nothing runs here
 * but field initialisation: each holder is initialised on first use, and its fields then hold the
 * same values as the R fields they read. Some names, within one holder or across two, read the
 * same R entry and so hold equal ids, while many look-alike names read different entries. A
 * constant is only an id and must go through Resources or a matching Android call before it yields
 * a colour, text, view or drawable.
 */
package com.zalrolix.fplib;

/**
 * Resource ids of this part under the names its code uses; the values come from the generated R.
 */
public final class ResourceIds {

    /**
     * The private constructor keeps ResourceIds from being instantiated; it serves only as a
     * namespace, and each nested holder repeats the same pattern with its own private constructor.
     */
    private ResourceIds() {
    }

    /**
     * Anim resource ids, suited to AnimationUtils.loadAnimation or
     * Activity.overridePendingTransition; handing them to a call that expects a drawable or view
     * id would look up the wrong kind of resource.
     */
    public static final class AnimationIds {

        private AnimationIds() {
        }

        /**
         * If used with overridePendingTransition, the enter id goes first and the exit id second;
         * swapping previewEnter and previewExit reverses which animation plays on the incoming and
         * outgoing screen.
         */
        public static final int previewEnter = R.anim.preview_enter;
        public static final int previewExit = R.anim.preview_exit;
    }

    /**
     * Despite the holder's name, the entries mix kinds: bottom_bar_active and photo_background are
     * drawables and the other ten are colours. Colour ids need ContextCompat.getColor or
     * Resources.getColor to become a colour value, while the two drawable ids go to getDrawable or
     * setBackgroundResource.
     */
    public static final class BackgroundIds {

        private BackgroundIds() {
        }

        /**
         * themeOrange and textDisabled read separate colour entries from ColorIds.theme_primary
         * and ColorIds.text_disabled, so changing one colour resource leaves the other holder's
         * constant pointing at an unchanged colour.
         */
        public static final int themeOrange = R.color.themeOrange;
        public static final int textDisabled = R.color.textDisabled;
        public static final int dialog_button_text = R.color.dialog_button_text;
        /**
         * bottom_bar_active is a drawable while bottom_bar_inactive is a colour, so the two cannot
         * both be passed through getColor when code switches between them.
         */
        public static final int bottom_bar_active = R.drawable.bottom_bar_active;
        public static final int BORDER_COLOR = R.color.BORDER_COLOR;
        public static final int date_title_tint = R.color.date_title_tint;
        public static final int bottom_bar_inactive = R.color.bottom_bar_inactive;
        public static final int tabText = R.color.tabText;
        public static final int tabTextSelected = R.color.tabTextSelected;
        public static final int photo_background = R.drawable.photo_background;
        public static final int selectBorderColor = R.color.selectBorderColor;
        public static final int selectDateTint = R.color.selectDateTint;
    }

    /**
     * Colour ids only: an id is not an ARGB value, so passing theme_primary straight to
     * setTextColor or setBackgroundColor would paint whatever colour that integer happens to
     * encode; resolve it first with ContextCompat.getColor.
     */
    public static final class ColorIds {

        private ColorIds() {
        }

        public static final int theme_primary = R.color.theme_primary;
        public static final int text_disabled = R.color.text_disabled;
    }

    /**
     * Dimension ids; Resources.getDimensionPixelSize turns one into whole pixels for the device
     * density, so a dimen of 48dp on a screen of density 2.0 would yield 96 pixels.
     */
    public static final class DimenIds {

        private DimenIds() {
        }

        public static final int sourceTabHeight = R.dimen.sourceTabHeight;
    }

    /**
     * Drawable ids, resolved with ContextCompat.getDrawable or handed to setImageResource. Many
     * come in plain and Selected pairs such as iconLocal and iconLocalSelected; each half of a
     * pair is a separate drawable with its own id.
     */
    public static final class DrawableIds {

        private DrawableIds() {
        }

        public static final int ic_photo_selected = R.drawable.ic_photo_selected;
        public static final int ic_photo_unselected = R.drawable.ic_photo_unselected;
        public static final int image_loading = R.drawable.image_loading;
        public static final int image_load_failed = R.drawable.image_load_failed;
        public static final int ic_edit_done = R.drawable.ic_edit_done;
        public static final int homeAsUpIcon = R.drawable.home_as_up_icon;
        public static final int photo_loading = R.drawable.photo_loading;
        public static final int iconFilter = R.drawable.icon_filter;
        /**
         * image_placeholder and placeholderImage read different drawables, as do image_error and
         * errorImage; the names look alike but the R entries differ, so swapping one name for the
         * other changes the picture shown.
         */
        public static final int image_placeholder = R.drawable.image_placeholder;
        public static final int image_error = R.drawable.image_error;
        /**
         * albumPlaceholder and album_placeholder both read R.drawable.album_placeholder, so they
         * hold the same id and compare equal, and a change to that drawable shows under both
         * names.
         */
        public static final int albumPlaceholder = R.drawable.album_placeholder;
        public static final int profilePlaceholder = R.drawable.profile_placeholder;
        public static final int default_profile_picture = R.drawable.default_profile_picture;
        public static final int placeholderImage = R.drawable.placeholder_image;
        public static final int errorImage = R.drawable.error_image;
        /**
         * ITEM1 to ITEM4 each have a NORMAL and a PRESSED drawable, eight separate ids in all; the
         * match to the ITEM labels in StringIds exists in the names only, nothing here links them.
         */
        public static final int ITEM1_NORMAL = R.drawable.item1_normal;
        public static final int ITEM1_PRESSED = R.drawable.item1_pressed;
        public static final int ITEM2_NORMAL = R.drawable.item2_normal;
        public static final int ITEM2_PRESSED = R.drawable.item2_pressed;
        public static final int ITEM3_NORMAL = R.drawable.item3_normal;
        public static final int ITEM3_PRESSED = R.drawable.item3_pressed;
        public static final int ITEM4_NORMAL = R.drawable.item4_normal;
        public static final int ITEM4_PRESSED = R.drawable.item4_pressed;
        public static final int WARN_ICON = R.drawable.warn_icon;
        public static final int GRID_BACKGROUND = R.drawable.grid_background;
        /**
         * loading_animation is a drawable resource, not an anim resource like those in
         * AnimationIds, so it is loaded with getDrawable; if it is an animation-list, the
         * resulting AnimationDrawable stays still until start is called on it.
         */
        public static final int loading_animation = R.drawable.loading_animation;
        public static final int loadingImage = R.drawable.loading_image;
        /**
         * photo_load_failed, image_load_failed and photo_failed are three distinct drawables
         * despite their similar names.
         */
        public static final int photo_load_failed = R.drawable.photo_load_failed;
        public static final int date_title_unselected = R.drawable.date_title_unselected;
        public static final int date_title_selected = R.drawable.date_title_selected;
        /**
         * ic_page_selected, ic_other_page_selected and ic_none_selected, and the icon_ versions
         * further down, are six distinct drawables, not aliases of one another.
         */
        public static final int ic_page_selected = R.drawable.ic_page_selected;
        public static final int ic_other_page_selected = R.drawable.ic_other_page_selected;
        public static final int ic_none_selected = R.drawable.ic_none_selected;
        public static final int iconLocal = R.drawable.icon_local;
        public static final int iconLocalSelected = R.drawable.icon_local_selected;
        public static final int iconInstagram = R.drawable.icon_instagram;
        public static final int iconInstagramSelected = R.drawable.icon_instagram_selected;
        public static final int iconFacebook = R.drawable.icon_facebook;
        public static final int iconFacebookSelected = R.drawable.icon_facebook_selected;
        public static final int iconPicasa = R.drawable.icon_picasa;
        public static final int iconPicasaSelected = R.drawable.icon_picasa_selected;
        public static final int iconDropbox = R.drawable.icon_dropbox;
        public static final int iconDropboxSelected = R.drawable.icon_dropbox_selected;
        public static final int iconOneDrive = R.drawable.icon_one_drive;
        public static final int iconOneDriveSelected = R.drawable.icon_one_drive_selected;
        public static final int iconGoogleDrive = R.drawable.icon_google_drive;
        public static final int iconGoogleDriveSelected = R.drawable.icon_google_drive_selected;
        public static final int iconFreePrints = R.drawable.icon_free_prints;
        public static final int iconFreePrintsSelected = R.drawable.icon_free_prints_selected;
        public static final int iconRecent = R.drawable.icon_recent;
        public static final int iconRecentSelected = R.drawable.icon_recent_selected;
        public static final int iconSnapFish = R.drawable.icon_snap_fish;
        public static final int iconSnapFishSelected = R.drawable.icon_snap_fish_selected;
        public static final int iconMenuMore = R.drawable.icon_menu_more;
        public static final int icon_page_selected = R.drawable.icon_page_selected;
        public static final int icon_other_page_selected = R.drawable.icon_other_page_selected;
        public static final int icon_none_selected = R.drawable.icon_none_selected;
        public static final int photo_failed = R.drawable.photo_failed;
        public static final int dateUnselectedIcon = R.drawable.date_unselected_icon;
        public static final int dateSelectedIcon = R.drawable.date_selected_icon;
        public static final int album_placeholder = R.drawable.album_placeholder;
    }

    /**
     * Layout ids for LayoutInflater.inflate or setContentView; photo_item and photoItem both read
     * R.layout.photo_item, and album_item and albumItem both read R.layout.album_item, so each
     * pair inflates the same layout.
     */
    public static final class LayoutIds {

        private LayoutIds() {
        }

        public static final int photo_item = R.layout.photo_item;
        public static final int album_item = R.layout.album_item;
        public static final int fragment_photo_edit = R.layout.fragment_photo_edit;
        public static final int editEasierActivity = R.layout.edit_easier_activity;
        /**
         * fragment_dropbox_select_photo_v2 and fragment_dropbox_select_photo are two separate
         * layouts; a view id declared in one may be absent from the other, and findViewById then
         * returns null.
         */
        public static final int fragment_dropbox_select_photo_v2 = R.layout.fragment_dropbox_select_photo_v2;
        public static final int fragment_dropbox_select_photo = R.layout.fragment_dropbox_select_photo;
        public static final int activity_full_screen_photo_browser = R.layout.activity_full_screen_photo_browser;
        public static final int activity_select_photo = R.layout.activity_select_photo;
        public static final int dialog_select_photo_bottom = R.layout.dialog_select_photo_bottom;
        public static final int fragment_select_photo = R.layout.fragment_select_photo;
        /**
         * The half-screen fragment layout and the half and full variants after it are three
         * distinct layouts, each inflated on its own.
         */
        public static final int fragment_select_photo_half_screen = R.layout.fragment_select_photo_half_screen;
        public static final int select_photo_half_screen_half = R.layout.select_photo_half_screen_half;
        public static final int select_photo_half_screen_full = R.layout.select_photo_half_screen_full;
        public static final int fragmentSelectPhotoMain = R.layout.fragment_select_photo_main;
        public static final int photoItem = R.layout.photo_item;
        public static final int albumItem = R.layout.album_item;
        public static final int album_cell = R.layout.album_cell;
    }

    /**
     * String ids, read with getString or getText; entries whose names end in format hold
     * placeholders and are read with getString(id, args), where too few or wrongly typed arguments
     * make the formatting throw.
     */
    public static final class StringIds {

        private StringIds() {
        }

        /**
         * select_all, selectAll and selectMenu are distinct string entries, as are clear_all and
         * clearAll; editing the text of one leaves the others unchanged.
         */
        public static final int select_all = R.string.select_all;
        public static final int done = R.string.done;
        public static final int unselect_all = R.string.unselect_all;
        public static final int select_photo = R.string.select_photo;
        public static final int next = R.string.next;
        public static final int deselect_all = R.string.deselect_all;
        public static final int photo_selected = R.string.photo_selected;
        public static final int skip = R.string.skip;
        public static final int pleaseWait = R.string.pleaseWait;
        public static final int yes = R.string.yes;
        public static final int doneAction = R.string.doneAction;
        public static final int camera_capture_title = R.string.camera_capture_title;
        public static final int choosePhoto = R.string.choosePhoto;
        public static final int selectPhotos = R.string.selectPhotos;
        /**
         * photoSelectedFormat and photosSelectedFormat are plain string resources, not one plurals
         * resource, so getQuantityString does not apply and the caller picks which to read; the
         * same holds for one_photo_selected_format and photos_selected_format.
         */
        public static final int photoSelectedFormat = R.string.photoSelectedFormat;
        public static final int photosSelectedFormat = R.string.photosSelectedFormat;
        public static final int filter = R.string.filter;
        public static final int selectAtLeastOnePhoto = R.string.selectAtLeastOnePhoto;
        public static final int cancel = R.string.cancel;
        public static final int camera_capture_text = R.string.camera_capture_text;
        public static final int clear_all = R.string.clear_all;
        public static final int noNetwork = R.string.noNetwork;
        public static final int clearingAll = R.string.clearingAll;
        public static final int selectingAll = R.string.selectingAll;
        public static final int photos = R.string.photos;
        public static final int alreadySelectedMessage = R.string.alreadySelectedMessage;
        public static final int alreadySelectedTitle = R.string.alreadySelectedTitle;
        public static final int network_error = R.string.network_error;
        public static final int server_error = R.string.server_error;
        public static final int ITEM1_LABEL = R.string.ITEM1_LABEL;
        public static final int ITEM2_LABEL = R.string.ITEM2_LABEL;
        public static final int ITEM3_LABEL = R.string.ITEM3_LABEL;
        public static final int ITEM4_LABEL = R.string.ITEM4_LABEL;
        public static final int photo_too_large_message = R.string.photo_too_large_message;
        public static final int photo_too_large_title = R.string.photo_too_large_title;
        /**
         * The snake_case and camelCase names here, such as unsaved_changes_title and
         * unsavedChangesTitle or edit_photo_title and editPhotoTitle, read different R entries, as
         * do save and saveChanges and discard and discardChanges.
         */
        public static final int edit_photo_title = R.string.edit_photo_title;
        public static final int unsaved_changes_title = R.string.unsaved_changes_title;
        public static final int unsaved_changes_message = R.string.unsaved_changes_message;
        public static final int save = R.string.save;
        public static final int discard = R.string.discard;
        public static final int editPhotoTitle = R.string.editPhotoTitle;
        public static final int unsavedChangesTitle = R.string.unsavedChangesTitle;
        public static final int unsavedChangesMessage = R.string.unsavedChangesMessage;
        public static final int saveChanges = R.string.saveChanges;
        public static final int discardChanges = R.string.discardChanges;
        public static final int camera_permission_denied = R.string.camera_permission_denied;
        public static final int photo_position_format = R.string.photo_position_format;
        public static final int choose_photo_title = R.string.choose_photo_title;
        public static final int one_photo_selected_format = R.string.one_photo_selected_format;
        public static final int photos_selected_format = R.string.photos_selected_format;
        public static final int no_photo_selected = R.string.no_photo_selected;
        public static final int button_positive = R.string.button_positive;
        public static final int button_negative = R.string.button_negative;
        public static final int network_unavailable = R.string.network_unavailable;
        public static final int restore_title = R.string.restore_title;
        public static final int restore_message = R.string.restore_message;
        public static final int banner_text_freeprints = R.string.banner_text_freeprints;
        public static final int banner_text_instagram = R.string.banner_text_instagram;
        public static final int google_login_progress_title = R.string.google_login_progress_title;
        public static final int google_login_progress_message = R.string.google_login_progress_message;
        public static final int camera_capture_subtitle = R.string.camera_capture_subtitle;
        public static final int photo_list_top_bar_left = R.string.photo_list_top_bar_left;
        public static final int albums = R.string.albums;
        public static final int selectOnePhoto = R.string.selectOnePhoto;
        public static final int selectAtLeastOneTile = R.string.selectAtLeastOneTile;
        public static final int bookPhotosDialogTitle = R.string.bookPhotosDialogTitle;
        public static final int bookPhotosDialogMessage = R.string.bookPhotosDialogMessage;
        public static final int bookPhotosDialogPositive = R.string.bookPhotosDialogPositive;
        public static final int bookPhotosDialogNegative = R.string.bookPhotosDialogNegative;
        public static final int selectAll = R.string.selectAll;
        public static final int selectMenu = R.string.selectMenu;
        public static final int clearAll = R.string.clearAll;
        public static final int alreadySelectedTileMessage = R.string.alreadySelectedTileMessage;
        public static final int detectingFaces = R.string.detectingFaces;
        public static final int no = R.string.no;
        public static final int ok = R.string.ok;
        public static final int recent = R.string.recent;
        public static final int DISMISS_BUTTON = R.string.DISMISS_BUTTON;
    }

    /**
     * A second holder of R.string ids: camera_permission_denied, network_unavailable and ok here
     * read the same entries as their namesakes in StringIds and so hold equal ids, while
     * MESSAGE_PLEASE_WAIT reads a different entry from StringIds.pleaseWait.
     */
    public static final class Strings {

        private Strings() {
        }

        public static final int MESSAGE_PLEASE_WAIT = R.string.MESSAGE_PLEASE_WAIT;
        public static final int TITLE_LOADING = R.string.TITLE_LOADING;
        public static final int TITLE_LOGGING_IN = R.string.TITLE_LOGGING_IN;
        public static final int take_photo_title = R.string.take_photo_title;
        public static final int take_photo_message = R.string.take_photo_message;
        public static final int camera_permission_denied = R.string.camera_permission_denied;
        /**
         * login_progress_title and login_progress_message are distinct from TITLE_LOGGING_IN above
         * and from the google_login_progress pair in StringIds.
         */
        public static final int login_progress_title = R.string.login_progress_title;
        public static final int login_progress_message = R.string.login_progress_message;
        public static final int network_unavailable = R.string.network_unavailable;
        public static final int empty_free_prints_folder = R.string.empty_free_prints_folder;
        public static final int empty_folder = R.string.empty_folder;
        public static final int dropbox_error_title = R.string.dropbox_error_title;
        public static final int dropbox_error_message = R.string.dropbox_error_message;
        public static final int ok = R.string.ok;
    }

    /**
     * Style ids, usable as a theme, for example through AlertDialog.Builder(context, themeResId)
     * or a ContextThemeWrapper; select_photo_theme and selectPhotoTheme read different styles, so
     * the two names can give different looks.
     */
    public static final class StyleIds {

        private StyleIds() {
        }

        public static final int select_photo_theme = R.style.select_photo_theme;
        public static final int AlertDialogTheme = R.style.AlertDialogTheme;
        public static final int selectPhotoTheme = R.style.selectPhotoTheme;
    }

    /**
     * View ids, matched by findViewById against the ids declared in the inflated layout; when the
     * layout does not declare an id, the lookup returns null rather than throwing.
     */
    public static final class ViewIds {

        private ViewIds() {
        }

        public static final int tv_select_all = R.id.tv_select_all;
        public static final int select_count_text = R.id.select_count_text;
        public static final int album_count = R.id.album_count;
        public static final int progressBar = R.id.progressBar;
        public static final int albumInfo = R.id.albumInfo;
        public static final int albumName = R.id.albumName;
        public static final int albumCount = R.id.albumCount;
        public static final int nav_all_photos = R.id.nav_all_photos;
        public static final int nav_folders = R.id.nav_folders;
        public static final int topBarTitle = R.id.topBarTitle;
        public static final int album_image = R.id.album_image;
        public static final int loading_bar = R.id.loading_bar;
        public static final int title_layout = R.id.title_layout;
        public static final int album_title = R.id.album_title;
        public static final int albumCover = R.id.albumCover;
        public static final int album_info = R.id.album_info;
        public static final int iv_full_screen = R.id.iv_full_screen;
        public static final int camera_button = R.id.camera_button;
        public static final int select_photo_bottom_bar = R.id.select_photo_bottom_bar;
        public static final int frame_photo = R.id.frame_photo;
        public static final int btn_close = R.id.btn_close;
        public static final int tv_my_books = R.id.tv_my_books;
        public static final int tv_banner_text = R.id.tv_banner_text;
        public static final int layout_my_books = R.id.layout_my_books;
        public static final int iv_photo = R.id.iv_photo;
        /**
         * iv_select_status, img_select_status, selectStatusImage and status_image_view are four
         * separate ids, as are iv_photo, photo_image and photoThumb; a lookup finds a view only
         * under the spelling its layout declares.
         */
        public static final int iv_select_status = R.id.iv_select_status;
        public static final int emptyPhotoViewGetStarted = R.id.emptyPhotoViewGetStarted;
        public static final int topBarLeft = R.id.topBarLeft;
        public static final int topBarRight = R.id.topBarRight;
        public static final int pager = R.id.pager;
        public static final int indicator = R.id.indicator;
        public static final int titleText = R.id.titleText;
        public static final int image_container = R.id.image_container;
        /**
         * border_view, borderView, border_image, border_image_view and photoBorderImage are five
         * separate ids, and grid_view and gridView are two; choosing the wrong spelling makes the
         * lookup return null.
         */
        public static final int border_view = R.id.border_view;
        public static final int photo_container = R.id.photo_container;
        public static final int grid_view = R.id.grid_view;
        public static final int root_layout = R.id.root_layout;
        public static final int loading_overlay = R.id.loading_overlay;
        public static final int loading_image = R.id.loading_image;
        public static final int imageContainer = R.id.imageContainer;
        public static final int borderView = R.id.borderView;
        public static final int imageFrame = R.id.imageFrame;
        public static final int gridView = R.id.gridView;
        public static final int rootFrame = R.id.rootFrame;
        public static final int bottom_bar_divider = R.id.bottom_bar_divider;
        /**
         * view_pager, album_view_pager and pager are three distinct ids, so each layout's pager
         * must be looked up under its own name.
         */
        public static final int view_pager = R.id.view_pager;
        public static final int bottom_navigation = R.id.bottom_navigation;
        public static final int separator_line = R.id.separator_line;
        public static final int album_view_pager = R.id.album_view_pager;
        public static final int photo_selector = R.id.photo_selector;
        public static final int select_photo_container = R.id.select_photo_container;
        public static final int select_photo_root = R.id.select_photo_root;
        public static final int permission_prompt = R.id.permission_prompt;
        public static final int btn_permission_request = R.id.btn_permission_request;
        public static final int layout_banner = R.id.layout_banner;
        public static final int banner_social = R.id.banner_social;
        public static final int banner_premade = R.id.banner_premade;
        public static final int photo_recycler_view = R.id.photo_recycler_view;
        public static final int web_view = R.id.web_view;
        public static final int progress_indicator = R.id.progress_indicator;
        public static final int date_title_selector = R.id.date_title_selector;
        public static final int border_image = R.id.border_image;
        public static final int img_select_status = R.id.img_select_status;
        public static final int empty_folder_view = R.id.empty_folder_view;
        public static final int select_all_photos = R.id.select_all_photos;
        public static final int full_screen_view = R.id.full_screen_view;
        public static final int empty_info_bottom = R.id.empty_info_bottom;
        public static final int empty_photo_title = R.id.empty_photo_title;
        public static final int google_photo_login_container = R.id.google_photo_login_container;
        public static final int btn_google_photo_login = R.id.btn_google_photo_login;
        public static final int btn_take_photo = R.id.btn_take_photo;
        public static final int tv_permission_title = R.id.tv_permission_title;
        public static final int btn_permission_allow = R.id.btn_permission_allow;
        public static final int tv_permission_subtitle = R.id.tv_permission_subtitle;
        public static final int info_icon = R.id.info_icon;
        public static final int camera_icon = R.id.camera_icon;
        public static final int bottom_line = R.id.bottom_line;
        public static final int empty_folder_text = R.id.empty_folder_text;
        public static final int photoBorderImage = R.id.photoBorderImage;
        public static final int selectStatusImage = R.id.selectStatusImage;
        public static final int constraint_layout = R.id.constraint_layout;
        public static final int preview_fragment_container = R.id.preview_fragment_container;
        public static final int select_photo_fragment_container = R.id.select_photo_fragment_container;
        public static final int topBar = R.id.topBar;
        public static final int tips = R.id.tips;
        public static final int sourceTabLayout = R.id.sourceTabLayout;
        public static final int icon = R.id.icon;
        public static final int photo_image = R.id.photo_image;
        public static final int border_image_view = R.id.border_image_view;
        public static final int status_image_view = R.id.status_image_view;
        public static final int dateTitle = R.id.dateTitle;
        public static final int selectDateIcon = R.id.selectDateIcon;
        public static final int photoThumb = R.id.photoThumb;
        public static final int progress_spinner = R.id.progress_spinner;
        public static final int album_name = R.id.album_name;
    }

    /**
     * Named string in lower case, the way R names its own nested classes; within ResourceIds the
     * simple name string means this holder, not R.string, and Java's case rules keep it apart from
     * java.lang.String.
     */
    public static final class string {

        private string() {
        }

        /**
         * These five are plain R.string entries, read with getString like those in StringIds.
         */
        public static final int photos_of_me = R.string.photos_of_me;
        public static final int cover_photos = R.string.cover_photos;
        public static final int timeline_photos = R.string.timeline_photos;
        public static final int profile_pictures = R.string.profile_pictures;
        public static final int mobile_uploads = R.string.mobile_uploads;
    }
}
