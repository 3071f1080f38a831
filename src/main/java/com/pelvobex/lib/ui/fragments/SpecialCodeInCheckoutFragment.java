/*
 * A checkout variant of the special-code screen that uses the same layout. onCreateView finds the
 * views, but onResume wires the listeners only when the session is logged in and otherwise
 * launches LoginActivity. It overrides onApplyClicked so that it makes no request itself: it posts
 * OnApplySpecialCodeClicked with the entered text and leaves the rest to whoever listens on the
 * bus.
 */
package com.pelvobex.lib.ui.fragments;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.pelvobex.lib.R;
import com.pelvobex.lib.SincerelyApplication;
import com.pelvobex.lib.ui.activities.LoginActivity;
import com.pelvobex.lib.util.device.DeviceUtil;

/**
 * Special code entry during checkout; the entered code is posted on the event bus.
 */
public class SpecialCodeInCheckoutFragment extends ApplyPromoFragment {

    private Button mBtnApply;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_special_code, container, false);
        findViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // A logged-out user is sent to login and no listeners are attached; when the fragment
        // resumes again after login, this check passes and initViews runs.
        if (!mSession.isLoggedIn()){
            LoginActivity.launch(this);
        } else {
            initViews();
        }

        // The keyboard is shown in both branches, including when login was just launched.
        DeviceUtil.showVirtualKeyboard(SincerelyApplication.getInstance(), mEdtTextEnterCode);
    }

    @Override
    protected void findViews(View view){
        mBtnApply = (Button) view.findViewById(R.id.Button_apply);
        mEdtTextEnterCode = (EditText) view.findViewById(R.id.EditText_enterCode);
    }

    @Override
    protected void initViews(){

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
                // As in the apply button, only the key-down of Enter triggers the code, and
                // returning true consumes it.
                if ((keyEvent.getAction() == KeyEvent.ACTION_DOWN) && (i == KeyEvent.KEYCODE_ENTER)){
                    isHandled = true;
                    onApplyClicked();
                }
                return isHandled;
            }
        });
    }

    @Override
    protected void onApplyClicked(){
        String specialCode = mEdtTextEnterCode.getText().toString();
        // Only an empty field is ignored; a value of spaces is not empty and is posted as it is.
        if (!TextUtils.isEmpty(specialCode)){
            mBus.post(new OnApplySpecialCodeClicked(specialCode));
        }
    }

    /**
     * An immutable event carrying the code exactly as typed.
     */
    public static final class OnApplySpecialCodeClicked{
        private final String specialCode;

        public OnApplySpecialCodeClicked(String specialCode) {
            this.specialCode = specialCode;
        }

        public String getSpecialCode() {
            return specialCode;
        }
    }
}
