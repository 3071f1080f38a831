/*
 * A debug screen of seven buttons, each of which opens one fixed deep link. The layout is inflated
 * once and cached, and the buttons are wired the first time the content view is requested. A click
 * finishes the host activity, then builds a link from the subclass's scheme plus a fixed path and
 * hands it to the subclass's launcher. Subclasses supply only the scheme and the launching.
 */
package com.pelvobex.lib.ui.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.pelvobex.lib.R;

public abstract class CardDebugFragment extends BaseFragment {

    /**
     * Cached root view, so later calls to getFragmentContentView reuse the same layout and do not
     * wire the listeners again.
     */
    private LinearLayout mLinearLayoutRoot;

    private Button mButtonTestOne;
    private Button mButtonTestTwo;
    private Button mButtonTestThree;
    private Button mButtonTestFour;
    private Button mButtonTestFive;
    private Button mButtonTestSix;
    private Button mButtonTestSeven;

    @Override
    protected View getFragmentContentView(LayoutInflater inflater, ViewGroup container) {
        if(mLinearLayoutRoot == null) {
            // Inflated with no parent, so LayoutInflater ignores the root element's layout_*
            // attributes.
            mLinearLayoutRoot = (LinearLayout) inflater.inflate(R.layout.layout_ink_debug_fragment, null);
            initViews();
        }
        return mLinearLayoutRoot;
    }

    /**
     * Must run only after the root is inflated, since every lookup goes through it. The casts
     * expect each of these IDs to be a Button in the layout.
     */
    private void initViews() {
        mButtonTestOne =  (Button) mLinearLayoutRoot.findViewById(R.id.Button_debug_test_one);
        mButtonTestTwo =  (Button) mLinearLayoutRoot.findViewById(R.id.Button_debug_test_two);
        mButtonTestThree =  (Button) mLinearLayoutRoot.findViewById(R.id.Button_debug_test_three);
        mButtonTestFour =  (Button) mLinearLayoutRoot.findViewById(R.id.Button_debug_test_four);
        mButtonTestFive =  (Button) mLinearLayoutRoot.findViewById(R.id.Button_debug_test_five);
        mButtonTestSix =  (Button) mLinearLayoutRoot.findViewById(R.id.Button_debug_test_six);
        mButtonTestSeven =  (Button) mLinearLayoutRoot.findViewById(R.id.Button_debug_test_seven);

        mButtonTestOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host activity is finished before the link is launched, so this debug screen
                // does not stay on the back stack behind the link's target.
                getActivity().finish();
                launchDeepLinkActivity(getAppSchema() + "://product/4041/");
            }
        });

        mButtonTestTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
                launchDeepLinkActivity(getAppSchema() + "://category/school");
            }
        });

        mButtonTestThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
                launchDeepLinkActivity(getAppSchema() + "://order/8392385");
            }
        });

        mButtonTestFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
                launchDeepLinkActivity(getAppSchema() + "://orderhistory");
            }
        });

        mButtonTestFive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
                launchDeepLinkActivity(getAppSchema() + "://apps");
            }
        });

        mButtonTestSix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
                launchDeepLinkActivity(getAppSchema() + "://discount/credit/SUE");
            }
        });

        mButtonTestSeven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
                launchDeepLinkActivity(getAppSchema() + "://discount/checkout/devtestpg");
            }
        });
    }

    @Override
    protected String getToolbarTitle() {
        // Fixed toolbar title for this screen.
        return "debug";
    }

    @Override
    protected String getScreenTrackingTag() {
        // Supplies no screen tracking tag.
        return null;
    }

    /**
     * Receives the complete link string and decides how it is opened.
     */
    protected abstract void launchDeepLinkActivity(String linkUrl);

    /**
     * Should return the scheme without "://", because every caller appends that separator itself.
     */
    protected abstract String getAppSchema();

}
