/*
 * Hosts the new-user flow around InkNuxFragment and handles a promo-code request from the bus.
 * Logged-in users get ApplyPromoFragment at once, while others go to login first, and a successful
 * login result then shows the same promo fragment.
 */
package com.pelvobex.android.ink.ui.activities;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.pelvobex.android.ink.ui.fragments.InkNuxFragment;
import com.pelvobex.lib.ui.activities.LoginActivity;
import com.pelvobex.lib.ui.activities.SingleSupportFragmentNoActionbarActivity;
import com.pelvobex.lib.ui.fragments.ApplyPromoFragment;
import com.squareup.otto.Subscribe;

public class InkNuxActivity extends SingleSupportFragmentNoActionbarActivity {

    /**
     * Empty marker event posted on the bus to ask for the promo-code screen.
     */
    public static final class GoToPromoCodeEvent{}

    @Override
    protected Fragment createMainFragment() {
        return new InkNuxFragment();
    }

    @Subscribe
    public void onGoToPromoFragmentClicked(InkNuxActivity.GoToPromoCodeEvent e) {
        if (mSession.isLoggedIn()) {
            replaceFragment(new ApplyPromoFragment(), true, false, false);
        }  else {
            LoginActivity.launch(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1001: result of the login screen
        if (requestCode == 1001) {
           onLoginResult(resultCode);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Any result other than RESULT_OK leaves the current fragment in place; the promo fragment is
     * added with different flag values than on the direct path.
     */
    private void onLoginResult(int resultCode) {
        if (resultCode == RESULT_OK) {
            replaceFragment(new ApplyPromoFragment(), true, true, true);
        }
    }
}
