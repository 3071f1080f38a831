/*
 * Lets the user enter a special code through the Apply button or the Enter key, both of which call
 * the inherited onApplyClicked. When the code succeeds, it stores the credit count from the
 * response as the session user's discount, shows a success dialog, clears the field and posts
 * OnDiscountCodeApplied on the bus.
 */
package com.pelvobex.lib.ui.fragments;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.pelvobex.lib.R;
import com.pelvobex.lib.model.User;
import com.pelvobex.lib.network.model.response.PromoCodeResponse;
import com.pelvobex.lib.util.android.DialogFactory;
import com.pelvobex.lib.util.android.ResHelper;

/**
 * Applies a special code and stores the received discount on the user.
 */
public class SpecialCodeFragment extends ApplyPromoFragment {

    private Button mBtnApply;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_special_code, container, false);
        initView(view);
        return view;
    }

    private void initView(View view){
        mBtnApply = (Button) view.findViewById(R.id.Button_apply);
        // mEdtTextEnterCode is a field of ApplyPromoFragment and is assigned here from this
        // layout.
        mEdtTextEnterCode = (EditText) view.findViewById(R.id.EditText_enterCode);

        mBtnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onApplyClicked();
            }
        });

        mEdtTextEnterCode.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                boolean isHandled = false;
                // Reacting only to ACTION_DOWN applies the code once for each Enter press instead
                // of on both down and up; returning true consumes the key.
                if ((keyEvent.getAction() == KeyEvent.ACTION_DOWN) && (i == KeyEvent.KEYCODE_ENTER)){
                    isHandled = true;
                    onApplyClicked();
                }
                return isHandled;
            }
        });
    }

    @Override
    protected void onApplyCodeSucceeded(PromoCodeResponse promoCodeResponse) {

        User user = mSession.getUser();
        int discountReceived = promoCodeResponse.getCreditCount();
        // Overwrites any earlier discount with the new credit count rather than adding to it.
        user.setDiscount(discountReceived);
        // Writes the changed user back so the session keeps the new discount.
        mSession.setUser(user);

        DialogFactory.showDialog(getActivity(), ResHelper.getStringByResId(R.string.success), ResHelper.getStringByResId(R.string.gift_code_applied));
        mEdtTextEnterCode.setText("");

        mBus.post(new OnDiscountCodeApplied());
    }

    /**
     * A marker event with no fields; subscribers react to its type alone.
     */
    public static final class OnDiscountCodeApplied{ }
}
