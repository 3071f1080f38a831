/*
 * Builds the card editing area once its container has been laid out and drives the edits on it.
 * The layout listener looks up the design for cardId and creates a CardView sized to the
 * container; its load callbacks switch between the progress bar and the card and enable the edit
 * buttons. The buttons act on the card's ImageTouchView and mark the host activity dirty, and the
 * mask button starts a photo pick whose completion hook clears the mask helper. The host must be
 * MDHoliayCardEditorActivity, because the callbacks cast getActivity() to it, and setTemplateId
 * must be called before the view is laid out.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.editor;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.zalrolix.mydeaslib.MyDealsResources;
import com.zalrolix.screens.mydeals.upsell.holidaycard.MDBaseHolidayCardFragment;
import com.zalrolix.screens.mydeals.upsell.holidaycard.cardview.CardView;
import com.zalrolix.screens.mydeals.upsell.holidaycard.cardview.CardViewFactory;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.HolidayCardDesign;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.HolidayCardTemplateManager;
import com.zalrolix.views.ImageTouchView;

public class MDHolidayCardEditorFragment extends MDBaseHolidayCardFragment {


    protected ProgressBar progressBar;
    protected ImageButton zoomOutButton;
    protected ImageButton zoomInButton;
    protected ImageButton rotateButton;
    protected ImageButton flipButton;
    protected ImageButton maskButton;
    protected Button doneButton;

    protected FrameLayout cardContainer;

    protected CardView cardView;

    protected ImageTouchView imageTouchView;
    protected DisplayMetrics displayMetrics2 = new DisplayMetrics();

    /**
     * Set only in onPhotoSelectionDone and never reset, so once true it stays true for this
     * fragment. The activity reads it when building its back result.
     */
    private boolean photoReplaced = false;

    /**
     * Stores the id in the inherited cardId, which the layout listener and refreshCard use to find
     * the design and the cart item.
     */
    public void setTemplateId(String templateId) {
        this.cardId = templateId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(MyDealsResources.LayoutIds.fragmentHolidayCardEditor, container, false);

        // get views
        progressBar = (ProgressBar) view.findViewById(MyDealsResources.Ids.progressBar);
        cardContainer = (FrameLayout) view.findViewById(MyDealsResources.Ids.cardContainer);

        WindowManager wm = (WindowManager) getActivity().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics2);

        // the card is built once the container has been measured
        ViewTreeObserver vto = cardContainer.getViewTreeObserver();
        // The container's measured size is only known after a layout pass. The listener removes
        // itself first, so the card is created once even though global layout fires on every pass.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // removeOnGlobalLayoutListener exists from API 16 (JELLY_BEAN) onward; older
                // versions only have the deprecated removeGlobalOnLayoutListener.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    cardContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    cardContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                HolidayCardTemplateManager.getInstance();
                HolidayCardDesign design = HolidayCardTemplateManager.getDesign(cardId);
                // With no design for this id, no card is built and the edit buttons are disabled.
                if (design != null) {

                    cardView = CardViewFactory.getInstance().createCardView(getActivity(), design, cardContainer.getMeasuredWidth(), cardContainer.getMeasuredHeight(), new CardView.CardLoadCallback() {
                        @Override
                        public void onLoadStarted(CardView holidayCardImageView) {
                            // INVISIBLE hides the container but keeps its space, so the layout
                            // does not shift while the card loads.
                            progressBar.setVisibility(View.VISIBLE);
                            cardContainer.setVisibility(View.INVISIBLE);
                            setButtonsEnabled(false);
                        }

                        @Override
                        public void onLoadFailed(CardView holidayCardImageView) {
                            // After a failed load the container is shown again, but the edit
                            // buttons stay disabled.
                            progressBar.setVisibility(View.GONE);
                            cardContainer.setVisibility(View.VISIBLE);
                            setButtonsEnabled(false);
                        }

                        @Override
                        public void onLoadComplete(CardView holidayCardImageView) {

                            progressBar.setVisibility(View.GONE);
                            cardContainer.setVisibility(View.VISIBLE);
                            // The image view exists only after the load completes. Registering the
                            // activity here lets touch gestures mark it dirty, and refreshCard
                            // updates the too-small hint for the loaded image.
                            imageTouchView = cardView.getImageTouchView();
                            imageTouchView.setImageChangeListener((MDHoliayCardEditorActivity) getActivity());
                            refreshCard();
                            setButtonsEnabled(true);
                        }
                    });
                    cardView.setGesturesEnabled(true);
                    // Index 0 places the card beneath the container's other children.
                    cardContainer.addView(cardView, 0);
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cardView.getLayoutParams();
                    if (params != null) {
                        params.gravity = Gravity.CENTER;
                        cardView.setLayoutParams(params);
                    }
                } else {
                    setButtonsEnabled(false);
                }
            }
        });

        // The four edit buttons share one pattern. Each fetches the image view from cardView if
        // the load callback has not stored it yet, runs one action, and marks the activity dirty
        // even when no image view was found. Zoom-in calls showNormalMask, zoom-out showAltMask,
        // rotate refreshMask and flip startFlipAnimation.
        zoomInButton = (ImageButton) view.findViewById(MyDealsResources.Ids.zoomInButton);
        if (zoomInButton != null) {
            zoomInButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (imageTouchView == null) {
                        imageTouchView = cardView.getImageTouchView();
                    }
                    if (imageTouchView != null) {
                        imageTouchView.showNormalMask();
                    }
                    ((MDHoliayCardEditorActivity) getActivity()).setDirty(true);
                }
            });

        }

        zoomOutButton = (ImageButton) view.findViewById(MyDealsResources.Ids.zoomOutButton);
        if (zoomOutButton != null) {
            zoomOutButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (imageTouchView == null) {
                        imageTouchView = cardView.getImageTouchView();
                    }
                    if (imageTouchView != null) {
                        imageTouchView.showAltMask();
                    }
                    ((MDHoliayCardEditorActivity) getActivity()).setDirty(true);
                }
            });

        }

        rotateButton = (ImageButton) view.findViewById(MyDealsResources.Ids.rotateButton);
        if (rotateButton != null) {
            rotateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (imageTouchView == null) {
                        imageTouchView = cardView.getImageTouchView();
                    }
                    if (imageTouchView != null) {
                        imageTouchView.refreshMask();
                    }
                    ((MDHoliayCardEditorActivity) getActivity()).setDirty(true);

                }
            });

        }

        flipButton = (ImageButton) view.findViewById(MyDealsResources.Ids.flipButton);
        if (flipButton != null) {
            flipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (imageTouchView == null) {
                        imageTouchView = cardView.getImageTouchView();
                    }
                    if (imageTouchView != null) {
                        imageTouchView.startFlipAnimation();
                    }
                    ((MDHoliayCardEditorActivity) getActivity()).setDirty(true);
                }
            });

        }

        maskButton = (ImageButton) view.findViewById(MyDealsResources.Ids.maskButton);
        if (maskButton != null) {
            maskButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // pickPhoto comes from the base fragment. Its callbacks toggle only the four
                    // edit buttons, so the mask and done buttons stay enabled during a photo load.
                    pickPhoto(cardView, new CardView.PhotoLoadCallback() {
                        @Override
                        public void onLoadStarted(CardView holidayCardImageView) {
                            setButtonsEnabled(false);
                        }

                        @Override
                        public void onLoadFailed(CardView holidayCardImageView) {
                            setButtonsEnabled(false);
                        }

                        @Override
                        public void onLoadComplete(CardView holidayCardImageView) {
                            setButtonsEnabled(true);
                        }
                    });
                }
            });
        }

        doneButton = (Button) view.findViewById(MyDealsResources.Ids.doneButton);
        if (doneButton != null) {
            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // saveEdits clears the dirty flag, so the following onBackPressed finds
                    // nothing unsaved. It then sets the result and finishes without showing the
                    // dialog.
                    if (imageTouchView == null && cardView != null) {
                        imageTouchView = cardView.getImageTouchView();
                    }
                    ((MDHoliayCardEditorActivity) getActivity()).saveEdits();
                    getActivity().onBackPressed();
                }
            });
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Called when a new photo has been picked. Clearing the mask helper drops the placement tied
     * to the old photo, and refreshCard re-checks whether the new image is too small.
     */
    @Override
    protected void onPhotoSelectionDone() {
        photoReplaced = true;
        if (cardView != null) {
            cardView.clearMaskHelper();
            refreshCard();
        }
        // getActivity() is null once the fragment is detached, so dirty is marked only while a
        // live host exists.
        if (getActivity() != null && !getActivity().isFinishing()) {
            ((MDHoliayCardEditorActivity) getActivity()).setDirty(true);
        }
    }

    /**
     * Returns null until the card has loaded or a button has fetched the view; the activity's
     * saveEdits falls back to this getter.
     */
    public ImageTouchView getImageTouchView() {
        return imageTouchView;
    }

    public boolean isPhotoReplaced() {
        return photoReplaced;
    }

    /**
     * Covers the zoom, rotate and flip buttons only; the mask and done buttons are never disabled
     * here.
     */
    private void setButtonsEnabled(boolean status) {
        if (zoomInButton != null) {
            zoomInButton.setEnabled(status);
        }
        if (zoomOutButton != null) {
            zoomOutButton.setEnabled(status);
        }
        if (rotateButton != null) {
            rotateButton.setEnabled(status);
        }
        if (flipButton != null) {
            flipButton.setEnabled(status);
        }
    }

    /**
     * Looks up the current cart item and shows the card's info overlay when isImageTooSmall
     * reports true for it.
     */
    private void refreshCard() {
        if (cardView != null) {
            MDHolidayCardCart.CardItem cardItem = MDHolidayCardCart.getInstance().findCardItem(cardId);
            boolean visibility = cardView.isImageTooSmall(cardItem);
            cardView.setInfoVisible(visibility);
        }
    }

}
