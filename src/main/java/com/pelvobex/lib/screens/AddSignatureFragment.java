/*
 * Lets the user draw a signature with a chosen pen color and width, then stores it as an image and
 * leaves the screen. In bindViews, each color or width button hides the indicators of its group,
 * applies its value to the pad, shows its own indicator and records its code. initViews replays
 * the stored codes by clicking those same buttons. Save writes the pad's transparent bitmap
 * asynchronously, stores the new path and writes the pen codes to appPrefs. onPause and onResume
 * share savedSignature and padSnapshotTaken to keep the drawing while the instance is retained.
 */
package com.pelvobex.lib.screens;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.pelvobex.lib.AppResources;
import com.pelvobex.lib.util.android.ResourceUtils;
import com.pelvobex.lib.util.file.FileUtil;
import com.pelvobex.lib.util.image.ImageUtils;
import com.pelvobex.lib.views.customviews.CircleButton;

import rx.k;

/**
 * Screen for drawing a signature. Pen width (1-3) and pen color (1-6) are stored in appPrefs as
 * small codes. The drawn signature is saved as an image file whose path appPrefs keeps.
 */
public class AddSignatureFragment extends BaseFragment {

    private TextView hintText;
    private SignaturePad signaturePad;
    private Button saveButton;
    private Button clearButton;
    private ImageButton closeButton;

    private CircleButton blackColorButton;
    private CircleButton grayColorButton;
    private CircleButton blueColorButton;
    private CircleButton orangeColorButton;
    private CircleButton tealColorButton;
    private CircleButton pinkColorButton;

    private ImageView blackColorIndicator;
    private ImageView grayColorIndicator;
    private ImageView blueColorIndicator;
    private ImageView orangeColorIndicator;
    private ImageView tealColorIndicator;
    private ImageView pinkColorIndicator;

    private CircleButton thinWidthButton;
    private CircleButton mediumWidthButton;
    private CircleButton thickWidthButton;

    private ImageView thinWidthIndicator;
    private ImageView mediumWidthIndicator;
    private ImageView thickWidthIndicator;

    /**
     * These are the codes of the current pen: 1 thin, 2 medium, 3 thick for width, and 1 black, 2
     * gray, 3 blue, 4 orange, 5 teal, 6 pink for color. The defaults match the fallbacks in
     * initViews. The values reach appPrefs only when Save is pressed.
     */
    private int penWidth = 3;
    private int penColor = 1;
    /**
     * Holds the bitmap of the pad taken in onPause. It is null when the pad failed any of
     * onPause's checks.
     */
    private Bitmap savedSignature;
    /** Set by onPause; from then on savedSignature, even an empty pad's null, is what onResume shows. */
    private boolean padSnapshotTaken = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(AppResources.LayoutIds.fragment_add_signature, container, false);
        // A retained instance keeps fields such as savedSignature and padSnapshotTaken across
        // configuration changes, and onResume relies on them to put the drawing back.
        setRetainInstance(true);
        bindViews(rootView);

        return rootView;
    }

    /**
     * Inflates the same layout but binds nothing; the views that the listeners use come from
     * onCreateView.
     */
    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(AppResources.LayoutIds.fragment_add_signature, container, false);
    }


    @Override
    public void onPause() {
        super.onPause();
        padSnapshotTaken = true;
        // Both sizes are checked because Android can't create a bitmap with a zero width or
        // height. A pad that fails any check leaves savedSignature null.
        if (signaturePad != null && !signaturePad.b() && signaturePad.getWidth() > 0 && signaturePad.getHeight() > 0) {
            savedSignature =  signaturePad.getSignatureBitmap();
        } else {
            savedSignature = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The stored signature file is drawn until onPause has kept the pad, so an unsaved drawing
        // or clear is not replaced. decodeFile returns null for a missing or unreadable file, and
        // that leaves the pad as it is.
        if(!padSnapshotTaken && appPrefs.hasSignature()) {
            Bitmap image = BitmapFactory.decodeFile(appPrefs.getSignaturePath());
            if (image != null && image.getWidth() > 0 && image.getHeight() > 0) {
                signaturePad.setSignatureBitmap(image);
            }
        } else if (savedSignature != null && savedSignature.getWidth() > 0 && savedSignature.getHeight() > 0) {
            signaturePad.setSignatureBitmap(savedSignature);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void bindViews(View rootView) {
        signaturePad = (SignaturePad) rootView.findViewById(AppResources.ViewIds.signature_pad);
        saveButton = (Button) rootView.findViewById(AppResources.ViewIds.signature_save_button);
        clearButton = (Button) rootView.findViewById(AppResources.ViewIds.signature_clear_button);
        closeButton = (ImageButton) rootView.findViewById(AppResources.ViewIds.signature_close_button);

        blackColorButton = (CircleButton) rootView.findViewById(AppResources.ViewIds.pen_color_black);
        grayColorButton = (CircleButton) rootView.findViewById(AppResources.ViewIds.pen_color_gray);
        blueColorButton = (CircleButton) rootView.findViewById(AppResources.ViewIds.pen_color_blue);
        tealColorButton = (CircleButton) rootView.findViewById(AppResources.ViewIds.pen_color_teal);
        orangeColorButton = (CircleButton) rootView.findViewById(AppResources.ViewIds.pen_color_orange);
        pinkColorButton = (CircleButton) rootView.findViewById(AppResources.ViewIds.pen_color_pink);

        thinWidthIndicator = (ImageView) rootView.findViewById(AppResources.ViewIds.pen_width_thin_indicator);
        mediumWidthIndicator = (ImageView) rootView.findViewById(AppResources.ViewIds.pen_width_medium_indicator);
        thickWidthIndicator = (ImageView) rootView.findViewById(AppResources.ViewIds.pen_width_thick_indicator);

        blackColorIndicator = (ImageView) rootView.findViewById(AppResources.ViewIds.pen_color_black_indicator);
        grayColorIndicator = (ImageView) rootView.findViewById(AppResources.ViewIds.pen_color_gray_indicator);
        blueColorIndicator = (ImageView) rootView.findViewById(AppResources.ViewIds.pen_color_blue_indicator);
        tealColorIndicator = (ImageView) rootView.findViewById(AppResources.ViewIds.pen_color_teal_indicator);
        orangeColorIndicator = (ImageView) rootView.findViewById(AppResources.ViewIds.pen_color_orange_indicator);
        pinkColorIndicator = (ImageView) rootView.findViewById(AppResources.ViewIds.pen_color_pink_indicator);

        hintText =  (TextView) rootView.findViewById(AppResources.ViewIds.signature_hint);

        blackColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideColorIndicators();
                signaturePad.setPenColor(Color.parseColor("#000000"));
                blackColorIndicator.setVisibility(View.VISIBLE);
                penColor = 1;
            }
        });
        grayColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideColorIndicators();
                signaturePad.setPenColor(Color.parseColor("#AFAFAF"));
                grayColorIndicator.setVisibility(View.VISIBLE);
                penColor = 2;
            }
        });
        blueColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideColorIndicators();
                signaturePad.setPenColor(Color.parseColor("#2E477F"));
                blueColorIndicator.setVisibility(View.VISIBLE);
                penColor = 3;
            }
        });
        tealColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideColorIndicators();
                signaturePad.setPenColor(Color.parseColor("#4A8782"));
                tealColorIndicator.setVisibility(View.VISIBLE);
                // Teal is 5 and orange is 4, even though they are bound in the other order. These
                // codes must match the switch in initViews and the values already stored in
                // appPrefs.
                penColor = 5;
            }
        });
        orangeColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideColorIndicators();
                signaturePad.setPenColor(Color.parseColor("#E19653"));
                orangeColorIndicator.setVisibility(View.VISIBLE);
                penColor = 4;
            }
        });
        pinkColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideColorIndicators();
                signaturePad.setPenColor(Color.parseColor("#D04B76"));
                pinkColorIndicator.setVisibility(View.VISIBLE);
                penColor = 6;
            }
        });
        thinWidthButton = (CircleButton) rootView.findViewById(AppResources.ViewIds.pen_width_thin);
        mediumWidthButton = (CircleButton) rootView.findViewById(AppResources.ViewIds.pen_width_medium);
        thickWidthButton = (CircleButton) rootView.findViewById(AppResources.ViewIds.pen_width_thick);

        thinWidthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetWidthButtons();
                // Min and max are set equal so that each stroke keeps one width: 0.5 for thin, 2
                // for medium and 3 for thick.
                signaturePad.setMinWidth(0.5f);
                signaturePad.setMaxWidth(0.5f);
                thinWidthIndicator.setVisibility(View.VISIBLE);
                penWidth = 1;
            }
        });
        mediumWidthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetWidthButtons();
                signaturePad.setMinWidth(2f);
                signaturePad.setMaxWidth(2f);
                mediumWidthIndicator.setVisibility(View.VISIBLE);
                penWidth = 2;
            }
        });
        thickWidthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetWidthButtons();
                signaturePad.setMinWidth(3f);
                signaturePad.setMaxWidth(3f);
                thickWidthIndicator.setVisibility(View.VISIBLE);
                penWidth = 3;
            }
        });



        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clearing asks for confirmation first. Confirming runs the pad's a() and shows
                // the hint again, while cancel only dismisses the dialog.
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
                dialogBuilder.setTitle(ResourceUtils.getString(AppResources.StringIds.clear_signature_title));
                dialogBuilder.setMessage(ResourceUtils.getString(AppResources.StringIds.clear_signature_message));

                dialogBuilder.setPositiveButton(ResourceUtils.getString(AppResources.StringIds.clear_signature_confirm), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        signaturePad.a();
                        hintText.setVisibility(View.VISIBLE);
                    }
                });
                dialogBuilder.setNegativeButton(ResourceUtils.getString(AppResources.StringIds.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        });
                AlertDialog alerDialog = dialogBuilder.show();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The transparent bitmap is saved under the name "signature". The resulting path
                // arrives in onNext as an Object and is cast to String.
                ImageUtils.saveBitmapAsync(AddSignatureFragment.this.getContext(), signaturePad.getTransparentSignatureBitmap(), "signature").b(
                    new k() {
                        @Override
                        public void onNext(Object o) {
                            handleSaved((String) o);
                        }

                        // An empty pad removes the stored signature instead of keeping the new file
                        public void handleSaved(String signature) {
                            if (signaturePad.b()) {
                                FileUtil.deleteFile(appPrefs.getSignaturePath());
                                appPrefs.setSignaturePath("");
                            } else {
                                appPrefs.setSignaturePath(signature);
                            }
                            // Leaves the screen only after appPrefs has been updated.
                            getActivity().onBackPressed();
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onCompleted() {

                        }
                    });
                // This runs right after the save is started, not when it finishes. As a result,
                // the pen codes are stored on every Save press, whatever the save's outcome.
                updateMenuIcon();

            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes the whole activity and stores nothing, not even the pen choices.
                getActivity().finish();
            }
        });

        signaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void a() {
                hideHintAnimated();
            }

            @Override
            public void b() {

            }

            @Override
            public void c() {

            }
        });

        // Both groups start with no indicator shown before initViews clicks the stored choices.
        // initViews needs the width buttons, which have just been bound above.
        resetWidthButtons();
        hideColorIndicators();
        initViews();

        // With a stored signature, the hint starts hidden, since onResume is set to draw the
        // stored image onto the pad.
        if(appPrefs.hasSignature()){
            hintText.setVisibility(View.GONE);
        }
    }

    // Restores the stored pen width (1-3) and pen color (1-6)
    private void initViews() {
        // Each case calls the matching button's click handler, so the pad, the indicators and the
        // fields are set exactly as by a tap. For example, a stored width of 2 sets min and max to
        // 2f, shows the medium indicator and sets penWidth to 2. A width of 0 or 7 falls back to
        // thick, and an unknown color falls back to black.
        int width = (appPrefs.getPenWidth());
        int color = appPrefs.getPenColor();

        switch (width) {
            case 1:
                thinWidthButton.callOnClick();
                break;
            case 2:
                mediumWidthButton.callOnClick();
                break;
            case 3:
                thickWidthButton.callOnClick();
                break;
            default:
                thickWidthButton.callOnClick();
        }
        switch (color) {
            case 1:
                blackColorButton.callOnClick();
                break;
            case 2:
                grayColorButton.callOnClick();
                break;
            case 3:
                blueColorButton.callOnClick();
                break;
            case 4:
                orangeColorButton.callOnClick();
                break;
            case 5:
                tealColorButton.callOnClick();
                break;
            case 6:
                pinkColorButton.callOnClick();
                break;
            default:
                blackColorButton.callOnClick();
        }

    }

    private void updateMenuIcon() {
        // Called only from the Save click, so pen choices made before Close is pressed are not
        // kept.
        appPrefs.setPenColor(penColor);
        appPrefs.setPenWidth(penWidth);
    }

    private void resetWidthButtons() {
        // #00FFFFFF has zero alpha, so all three width buttons lose any visible background. Focus
        // paint is turned off and every indicator is hidden, leaving the caller to mark the chosen
        // one.
        thinWidthButton.setBackgroundColor(Color.parseColor("#00FFFFFF"));
        mediumWidthButton.setBackgroundColor(Color.parseColor("#00FFFFFF"));
        thickWidthButton.setBackgroundColor(Color.parseColor("#00FFFFFF"));

        thinWidthButton.setFocusPaint(false);
        mediumWidthButton.setFocusPaint(false);
        thickWidthButton.setFocusPaint(false);

        thinWidthIndicator.setVisibility(View.INVISIBLE);
        mediumWidthIndicator.setVisibility(View.INVISIBLE);
        thickWidthIndicator.setVisibility(View.INVISIBLE);
    }

    private void hideColorIndicators() {
        // Hides all six color indicators; each color handler then shows only its own.
        blackColorIndicator.setVisibility(View.INVISIBLE);
        grayColorIndicator.setVisibility(View.INVISIBLE);
        blueColorIndicator.setVisibility(View.INVISIBLE);
        tealColorIndicator.setVisibility(View.INVISIBLE);
        orangeColorIndicator.setVisibility(View.INVISIBLE);
        pinkColorIndicator.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(AppResources.MenuIds.add_signature, menu);
        MenuItem cartMenuItem = menu.findItem(AppResources.ViewIds.signature_menu_action);
        cartMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Returning false leaves the click unconsumed, so it continues through the normal
                // options-item handling.
                return false;
            }
        });
    }

    @Override
    protected String getScreenTitle() {
        return ResourceUtils.getString(AppResources.StringIds.add_signature_title);
    }

    private void hideHintAnimated(){
        // Only a visible hint is animated, so later strokes don't restart the fade.
        if (hintText.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), AppResources.AnimationIds.fade_out);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // A view animation doesn't change visibility by itself; without this line, the
                    // hint would show again once the fade ends.
                    hintText.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            hintText.startAnimation(animation);
        }
    }

    @Override
    protected boolean isTitleVisible() {
        return false;
    }
}
