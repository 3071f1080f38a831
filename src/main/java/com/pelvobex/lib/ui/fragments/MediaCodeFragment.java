/*
 * Lets the user enter a radio or TV promo code and sends it to the API. When the server accepts it
 * as a media code, a success dialog appears, and its button posts an OnMediaCodeApplied event with
 * the returned categories on the bus. The apply button and the enter key both run onApplyClicked,
 * which overrides the base class's apply step. The code field is the inherited mEdtTextEnterCode,
 * which initView assigns.
 */
package com.pelvobex.lib.ui.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvobex.lib.R;
import com.pelvobex.lib.SincerelyApplication;
import com.pelvobex.lib.model.product.Category;
import com.pelvobex.lib.network.model.response.CategoryListResponse;
import com.pelvobex.lib.util.android.DialogFactory;
import com.pelvobex.lib.util.android.ExceptionHelper;
import com.pelvobex.lib.util.android.LogUtil;
import com.pelvobex.lib.util.android.ResHelper;

import java.util.List;

import rx.Observer;
import rx.Subscription;

/**
 * Promo code screen for radio and TV codes.
 */
public class MediaCodeFragment extends ApplyPromoFragment {

    /**
     * Bus event posted once the success dialog's button is tapped; it holds the list reference it
     * was given.
     */
    public static final class OnMediaCodeApplied {
        private final List<Category> categoryList;

        public OnMediaCodeApplied(List<Category> categoryList) {
            this.categoryList = categoryList;
        }

        public List<Category> getCategoryList() {
            return categoryList;
        }
    }

    private Button mBtnApply;
    private TextView mTxtTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_special_code, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mBtnApply = (Button) view.findViewById(R.id.Button_apply);
        // Assigns the inherited field that onApplyClicked later reads.
        mEdtTextEnterCode = (EditText) view.findViewById(R.id.EditText_enterCode);

        mBtnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onApplyClicked();
            }
        });

        mEdtTextEnterCode.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of enter applies the code, so one press sends one
                // request; returning true consumes it, while every other key passes through
                // unhandled.
                boolean bHandledKey = false;
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    onApplyClicked();
                    bHandledKey = true;
                }
                return bHandledKey;
            }
        });

        mBtnApply.setText(ResHelper.getStringByResId(R.string.apply_promo_code));

        mTxtTitle = (TextView) view.findViewById(R.id.TextView_special_code_title);
        mTxtTitle.setText(ResHelper.getStringByResId(R.string.heard_about_us));
    }

    protected void onMediaCodeSucceeded(final String mediaCodeMessage, final List<Category> categories) {
        // The button label is filled from a format string with the product type the application
        // returns for 2.
        String buttonString = ResHelper.getStringByResId(R.string.lib_browse_our_products, SincerelyApplication.getInstance().getProductType(2));
        DialogFactory.showDialogWithOneButtonOneListener(getActivity(),
                ResHelper.getStringByResId(R.string.success),
                mediaCodeMessage,
                buttonString,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Listeners receive the categories only when the dialog button is tapped,
                        // not when the request succeeds.
                        mBus.post(new OnMediaCodeApplied(categories));
                    }
                });
    }


    @Override
    protected void onApplyClicked() {
        // The dialog is closed in onCompleted or onError, so it stays up while onNext shows its
        // result dialog.
        showProgressDialog(ResHelper.getStringByResId(R.string.progress_text_applying_code));

        Observer<CategoryListResponse> observer = new Observer<CategoryListResponse>() {
            @Override
            public void onCompleted() {
                hideProgressDialog();
            }

            @Override
            public void onError(Throwable e) {
                hideProgressDialog();
                LogUtil.logError(ApplyPromoFragment.class, "Failed applying PromoCode", e);
                ExceptionHelper.showErrorDialog(getActivity(), e);
            }

            @Override
            public void onNext(CategoryListResponse categoryListResponse) {
                // Both the general success flag and the media code flag must be true; a call that
                // succeeds but rejects the code gets the sorry dialog instead of an error dialog.
                if (categoryListResponse.isSuccess() && categoryListResponse.isMediaCodeSuccess()) {
                    onMediaCodeSucceeded(categoryListResponse.getMediaCodeMessage(), categoryListResponse.getCategories());
                } else {
                    DialogFactory.showDialog(getActivity(),
                            ResHelper.getStringByResId(R.string.shrug_emoji),
                            ResHelper.getStringByResId(R.string.sorry_radio_tv_code));
                }
            }
        };

        // The code is sent as typed, with no trim or empty check.
        Subscription subscription = mApiClient.applyMediaCode(mEdtTextEnterCode.getText().toString()).subscribe(observer);
        addSubscription(subscription);
    }
}
