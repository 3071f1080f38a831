package com.zalrolix.fplib.workflow.selectphoto;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrolix.fplib.workflow.selectphoto.common.Source;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Test steps: in the photo picker a product screen (or the photo editor) opened, the first photo of the first device album is tapped. */
public final class PickerSteps {

    private PickerSteps() {
    }

    public static void pickFirstPhoto(FragmentActivity picker) {
        pickFirstPhoto(picker.getSupportFragmentManager());
    }

    /** The same in a picker a screen shows inside itself: the fragments hold it at any depth. */
    public static void pickFirstPhoto(FragmentManager fragments) {
        pickPhoto(fragments, 0);
    }

    /** The photo at this place in the first album, the album opened first unless it is open already. */
    public static void pickPhoto(FragmentManager fragments, int index) {
        final SelectPhotoFragment[] grid = new SelectPhotoFragment[1];
        waitUntil(() -> (grid[0] = localGrid(fragments)) != null && grid[0].mRecyclerView != null
                && grid[0].mRecyclerView.getAdapter() != null && grid[0].mRecyclerView.getAdapter().getItemCount() > 0);
        if (grid[0].state != ViewState.PhotoList) {
            click(grid[0].mRecyclerView, 0);
        }
        waitUntil(() -> grid[0].state == ViewState.PhotoList && grid[0].mRecyclerView.getAdapter().getItemCount() > index);
        click(grid[0].mRecyclerView, index);
    }

    static SelectPhotoFragment localGrid(FragmentManager fragments) {
        for (Fragment fragment : fragments.getFragments()) {
            if (fragment instanceof SelectPhotoFragment && ((SelectPhotoFragment) fragment).getSource() == Source.Local) {
                return (SelectPhotoFragment) fragment;
            }
            SelectPhotoFragment inside = localGrid(fragment.getChildFragmentManager());
            if (inside != null) {
                return inside;
            }
        }
        return null;
    }

    /** The list as the picker lays it out, scrolled by the user to the item. */
    static void layOut(RecyclerView grid, int position) {
        assertTrue("the picker's list shows no item", grid.isShown() && grid.getHeight() > 0);
        grid.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The user scrolls the list to the item and taps it. */
    static void click(RecyclerView grid, int position) {
        layOut(grid, position);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The gallery is read, and photos decoded, on other threads; their results reach the main looper. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
