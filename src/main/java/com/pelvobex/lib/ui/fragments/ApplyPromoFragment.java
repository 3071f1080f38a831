/*
 * Lets a signed-in user redeem a promo code for credits. getFragmentContentView inflates the
 * layout, then calls findViews and initViews in that order, because initViews reads the fields
 * that findViews assigns. Pressing Apply sends the typed code through mApiClient, and an RxJava
 * observer picks one of two paths: on success it stores the new balance in the session user and
 * redraws the views; otherwise it shows the server's message in a dialog. A code passed to
 * newInstance travels in the fragment arguments and pre-fills the input until a redemption
 * succeeds.
 */
package com.pelvobex.lib.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvobex.lib.R;
import com.pelvobex.lib.SincerelyApplication;
import com.pelvobex.lib.model.User;
import com.pelvobex.lib.network.model.response.PromoCodeResponse;
import com.pelvobex.lib.ui.activities.LoginActivity;
import com.pelvobex.lib.util.android.DialogFactory;
import com.pelvobex.lib.util.android.ExceptionHelper;
import com.pelvobex.lib.util.android.InputTextWatcher;
import com.pelvobex.lib.util.android.LogUtil;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.util.device.DeviceUtil;

import rx.Observer;
import rx.Subscription;

public class ApplyPromoFragment extends BaseFragment {

    /**
     * Arguments key for the optional pre-filled code; it is removed after a successful redemption
     * so initViews does not refill the field.
     */
    private static final String EXTRA_PROMO_CODE = "promo_code";

    protected TextView mTxtCreditsCount;
    protected EditText mEdtTextEnterCode;
    private Button mBtnApply;
    /**
     * Set to true when any activity result comes back cancelled and never set back to false here,
     * so onResume stops launching login for this instance.
     */
    private boolean mIsLoginShown;

    public static ApplyPromoFragment newInstance(String promoCode) {
        ApplyPromoFragment f = new ApplyPromoFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_PROMO_CODE, promoCode);
        f.setArguments(args);
        return f;
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // don't show the login screen again once it has been cancelled
        if (resultCode == Activity.RESULT_CANCELED) {
            mIsLoginShown = true;
        }
    }

    @Override public void onResume() {
        super.onResume();
        // Each resume while logged out launches login again, until a cancelled result sets the
        // flag.
        if (!mSession.isLoggedIn() && !mIsLoginShown) {
            LoginActivity.launch(this);
        }

        DeviceUtil.showVirtualKeyboard(SincerelyApplication.getInstance(), mEdtTextEnterCode);
    }

    @Override public void onPause() {
        // Hides the keyboard before the superclass pause, mirroring the call that shows it in
        // onResume.
        DeviceUtil.hideVirtualKeyboard(SincerelyApplication.getInstance(), mEdtTextEnterCode);
        super.onPause();
    }

    @Override protected String getScreenTrackingTag() {
        return "View: Apply Promo Code";
    }

    protected void onApplyClicked() {
        showProgressDialog(ResHelper.getStringByResId(R.string.progress_text_applying_code));

        Observer<PromoCodeResponse> observer = new Observer<PromoCodeResponse>() {
            @Override public void onCompleted() {
                hideProgressDialog();
            }

            @Override public void onError(Throwable throwable) {
                hideProgressDialog();
                LogUtil.logError(ApplyPromoFragment.class, "Failed applying PromoCode", throwable);
                ExceptionHelper.showErrorDialog(getActivity(), throwable);
            }

            @Override public void onNext(PromoCodeResponse promoCodeResponse) {
                // A response can arrive without an error yet still report failure; its message is
                // then shown under the shrug title instead of the error dialog used by onError.
                if (promoCodeResponse.isSuccess()) {
                    onApplyCodeSucceeded(promoCodeResponse);
                } else {
                    DialogFactory.showDialog(getActivity(), ResHelper.getStringByResId(R.string.shrug_emoji),
                            promoCodeResponse.getMessage());
                }
            }
        };

        // The field text is sent unchanged, and the resulting subscription is handed to
        // addSubscription in the base fragment.
        Subscription subscription = mApiClient.applyPromoCode(mEdtTextEnterCode.getText().toString())
                .subscribe(observer);
        addSubscription(subscription);
    }

    protected void onApplyCodeSucceeded(PromoCodeResponse promoCodeResponse) {
        // Tracking reads the code from the field, so it must run before the field is cleared
        // below.
        mMarketingHandler.trackPromoRedemption(mEdtTextEnterCode.getText().toString(),
                promoCodeResponse.getCreditCount());
        User user = mSession.getUser();
        // The server's available balance replaces the local count rather than being added to it,
        // e.g. a local 2 and a response balance of 5 leave 5.
        user.setCreditCount(promoCodeResponse.getAvailableBalance());
        mSession.setUser(user);
        DialogFactory.showDialog(getActivity(), null,
                ResHelper.getStringByResId(R.string.promo_credits_have_been_applied));
        // Removing the argument and clearing the field keep the following initViews call from
        // putting the redeemed code back.
        if (getArguments() != null) {
            getArguments().remove(EXTRA_PROMO_CODE);
        }
        mEdtTextEnterCode.setText("");
        // Redraws the credit text from the session user that was just updated.
        initViews();
    }

    protected void findViews(View view) {
        mTxtCreditsCount = (TextView) view.findViewById(R.id.TextView_credits_count);
        mEdtTextEnterCode = (EditText) view.findViewById(R.id.EditText_enter_code);
        mBtnApply = (Button) view.findViewById(R.id.Button_apply);
        mBtnApply.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onApplyClicked();
            }
        });
    }

    protected void initViews() {
        User user = mSession.getUser();
        int creditCount = user.getCreditCount();
        // A count of zero or less shows the no-credit text; a count of 3 shows the you-have-x
        // string formatted with 3.
        if (creditCount > 0) {
            mTxtCreditsCount.setText(
                    ResHelper.getStringByResId(R.string.you_have_x_credits, user.getCreditCount()));
        } else {
            mTxtCreditsCount.setText(ResHelper.getStringByResId(R.string.no_credit_yet));
        }

        InputTextWatcher watcher = new InputTextWatcher(mBtnApply);
        watcher.register(mEdtTextEnterCode);

        Bundle extra = getArguments();
        if (extra != null) {
            String promoCode = getArguments().getString(EXTRA_PROMO_CODE);
            // A null or empty code leaves the field as it is.
            if (!TextUtils.isEmpty(promoCode)) {
                mEdtTextEnterCode.setText(promoCode);
            }
        }
    }

    @Override protected View getFragmentContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_promo_code, container, false);
        // Must come before initViews, which uses the views assigned here.
        findViews(view);
        initViews();
        return view;
    }

    @Override protected String getToolbarTitle() {
        return ResHelper.getStringByResId(R.string.apply_promo_code);
    }
}
