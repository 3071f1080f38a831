/*
 * Drives the photo picker under Robolectric. startPicker calls SelectPhotoPicker.show from a plain
 * host activity, takes the Intent it starts, and builds SelectPhotoActivity from it. openPicker
 * then waits for the fragment that lists the device gallery. RecordingListener adds each photo
 * passed to photoSelected to picked, the list the tests check. Photos come from FakeMediaStore,
 * and taps go through the PickerSteps helpers, which idle the main looper and wait for gallery
 * results that arrive from other threads.
 */
package com.zalrolix.fplib.workflow.selectphoto;

import static com.zalrolix.fplib.workflow.selectphoto.PickerSteps.click;
import static com.zalrolix.fplib.workflow.selectphoto.PickerSteps.layOut;
import static com.zalrolix.fplib.workflow.selectphoto.PickerSteps.localGrid;
import static com.zalrolix.fplib.workflow.selectphoto.PickerSteps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.data.FoundationsTestApp;
import com.zalrolix.fplib.AppManager;
import com.zalrolix.fplib.ResourceIds;
import com.zalrolix.fplib.ProductType;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.BaseGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = FoundationsTestApp.class)
public class SelectPhotoPickerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * JUnit makes a new instance for each test, so this list starts empty every time.
     */
    private final List<Photo> picked = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() {
        app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppState.init((FoundationsTestApp) app, com.alnoro.wrenda.commonlibrary.model.ProductType.InkCards);
        AppManager.getInstance().setActive(true);
        AppManager.getInstance().init((FoundationsTestApp) app, new ProductType(ProductType.ProductKind.INK));
        // Registered before any picker opens, so the gallery reads this test's table.
        FakeMediaStore.install();
        // the picker reopens the album used last; each test starts from the album list
        BaseGalleryProvider.clearLatestSelectInfo();
    }

    @Test
    public void picksPhotosFromAnAlbumOfTheDeviceGallery() throws Exception {
        File dir = folder.newFolder("DCIM");
        // Both photos go to album 7, Camera; dog.jpg is 100 s newer, so it is listed first.
        FakeMediaStore.addPhoto(app.getContentResolver(), dir, "Camera", 7, "beach.jpg", 40, 30, 1_700_000_000L);
        FakeMediaStore.addPhoto(app.getContentResolver(), dir, "Camera", 7, "dog.jpg", 30, 40, 1_700_000_100L);

        SelectPhotoFragment grid = openPicker();
        // The grid first shows the album list, and with one album it holds one item.
        waitUntil(() -> grid.mRecyclerView.getAdapter() != null && grid.mRecyclerView.getAdapter().getItemCount() == 1);
        // The album is read from the parent activity's adapter for the Local source.
        Album camera = (Album) grid.parentActivity.mixRecycleAdapters.get(Source.Local).getItem(0);
        assertEquals("Camera", camera.name);
        assertEquals(2, camera.count);

        click(grid.mRecyclerView, 0);
        // the album opens with its two photos, newest first
        waitUntil(() -> grid.state == ViewState.PhotoList && grid.mRecyclerView.getAdapter().getItemCount() == 2);
        // Position 0 is dog.jpg (the newest) and position 1 is beach.jpg; picked records them in
        // the order they are tapped.
        click(grid.mRecyclerView, 0);
        click(grid.mRecyclerView, 1);

        assertEquals(2, picked.size());
        assertEquals("file://" + new File(dir, "dog.jpg").getAbsolutePath(), picked.get(0).path);
        assertEquals("file://" + new File(dir, "beach.jpg").getAbsolutePath(), picked.get(1).path);
    }

    @Test
    public void aLongPressBrowsesTheAlbumFullScreenAndPicksFromThere() throws Exception {
        // the full-screen browser belongs to the picker of settings that are not enabled (not V2)
        ProductType settings = new ProductType(ProductType.ProductKind.INK);
        // AppManager is set up again with enabled set to false, replacing the settings from setUp
        // before the picker opens.
        settings.enabled = false;
        AppManager.getInstance().init((FoundationsTestApp) app, settings);
        File dir = folder.newFolder("DCIM");
        FakeMediaStore.addPhoto(app.getContentResolver(), dir, "Camera", 7, "beach.jpg", 40, 30, 1_700_000_000L);
        FakeMediaStore.addPhoto(app.getContentResolver(), dir, "Camera", 7, "dog.jpg", 30, 40, 1_700_000_100L);
        SelectPhotoFragment grid = openPicker();
        waitUntil(() -> grid.mRecyclerView.getAdapter() != null && grid.mRecyclerView.getAdapter().getItemCount() == 1);
        click(grid.mRecyclerView, 0);
        waitUntil(() -> grid.state == ViewState.PhotoList && grid.mRecyclerView.getAdapter().getItemCount() == 2);

        // Scrolls item 1 (beach.jpg, the older photo) into view so that its view holder exists.
        layOut(grid.mRecyclerView, 1);
        grid.mRecyclerView.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        // Robolectric records the started Intent without launching it, so the browser is built
        // from it by hand.
        Intent browse = shadowOf(grid.getActivity()).getNextStartedActivity();
        FullScreenPhotoBrowserActivity browser = Robolectric.buildActivity(FullScreenPhotoBrowserActivity.class, browse).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AlbumViewPager pager = browser.findViewById(ResourceIds.ViewIds.album_view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        // The browser opens on the photo that was long-pressed.
        assertEquals(1, pager.getCurrentItem());

        // Selecting in the browser reports beach.jpg through the same listener.
        shadowOf(browser).clickMenuItem(ResourceIds.StringIds.select_photo);

        assertEquals(1, picked.size());
        assertEquals("file://" + new File(dir, "beach.jpg").getAbsolutePath(), picked.get(0).path);
    }

    @Test
    public void anEmptyGalleryShowsItsEmptyState() throws Exception {
        // No photo was added, so the table is empty.
        SelectPhotoFragment grid = openPicker();

        waitUntil(() -> grid.emptyFolderView.getVisibility() == View.VISIBLE);
        // The list is hidden with INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, grid.mRecyclerView.getVisibility());
    }

    @Test
    public void aRotatedPickerShowsOneGrid() throws Exception {
        ActivityController<SelectPhotoActivity> picker = startPicker();
        // recreate destroys the activity and builds it again as a configuration change does, with
        // the fragment manager restoring its fragments.
        picker.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        int grids = 0;
        for (Fragment fragment : picker.get().getSupportFragmentManager().getFragments()) {
            // Counts SelectPhotoMainFragment instances among the top-level fragments; exactly one
            // means the recreated activity added none beside the restored one.
            grids += fragment instanceof SelectPhotoMainFragment ? 1 : 0;
        }
        assertEquals(1, grids);
    }

    /**
     * Opens the picker the way a product screen does and returns the grid of the device gallery.
     */
    private SelectPhotoFragment openPicker() {
        SelectPhotoActivity activity = startPicker().get();
        final SelectPhotoFragment[] local = new SelectPhotoFragment[1];
        // A one-item array holds the result because a lambda cannot assign a local variable.
        waitUntil(() -> (local[0] = localGrid(activity.getSupportFragmentManager())) != null && local[0].mRecyclerView != null);
        return local[0];
    }

    private ActivityController<SelectPhotoActivity> startPicker() {
        // A bare Activity stands in for the product screen that calls show.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SelectPhotoPicker.show(host, SelectPhotoPicker.PickerMode.MODE_SELECTPHOTO, null, false, false, false,
                new RecordingListener());
        Intent started = shadowOf(host).getNextStartedActivity();
        // setup takes the picker through create, start and resume.
        return Robolectric.buildActivity(SelectPhotoActivity.class, started).setup();
    }

    /**
     * Records each selected photo in picked; the other callbacks return fixed values or do
     * nothing.
     */
    private class RecordingListener implements SelectPhotoPicker.SelectPhotoPickerListener {
        @Override
        public void photoSelected(String label, Photo photo, Album album, WDFaceResult faceResult) {
            picked.add(photo);
        }

        @Override
        public SelectPhotoPicker.PhotoWillSelectReturnType photoWillSelect(Photo photo) {
            // Every photo is allowed to be selected.
            return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT;
        }

        @Override
        public void ProcessingNextOperation(SelectPhotoMainFragment fragment) {
        }

        @Override
        public void LaunchLoginViewWithinFlowEvent(Activity activity, Source source) {
        }

        @Override
        public void photoUnselected(Photo photo) {
        }

        @Override
        public void pickerCancelled() {
        }

        @Override
        public SelectPhotoPicker.PhotoWillSelectReturnType pickerWillDismissed() {
            return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT;
        }

        @Override
        public void pickerDismissed(Context context) {
        }

        @Override
        public void showSaveOrderDialog(SelectPhotoActivity activity) {
        }

        @Override
        public String getSelectPhotoTitle(SelectPhotoPicker.PickerMode mode, int count) {
            // An empty title keeps the picker's title from mattering to the tests.
            return "";
        }

        @Override
        public ArrayList<String> getPreviewList() {
            return null;
        }

        @Override
        public boolean enterMultiTilesWorkflow() {
            // The multi-tile workflow is never entered, so a tap only selects the photo.
            return false;
        }
    }
}
