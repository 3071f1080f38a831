/*
 * Abstract base for a gift onboarding screen that inflates a shared layout and wires a browse
 * button and a promo image. Subclasses supply launchMain and getPromoLink. Both taps first call
 * mSession.hasSeenNUX(). Browsing then launches the main screen and finishes the activity, while
 * the image opens the promo link in a browser and leaves this screen open. A pre-draw listener on
 * the root removes itself at the first pass and cancels that one frame.
 */
package com.pelvobex.lib.ui.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvobex.lib.R;
import com.pelvobex.lib.util.android.IntentHelper;

public abstract class GiftNuxBaseFragment extends BaseFragment
        implements ViewTreeObserver.OnPreDrawListener {

    @Override
    protected boolean shouldShowToolbar() {
        return false;
    }

    @Override
    protected View getFragmentContentView(LayoutInflater inflater, ViewGroup container) {
        // The options-menu flag is set here, during view creation, not in onCreate.
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.layout_gift_nux, container, false);
        injectView(view);
        return view;
    }

    private void injectView(View view) {
        mBrowseProductButton = (Button) view.findViewById(R.id.Button_browse_gifts);
        mNuxImage = (ImageView) view.findViewById(R.id.ImageView_NuxPromo);
        mTextTop = (TextView) view.findViewById(R.id.TextView_top);
        mTextSecondary = (TextView) view.findViewById(R.id.TextView_secondary_title);
        mBrowseProductButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSession.hasSeenNUX();
                launchMain();
                // Finishing the activity after launchMain means back navigation does not return to
                // this screen.
                getActivity().finish();
            }
        });

        mNuxImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSession.hasSeenNUX();
                IntentHelper.openBrowserForUrl(getActivity(), getPromoLink(), false);
            }
        });

        mLayoutRoot = (RelativeLayout) view.findViewById(R.id.Layout_nux_root);
        ViewTreeObserver obs = mLayoutRoot.getViewTreeObserver();
        obs.addOnPreDrawListener(this);
    }

    protected abstract void launchMain();

    protected abstract String getPromoLink();

    @Override
    public String getToolbarTitle() {
        return null;
    }

    /**
     * These views are protected, so subclasses can change the button and text views; the promo
     * image stays private.
     */
    protected Button mBrowseProductButton;
    private ImageView mNuxImage;
    protected TextView mTextTop;
    protected TextView mTextSecondary;
    protected RelativeLayout mLayoutRoot;

    @Override
    protected String getScreenTrackingTag() {
        return "View: NUX";
    }

    @Override
    public boolean onPreDraw() {
        ViewTreeObserver obs = mLayoutRoot.getViewTreeObserver();
        // Removing the listener first limits it to one pass, and returning false cancels only that
        // first draw.
        obs.removeOnPreDrawListener(this);
        return false;
    }
}
