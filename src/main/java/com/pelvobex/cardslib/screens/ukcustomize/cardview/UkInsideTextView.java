/*
 * Edits the inside message of a card, moving its text through three font-size tiers taken from the
 * product's back-message font and keeping room for a signature below the text. The constructor
 * loads the font limits and installs a watcher for text without a signature. attachWatcher swaps
 * in a second watcher that also shows or hides the signature, or asks before dropping it, as the
 * line count crosses maxSignatureLines. Both watchers read the text before each change and, after
 * it, step the tier up, step it down or revert the change, detaching themselves while they rewrite
 * the text. The paste, commit and cancel paths defer their work to a global layout listener that
 * removes itself once a layout with lines exists.
 */
package com.pelvobex.cardslib.screens.ukcustomize.cardview;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.application.AppPreferences;
import com.pelvobex.cardslib.application.SincerelyApp;
import com.pelvobex.cardslib.model.InkProduct;
import com.pelvobex.cardslib.model.product.TextAppearance;
import com.pelvobex.cardslib.screens.ukcustomize.UkEvents;
import com.pelvobex.cardslib.screens.ukcustomize.UkTextViewList;
import com.pelvobex.cardslib.util.android.Dialogs;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.display.DeviceUtils;
import com.pelvobex.cardslib.util.text.FontUtil;
import com.pelvobex.cardslib.util.text.StringUtil;
import com.pelvobex.cardslib.views.SignatureView;
import com.pelvobex.libcommons.util.toast.ToastUtils;
import com.pelvobex.libcommons.model.Font;
import com.pelvobex.libcommons.model.FontSize;

/**
 * The tier index rises as the text needs more lines, and tier 2 is the only tier followed by
 * shrinkToFit. currentFontSizeIndex, the first watcher's sizeLevel and currentFontSize each record
 * which tier is applied. The limits from getLineLimitSignature and getLineLimitNoSignature are
 * read per tier.
 */
public class UkInsideTextView extends UkTextView {
	private FontSize currentFontSize;
	private UkTextViewList textViewList = new UkTextViewList();
	/**
	 * Static, so every instance shares it. The first metrics and text size seen by toPixels at a
	 * non-zero tier become the reference that every later font is scaled against.
	 */
	private static Paint.FontMetrics cachedFontMetrics;
	private static float cachedTextSize;
	private static float fontScaleFactor = .805f;
	int currentFontSizeIndex = 0;
	private TextAppearance appearance;
	private InkProduct inkProduct;
	private Font font;
	private TextWatcher textWatcher;
	private TextWatcher fontWatcher;
	private SignatureView signatureView;
	/**
	 * Compared with getWrapperHeight before the view is switched to wrap its content under a shown
	 * signature.
	 */
	int signatureBtnHeight;

	/**
	 * Set when a context-menu action begins. The Cancel path of the signature dialog reads it to
	 * put the earlier text back, then clears it.
	 */
	boolean pasting;
	private String textBeforePaste;
	private int templateType;
	int productCode;

	/**
	 * Text left by the last trim. For product code 272, each watcher posts a FlagEvent whenever
	 * the current text differs from it.
	 */
	String lastText = "";

	int signatureLimit0;
	int signatureLimit1;
	/**
	 * Line count at which the signature no longer fits. maxLines is always five more than this
	 * value.
	 */
	int maxSignatureLines;
	int maxLines;
	/**
	 * Tier-2 FontSize. initFonts and the watcher change its line caps in place.
	 */
	FontSize lastFontSize;



    /**
     * Builds a fresh view from the same appearance, template type, product and product code. Text,
     * tier and watchers are not carried over.
     */
    public UkInsideTextView initMovementMethod() {
        return new UkInsideTextView(getContext(), appearance, templateType, inkProduct, productCode);
    }

	public void setSignatureBtnHeight(int height) {
		signatureBtnHeight = height;
	}

	/**
	 * initFonts has to run before setupTextWatcher, because the watcher's field initialisers read
	 * font and convert the tier sizes.
	 */
	public UkInsideTextView(Context context, TextAppearance appearance, int templateType, InkProduct inkProduct, int productCode) {
		super(context, appearance, templateType);
		this.appearance = appearance;
		this.templateType = templateType;
		this.inkProduct = inkProduct;
		this.productCode = productCode;

		initFonts();

		setupTextWatcher();
		setPadding(4, 4, 4, 4);
	}

	@Override
	protected void applyTextStyle(TextAppearance appearance) {
		super.applyTextStyle(appearance);
		setImeOptions(262144);
		setSingleLine(false);
		setTypeface(FontUtil.findTypeface(SincerelyApp.getInstance().getAssets(), appearance.getFont()));
		setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, CardViewSizing.getUsableWidth() * .02f);

	}

	/**
	 * Takes the classic template's back-message font for product code 272 and the premium one
	 * otherwise, applies tier 0, then derives the signature line budget. Example: signatureLimit1
	 * 10, tier-2 size 8 and tier-1 size 10 give 10 + 80/10 = 18, minus 2 is 16. Product code 273
	 * adds 4 for 20, which makes maxLines 25 and sets the tier-2 signature cap to 19.
	 */
	private void initFonts() {
		if(productCode == 272) {
			font = inkProduct.getClassicTemplate().getMessageBackFont();
		} else {
			font = inkProduct.getPremiumTemplate().getMessageBackFont();
		}

		applySize(getFont().getFontSize(0));

		signatureLimit0 = getFont().getLineLimitSignature(0);
		signatureLimit1 = getFont().getLineLimitSignature(1);

		lastFontSize = getFont().getFontSize(2);
		maxSignatureLines = signatureLimit1 + (int) (((lastFontSize.getSize() * signatureLimit1) / getFont().getFontSize(1).getSize()));
		maxSignatureLines -= 1 + 1;

		if(productCode == 273) {
			maxSignatureLines += 4;
		}
		maxLines = maxSignatureLines + 5;

		// The tier-2 FontSize is changed in place and written back to the font, so later
		// getFontSize(2) calls see these caps.
		lastFontSize.setMaxLinesSignature(maxSignatureLines - 1);
		lastFontSize.setMaxLines(maxLines);

		getFont().setFontSize(lastFontSize, 2);
	}

	public InkProduct getInkProduct() {
		return inkProduct;
	}

	public Font getFont() {
		return font;
	}


	/**
	 * Replaces the constructor's watcher with fontWatcher, which also manages the signature passed
	 * in here. The watcher uses this parameter, not the field set by setSignatureView that
	 * hideSignatureView and showSignatureView act on. This must run before notifyTextChanged,
	 * which calls into fontWatcher.
	 */
	public void attachWatcher(final AppPreferences prefs, final SignatureView signatureView) {
		if(textWatcher != null) {
			removeTextChangedListener(textWatcher);
		}

		final Font font = getFont();
		fontWatcher = new TextWatcher() {
			private int selectionStart = 0;
			private String previousText;
			private int previousLength;
			private int newLength;
			// The tier-1 and tier-0 pixel sizes are fixed when the watcher is built, using the
			// tier index at that moment. countWrappedLines later uses them to test whether a step
			// back to a larger tier fits.
			final float fontSize1Px = toPixels(font.getFontSize(1));
			final float fontSize0Px = toPixels(font.getFontSize(0));
			// -1 means no count has been recorded yet. The first change adopts its own count, so
			// text that already starts past the signature budget hides the signature without
			// opening the dialog.
			private int lastLineCount = -1;
			// ignoreChanges stays true while the signature dialog is open. restorePending lets
			// exactly one change made behind the dialog be undone.
			private boolean ignoreChanges = false;
			private boolean restorePending = false;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Captures the text and the caret end before each change, so a rejected change can
				// be reverted with the caret put back.
				previousText = s.toString();
				previousLength = previousText.length();
				selectionStart = start + count;
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

            @Override
            public void afterTextChanged(final Editable s) {
                final TextWatcher fontWatcherWatcher = this;

                // The work is posted to the view's queue, so it runs after the current edit
                // callback returns rather than inside it.
                UkInsideTextView.this.post(new Runnable() {
                    @Override
                    public void run() {
                        // while the dialog is open, drop the character typed behind it
                        if (ignoreChanges) {
                            if (restorePending) {
                                restorePending = false;
                                removeLastCharacter(UkInsideTextView.this);
                            }
                            return;
                        }

                        // With no signature drawn, the tier-2 cap uses all but one line of
                        // maxLines. With a signature, it stops at maxSignatureLines.
                        if (signatureView.isSignatureEmpty()) {
                            lastFontSize.setMaxLinesSignature(maxLines - 1);
                        } else {
                            lastFontSize.setMaxLinesSignature(maxSignatureLines);
                        }

                        // Detached while this run rewrites the text, so its own setText calls do
                        // not re-enter it. Both exits below reattach it. The ignoreChanges path
                        // above returns before detaching.
                        removeTextChangedListener(fontWatcherWatcher);
                        final String newText = s.toString();

                        newLength = newText.length();

                        if (productCode == 272) {
                            if (!TextUtils.equals(s, lastText)) {
                                bus.post(new UkEvents.FlagEvent(true));
                            }
                        }

                        // A replacement of the same length leaves the tier and the signature as
                        // they are.
                        if (newLength != previousLength) {
                            int lineCount = getLineCount();
                            if (lastLineCount == -1) {
                                lastLineCount = lineCount;
                            }

                            // Before the first layout the width is 0, so the view is measured with
                            // unspecified specs. If the text then needs more than
                            // maxSignatureLines lines, the signature is hidden, the view fills its
                            // parent and the index is set to tier 2. The tier-2 size itself is not
                            // applied here.
                            if (getWidth() == 0) {
                                measure(0, 0);
                                if (getLineCount() > maxSignatureLines) {
                                    hideSignatureView();
                                    RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                                    setLayoutParams(param);
                                    setText(newText);
                                    try {
                                        setSelection(newText.length());
                                    } catch (IndexOutOfBoundsException e) {
                                        // selection outside the text is ignored
                                    }
                                    setCurrentFontSize(2);
                                }

                                addTextChangedListener(fontWatcherWatcher);

                                return;
                            }

                            // Too many lines for the current tier. Growing text moves tier 0 to 1,
                            // or tier 1 to 2 followed by shrinkToFit. At tier 2 any change is
                            // reverted, and the view shakes once the count reaches maxLines. A
                            // deletion at tier 0 or 1 changes nothing in this branch.
                            if (lineCount > 0) {
                                if (lineCount > font.getLineLimitSignature(currentFontSizeIndex)) {
                                    if (currentFontSizeIndex == 0) {
                                        if (newLength > previousLength) {
                                            applySize(font.getFontSize(1));
                                            setCurrentFontSize(1);
                                        }
                                    } else if (currentFontSizeIndex == 1) {
                                        if (newLength > previousLength) {
                                            applySize(font.getFontSize(2));
                                            setCurrentFontSize(2);
                                            shrinkToFit();
                                        }
                                    } else {
                                        setText(previousText);
                                        setSelection(selectionStart);
                                        if (lineCount >= maxLines) {
                                            DeviceUtils.shakeView(getContext(), UkInsideTextView.this);
                                        }
                                    }
                                } else {
                                    // Within the limit, a deletion at tier 1 whose lines also fit
                                    // tier 0's limit is rewrapped at the tier-0 pixel size. If it
                                    // fits signatureLimit0, the size steps back to tier 0. If the
                                    // text then overflows, it returns to tier 1.
                                    if (currentFontSizeIndex == 1) {
                                        if (lineCount <= font.getLineLimitSignature(0) && newLength < previousLength) {
                                            int linesNeeded = countWrappedLines(fontSize0Px);

                                            if (linesNeeded <= signatureLimit0) {
                                                applySize(font.getFontSize(0));
                                                setCurrentFontSize(0);
                                            }

                                            if (isTextOverflowing(UkInsideTextView.this)) {
                                                applySize(font.getFontSize(1));
                                                setCurrentFontSize(1);
                                            }
                                        }

                                    } else if (currentFontSizeIndex == 2) {
                                        // Same test one tier lower: tier 2 steps back to tier 1,
                                        // and a return to tier 2 is followed by shrinkToFit.
                                        if (lineCount <= font.getLineLimitSignature(1) && newLength < previousLength) {
                                            int linesNeeded = countWrappedLines(fontSize1Px);

                                            if (linesNeeded <= signatureLimit1) {
                                                applySize(font.getFontSize(1));
                                                setCurrentFontSize(1);
                                            }

                                            if (isTextOverflowing(UkInsideTextView.this)) {
                                                applySize(font.getFontSize(2));
                                                setCurrentFontSize(2);
                                                shrinkToFit();
                                            }
                                        }
                                    } else {
                                        // At tier 0 within the limit, an overflow moves the text
                                        // to tier 1 and otherwise tier 0 is reapplied.
                                        if (isTextOverflowing(UkInsideTextView.this)) {
                                            applySize(font.getFontSize(1));
                                            setCurrentFontSize(1);
                                        } else {
                                            applySize(font.getFontSize(0));
                                            setCurrentFontSize(0);
                                        }
                                    }
                                }
                            }

                            // Below the signature budget, an empty signature area is shown again.
                            // The view switches to wrapping its content only when the wrapper is
                            // taller than the signature button.
                            if (lineCount < maxSignatureLines) {
                                if (signatureView.isSignatureEmpty()) {
                                    signatureView.showSignature();

                                    if (getWrapperHeight() - signatureBtnHeight > 0) {
                                        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                        UkInsideTextView.this.setLayoutParams(param);
                                    }
                                }
                            }

                            // Crossing maxSignatureLines while the view is being edited reverts to
                            // the previous text and asks before dropping the signature. If the
                            // count was already past the budget, or the view is not being edited,
                            // the signature is hidden without a dialog.
                            if (lineCount >= maxSignatureLines) {
                                if (lastLineCount < maxSignatureLines && getIsBeingEdited()) {
                                    ignoreChanges = true;
                                    restorePending = true;

                                    // Saved so that Cancel can restore the count from before the
                                    // crossing, letting the next crossing ask again. The line
                                    // after the dialog code overwrites lastLineCount as soon as
                                    // the dialog is shown.
                                    final int previousLineCount = lastLineCount;

                                    setText(previousText);
                                    setSelection(selectionStart);

                                    // ask whether the signature may be dropped to make room for the text
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                    builder.setCancelable(false);
                                    builder.setTitle(ResourceHelper.getString(AppResources.Strings.signature_dialog_title));
                                    builder.setMessage(ResourceHelper.getString(AppResources.Strings.signature_dialog_message));
                                    // Continue hides the signature, lets the view fill its parent
                                    // and puts back the new text that was reverted, with the caret
                                    // at its end.
                                    builder.setNeutralButton(ResourceHelper.getString(AppResources.Strings.signature_dialog_continue), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            signatureView.hideSignature();
                                            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                                    RelativeLayout.LayoutParams.MATCH_PARENT);
                                            setLayoutParams(param);
                                            ignoreChanges = false;
                                            dialog.dismiss();

                                            setText(newText);
                                            try {
                                                setSelection(newText.length());
                                            } catch (IndexOutOfBoundsException e) {
                                                // selection outside the text is ignored
                                            }
                                        }
                                    });
                                    // Cancel keeps the reverted text. After a paste, it sets
                                    // previousText again, clears the paste flag and reruns the
                                    // layout pass that picks visibility and tier.
                                    builder.setNegativeButton(ResourceHelper.getString(AppResources.Strings.cancel), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            lastLineCount = previousLineCount;

                                            ignoreChanges = false;
                                            dialog.dismiss();

                                            if (pasting) {
                                                setText(previousText);
                                                pasting = false;
                                                injectDependencies();
                                            }
                                        }
                                    });
                                    // Every dismissal, including both button paths, reopens the
                                    // watcher to changes.
                                    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            ignoreChanges = false;
                                        }
                                    });
                                    builder.create().show();
                                } else {
                                    signatureView.hideSignature();
                                    RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                            RelativeLayout.LayoutParams.MATCH_PARENT);
                                    setLayoutParams(param);
                                }
                            }

                            // Recorded after every run that changed the length, so the next run
                            // can tell whether maxSignatureLines was just crossed.
                            lastLineCount = lineCount;
                        }

                        addTextChangedListener(fontWatcherWatcher);
                    }
                });
            }


		};

		addTextChangedListener(fontWatcher);
	}

	@Override
	public void applyFontSize(String fontName, float scaleFactor) {
        // Sets the typeface and scaleFactor first, then reapplies currentFontSize, so toPixels
        // converts with the new factor.
        setTypeface(FontUtil.findTypeface(SincerelyApp.getInstance().getAssets(), fontName));

        setCurrentFont(fontName);
        this.scaleFactor = scaleFactor;

        if(currentFontSize != null) {
            currentFontSize = getFont().getFontSize(0);
        }

		applySize(currentFontSize);
	}

	/**
	 * Drops the final character and moves the caret to the end. Text of a single character stays
	 * as it is, because the trimmed result would be empty.
	 */
	final void removeLastCharacter(UkTextView view) {
		Editable text = view.getText();
		if (text != null && text.length() > 0) {
			String trimmed = text.toString().substring(0, text.length() - 1);
			if (!TextUtils.isEmpty(trimmed)) {
				view.setText(trimmed);
				Editable newText = view.getText();
				if (newText != null) {
					view.setSelection(newText.length());
				}
			}
		}
	}

	@Override
	public boolean onTextContextMenuItem(int id) {
		final ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);

		// Runs only for paste.
		if (id == android.R.id.paste) {
			if (clipboard.getPrimaryClip() == null) {
				Dialogs.showMessage(getContext(), "Whoops", "The text you've entered is too long for this card.");

				return true;
			}

			CharSequence clipText = clipboard.getPrimaryClip().getItemAt(0).getText();
			// A first item with no text is treated as empty text.
			String tempClipText = clipText != null ? clipText.toString() : "";
			int numLines = countWrappedLinesForText(tempClipText, toPixelsUnscaled(lastFontSize));

			if (numLines > getFont().getLineLimitNoSignature(2)) {
				Dialogs.showMessage(getContext(), "Whoops", "The text you've entered is too long for this card.");

				return true;
			}
		}

		pasting = true;
		if (getText() != null) {
			textBeforePaste = getText().toString();
		}

		final boolean result = super.onTextContextMenuItem(id);

		// After the base class inserts the paste, a layout listener is registered to trim the
		// result, and a trim is also tried at once.
		if (id == android.R.id.paste) {
			setupEditorActionListener();
			refreshTextLayout();
		}

		return result;
	}

	/**
	 * Resets the text so it is laid out again, scrolls to the top and trims. trimToLines does
	 * nothing while no layout or lines exist, which leaves the trim to the listener from
	 * setupEditorActionListener.
	 */
	private void refreshTextLayout() {
		setText(getText());
		scrollTo(0, 0);
		trimToLines(null);
	}

	private void setupTextWatcher() {
		// Watcher for text without a signature, registered by the constructor until attachWatcher
		// replaces it. It keeps its own tier in sizeLevel and leaves currentFontSizeIndex
		// untouched.
		textWatcher = new TextWatcher() {
			private int selectionStart = 0;
			private String previousText;
			private int previousLength;
			private int newLength;
			private int sizeLevel = 0;

			// Fixed at construction and used to test whether a deletion at tier 2 may jump back to
			// tier 0.
			final int lineLimitNoSig0 = font.getLineLimitNoSignature(0);
			final float fontSize0Px = toPixels(font.getFontSize(0));

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				previousText = s.toString();
				previousLength = previousText.length();
				selectionStart = start + count;
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				removeTextChangedListener(this);

				String newText = s.toString();

				newLength = newText.length();

				if (productCode == 272) {
					if (!TextUtils.equals(s, lastText)) {
						bus.post(new UkEvents.FlagEvent(true));
					}
				}

				// Growth past the limit moves to the next tier (tier 1 to 2 adds shrinkToFit). The
				// change is then reverted if the line count already read still exceeds the new
				// tier's limit. Example with limits 8 and 12: 13 lines at tier 0 move to tier 1,
				// and 13 > 12 reverts. At tier 2, any change that does not shorten the text is
				// reverted.
				if (newLength != previousLength) {
					float lineCount = getLineCount();
					if (lineCount > 0) {
						if (lineCount > font.getLineLimitNoSignature(sizeLevel)) {
							if (sizeLevel == 0) {
								if (newLength > previousLength) {
									applySize(font.getFontSize(1));
									sizeLevel = 1;
									if (lineCount > font.getLineLimitNoSignature(sizeLevel)) {
										restoreText();
									}
								}
							}
							else if (sizeLevel == 1) {
								if (newLength > previousLength) {
									applySize(font.getFontSize(2));
									shrinkToFit();
									sizeLevel = 2;
									if (lineCount > font.getLineLimitNoSignature(sizeLevel)) {
										restoreText();
									}
								}
							} else {
								if (newLength >= previousLength) {
									restoreText();
								}
							}
						} else {
							// Only a deletion at tier 2 can step back, straight to tier 0. It does
							// so only when the text rewrapped at the tier-0 pixel size fits
							// lineLimitNoSig0. Tier 1 never steps back in this watcher.
							if (sizeLevel == 2 && lineCount <= font.getLineLimitNoSignature(0) && newLength < previousLength) {
								int linesNeeded = countWrappedLines(fontSize0Px);

								if (linesNeeded <= lineLimitNoSig0) {
									applySize(font.getFontSize(0));
									sizeLevel = 0;
								}
							}
						}
					} else {
						// With no laid-out lines, product code 272 with this one font file name
						// sets that font on entry 0 of textViewList.
						if(productCode == 272) {
							if("fonts/FortFoundry-ColtSoft.otf".equalsIgnoreCase(font.getName())) {
								textViewList.setFont(0, font.getName());
							}
						}
					}
				}

				UkInsideTextView.this.addTextChangedListener(this);
			}

			// Reverts the change, puts the caret back, shakes the view and shows the too-long
			// message.
			private void restoreText() {
				setText(previousText);
				setSelection(selectionStart);
				DeviceUtils.shakeView(getContext(), UkInsideTextView.this);
				ToastUtils.show(getContext(), AppResources.Strings.text_too_long);
			}
		};

		// A watcher stored in the tag by an earlier call is removed first, so repeated setup does
		// not stack two watchers.
		if (getTag() != null) {
			removeTextChangedListener((TextWatcher) getTag());
		}

		setTag(textWatcher);
		addTextChangedListener(textWatcher);
	}

	/**
	 * Counts the lines the current text would take at the given pixel size and the view's current
	 * width. It uses a fresh Paint with the view's typeface, so the view's own size stays
	 * untouched.
	 */
	private int countWrappedLines(final float fontSize) {
		String searchString = getText().toString();
		float lineWidth = getWidth();

		Paint p = new Paint();
		p.setTextSize(fontSize);
		p.setTypeface(getTypeface());

		List<String> lines = StringUtil.wrapText(searchString, lineWidth, p);
		return lines.size();
	}

	/**
	 * Same count for arbitrary text, used to vet clipboard text before it is pasted.
	 */
	private int countWrappedLinesForText(final String text, final float fontSize) {
		float lineWidth = getWidth();

		Paint p = new Paint();
		p.setTextSize(fontSize);
		p.setTypeface(getTypeface());

		List<String> lines = StringUtil.wrapText(text, lineWidth, p);
		return lines.size();
	}

	/**
	 * Records the tier's FontSize, converts it, applies it in pixels and requests a new layout.
	 * Returns the pixel size.
	 */
	public float applySize(FontSize fontSize) {
		currentFontSize = fontSize;

		float newFontSize = toPixels(fontSize);
		setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, newFontSize);
		requestLayout();

		return newFontSize;
	}

	/**
	 * Converts points to pixels: points over 72 give inches, times 300 gives dots, then the canvas
	 * scale and scaleFactor are applied. For example, 12 pt becomes 50 before those two factors.
	 * At a non-zero tier with a font name set, the point size is first rescaled by the font's
	 * height against the cached reference.
	 */
	public float toPixels(FontSize fontSize) {
		float ptSize = fontSize.getSize();

		if (currentFontSizeIndex != 0) {
			String currentFont = getCurrentFont();
			Paint.FontMetrics newFontMetrics = getPaint().getFontMetrics();
			// The first non-zero-tier call fixes the reference for all instances. The shown code
			// never resets it.
			if (cachedFontMetrics == null) {
				cachedFontMetrics = newFontMetrics;
				cachedTextSize = getTextSize();
			}

			if (!TextUtils.isEmpty(currentFont)) {
				// Chooses a per-font factor, and any other font name uses 1. The value is static,
				// so it changes for every instance.
				switch (currentFont) {
					case "fonts/JenWagnerCo.-MargoScriptRegular.otf":
						fontScaleFactor = 0.54f;
						break;

					case "fonts/S-CType-NaiveBold.otf":
						fontScaleFactor = .78f;
						break;

					case "fonts/FortFoundry-ColtSoft.otf":
						fontScaleFactor = .59f;
						break;

					default:
						fontScaleFactor = 1;
				}

			}
			newFontMetrics = metricsForFont(currentFont);

			if (!TextUtils.isEmpty(currentFont) && cachedFontMetrics != null) {
				ptSize = scaledFontSize(ptSize, cachedFontMetrics, newFontMetrics);
			}
		}

		return ((ptSize / 72f) * 300f) * CanvasMetrics.getCanvasScale() * scaleFactor;
	}

	/**
	 * Same conversion without rescaling or scaleFactor, so the paste check does not depend on the
	 * current font or zoom.
	 */
	public float toPixelsUnscaled(final FontSize fontSize) {
		return ((fontSize.getSize() / 72f) * 300f) * CanvasMetrics.getCanvasScale();
	}

	/**
	 * Ascent is negative above the baseline, so descent minus ascent gives the full height. Null
	 * metrics give 0.
	 */
	private static float fontHeight(Paint.FontMetrics metrics) {
		return metrics != null ? difference(metrics.ascent, metrics.descent) : 0;
	}

	private static float difference(float ascent, float descent) {
		return descent - ascent;
	}

	/**
	 * Example: reference height 30 and a new font with ascent -25 and descent 5. The descent is
	 * under 10, so it becomes 15 and the height 40. The ratio is 40/30, so 12 pt becomes 12 /
	 * 1.333 = 9, then times fontScaleFactor. The descent bump changes the passed metrics object.
	 */
	private static float scaledFontSize(float fontSize, Paint.FontMetrics sourceFontMetrics, Paint.FontMetrics newFontMetrics) {
		float sourceFontHeight = fontHeight(sourceFontMetrics);
		if (newFontMetrics.descent < 10) {
			newFontMetrics.descent += 10;
		}

		float scaledFontHeight = fontHeight(newFontMetrics);
		float heightRatio = scaledFontHeight / sourceFontHeight;
		return fontSize / heightRatio * fontScaleFactor;
	}

	/**
	 * Measures a font by setting upper- and lower-case letters in a throwaway TextView at the
	 * cached reference size. An empty font name gives null, and toPixels then skips rescaling.
	 */
	private static Paint.FontMetrics metricsForFont(String font) {
		if (!TextUtils.isEmpty(font)) {
			TextView textView = new TextView(SincerelyApp.getInstance());
			textView.setText("ABCDEFGHIJKLMNOPQRSTUVWXYZ" + "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toLowerCase());
			textView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, cachedTextSize);
			textView.setTypeface(FontUtil.findTypeface(SincerelyApp.getInstance().getAssets(), font));
			Paint p = textView.getPaint();
			return p.getFontMetrics();
		}

		return null;
	}

	/**
	 * Records the index only, without changing the size. toPixels reads it to decide whether to
	 * rescale.
	 */
	final void setCurrentFontSize(int i) {
		currentFontSizeIndex = i;
	}

	@Override
	public void onReady() {
		ViewTreeObserver vto = UkInsideTextView.this.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				for (int i = 0; i < 2; i++) {
					if (getLayout() == null
							|| getLineCount() <= 0
							|| getWidth() == 0) continue;

					ViewTreeObserver observer = UkInsideTextView.this.getViewTreeObserver();
					observer.removeOnGlobalLayoutListener(this);

					if (productCode == 272) {
						// keep only the lines that fit, cut at two lines below the limit
						int maxLines = font.getLineLimitNoSignature(2);
						String trimmedText = getLayout().getText().subSequence(getLayout().getLineStart(0),
								(getLineCount() < maxLines) ? (getLayout().getLineEnd(getLineCount() - 1)) : (getLayout().getLineEnd((maxLines - 2)))).toString();

						// drop the last newline
						if (trimmedText.endsWith("\n")) {
							// Reversing around replaceFirst removes only the final newline, so
							// "a\nb\n" becomes "a\nb".
							StringBuilder builder = new StringBuilder();
							builder.append(trimmedText);
							trimmedText = builder.reverse().toString().replaceFirst("\n", "");
							StringBuilder builder2 = new StringBuilder();
							builder2.append(trimmedText);
							trimmedText = builder2.reverse().toString();
						}

						setText(trimmedText);
						injectDependencies();
						lastText = trimmedText;
					} else {
						injectDependencies();
					}
				}
			}
		});
	}

	/**
	 * Registers a listener that trims once a layout exists. trimToLines removes it on the first
	 * pass that finds lines.
	 */
	public void setupEditorActionListener() {
		ViewTreeObserver vto = UkInsideTextView.this.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				trimToLines(this);
			}
		});
	}

	/**
	 * triggerListener is null when the trim is called directly. When the laid-out text reached the
	 * tier-2 limit, lines were cut, so the too-long message is shown once after trimming.
	 */
	private void trimToLines(final ViewTreeObserver.OnGlobalLayoutListener triggerListener) {
		boolean showedErr = false;

		for (int i = 0; i < 2; i++) {
			if (getLayout() == null
					|| getLineCount() <= 0) continue;

			if (triggerListener != null) {
				ViewTreeObserver observer = UkInsideTextView.this.getViewTreeObserver();
				observer.removeOnGlobalLayoutListener(triggerListener);
			}

			// keep only the lines that fit, cut at two lines below the limit
			int maxLines = font.getLineLimitNoSignature(2);
			String trimmedText = getLayout().getText().subSequence(getLayout().getLineStart(0),
					(getLineCount() < maxLines) ? (getLayout().getLineEnd(getLineCount() - 1)) : (getLayout().getLineEnd((maxLines - 2)))).toString();

			// drop the last newline
			if (trimmedText.endsWith("\n")) {
				StringBuilder builder = new StringBuilder();
				builder.append(trimmedText);
				trimmedText = builder.reverse().toString().replaceFirst("\n", "");
				StringBuilder builder2 = new StringBuilder();
				builder2.append(trimmedText);
				trimmedText = builder2.reverse().toString();
			}


			if (getLineCount() >= maxLines) {
				showedErr = true;
			}

			setText(trimmedText);
			injectDependencies();

			lastText = trimmedText;
		}

		if (showedErr && getContext() != null) {
			Dialogs.showMessage(getContext(), "Whoops", "The text you've entered is too long for this card.");
		}
	}

	@Override
    public void injectDependencies() {
		ViewTreeObserver vto = UkInsideTextView.this.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (getLayout() == null
						|| getLineCount() <= 0
						|| getHeight() <= 0
						|| getWidth() <= 0) return;

				ViewTreeObserver observer = UkInsideTextView.this.getViewTreeObserver();
				observer.removeOnGlobalLayoutListener(this);

				int margin = 0;
				if (productCode == 273) {
					margin += 4;
				}

				maxSignatureLines = margin + signatureLimit1 + (int) (((lastFontSize.getSize() * signatureLimit1)
						/ getFont().getFontSize(1).getSize()));
				maxSignatureLines -= 1 + 1;

				if (getLineCount() >= maxSignatureLines) {
					RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
					setLayoutParams(param);
					hideSignatureView();
				} else {
					RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					setLayoutParams(param);
					showSignatureView();
				}

				if (getLineCount() <= getFont().getLineLimitSignature(0)) {
					applySize(getFont().getFontSize(0));
					setCurrentFontSize(0);
				} else if (getLineCount() > getFont().getLineLimitSignature(0) && getLineCount() <= getFont().getLineLimitSignature(1)) {
					applySize(getFont().getFontSize(1));
					setCurrentFontSize(1);
				} else if (getLineCount() > getFont().getLineLimitSignature(1)) {
					applySize(getFont().getFontSize(2));
					setCurrentFontSize(2);
					shrinkToFit();
				}
			}
		});
	}

	@Override
    public void onTextCommitted() {
        ViewTreeObserver vto = UkInsideTextView.this.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (getLayout() == null
						|| getLineCount() <= 0
						|| getHeight() <= 0
						|| getWidth() <= 0) return;

				ViewTreeObserver observer = UkInsideTextView.this.getViewTreeObserver();
				observer.removeOnGlobalLayoutListener(this);

				int margin = 0;
				if (productCode == 273) {
					margin += 4;
				}

				maxSignatureLines = margin + signatureLimit1 + (int) (((lastFontSize.getSize() * signatureLimit1)
						/ getFont().getFontSize(1).getSize()));
				maxSignatureLines -= 1 + 1;

				if (getLineCount() >= maxSignatureLines) {
					RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
					setLayoutParams(param);
					hideSignatureView();
				} else {
					RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					setLayoutParams(param);
					showSignatureView();
				}
			}
		});
	}

	/**
	 * Acts on the field set by setSignatureView and does nothing while it is null.
	 */
	final void hideSignatureView() {
		if (signatureView != null) {
			signatureView.hideSignature();
		}
	}

	private void showSignatureView() {
		if (signatureView != null) {
			signatureView.showSignature();
		}
	}

	/**
	 * Only the tier choice from injectDependencies, without its height check or signature
	 * handling.
	 */
	private void applyFontSizeByLines() {
		ViewTreeObserver vto = UkInsideTextView.this.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (getLayout() == null
						|| getLineCount() <= 0
						|| getWidth() <= 0) return;

				ViewTreeObserver observer = UkInsideTextView.this.getViewTreeObserver();
				observer.removeOnGlobalLayoutListener(this);


				if (getLineCount() <= getFont().getLineLimitSignature(0)) {
					applySize(getFont().getFontSize(0));
					setCurrentFontSize(0);
				} else if (getLineCount() > getFont().getLineLimitSignature(0) && getLineCount() <= getFont().getLineLimitSignature(1)) {
					applySize(getFont().getFontSize(1));
					setCurrentFontSize(1);
				} else if (getLineCount() > getFont().getLineLimitSignature(1)) {
					applySize(getFont().getFontSize(2));
					setCurrentFontSize(2);
					shrinkToFit();
				}
			}
		});
	}

	public void setSignatureView(SignatureView sView) {
		this.signatureView = sView;
	}


    /**
     * Replays fontWatcher's after-change step on the current text without a preceding
     * beforeTextChanged. previousText and previousLength therefore still hold the last real edit,
     * and if the length matches, the run only refreshes the signature cap.
     */
    public void notifyTextChanged() {
        fontWatcher.afterTextChanged(this.getEditableText());
	}

    @Override
    public void onTextCancelled() {
        // The index resets to 0 first so toPixels skips normalisation. applyFontSizeByLines then
        // picks a size and updates the index to match.
        setCurrentFontSize(0);
		applyFontSizeByLines();
	}

	/**
	 * Lowers the text size by 2 px per pass until isTextOverflowing reports false. It sets pixels
	 * directly, so currentFontSize keeps pointing at the tier's FontSize.
	 */
	final void shrinkToFit() {
		while (isTextOverflowing(this)) {
			setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, getTextSize() - 2);
		}
	}
}
