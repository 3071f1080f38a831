/*
 * Lets the user draw a signature on a SignaturePad, choose a pen width, color or eraser, undo
 * strokes, import a signature from a camera photo, and save the result as an image whose path is
 * kept in the session. bindViews wires every control once the layout is inflated. It then calls
 * restoreSelections, which replays the saved width and color through the buttons' own click
 * handlers so the indicators and the pad settings agree. Each finished stroke adds a snapshot to
 * signatureHistory for undo, and onPause and onResume keep the current drawing across a pause.
 * Saving stores the pen settings and writes the transparent bitmap asynchronously; on success it
 * records or clears the session paths and goes back.
 */
package com.pelvobex.cardslib.screens;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.pelvobex.cardslib.AppResources.Animations;
import com.pelvobex.cardslib.AppResources.Colors;
import com.pelvobex.cardslib.AppResources.Id;
import com.pelvobex.cardslib.AppResources.Layout2;
import com.pelvobex.cardslib.AppResources.Menus;
import com.pelvobex.cardslib.AppResources.Strings;
import com.pelvobex.cardslib.screens.sig.SignatureCameraActivity;
import com.pelvobex.cardslib.screens.sig.SignatureEditActivity;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.AppExecutors;
import com.pelvobex.cardslib.util.color.ImageUtils;
import com.pelvobex.cardslib.util.file.FileUtil;
import com.pelvobex.libcommons.views.CircleButton;

import java.util.ArrayList;

import rx.Subscriber;

public class AddSignatureFragment extends BaseFragment {

    private SignaturePad signaturePad;
    private Button saveButton;
    private Button clearButton;
    private Button undoButton;
    private View doneButton;
    private ImageView cameraButton;
    private TextView hintText;

    // pen settings
    private CircleButton thinPenButton;
    private CircleButton mediumPenButton;
    private CircleButton thickPenButton;
    private ImageView thinPenIndicator;
    private ImageView mediumPenIndicator;
    private ImageView thickPenIndicator;

    private CircleButton blackColorButton;
    private CircleButton greyColorButton;
    private CircleButton blueColorButton;
    private CircleButton orangeColorButton;
    private CircleButton tealColorButton;
    private CircleButton pinkColorButton;
    private ImageView eraserButton;

    private ImageView blackColorIndicator;
    private ImageView greyColorIndicator;
    private ImageView blueColorIndicator;
    private ImageView orangeColorIndicator;
    private ImageView tealColorIndicator;
    private ImageView pinkColorIndicator;
    private ImageView eraserIndicator;

    /**
     * Snapshot of the pad taken in onPause. It is null when the pad was empty or had not been laid
     * out yet.
     */
    private Bitmap signatureBitmap;
    /** Set by onPause; from then on the snapshot, even an empty pad's null, is what onResume shows. */
    private boolean padSnapshotTaken = false;
    private boolean eraserEnabled = false;
    /**
     * Pen width choice: 1 is thin (0.5), 2 is medium (2.0) and 3 is thick (3.0). It starts at
     * thick and is written to the session as the brush size only on save.
     */
    private int penWidthIndex = 3;
    /**
     * Color choice: 1 black, 2 grey, 3 blue, 4 orange, 5 teal, 6 pink and 7 eraser.
     * restoreSelections maps these back to buttons, and 7 lands in its default case, black.
     */
    private int penColorIndex = 1;

    /**
     * Holds one full-pad bitmap per finished stroke, oldest first. undoStroke takes from the end,
     * and clearing or importing an image empties it.
     */
    public ArrayList<Bitmap> signatureHistory = new ArrayList<>();
    
    /**
     * Builds the fragment with an empty arguments bundle, so no state is passed in.
     */
    public static AddSignatureFragment newInstance() {
        AddSignatureFragment fragment = new AddSignatureFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(Layout2.fragment_add_signature, container, false);
        // Retaining the instance keeps fields such as signatureHistory and the pause snapshot when
        // the activity is re-created.
        setRetainInstance(true);
        // Must run before onResume, which uses signaturePad, and before any handler fires, since
        // every handler reads the fields that bindViews fills.
        bindViews(view);
        return view;
    }

    @Override
    protected View getFragmentContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(Layout2.fragment_add_signature, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        padSnapshotTaken = true;

        // keep the current drawing so it can be shown again in onResume
        if (signaturePad != null && !signaturePad.isEmpty() &&
                signaturePad.getWidth() > 0 && signaturePad.getHeight() > 0) {

            signatureBitmap = signaturePad.getSignatureBitmap();
        } else {
            signatureBitmap = null;
        }
    }

    /**
     * The signature file in the session is drawn until the pad has been snapshotted; after that
     * the snapshot is restored, so an unsaved drawing or clear is kept. If the file cannot be
     * decoded, the pad is left unchanged.
     */
    @Override
    public void onResume() {
        super.onResume();

        // show previous signature bitmap if any
        if (!padSnapshotTaken && mSession.hasSignatureLocation()) {
            Bitmap prevSignature = BitmapFactory.decodeFile(mSession.getSignatureLocation());
            if (prevSignature != null && prevSignature.getWidth() > 0 && prevSignature.getHeight() > 0) {
                signaturePad.setSignatureBitmap(prevSignature);
            }
        } else if (signatureBitmap != null && signatureBitmap.getWidth() > 0 && signatureBitmap.getHeight() > 0) {
            signaturePad.setSignatureBitmap(signatureBitmap);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Looks up the views and installs every click and signing listener, then sets the initial
     * undo, pen and hint state. Apart from onEraserClick and deselectEraser, the listeners
     * installed here are the only writers of penColorIndex and penWidthIndex.
     */
    private void bindViews(View rootView) {
        signaturePad = (SignaturePad) rootView.findViewById(Id.signature_pad);
        saveButton = (Button) rootView.findViewById(Id.save_button);
        clearButton = (Button) rootView.findViewById(Id.clear_button);
        undoButton = (Button) rootView.findViewById(Id.undo_button);
        doneButton = rootView.findViewById(Id.done_button);

        // colors
        blackColorButton = (CircleButton) rootView.findViewById(Id.black_color_button);
        greyColorButton = (CircleButton) rootView.findViewById(Id.grey_color_button);
        blueColorButton = (CircleButton) rootView.findViewById(Id.blue_color_button);
        tealColorButton = (CircleButton) rootView.findViewById(Id.teal_color_button);
        orangeColorButton = (CircleButton) rootView.findViewById(Id.orange_color_button);
        pinkColorButton = (CircleButton) rootView.findViewById(Id.pink_color_button);
        eraserButton = (ImageView) rootView.findViewById(Id.eraser_button);

        thinPenIndicator = (ImageView) rootView.findViewById(Id.thin_pen_indicator);
        mediumPenIndicator = (ImageView) rootView.findViewById(Id.medium_pen_indicator);
        thickPenIndicator = (ImageView) rootView.findViewById(Id.thick_pen_indicator);

        blackColorIndicator = (ImageView) rootView.findViewById(Id.black_color_indicator);
        greyColorIndicator = (ImageView) rootView.findViewById(Id.grey_color_indicator);
        blueColorIndicator = (ImageView) rootView.findViewById(Id.blue_color_indicator);
        tealColorIndicator = (ImageView) rootView.findViewById(Id.teal_color_indicator);
        orangeColorIndicator = (ImageView) rootView.findViewById(Id.orange_color_indicator);
        pinkColorIndicator = (ImageView) rootView.findViewById(Id.pink_color_indicator);
        eraserIndicator = (ImageView) rootView.findViewById(Id.eraser_indicator);

        hintText = (TextView) rootView.findViewById(Id.hint_text);
        cameraButton = (ImageView) rootView.findViewById(Id.camera_button);
        cameraButton.setOnClickListener(this::onCameraClick);
        // Each color handler follows the same steps. resetPenSelection hides all color indicators,
        // leaves eraser mode and reapplies the current width. The handler then sets the pad color,
        // shows its own indicator and records its index.
        blackColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPenSelection();

                signaturePad.setPenColor(Color.parseColor("#000000"));
                blackColorIndicator.setVisibility(View.VISIBLE);

                penColorIndex = 1;
            }
        });
        greyColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPenSelection();

                signaturePad.setPenColor(Color.parseColor("#AFAFAF"));
                greyColorIndicator.setVisibility(View.VISIBLE);

                penColorIndex = 2;
            }
        });
        blueColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPenSelection();

                signaturePad.setPenColor(Color.parseColor("#2E477F"));
                blueColorIndicator.setVisibility(View.VISIBLE);

                penColorIndex = 3;
            }
        });
        tealColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPenSelection();

                signaturePad.setPenColor(Color.parseColor("#4A8782"));
                tealColorIndicator.setVisibility(View.VISIBLE);

                // Teal is 5 and orange 4, which is not the order in which the buttons are bound,
                // so restoreSelections must keep this exact mapping.
                penColorIndex = 5;
            }
        });
        orangeColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPenSelection();

                signaturePad.setPenColor(Color.parseColor("#E19653"));
                orangeColorIndicator.setVisibility(View.VISIBLE);

                penColorIndex = 4;
            }
        });
        pinkColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPenSelection();

                signaturePad.setPenColor(Color.parseColor("#D04B76"));
                pinkColorIndicator.setVisibility(View.VISIBLE);

                penColorIndex = 6;
            }
        });

        eraserButton.setOnClickListener(this::onEraserClick);

        thinPenButton = (CircleButton) rootView.findViewById(Id.thin_pen_button);
        mediumPenButton = (CircleButton) rootView.findViewById(Id.medium_pen_button);
        thickPenButton = (CircleButton) rootView.findViewById(Id.thick_pen_button);

        // Width handlers first call deselectEraser, which switches back to black only while the
        // eraser is active. They then show only their own indicator and set min and max width to
        // the same value, so strokes have a fixed width.
        thinPenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deselectEraser();

                resetWidthButtons();

                signaturePad.setMinWidth(0.5f);
                signaturePad.setMaxWidth(0.5f);
                thinPenIndicator.setVisibility(View.VISIBLE);

                penWidthIndex = 1;
            }
        });
        mediumPenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deselectEraser();

                resetWidthButtons();

                signaturePad.setMinWidth(2.0f);
                signaturePad.setMaxWidth(2.0f);
                mediumPenIndicator.setVisibility(View.VISIBLE);

                penWidthIndex = 2;
            }
        });
        thickPenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deselectEraser();

                resetWidthButtons();

                signaturePad.setMinWidth(3.0f);
                signaturePad.setMaxWidth(3.0f);
                thickPenIndicator.setVisibility(View.VISIBLE);

                penWidthIndex = 3;
            }
        });
        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddSignatureFragment.this.undoStroke();
            }
        });



        // Clearing asks for confirmation first. Only the positive button wipes the pad and the
        // undo history and shows the hint again.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
                alertDialogBuilder.setTitle(ResourceHelper.getString(Strings.clear_signature_title));
                alertDialogBuilder.setMessage(ResourceHelper.getString(Strings.clear_signature_message));
                alertDialogBuilder.setPositiveButton(ResourceHelper.getString(Strings.clear_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        signaturePad.clear();
                        signatureHistory.clear();
                        hintText.setVisibility(View.VISIBLE);
                    }
                });

                alertDialogBuilder.setNegativeButton(ResourceHelper.getString(Strings.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                alertDialogBuilder.show();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pen choices reach the session only here, so choices made before leaving without
                // saving are not kept.
                persistPenSettings();

                // onCompleted and onError are empty, so only an emitted path changes the session
                // or leaves the screen.
                Subscriber subscriber = new Subscriber<String>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(String path) {
                        saveSignature(path);
                    }

                    public void saveSignature(String path) {

                        // An empty pad has still been written to a file, so both the earlier
                        // session file and the one just written are deleted, and both session
                        // paths become empty strings.
                        if (signaturePad.isEmpty()){
                            // Clear out the saved file and in the mSession as well
                            FileUtil.deleteFile(mSession.getSignatureLocation());
                            FileUtil.deleteFile(path);
                            mSession.setSignatureLocation("");
                            mSession.setLastSignatureLocation("");
                        } else {
                            mSession.setSignatureLocation(path);
                            mSession.setLastSignatureLocation(path);
                        }

                        // Leaving happens only after the session paths have been set.
                        getActivity().onBackPressed();
                    }
                };
                // isEmpty is called on this result, so the session must return a non-null string.
                // When a path exists, it goes to saveImageWithSuffixAsync with the bitmap and the
                // "signature" tag; otherwise saveImageAsync receives only the tag.
                if (!mSession.getSignatureLocation().isEmpty()){
                    ImageUtils.saveImageWithSuffixAsync(getContext(), signaturePad.getTransparentSignatureBitmap(),
                            mSession.getSignatureLocation(), "signature")
                            .subscribe(subscriber);
                } else {
                    ImageUtils.saveImageAsync(getContext(), signaturePad.getTransparentSignatureBitmap(), "signature")
                            .subscribe(subscriber);
                }

            }

        });

        // Done does not save the pad. It copies the last saved path back into the signature
        // location and finishes the activity.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSession.setSignatureLocation(mSession.getLastSignatureLocation());
                getActivity().finish();
            }
        });

        signaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {

            @Override
            public void onStartSigning() {
                hideHintWithAnimation();
                if (undoButton != null) {
                    undoButton.setTextColor(ResourceHelper.getColor(Colors.text_active));
                    undoButton.setEnabled(true);
                }
            }

            @Override
            public void onSigned() {
                // Each snapshot covers the whole pad, so history memory grows with every stroke
                // until a clear or an import.
                signatureHistory.add(signaturePad.getSignatureBitmap());
            }

            @Override
            public void onClear() {
                if (undoButton != null) {
                    undoButton.setTextColor(ResourceHelper.getColor(Colors.text_inactive));
                    undoButton.setEnabled(false);
                }
            }
        });

        // Undo starts disabled and is enabled by the first stroke or by an imported image.
        if (undoButton != null) {
            undoButton.setTextColor(ResourceHelper.getColor(Colors.text_inactive));
            undoButton.setEnabled(false);
        }

        // Both resets hide every indicator before restoreSelections replays the saved choices, and
        // that replay also sets the pad's width and color.
        resetWidthButtons();

        resetPenSelection();

        restoreSelections();

        // check if we already have a signature, to not show the hint
        if (mSession.hasSignatureLocation()) {
            hintText.setVisibility(View.GONE);
        }
    }

    private void onCameraClick(View v) {
        SignatureCameraActivity.launch(this);
    }

    /**
     * The eraser paints white at a fixed width of 8 and records color index 7, while penWidthIndex
     * keeps its value. For example, with medium chosen, erasing uses 8; tapping blue afterwards
     * calls resetPenSelection, which reapplies 2.0 from index 2.
     */
    private void onEraserClick(View v) {
        resetPenSelection();
        resetWidthButtons();

        eraserEnabled = true;
        signaturePad.setPenColor(Color.WHITE);
        signaturePad.setMinWidth(8f);
        signaturePad.setMaxWidth(8f);
        eraserIndicator.setVisibility(View.VISIBLE);

        penColorIndex = 7;
    }

    /**
     * Acts only while the eraser is on. It falls back to black (index 1) rather than to the color
     * used before erasing, because onEraserClick overwrote that index with 7.
     */
    private void deselectEraser() {
        if (!eraserEnabled) {
            return;
        }

        resetPenSelection();
        resetWidthButtons();

        signaturePad.setPenColor(Color.parseColor("#000000"));
        blackColorIndicator.setVisibility(View.VISIBLE);

        penColorIndex = 1;
        eraserEnabled = false;
    }

    /**
     * Photo import takes two steps. A successful camera result opens SignatureEditActivity with
     * the photo path. That activity's OK result carries the binarized image path, which is loaded
     * in the background, and its own result code relaunches the camera for a retake. Any other
     * result, including a cancelled camera, is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == SignatureCameraActivity.getRequestCode() &&
                resultCode == Activity.RESULT_OK) {

            String imagePath = data.getStringExtra(SignatureCameraActivity.getExtraKey());
            SignatureEditActivity.start(this, imagePath);

        } else if (requestCode == SignatureEditActivity.getRequestCode()) {

            if (resultCode == Activity.RESULT_OK) {
                String binarizedImagePath = data.getStringExtra(
                        SignatureEditActivity.getBinarizedExtraKey());

                AppExecutors.Companion.runInBackground(() -> loadSignatureFromFile(binarizedImagePath));
            } else if (resultCode == SignatureEditActivity.getResultCode()) {

                // retake the image
                SignatureCameraActivity.launch(this);
            }
        }
    }

    /**
     * Runs on a background thread so decoding stays off the main thread; only the clearing and
     * display steps go back to the main thread.
     */
    private void loadSignatureFromFile(String path) {
        Bitmap image = BitmapFactory.decodeFile(path);

        AppExecutors.runOnMainThread(() -> {
            // clear signature history so user can't undo more
            if (signatureHistory.size() > 0) {
                signatureHistory.clear();
                signaturePad.clear();
            }
            showSignatureBitmap(image);
        });
    }

    /**
     * Shows an imported bitmap and enables undo. The image is not added to signatureHistory, so
     * after an import and one stroke the history holds one entry, and undo then clears the pad,
     * image included.
     */
    private void showSignatureBitmap(Bitmap bmp) {
        hintText.setVisibility(View.INVISIBLE);
        signaturePad.setSignatureBitmap(bmp);

        undoButton.setTextColor(ResourceHelper.getColor(Colors.text_active));
        undoButton.setEnabled(true);
    }


    /**
     * With fewer than two snapshots, undo empties the pad and the history. Otherwise, for example
     * after three strokes giving A, AB and ABC, it drops ABC (the current drawing), then removes
     * AB and draws it, so the two removals leave only A in the list.
     */
    private void undoStroke() {
        if (signatureHistory.size() < 2) {
            signaturePad.clear();
            signatureHistory.clear();

        } else {
            // there are at least two
            // remove the latest bitmap which is what we already have
            signatureHistory.remove(signatureHistory.size() - 1);

            // take the previous one and show it
            signaturePad.setSignatureBitmap(signatureHistory.remove(signatureHistory.size() - 1));

            undoButton.setTextColor(ResourceHelper.getColor(Colors.text_active));
            undoButton.setEnabled(true);
        }

        // update the UI
        signaturePad.invalidate();
    }

    /**
     * Replays the saved choices by calling the buttons' own handlers, so indicators, pad settings
     * and index fields are set exactly as a tap would set them. Width goes first because each
     * color handler calls resetPenSelection, which reapplies the width from penWidthIndex. Unknown
     * values fall back to thick and black.
     */
    private void restoreSelections() {
        // restore pen width
        switch (mSession.getSignatureBrushSize()) {
            case 1:
                thinPenButton.callOnClick();
                break;

            case 2:
                mediumPenButton.callOnClick();
                break;

            case 3:
            default:
                thickPenButton.callOnClick();
                break;
        }

        // restore color
        switch (mSession.getSignatureBrushColor()) {
            case 2:
                greyColorButton.callOnClick();
                break;

            case 3:
                blueColorButton.callOnClick();
                break;

            case 5:
                tealColorButton.callOnClick();
                break;

            case 4:
                orangeColorButton.callOnClick();
                break;

            case 6:
                pinkColorButton.callOnClick();
                break;

            case 1:
            default:
                blackColorButton.callOnClick();
                break;
        }
    }

    private void persistPenSettings() {
        mSession.setSignatureBrushColor(penColorIndex);
        mSession.setSignatureBrushSize(penWidthIndex);
    }

    /**
     * Removes the highlight from all three width buttons and hides their indicators, using a fully
     * transparent background. It does not change the pad's stroke width.
     */
    private void resetWidthButtons() {
        thinPenButton.setBackgroundColor(Color.parseColor("#00FFFFFF"));
        mediumPenButton.setBackgroundColor(Color.parseColor("#00FFFFFF"));
        thickPenButton.setBackgroundColor(Color.parseColor("#00FFFFFF"));


        thinPenButton.setFocusPaint(false);
        mediumPenButton.setFocusPaint(false);
        thickPenButton.setFocusPaint(false);

        thinPenIndicator.setVisibility(View.INVISIBLE);
        mediumPenIndicator.setVisibility(View.INVISIBLE);
        thickPenIndicator.setVisibility(View.INVISIBLE);
    }

    /**
     * Hides every color and eraser indicator, leaves eraser mode, and reapplies the pad width and
     * its indicator from penWidthIndex, which undoes the eraser's width of 8. It does not set a
     * pen color, so callers set one after it. An index outside 1 to 3 leaves the width as it was.
     */
    private void resetPenSelection() {
        blackColorIndicator.setVisibility(View.INVISIBLE);
        greyColorIndicator.setVisibility(View.INVISIBLE);
        blueColorIndicator.setVisibility(View.INVISIBLE);
        tealColorIndicator.setVisibility(View.INVISIBLE);
        orangeColorIndicator.setVisibility(View.INVISIBLE);
        pinkColorIndicator.setVisibility(View.INVISIBLE);
        eraserIndicator.setVisibility(View.INVISIBLE);

        eraserEnabled = false;

        switch (penWidthIndex) {
            case 1:
                signaturePad.setMinWidth(0.5f);
                signaturePad.setMaxWidth(0.5f);
                thinPenIndicator.setVisibility(View.VISIBLE);
                break;

            case 2:
                signaturePad.setMinWidth(2.0f);
                signaturePad.setMaxWidth(2.0f);
                mediumPenIndicator.setVisibility(View.VISIBLE);
                break;

            case 3:
                signaturePad.setMinWidth(3.0f);
                signaturePad.setMaxWidth(3.0f);
                thickPenIndicator.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(Menus.add_signature_menu, menu);

        MenuItem doneItem = menu.findItem(Id.action_done);

        // Returning false leaves the click unconsumed, so it passes on to the normal menu
        // handling.
        doneItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {

                return false;
            }
        });
    }

    @Override
    protected String getToolbarTitle() {
        return ResourceHelper.getString(Strings.add_signature_title);
    }

    /**
     * Animates the hint out only while it is VISIBLE and sets it to GONE when the animation ends.
     * A hint that is already INVISIBLE or GONE is left alone.
     */
    private void hideHintWithAnimation() {

        if (hintText.getVisibility() == View.VISIBLE) {

            Animation anim = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), Animations.hide_hint);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override public void onAnimationEnd(Animation animation) {

                    hintText.setVisibility(View.GONE);
                }

                @Override public void onAnimationRepeat(Animation animation) {

                }

                @Override public void onAnimationStart(Animation animation) {

                }
            });
            hintText.startAnimation(anim);
        }
    }

    @Override
    protected boolean shouldShowToolbar() {
        return false;
    }

    @Override
    protected String getScreenTrackingTag() {
        return "Screen: Add Signature";
    }

    @Override
    protected String getViewTrackingTag() {
        return null;
    }

}
