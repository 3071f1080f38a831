/*
 * Runs the photo editor screen for one holiday card in the cart. onCreate reads the template id,
 * looks up the cart item and keeps its photo, edit info and face data, then shows the editor
 * fragment. Image gestures and the fragment's buttons mark the screen dirty through setDirty. On
 * back, a dirty screen asks the user to save or discard; otherwise it finishes with the
 * isPhotoReplaced result. Saving writes the mask helper's meta into the cart item through
 * saveEdits, while discarding writes the kept values back before finishing.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.editor;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.mydeaslib.MyDealsResources;
import com.zalrolix.screens.BaseScreenActivity;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;
import com.zalrolix.views.ImageTouchView;

public class MDHoliayCardEditorActivity extends BaseScreenActivity implements ImageTouchView.OnImageChangeListener {
    protected MDHolidayCardEditorFragment editorFragment;
    protected ImageTouchView imageTouchView;

    protected DisplayMetrics displayMetrics = new DisplayMetrics();
    /**
     * Set by image changes, the editor buttons and photo replacement, and cleared by saveEdits and
     * the save button. While it is true, back opens the save/discard dialog instead of finishing.
     */
    private boolean dirty = false;

    /**
     * Built on the first dirty exit and reused after that, so its save button always posts the
     * Runnable passed to confirmExit on that first call.
     */
    private AlertDialog dialog;

    protected String templateId;
    /**
     * photoItem, imageMeta and faceResult hold what onCreate read from the cart item, and the
     * discard button writes them back.
     */
    private MDHolidayCardCart.CardItem cardItem;
    private MDHolidayCardCart.PhotoItem photoItem;
    private MDPhotoEditHelper.MDImageMeta imageMeta;
    private WDFaceResult faceResult = null;

    /**
     * Created in onCreate; the dialog buttons post their work through it, so the work runs on a
     * later turn of the main loop, after the click callback has returned.
     */
    private Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(MyDealsResources.LayoutIds.activityHolidayCardEditor);
        setmToolbar(MyDealsResources.Ids.toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        Bundle args = getIntent().getExtras();
        // Without a templateID extra, templateId stays null, and both the cart lookup and the
        // fragment receive null.
        if (args.containsKey("templateID")) {
            templateId = args.getString("templateID");
        }

        // keep the original state so it can be restored when the edits are discarded
        cardItem = MDHolidayCardCart.getInstance().findCardItem(templateId);
        if (cardItem != null) {
            photoItem = cardItem.getPhotoItem();
            imageMeta = cardItem.getEditInfo();
            // The face center coordinates are cast to float to build the PointF, and discarding
            // writes those float values back.
            faceResult = new WDFaceResult(cardItem.getFace(), cardItem.getFaces(), new PointF((float) cardItem.getFaceCenterX(), (float) cardItem.getFaceCenterY()));
        }

        handler = new Handler();

        // show the editor fragment
        editorFragment = new MDHolidayCardEditorFragment();
        editorFragment.setTemplateId(templateId);
        showFragment(editorFragment);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow goes through the same save/discard check as the back key.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {
        // confirmExit returns true only when it has shown the dialog, and then this Runnable runs
        // later from the save button. Otherwise the same result is set and the screen finishes at
        // once. Result code 1 carries whether the fragment replaced the photo.
        if (!confirmExit(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.putExtra("isPhotoReplaced", editorFragment.isPhotoReplaced());
                setResult(1, intent);
                finish();
            }
        })) {
            Intent intent = new Intent();
            intent.putExtra("isPhotoReplaced", editorFragment.isPhotoReplaced());
            setResult(1, intent);
            finish();
        }
    }

    /**
     * Returns false when nothing has changed, so the caller exits directly. When the screen is
     * dirty, it shows the dialog and returns true, and the exit then happens from a dialog button.
     */
    private boolean confirmExit(final Runnable action) {
        if (dirty) {
            if (dialog == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(MyDealsResources.MyDealsStrings.unsavedChangesMessage)
                        .setTitle(MyDealsResources.MyDealsStrings.unsavedChangesTitle)
                        .setNegativeButton(MyDealsResources.MyDealsStrings.discard, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (handler != null) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // If onCreate found no item, the lookup is tried again
                                            // here before the kept values are restored.
                                            if (cardItem == null) {
                                                cardItem = MDHolidayCardCart.getInstance().findCardItem(templateId);
                                            }
                                            if (cardItem != null) {
                                                if (photoItem != null) {
                                                    cardItem.setPhotoItem(photoItem);
                                                }

                                                if (imageMeta != null) {
                                                    cardItem.setEditInfo(imageMeta);
                                                }

                                                // The face, its center and the face list are written
                                                // back only if a face result was built in onCreate;
                                                // the center is skipped when it has no point.
                                                if (faceResult != null) {
                                                    cardItem.setFace(faceResult.getFace());
                                                    if (faceResult.getCenterPoint() != null) {
                                                        cardItem.setFaceCenterX(faceResult.getCenterPoint().x);
                                                        cardItem.setFaceCenterY(faceResult.getCenterPoint().y);
                                                    }
                                                    cardItem.setFaces(faceResult.getFaces());
                                                }
                                            }
                                            // Discarding finishes without calling setResult, so
                                            // this path returns no isPhotoReplaced extra.
                                            finish();
                                        }
                                    });
                                }
                            }
                        })
                        .setPositiveButton(MyDealsResources.MyDealsStrings.save, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Writes the current edit meta, then posts the exit action, which
                                // sets the result and finishes.
                                saveEdits();
                                setDirty(false);
                                if (handler != null) {
                                    handler.post(action);
                                }

                            }
                        });
                dialog = builder.create();
            }
            // Keeps repeated back presses from showing the same dialog twice.
            if (!dialog.isShowing()) {
                dialog.show();
            }
            return true;
        }
        return false;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void release() {
    }


    /**
     * Whenever the user modifies the image, the edits become "dirty".
     */
    @Override
    public void imageChanged(View view) {
        setDirty(true);
    }

    /**
     * Writes the mask helper's relative image meta into the cart item. Until the card has loaded, the image
     * view is null and no edit info is written. The listener is still notified and the dirty flag
     * still cleared.
     */
    public void saveEdits() {
        if (cardItem == null) {
            cardItem = MDHolidayCardCart.getInstance().findCardItem(templateId);
        }
        if (imageTouchView == null) {
            imageTouchView = editorFragment.getImageTouchView();
        }
        // Edit info is written only when the item, the image view and its mask helper all exist.
        // Before the card loads, the item keeps its earlier edit info.
        if (cardItem != null && imageTouchView != null && imageTouchView.getMaskHelper() != null) {
            MDPhotoEditHelper.MDImageMeta meta = imageTouchView.getMaskHelper().computeRelativeMeta();
            cardItem.setEditInfo(meta);
        }
        // The static listener is notified on every save, whether or not edit info was written.
        if (editorListener != null) {
            editorListener.onEditorClosed();
        }
        setDirty(false);
    }

    public interface EditorCloseListener {

        void onEditorClosed();
    }

    private static EditorCloseListener editorListener;

    /**
     * An already added fragment is only shown. Otherwise it replaces the container's content, with
     * the same enter and exit animations for both push and pop. A commit after the state has been
     * saved throws IllegalStateException; here the exception is printed and the fragment is not
     * attached.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (fragment.isAdded()) {
            ft.show(fragment);
        } else {
            ft.setCustomAnimations(MyDealsResources.Anims.fragmentEnter, MyDealsResources.Anims.fragmentExit, MyDealsResources.Anims.fragmentEnter, MyDealsResources.Anims.fragmentExit);
            ft.replace(MyDealsResources.Ids.fragmentContainer, fragment);
        }
        try {
            ft.commit();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
