/*
 * Edits the caption of one holiday card: the user types text, picks a font size from a spinner and
 * one of two colors, and each change goes through saveCaption. saveCaption needs a network
 * connection; it then uses a cached rendered image of the caption or asks renderText for a PNG,
 * stores the image and text on the cart item, re-lays out the caption, and closes the activity if
 * finishOnExit is set. bindCard must run after onCreateView has found the views. Within bindCard,
 * populateSizes must run before populateEditor because populateEditor reads fontSizes. Between
 * onResume and onPause a connectivity receiver notifies update, which enables or disables the
 * controls; confirmExit handles leaving the screen and may show an unsaved-changes dialog.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.editor;

import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.alnoro.wrenda.commonlibrary.view.ToastMaker;
import com.zalrolix.fplib.tools.NetChangeReceiver;
import com.zalrolix.mydeaslib.MyDealsResources;
import com.zalrolix.retrofit.FreePrintsClient;
import com.zalrolix.screens.mydeals.upsell.holidaycard.MDBaseHolidayCardFragment;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.HolidayCardDesign;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.HolidayCardTemplateManager;
import com.zalrolix.screens.mydeals.upsell.holidaycard.cardview.CardView;
import com.zalrolix.screens.mydeals.upsell.holidaycard.cardview.CardViewFactory;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.HolidayCardStore;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;
import com.pelvobex.lib.views.customviews.CircleButton;
import com.zalrolix.screens.upload.http.UploadHttpClient;

import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

public class MDTextEditActivityFragment extends MDBaseHolidayCardFragment implements Observer {
    protected FrameLayout cardContainer;
    private Spinner sizeSpinner;
    private EditText textInput;
    private Button doneButton;
    private ProgressBar progressBar;

    private CircleButton primaryColorButton;
    private CircleButton secondaryColorButton;
    private ScrollView editorScroll;
    private View bottomPanel;
    private CardView cardView;

    /**
     * Id of the card being edited, set only by bindCard; every design and cart lookup in this
     * class is keyed by it.
     */
    private String cardId2;
    /**
     * Parsed font sizes in the same order as the spinner entries, so spinner position i means size
     * fontSizes[i].
     */
    private int[] fontSizes;
    /**
     * Size and color that the next saveCaption sends; both are captured into locals at the start
     * of each save.
     */
    private int selectedSize;
    private int selectedColor;
    /**
     * Copied from the design's text slot in populateEditor; decides whether the text watcher pads
     * the text with newlines.
     */
    private boolean multiLine = false;
    /**
     * When true, the next save that completes, or a discard, finishes the activity; it is cleared
     * in onResume, when the network is missing and when rendering fails.
     */
    private boolean finishOnExit = false;

    /**
     * Field text right after populateEditor, including any newline padding; confirmExit compares
     * the current text against it.
     */
    private String initialText;
    /**
     * Cart text at bind time, before padding; saveCaption compares against it to decide whether
     * the text differs from what was stored.
     */
    private String originalText;

    /**
     * Defaults that remain in place when populateEditor finds no server colors and the design
     * color is in neither palette.
     */
    private int primaryColor = Color.WHITE;
    private int secondaryColor = Color.BLACK;

    private NetChangeReceiver connectivityReceiver = new NetChangeReceiver();
    private AlertDialog unsavedChangesDialog;

    /**
     * Set by every text change and cleared by the keyboard Done or Enter action; confirmExit only
     * prompts while it is true.
     */
    private boolean textEdited = false;

    /**
     * populateEditor checks the design color against these values: a match in this array sets the
     * primary button, and a match in colorPaletteTwo sets the secondary button.
     */
    public static final int[] colorPaletteOne = {
            LegacyUtils.getIntegerFromString("#BC9C42"),
            LegacyUtils.getIntegerFromString("#7B4E39"),
            LegacyUtils.getIntegerFromString("#FEFEFE"),
            LegacyUtils.getIntegerFromString("#FCFAF6")
    };

    public static final int[] colorPaletteTwo = {
            LegacyUtils.getIntegerFromString("#E2E2E2"),
            LegacyUtils.getIntegerFromString("#EBD5A3"),
            LegacyUtils.getIntegerFromString("#4E4F51")
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(MyDealsResources.LayoutIds.textEditFragment, container, false);

        bottomPanel = view.findViewById(MyDealsResources.ViewIds.bottomPanel);
        cardContainer = (FrameLayout)view.findViewById(MyDealsResources.ViewIds.cardContainer);
        sizeSpinner = (Spinner)view.findViewById(MyDealsResources.ViewIds.sizeSpinner);
        textInput = (EditText)view.findViewById(MyDealsResources.ViewIds.textInput);
        doneButton = (Button)view.findViewById(MyDealsResources.ViewIds.doneButton);
        progressBar = (ProgressBar)view.findViewById(MyDealsResources.ViewIds.progressBar);
        primaryColorButton = (CircleButton)view.findViewById(MyDealsResources.ViewIds.primaryColorButton);
        secondaryColorButton = (CircleButton)view.findViewById(MyDealsResources.ViewIds.secondaryColorButton);
        editorScroll = (ScrollView)view.findViewById(MyDealsResources.ViewIds.editorScroll);

        // A touch anywhere on the root view closes the keyboard and commits the caption; returning
        // true consumes the touch.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // hide keyboard
                InputMethodManager imm = (InputMethodManager) AppState.getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromInputMethod(textInput.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(textInput.getWindowToken(),0);

                saveCaption();
                return true;
            }
        });

        sizeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Saves only when the chosen size really changes, so re-selecting the size already
                // in selectedSize (for example the one populateEditor set) does not start another
                // render.
                if (fontSizes[i] != selectedSize) {
                    selectedSize = fontSizes[i];
                    saveCaption();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is set before saving so that finishIfDone closes the activity only
                // after the save completes; a network render therefore closes it in the response
                // callback, not here.
                finishOnExit = true;
                saveCaption();
            }
        });

        primaryColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field is updated before saving because saveCaption reads selectedColor at
                // its start.
                selectedColor = primaryColor;

                primaryColorButton.setSelected(true);
                secondaryColorButton.setSelected(false);

                saveCaption();
            }
        });

        secondaryColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedColor = secondaryColor;

                primaryColorButton.setSelected(false);
                secondaryColorButton.setSelected(true);

                saveCaption();
            }
        });

        setupKeyboardListener();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Clears a finish request left from before the pause so that a later ordinary save does
        // not close the activity.
        finishOnExit = false;

        if (connectivityReceiver != null) {
            connectivityReceiver.getObservable().addObserver(this);
            if (getActivity() != null)
                getActivity().registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }

        // Requires bindCard to have set cardId2 and the cart to hold an item for it. When the slot
        // does not demand an edit, the card is marked as text-changed as soon as the screen
        // resumes.
        HolidayCardDesign design = HolidayCardTemplateManager.getInstance().getDesign(cardId2);
        MDHolidayCardCart.CardItem item = MDHolidayCardCart.getInstance().findCardItem(cardId2);
        if (!design.getTextSlot().mustEdit){
            item.setTextChanged(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Removes the observer and unregisters the receiver, reversing onResume, so that no
        // connectivity updates arrive while paused.
        if (connectivityReceiver != null) {
            connectivityReceiver.getObservable().deleteObserver(this);
            if (getActivity() != null)
                getActivity().unregisterReceiver(connectivityReceiver);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void saveCaption() {

        // Without a network nothing is saved or rendered, and any pending finish is cancelled so
        // that the screen stays open.
        if(!LegacyUtils.isNetworkAvailable(getActivity())) {
            ToastMaker.makeText(getActivity(), MyDealsResources.MyDealsStrings.noNetwork, Toast.LENGTH_LONG).show();
            finishOnExit = false;
            return;
        }

        final String text2 = textInput.getText().toString();
        final int fontSize = selectedSize;
        final int fontColor = selectedColor;
        // Does nothing when the cart has no item for this id.
        MDHolidayCardCart.CardItem item = MDHolidayCardCart.getInstance().findCardItem(cardId2);
        if (item != null) {

            // Drops the stored image before any new one is produced; if the render below fails,
            // the item is left with no image.
            MDHolidayCardCart.getInstance().clearCardItemImage(cardId2);

            final String formatedText = MDHolidayCardCart.formatText(text2);
            final String formatedOriText = MDHolidayCardCart.formatText(originalText);
            // A null formatted text counts as different from the original.
            final boolean isTextSame = formatedText != null ? formatedText.equals(formatedOriText) : false;

            // empty text
            if (TextUtils.isEmpty(formatedText)) {
                if (cardView != null && cardView.getCaptionView() != null) {
                    cardView.layoutCaption();
                    getActivity().setResult(2);
                }

                MDHolidayCardCart.getInstance().updateCardText(cardId2, text2, fontSize, fontColor);

                // Runs only when the text differs from the original, so the argument passed is
                // always false.
                if (!isTextSame) {
                    item.setDefaultTextForServer(isTextSame);
                }

                finishIfDone();
            } else {
                // Fallback render size of 337 by 50 dp, used only when the card's caption view
                // does not exist yet; otherwise the caption view's current pixel size is used.
                int width = LegacyUtils.dpToPixels(AppState.getApplication(), 337);
                int height = LegacyUtils.dpToPixels(AppState.getApplication(), 50);

                if (cardView != null && cardView.getCaptionView() != null) {
                    width = cardView.getCaptionView().getWidth();
                    height = cardView.getCaptionView().getHeight();
                }

                HolidayCardDesign design = HolidayCardTemplateManager.getInstance().getDesign(cardId2);

                // The cache is keyed by text, font name, size, color, kerning, leading and
                // alignment; any difference in these means a miss and a server render.
                final String cachedData = HolidayCardStore.readCachedData(text2, design.getTextSlot().fontName, fontSize, fontColor, design.getTextSlot().kerning, design.getTextSlot().leading, design.getTextSlot().align);
                if (!TextUtils.isEmpty(cachedData)) {

                    // On a cache hit the image is stored only when the caption view exists;
                    // finishIfDone runs either way.
                    if (cardView != null && cardView.getCaptionView() != null) {
                        MDHolidayCardCart.getInstance().addCardItemImage(cardId2, cachedData);
                        cardView.layoutCaption();
                        MDHolidayCardCart.getInstance().updateCardText(cardId2, text2, fontSize, fontColor);

                        if (!isTextSame) {
                            item.setDefaultTextForServer(isTextSame);
                        }
                        getActivity().setResult(2);
                    }
                    finishIfDone();
                } else {

                    // The progress bar is shown and Done is disabled until the callback re-enables
                    // it, so that Done cannot start a second save while a render is pending.
                    showProgress();
                    setDoneEnabled(false);

                    renderText(text2, fontSize, fontColor, width, height, design, new FreePrintsClient.ResponseCallback() {

                        @Override
                        public void onSuccessResult(JSONObject jsonResults) {
                            try {
                                // getString throws JSONException when the response has no "png"
                                // key; that exception is caught below and nothing is stored.
                                String pngData = jsonResults.getString("png");
                                if (!TextUtils.isEmpty(pngData)){

                                    if (cardView != null && cardView.getCaptionView() != null) {

                                        MDHolidayCardCart.getInstance().addCardItemImage(cardId2, pngData);
                                        cardView.layoutCaption();
                                        MDHolidayCardCart.getInstance().updateCardText(cardId2, text2, fontSize, fontColor);

                                        if (!isTextSame) {
                                            item.setDefaultTextForServer(isTextSame);
                                        }

                                        getActivity().setResult(2);
                                    }
                                    // The result is cached even when there is no caption view to
                                    // show it, so the next save with identical settings skips the
                                    // server.
                                    HolidayCardStore.writeCachedData(text2, design.getTextSlot().fontName, fontSize, fontColor, design.getTextSlot().kerning, design.getTextSlot().leading, design.getTextSlot().align, pngData);
                                }
                            } catch (JSONException exc) {
                                exc.printStackTrace();
                            } catch (Throwable exc) {
                            } finally {
                                // Runs after success and after any exception: it hides the
                                // progress bar, re-enables Done and finishes if requested;
                                // failures here are swallowed.
                                try {
                                    hideProgress();
                                    setDoneEnabled(true);
                                    finishIfDone();
                                } catch (Throwable exc) {
                                }
                            }
                        }

                        @Override
                        public void onErrorResult(JSONObject jsonObject) {
                            try {
                                // A missing message shows the generic error, a non-empty message
                                // is shown as it is, and an empty message shows no toast.
                                String msg = jsonObject.optString(UploadHttpClient.MESSAGE_KEY, null);
                                if (msg != null) {
                                    if (!TextUtils.isEmpty(msg)) {
                                        ToastMaker.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                                    }
                                }
                                else {
                                    ToastMaker.makeText(getActivity(), MyDealsResources.MyDealsStrings.genericError, Toast.LENGTH_LONG).show();
                                }

                                // A failed render cancels any pending finish, so a Done or Save
                                // that fails leaves the editor open.
                                finishOnExit = false;
                                hideProgress();
                                setDoneEnabled(true);

                            } catch (Throwable exc) {
                            }
                        }
                    });
                }
            }
        }
    }

    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Order matters here: sizes must exist before populateEditor selects one, and setupCardView
     * only registers a layout callback, so the card view may still be null when populateEditor
     * triggers a save.
     */
    public void bindCard(String id) {
        cardId2 = id;

        populateSizes();
        setupCardView();
        populateEditor();
    }

    private void populateSizes() {
        HolidayCardDesign design = HolidayCardTemplateManager.getInstance().getDesign(cardId2);

        // Each resource entry is parsed with Integer.parseInt, which throws NumberFormatException
        // on a non-numeric entry.
        String[] sizes = getResources().getStringArray(MyDealsResources.ConfigResources.fontSizes);
        fontSizes = new int[sizes.length];
        int defaultSize = design.getTextSlot().size;
        boolean found = false;
        // check whether we already have default size in list
        for (int i = 0; i < fontSizes.length; i++) {
            fontSizes[i] = Integer.parseInt(sizes[i]);
            if (fontSizes[i] == defaultSize)
                found = true;
        }

        // Inserts the design's default size when the list lacks it; the position is right only if
        // the resource list is ascending. Example: {12,18,24} with default 20 gives {12,18,20,24};
        // default 6 gives {6,12,18,24}.
        if (!found) {
            // add default size into list
            fontSizes = new int[sizes.length + 1];
            String[] tmpSizes = new String[sizes.length + 1];
            int currentIndex = 0;
            boolean added = false;
            for (int i = 0; i < sizes.length; i++) {
                // Inserting the default uses two slots in one pass, so this stops the loop once
                // the enlarged array is full.
                if (currentIndex >= fontSizes.length)
                    break;
                if (!added && defaultSize < Integer.parseInt(sizes[i])) {
                    // add default size at correct position
                    fontSizes[currentIndex] = defaultSize;
                    fontSizes[currentIndex + 1] = Integer.parseInt(sizes[i]);
                    tmpSizes[currentIndex] = String.valueOf(defaultSize);
                    tmpSizes[currentIndex + 1] = sizes[i];
                    currentIndex++;
                    added = true;
                } else {
                    fontSizes[currentIndex] = Integer.parseInt(sizes[i]);
                    tmpSizes[currentIndex] = sizes[i];
                }

                currentIndex++;
            }

            // If no entry exceeded the default, the loop filled only the first sizes.length slots.
            // Example: {12,18,24} with default 30 leaves currentIndex at 3, which is length minus
            // 1, so 30 goes last.
            if (currentIndex == fontSizes.length - 1) {
                // default size is bigger than anything else
                fontSizes[currentIndex] = defaultSize;
                tmpSizes[currentIndex] = String.valueOf(defaultSize);
            }

            sizes = tmpSizes;
        }

        ArrayAdapter adapter = new ArrayAdapter<String>(getActivity(), MyDealsResources.LayoutIds.sizeSpinnerItem, sizes);
        sizeSpinner.setAdapter(adapter);
    }

    private void populateEditor() {
        MDHolidayCardCart.CardItem item = MDHolidayCardCart.getInstance().findCardItem(cardId2);
        if (item != null) {

            // Kept before any padding, so that saveCaption compares against the text as stored in
            // the cart.
            originalText = item.getText();

            // text
            if (item.getText() != null) {
                textInput.setText(item.getText());
                // Moving the cursor to the start is posted so that it runs after setText has been
                // applied.
                textInput.post(new Runnable() {
                    @Override
                    public void run() {
                        textInput.setSelection(0);
                    }
                });
            }

            HolidayCardDesign design = HolidayCardTemplateManager.getInstance().getDesign(cardId2);

            // The watcher and filter are added further down, so setting the padded text here
            // neither triggers the watcher nor passes through the filter.
            multiLine = design.getTextSlot().isMultiLine;
            if (multiLine) {
                String text = textInput.getText().toString();
                text = padWithNewlines(text);
                textInput.setText(text);
                textInput.post(new Runnable() {
                    @Override
                    public void run() {
                        textInput.setSelection(0);
                    }
                });
            } else {
                textInput.setSingleLine();
            }

            // size
            for (int i = 0; i < fontSizes.length; i++) {
                if (item.getFontSize() == fontSizes[i]) {
                    sizeSpinner.setSelection(i);
                    selectedSize = fontSizes[i];
                    break;
                }
            }

            // color
            boolean found = false;

            // colors come from either the options object...
            if (design.getTextSlot().optionsObject != null && design.getTextSlot().optionsObject.has("fp_colors")) {
                String colors = design.getTextSlot().optionsObject.optString("fp_colors");

                if (!TextUtils.isEmpty(colors)) {
                    String[] colorValues = colors.split(",");

                    if (colorValues.length > 0) {
                        try {
                            // the first listed color becomes the secondary color
                            int serverPrimaryColor = Color.parseColor("#" + colorValues[0]);

                            int clientPrimaryColor = design.getTextSlot().color;
                            primaryColor = clientPrimaryColor;
                            primaryColorButton.setColor(primaryColor);

                            secondaryColor = serverPrimaryColor;
                            secondaryColorButton.setColor(secondaryColor);

                            found = true;
                        }
                        catch(Exception exc) {}
                    }
                }
            }

            // ...or are hard-coded on the client

            if (!found) {
                // Only the button whose palette contains the design color is recolored; the other
                // button keeps its default color.
                for (int i = 0; i < colorPaletteOne.length; i++) {
                    if (design.getTextSlot().color == colorPaletteOne[i]) {
                        primaryColorButton.setColor(colorPaletteOne[i]);
                        primaryColor = colorPaletteOne[i];
                        found = true;
                        break;
                    }
                }
            }

            if (!found) {
                for (int i = 0; i < colorPaletteTwo.length; i++) {
                    if (design.getTextSlot().color == colorPaletteTwo[i]) {
                        secondaryColorButton.setColor(colorPaletteTwo[i]);
                        secondaryColor = colorPaletteTwo[i];
                        break;
                    }
                }
            }

            // Any stored color other than primaryColor selects the secondary color, even one that
            // matches neither button.
            if (item.getFontColor() == primaryColor) {
                selectedColor = primaryColor;
                primaryColorButton.setSelected(true);
                secondaryColorButton.setSelected(false);
            }
            else {
                selectedColor = secondaryColor;
                primaryColorButton.setSelected(false);
                secondaryColorButton.setSelected(true);
            }
        }

        // if we have no image, trigger caption creation
        if (item != null && item.getBitmap() == null) {
            saveCaption();
        }

        // Captured after padding, so padding alone never counts as an unsaved change.
        initialText = textInput.getText().toString();
        textInput.setFilters(new InputFilter[] {
                new MDTextEditActivityFragment.TextSanitizingFilter()
        });

        textInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Either the IME Done action or an Enter key-down saves and clears textEdited;
                // returning false lets the default handling go ahead, such as the newline in
                // multi-line mode.
                if (actionId == EditorInfo.IME_ACTION_DONE ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                                && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    textEdited = false;
                    saveCaption();
                }
                return false;
            }
        });

        textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence strChangedText, int start, int before, int count) {
                textEdited = true;

                if (multiLine) {
                    // The watcher removes itself before calling setText so that its own change
                    // does not re-enter it, and adds itself back afterwards.
                    textInput.removeTextChangedListener(this);
                    String currentText = textInput.getText().toString();
                    // Reformats the whole text and then pads it, writing it back only if it
                    // changed. The cursor moves back by the number of removed characters, for
                    // example typing at start 3 with count 1 while 1 character is removed puts the
                    // cursor at 3; it is clamped to the text length.
                    String newText = LegacyUtils.getStringFormatted(currentText);
                    int removedCount = currentText.length() - newText.length();
                    newText = padWithNewlines(newText);
                    if (!newText.equals(currentText)) {
                        textInput.setText(newText);
                        try {
                            // adjust the cursor for removed characters
                            int selStartIndex = (start + count) - removedCount;
                            // keep the cursor within the text end
                            selStartIndex = selStartIndex >= newText.length() ? newText.length() : selStartIndex;

                            textInput.setSelection(selStartIndex);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    textInput.addTextChangedListener(this);
                } else {
                    // Same reformatting and cursor handling as the multi-line branch, but without
                    // newline padding.
                    textInput.removeTextChangedListener(this);
                    String currentText = textInput.getText().toString();
                    String newText = LegacyUtils.getStringFormatted(currentText);
                    int removedCount = currentText.length() - newText.length();
                    if (!newText.equals(currentText)) {
                        textInput.setText(newText);
                        try {
                            // adjust the cursor for removed characters
                            int selStartIndex = ((start + count) - removedCount);
                            selStartIndex = selStartIndex >= newText.length() ? newText.length() : selStartIndex;
                            textInput.setSelection(selStartIndex);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    textInput.addTextChangedListener(this);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence strNewText, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    private void setupCardView() {
        final ViewGroup cardParent = (ViewGroup)cardContainer.findViewById(MyDealsResources.ViewIds.cardParent);
        // Waits for a layout pass so the container has a measured size to build the card view
        // from; the listener removes itself first so that it runs once.
        cardContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    cardContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    cardContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                // No card view is built until bindCard has set a non-empty id.
                if (cardId2 != null && cardId2.length() > 0) {
                    HolidayCardDesign design = HolidayCardTemplateManager.getInstance().getDesign(cardId2);
                    cardView = CardViewFactory.getInstance().createCardViewWithFlags(getActivity(), design,
                            cardContainer.getMeasuredWidth(), cardContainer.getMeasuredHeight(), true, false, new CardView.CardLoadCallback() {
                        @Override
                        public void onLoadStarted(CardView cardView) {
                            // While the card loads, the progress bar shows and the card area is
                            // hidden but keeps its space; load failure and load completion both
                            // reverse this.
                            progressBar.setVisibility(View.VISIBLE);
                            cardParent.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onLoadFailed(CardView cardView) {
                            progressBar.setVisibility(View.GONE);
                            cardParent.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadComplete(CardView cardView) {
                            progressBar.setVisibility(View.GONE);
                            cardParent.setVisibility(View.VISIBLE);
                        }
                    });

                    // Inserted at index 0 so that the card sits beneath any other children of
                    // cardParent.
                    cardParent.addView(cardView, 0);
                }
            }
        });

    }

    private void setupKeyboardListener() {

        // This listener is never removed, so every layout pass re-checks the keyboard state.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                view.getWindowVisibleDisplayFrame(r);
                int screenHeight = view.getRootView().getHeight();
                // Keyboard height is the root height minus the visible frame height. Example: a
                // root of 1920 px with 1100 px visible gives 820 px, above 100 dp at 3x density
                // (300 px), so the keyboard counts as open.
                int keypadHeight = screenHeight - (r.bottom - r.top);
                if (keypadHeight > LegacyUtils.dpToPixels(AppState.getApplication(), 100)) {
                    // keyboard is open
                    editorScroll.post(new Runnable() {
                        @Override
                        public void run() {
                            editorScroll.fullScroll(View.FOCUS_DOWN);
                        }
                    });
                    bottomPanel.setVisibility(View.GONE);
                } else {
                    // keyboard is closed
                    bottomPanel.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void setDoneEnabled(boolean isEnabled) {
        doneButton.setEnabled(isEnabled);
    }

    /**
     * Leaves the Done button alone; Done is controlled separately through setDoneEnabled.
     */
    private void setControlsEnabled(boolean isEnabled) {
        sizeSpinner.setEnabled(isEnabled);
        textInput.setEnabled(isEnabled);
        primaryColorButton.setEnabled(isEnabled);
        secondaryColorButton.setEnabled(isEnabled);
    }

    /**
     * Pads the text to at least five newlines and never removes any. Example: "a\nb" has one
     * newline, so four are appended; text that already has five or more is returned unchanged.
     */
    private String padWithNewlines(String text) {
        String padded = text;
        int newlineCount = 0;
        int index = -1;
        // count newlines
        while ((index = text.indexOf("\n", index + 1)) != -1) {
            newlineCount++;
        }
        int minimumNewlines = 5;
        // pad with newlines
        int stringsToAdd = minimumNewlines - newlineCount;
        while (stringsToAdd > 0) {
            padded += "\n";
            stringsToAdd--;
        }
        return padded;
    }

    @Override
    public void update(Observable observable, Object o) {
        try {
            if(!LegacyUtils.isNetworkAvailable(getActivity())) {
                setControlsEnabled(false);
                ToastMaker.makeText(getActivity(), MyDealsResources.MyDealsStrings.noNetwork, Toast.LENGTH_LONG).show();

            } else {
                setControlsEnabled(true);
            }
        } catch (Exception ex) {
        }
    }

    public void confirmExit() {

        // The text-changed flag is updated before deciding how to leave.
        recordEditState();

        // The dialog appears only when the starting text was non-empty, the current text differs
        // from it and a change was typed after the last Done or Enter.
        if (!TextUtils.isEmpty(initialText) && !initialText.equals(textInput.getText().toString()) && textEdited) {
            // Built once and reused, so repeated exits do not stack dialogs.
            if (unsavedChangesDialog == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(MyDealsResources.MyDealsStrings.unsavedChangesMessage)
                        .setTitle(MyDealsResources.MyDealsStrings.unsavedChangesTitle)
                        .setNegativeButton(MyDealsResources.MyDealsStrings.discard, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                unsavedChangesDialog.dismiss();
                                finishOnExit = true;
                                finishIfDone();
                            }
                        }) .setPositiveButton(MyDealsResources.MyDealsStrings.save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Save only requests the finish; the activity closes when saveCaption
                        // completes, and stays open if the network is missing or rendering fails.
                        finishOnExit = true;
                        saveCaption();
                    }
                });
                unsavedChangesDialog= builder.create();
            }
            if (!unsavedChangesDialog.isShowing()) {
                unsavedChangesDialog.show();
            }
        } else {
            // With nothing to confirm, the activity is finished at once.
            finishOnExit = true;
            finishIfDone();
        }
    }

    private void recordEditState() {
        HolidayCardDesign design = HolidayCardTemplateManager.getInstance().getDesign(cardId2);
        MDHolidayCardCart.CardItem item = MDHolidayCardCart.getInstance().findCardItem(cardId2);
        // Only for slots that do not demand an edit: the item is marked changed exactly when the
        // field text differs from the cart text, which a completed save may already have updated.
        if (!design.getTextSlot().mustEdit){
            item.setTextChanged(!TextUtils.equals(item.getText(), textInput.getText().toString()));
        }
    }

    private void finishIfDone() {
        if (finishOnExit) {
            try {
                // Failures such as a missing activity are ignored.
                getActivity().finish();
            } catch(Throwable t) {
                // just ignore
            }
        }
    }

    /**
     * Filters each inserted chunk: if sanitizeText would alter it, the whole chunk is rejected by
     * returning an empty string; otherwise right-to-left characters are dropped; returning null
     * keeps the input as typed.
     */
    private class TextSanitizingFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence src, int start, int end, Spanned dst, int dstart, int dend) {

            String sourceStr = src.subSequence(start, end).toString();

            String result = sanitizeText(sourceStr);
            if (!sourceStr.equals(result)) {
                return "";
            }

            result = stripBidiChars(result);
            if (!sourceStr.equals(result)) {
                return result;
            }

            return null;
        }
    }

    /**
     * Keeps only characters outside the four right-to-left directionality classes; null or empty
     * input gives an empty string.
     */
    private String stripBidiChars(String input) {
        if (TextUtils.isEmpty(input)) {
            return "";
        }

        StringBuffer result = new StringBuffer();
        for (int i = 0; i < input.length(); ++i) {
            char ch = input.charAt(i);
            if (Character.getDirectionality(ch) != Character.DIRECTIONALITY_RIGHT_TO_LEFT &&
                Character.getDirectionality(ch) != Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC &&
                Character.getDirectionality(ch) != Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING &&
                Character.getDirectionality(ch) != Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE) {

                result.append(ch);
            }
        }

        if (result.length() > 0) {
            return result.toString();
        } else {
            return "";
        }
    }

    /**
     * Formats the text, then encodes it unless formatting left it empty.
     */
    private String sanitizeText(String source) {
        String result = LegacyUtils.getStringFormatted(source);

        if (!TextUtils.isEmpty(result)) {
            result = LegacyUtils.getStringEncoded(result);
        }

        return result;
    }
}
