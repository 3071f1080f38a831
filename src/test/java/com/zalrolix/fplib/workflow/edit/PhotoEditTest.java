/*
 * Opens PhotoEditActivity under Robolectric through openEditor, using an Intent like the one a
 * product screen sends. Taps and drags are replayed with drag and tapMenuItem, and the test then
 * reads the result the editor hands back. setUp grants storage permissions, sets up the product
 * state, installs FakeMediaStore and clears the picker's last album. Each editor test must call
 * openEditor before shownPhoto, because openEditor fills dir and controller and tearDown destroys
 * what controller holds. The face test does not open the activity: it drives PhotoFaceEditHelper
 * directly and reads the offset it saves.
 */
package com.zalrolix.fplib.workflow.edit;

import static com.zalrolix.fplib.workflow.selectphoto.PickerSteps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.test.core.app.ApplicationProvider;

import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.data.FoundationsTestApp;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.zalrolix.fplib.AppManager;
import com.zalrolix.fplib.ProductType;
import com.zalrolix.fplib.ResourceIds;
import com.zalrolix.fplib.mode.WDFace;
import com.zalrolix.fplib.mode.WDPhoto;
import com.zalrolix.fplib.workflow.MenuBar.WDMenuView;
import com.zalrolix.fplib.workflow.selectphoto.FakeMediaStore;
import com.zalrolix.fplib.workflow.selectphoto.PickerSteps;
import com.zalrolix.fplib.workflow.selectphoto.common.BaseGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * The photo editor (crop, rotate, replace) as a product screen opens it, and the face rule of its crop helper.
 * A phone-sized screen: the editor fits its frame into the screen width less its side padding.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FoundationsTestApp.class, qualifiers = "w411dp-h891dp")
public class PhotoEditTest {

    /**
     * JUnit creates and removes this folder around each test; it holds the DCIM directory where
     * the test JPEGs are written.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    /**
     * Set by openEditor; the replace test writes its second photo into the same directory.
     */
    private File dir;
    /**
     * Stays null in the face test, which never opens the editor.
     */
    private ActivityController<PhotoEditActivity> controller;

    @Before
    public void setUp() {
        app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppState.init((FoundationsTestApp) app, com.alnoro.wrenda.commonlibrary.model.ProductType.InkCards);
        AppManager.getInstance().setActive(true);
        AppManager.getInstance().init((FoundationsTestApp) app, new ProductType(ProductType.ProductKind.INK));
        // Registers the in-memory picture table under the MediaStore authority, so gallery queries
        // made while the editor runs read the photos the tests add.
        FakeMediaStore.install();
        // the picker reopens the album used last; each test starts from the album list
        BaseGalleryProvider.clearLatestSelectInfo();
    }

    /** The editor leaves the picker's shared updater and event bus only when it is destroyed. */
    @After
    public void tearDown() {
        // The null check covers tests that never called openEditor.
        if (controller != null) {
            // Steps the activity through pause, stop and destroy in that order, which is when the
            // existing tearDown note says it leaves the shared updater and event bus.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void aDraggedAndRotatedPhotoComesBackCroppedToTheCaller() throws Exception {
        PhotoEditActivity editor = openEditor();
        ImageTouchView photo = shownPhoto(editor);

        // the 2:1 photo fills the 361-px square of the slot: centred, 180.5 px stand out on each side;
        // a drag 80 px to the left brings more of its right part into the square
        drag(photo, 200, 100, 120, 100);
        // The rotation comes after the drag, so the horizontal shift turns into the vertical
        // offset checked below.
        tapMenuItem(editor, 1);
        // The home button ends the edit; the result Intent is read from the finishing activity.
        shadowOf(editor).clickMenuItem(android.R.id.home);

        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        Intent result = shadowOf(editor).getResultIntent();
        // openEditor sent hostview_id 5, and the editor echoes it back unchanged.
        assertEquals(5, result.getIntExtra("hostview_id", -1));
        PhotoEditHelperBase.ImageMeta meta = result.getParcelableExtra("photoeditinfo");
        // The rotation is stored in radians: a quarter turn is PI/2.
        assertEquals(Math.PI / 2, meta.rotation, 0.01);
        // after the quarter turn the part left out of the square lies above it: 180.5 + 80 px of 361
        assertEquals(-(180.5f + 80f) / 361f, meta.offsetY, 0.01);
        // The default is true, so a missing extra also fails this check.
        assertEquals(false, result.getBooleanExtra("has_replacephoto", true));
    }

    @Test
    public void aPhotoPickedFromTheGalleryInTheEditorReplacesTheEditedOne() throws Exception {
        PhotoEditActivity editor = openEditor();
        shownPhoto(editor);
        // dog.jpg is stamped 100 s after beach.jpg, which makes it the newest photo in album 7.
        FakeMediaStore.addPhoto(app.getContentResolver(), dir, "Camera", 7, "dog.jpg", 200, 400, 1_700_000_100L);

        // Item 0 opens the picker inside the editor.
        tapMenuItem(editor, 0);
        // the album lists the newest photo first
        PickerSteps.pickFirstPhoto(editor);
        // Waits until the editor is still open and the photo view's layer info reports a total
        // above its index.
        waitUntil(() -> !editor.isFinishing() && shownPhoto(editor).getMaskHelper().getLayerInfo().getTotal()
                > shownPhoto(editor).getMaskHelper().getLayerInfo().getIndex());
        shadowOf(editor).clickMenuItem(android.R.id.home);

        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        Intent result = shadowOf(editor).getResultIntent();
        // The default is false, so the flag must actually be present and true.
        assertTrue(result.getBooleanExtra("has_replacephoto", false));
        Photo replacement = (Photo) result.getSerializableExtra("new_photo");
        assertEquals("file://" + new File(dir, "dog.jpg").getAbsolutePath(), replacement.path);
    }

    @Test
    public void leavingAnEditedPhotoAsksFirstAndADiscardGivesTheCallerNothing() throws Exception {
        PhotoEditActivity editor = openEditor();
        // The same 80-px drag as in the first test, so the photo counts as edited.
        drag(shownPhoto(editor), 200, 100, 120, 100);

        // Because the photo was changed, the back press shows a dialog instead of finishing at
        // once.
        editor.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // The negative button discards the edit; the idle that follows runs the work it posts.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(editor.isFinishing());
        // A discarded edit returns RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
    }

    @Test
    public void aFaceLowInATallPhotoIsBroughtIntoTheMiddleOfTheSlot() {
        // a 100 x 400 photo filling a 300-px square slot is 1200 px tall there; its face is found at 70-80 %
        WDFace face = new WDFace();
        // Face coordinates are fractions of the photo: x from 0.3 to 0.7 and y from 0.7 to 0.8, so
        // the centre sits at 0.75 of the height.
        face.x = 0.3;
        face.y = 0.7;
        face.width = 0.4;
        face.height = 0.1;
        PhotoFaceEditHelper helper = new PhotoFaceEditHelper();
        helper.setFrameSize(new SizeF(300, 300));
        // An all-zero crop rectangle leaves the whole frame as the crop area.
        helper.setCropRect(new RectF(0, 0, 0, 0));
        helper.setPageSize(new SizeF(300, 300));
        // The layer carries the photo's own size of 100 x 400 and no path.
        helper.setLayerInfo(new PhotoEditHelperBase.LayerInfo(null, 100, 400));
        helper.onFrameSizeChanged(new SizeF(100, 400));
        helper.reloadMeta();
        // The face is set before initFaceMeta, which places the photo by it; onEditChanged then
        // applies the placement.
        helper.setFace(face);

        helper.initFaceMeta();
        helper.onEditChanged();

        // the face's centre, 900 px down the photo, sits at the slot's middle (150 px): the photo moves up 750 px
        assertEquals(-750f / 1200f, helper.loadSavedMeta().offsetY, 0.001);
    }

    /**
     * Opens the editor for a 400 x 200 photo of the device gallery the way a product screen does, for a square slot.
     */
    private PhotoEditActivity openEditor() throws Exception {
        // newFolder fails if the folder already exists, so openEditor can run only once per test.
        dir = folder.newFolder("DCIM");
        // Writes a 400 x 200 JPEG to album 7 named Camera; as the first row in the table it gets
        // _id 1, which matches gallery.id below.
        FakeMediaStore.addPhoto(app.getContentResolver(), dir, "Camera", 7, "beach.jpg", 400, 200, 1_700_000_000L);
        Photo gallery = new Photo();
        gallery.from = Source.Local;
        gallery.id = "1";
        gallery.name = "beach.jpg";
        gallery.path = "file://" + new File(dir, "beach.jpg").getAbsolutePath();
        gallery.width = 400;
        gallery.height = 200;
        WDPhoto wdPhoto = new WDPhoto();
        wdPhoto.setPhoto(gallery);
        wdPhoto.setPhotoId("beach");

        Intent intent = new Intent(app, PhotoEditActivity.class);
        // The editor echoes this id back in its result.
        intent.putExtra("hostview_id", 5);
        // The 300 x 300 slot makes the editor fit a square frame, which the phone-wide screen
        // turns into the 361-px square.
        intent.putExtra("imageview_width", 300);
        intent.putExtra("imageview_height", 300);
        intent.putExtra("photo", wdPhoto);
        // An all-zero bleeding rectangle means the slot has no margin beyond its edges.
        intent.putExtra("bleeding", new RectF(0, 0, 0, 0));
        // setup takes the activity through create, start and resume, and the controller is kept so
        // tearDown can destroy it.
        controller = Robolectric.buildActivity(PhotoEditActivity.class, intent).setup();
        return controller.get();
    }

    private static ImageTouchView shownPhoto(PhotoEditActivity editor) {
        ViewGroup container = editor.findViewById(ResourceIds.ViewIds.photo_container);
        // The photo is decoded off the main thread, so the test waits for exactly one
        // ImageTouchView that has its mask helper.
        waitUntil(() -> container.getChildCount() == 1
                && ((ImageTouchView) container.getChildAt(0)).getMaskHelper() != null);
        return (ImageTouchView) container.getChildAt(0);
    }

    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long down = SystemClock.uptimeMillis();
        // Every event shares the same down time; coordinates are in the view's own space.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        // One move to the midpoint, then one to the end point, spread over 300 and 400 ms, before
        // the up event at 500 ms.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 300, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 400, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 500, MotionEvent.ACTION_UP, toX, toY, 0));
        // Runs the main-looper work that the gesture posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The editor's menu bar: item 0 replaces the photo, item 1 rotates it. */
    private static void tapMenuItem(PhotoEditActivity editor, int position) {
        // The menu is searched for from the window's decor view, because the test has no id for
        // it.
        WDMenuView menu = findMenu(editor.getWindow().getDecorView());
        View button = menu.getViewItemButtons().get(position);
        long down = SystemClock.uptimeMillis();
        // The tap is sent as a down/up pair at (1, 1) inside the button, 50 ms apart, so the
        // button's own touch handling runs.
        button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that returns the first WDMenuView it meets, or null if none is in the
     * tree.
     */
    private static WDMenuView findMenu(View view) {
        if (view instanceof WDMenuView) {
            return (WDMenuView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WDMenuView found = findMenu(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
