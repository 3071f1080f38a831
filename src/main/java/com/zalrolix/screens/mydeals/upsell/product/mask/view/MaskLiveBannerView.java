/*
 * Turns banner text that contains the ⓘ marker into a tappable link that opens a web notice
 * dialog. The override receives the banner's TextView, its text and a color string. When the
 * marker is present, it pads the text, puts a clickable span and a color span over the marker
 * region, and installs LinkMovementMethod so taps reach the span. On tap, an anonymous
 * WebPromoDialog chooses its page URL from the current country and the product type in AppState,
 * with a fallback page. The URL is returned through PreferenceManager, which appends query
 * parameters.
 */
package com.zalrolix.screens.mydeals.upsell.product.mask.view;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.alnoro.wrenda.commonlibrary.b.CountryChecks;
import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.model.ProductType;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.zalrolix.preferences.PreferenceManager;
import com.zalrolix.screens.mydeals.upsell.product.mask.mc.MaskSkuProvider;
import com.zalrolix.views.LiveBannerView;
import com.zalrolix.views.WebPromoDialog;

public class MaskLiveBannerView extends LiveBannerView {

    public MaskLiveBannerView(Context context) {
        super(context);
    }

    public MaskLiveBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaskLiveBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onTextViewConfigured(final TextView textView, final String text, String textColor) {
        // Text without the marker gets no spans from this override.
        if (text.contains("ⓘ")) {
            // Two trailing spaces are appended because the span runs to the end of the builder,
            // which gives a little extra tap area after the marker.
            SpannableStringBuilder spanString = new SpannableStringBuilder(text + "  ");
            // A transparent highlight color stops the TextView from painting a colored block over
            // the span while it is pressed; the click handler sets it again.
            textView.setHighlightColor(getResources().getColor(android.R.color.transparent));
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    // Removes the default link underline while the span stays clickable.
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    textView.setHighlightColor(getResources().getColor(android.R.color.transparent));

                    // show dialog for more details;
                    WebPromoDialog dialog = new WebPromoDialog((Activity)getContext(), false) {
                        @Override
                        protected String getUrl() {
                            // Stays null when no country and product pair matches; the empty check
                            // further down then turns it into the fallback page.
                            String sMessageUrl = null;

                            // Country is checked first, then product type. For example, a US user
                            // on PhotoBooks gets the US photo-book page, while a US user on
                            // FreePrints matches no inner branch and ends at the fallback.
                            if (CountryChecks.isUsa()) {
                                if (AppState.getProductType() == ProductType.PhotoBooks) {
                                    sMessageUrl = "https://www.vendor.example/in-app/maskNoticePBUSMydeal.html";
                                } else if (AppState.getProductType() == ProductType.PhotoTitles) {
                                    sMessageUrl = "https://www.vendor.example/in-app/maskNoticePTUSMydeal.html";
                                }
                            } else if (CountryChecks.isFrance()) {
                                if (AppState.getProductType() == ProductType.PhotoBooks) {
                                    sMessageUrl = "https://www.vendor.example/in-app/maskNoticePBFRMydeal.html";
                                } else if (AppState.getProductType() == ProductType.PhotoTitles) {
                                    sMessageUrl = "https://www.vendor.example/in-app/maskNoticePTFRMydeal.html";
                                } else if (AppState.getProductType() == ProductType.FreePrints) {
                                    sMessageUrl = "https://www.vendor.example/in-app/maskNoticeFPFRMydeal.html";
                                }
                            } else if(CountryChecks.isItaly()) {
                                if (AppState.getProductType() == ProductType.PhotoTitles) {
                                    sMessageUrl = "https://www.vendor.example/in-app/maskNoticePTITMydeal.html";
                                } else if (AppState.getProductType() == ProductType.PhotoBooks) {
                                    sMessageUrl = "https://www.vendor.example/in-app/maskNoticePBITMydeal.html";
                                } else if (AppState.getProductType() == ProductType.FreePrints) {
                                    sMessageUrl = "https://www.vendor.example/in-app/maskNoticeFPITMydeal.html";
                                }
                            } else if(CountryChecks.isItaly()) {
                                if (AppState.getProductType() == ProductType.PhotoTitles) {
                                    sMessageUrl = "https://www.vendor.example/in-app/maskNoticePTITMydeal.html";
                                } else if (AppState.getProductType() == ProductType.PhotoBooks) {
                                    sMessageUrl = "https://www.vendor.example/in-app/maskNoticePBITMydeal.html";
                                } else if (AppState.getProductType() == ProductType.FreePrints) {
                                    sMessageUrl = "https://www.vendor.example/in-app/maskNoticeFPITMydeal.html";
                                }
                            } else {
                                // Every country not matched above shares this branch; for
                                // FreePrints it also splits on whether the mask selection came
                                // from a deep link.
                                if (AppState.getProductType() == ProductType.FreePrints) {
                                    if (MaskSkuProvider.getInstance().isDeeplinkSelection()) {
                                        sMessageUrl = "https://www.vendor.example/in-app/maskNoticeEu.html";
                                    } else {
                                        sMessageUrl = "https://www.vendor.example/in-app/maskNoticeEuMydeal.html";
                                    }
                                } else if (AppState.getProductType() == ProductType.PhotoBooks) {
                                    sMessageUrl = "https://www.vendor.example/in-app/maskNoticePBUKMydeal.html";
                                } else if (AppState.getProductType() == ProductType.PhotoTitles) {
                                    sMessageUrl = "https://www.vendor.example/in-app/maskNoticePTUKMydeal.html";
                                }
                            }

                            // InkCards and FPCards are checked after the country chain, so for any
                            // country they replace whatever page that chain picked.
                            if (AppState.getProductType() == ProductType.InkCards) {
                                sMessageUrl = "https://www.vendor.example/in-app/maskNoticeINKMydeal.html";
                            }

                            if (AppState.getProductType() == ProductType.FPCards) {
                                sMessageUrl = "https://www.vendor.example/in-app/maskNoticeFCUKMydeal.html";
                            }

                            // isEmpty is true for both null and "", so either one falls back to
                            // the default page.
                            if (TextUtils.isEmpty(sMessageUrl)) {
                                sMessageUrl = "https://www.vendor.example/in-app/maskNoticeUs.html";
                            }

                            return PreferenceManager.getInstance().appendQueryParams(sMessageUrl);
                        }
                    };

                    // Lets the back key dismiss the dialog.
                    dialog.setCancelable(true);
                    dialog.show();
                }
            };
            // Without LinkMovementMethod the TextView does not pass touches to a ClickableSpan, so
            // tapping would do nothing.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            // end is the padded length, so both spans include the two appended spaces.
            int end = spanString.length();
            // The span starts two characters before the marker, but no earlier than the start of
            // the text, and ends after the padding. For
            // "Masks 1 ⓘ" the marker is at 8, so start is 6 and end is 11.
            int start = Math.max(0, text.indexOf("ⓘ") - 2);
            // EXCLUSIVE_EXCLUSIVE keeps the spans from growing when text is inserted at their
            // edges.
            spanString.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The color string is converted to an int by LegacyUtils and applied to the same range
            // as the click span.
            spanString.setSpan(new ForegroundColorSpan(LegacyUtils.getIntegerFromString(textColor)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spanString);
        }
    }
}
