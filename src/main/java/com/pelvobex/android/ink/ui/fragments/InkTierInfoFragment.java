/*
 * Shows three tier-info pages (classic, premium, pack) in a swipeable pager with a row of dots
 * kept in step with it both ways. The selection code, product detail and callback are packed into
 * arguments by newInstance and read back in onCreate. getFragmentContentView then builds the
 * pager, creates the pages, attaches the adapter, sizes the dots from the page list, jumps to the
 * selected page and fades in the cover view. Each page reports its height and bottom-button taps
 * through one shared callback, which resizes the pager, sets premium prices and forwards taps to
 * the caller's TierInfoCallback. onDestroy removes the three pages from the hosting fragment
 * manager.
 */
package com.pelvobex.android.ink.ui.fragments;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvobex.android.ink.R;
import com.pelvobex.android.ink.ui.fragments.tierInfoFragments.InkClassicTierInfoFragment;
import com.pelvobex.android.ink.ui.fragments.tierInfoFragments.InkPackTierInfoFragment;
import com.pelvobex.android.ink.ui.fragments.tierInfoFragments.InkPremiumTierInfoFragment;
import com.pelvobex.android.ink.ui.fragments.tierInfoFragments.InkTierInfoBaseFragment;
import com.pelvobex.android.ink.ui.views.InkInfoDotNav;
import com.pelvobex.lib.model.product.ProductDetail;
import com.pelvobex.lib.ui.fragments.BaseFragment;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.libcommons.ui.animation.AnimationUtils2;
import com.pelvobex.lib.util.device.DeviceUtil;
import com.pelvobex.lib.util.lang.StringUtil;
import com.pelvobex.lib.util.format.TextUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

public class InkTierInfoFragment extends BaseFragment {

    private static final String EXTRA_SELECTED_FRAGMENT = "selected_fragment";
    private static final String EXTRA_PRODUCT_DETAIL = "product_detail";
    private static final String EXTRA_CALLBACK = "callback";

    /**
     * Resolved once, when the class is first loaded, and then shared by every instance.
     */
    private static final int VIEW_PAGER_PADDING = ResHelper.getDimenPixelSize(R.dimen.ink_card_tier_info_view_pager_padding);
    private static final int FADE_IN_DURATION = 200;


    private InkTierInfoPagerAdapter mAdapter;
    private TierInfoCallback mTierInfoCallback;

    /**
     * Filled by initFragments in a fixed order (classic, premium, pack); the adapter, the dot
     * count, showSelectedFragment and onDestroy all index this list.
     */
    private List<InkTierInfoBaseFragment> mFragments = new ArrayList<>();

    private ViewPager mViewPager;
    private InkInfoDotNav mInkDotNav;
    private View mViewFadeCover;

    private ProductDetail mProductDetail;


    /**
     * The callback is stored with putSerializable, so TierInfoCallback extends Serializable.
     * selectedFragment must be one of the codes checked in initFragments, or no page is marked
     * selected.
     */
    public static InkTierInfoFragment newInstance(int selectedFragment, ProductDetail productDetail, TierInfoCallback tierInfoCallback) {

        InkTierInfoFragment inkTierInfoFragment = new InkTierInfoFragment();

        Bundle args = new Bundle();
        args.putInt(EXTRA_SELECTED_FRAGMENT, selectedFragment);
        args.putParcelable(EXTRA_PRODUCT_DETAIL, Parcels.wrap(productDetail));
        args.putSerializable(EXTRA_CALLBACK, tierInfoCallback);

        inkTierInfoFragment.setArguments(args);

        return inkTierInfoFragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The pages were handed to getFragmentManager() through the adapter, so they are removed
        // from that manager here. This reads indices 2, 1 and 0, so it relies on initFragments
        // having run.
        getFragmentManager().beginTransaction()
                            .remove(mFragments.get(2))
                            .remove(mFragments.get(1))
                            .remove(mFragments.get(0))
                            .commitAllowingStateLoss();
    }

    @Override
    protected boolean shouldShowToolbar() {
        return false;
    }

    @Override
    protected String getToolbarTitle() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        mTierInfoCallback = (TierInfoCallback) args.getSerializable(EXTRA_CALLBACK);
        mProductDetail = (ProductDetail) Parcels.unwrap(args.getParcelable(EXTRA_PRODUCT_DETAIL));
    }

    @Override
    protected View getFragmentContentView(LayoutInflater inflater, ViewGroup container) {
        View v = inflater.inflate(R.layout.fragment_ink_tier_info, null);

        mViewFadeCover = v.findViewById(R.id.View_card_tier_fade_cover);
        // Making the cover clickable lets it take touches, so they do not fall through to views
        // beneath it.
        mViewFadeCover.setClickable(true);


        // Order matters: mViewPager must exist before the page callback can resize it, mFragments
        // must be filled before setAdapter and before initDotNav reads its size, and the adapter
        // must be set before showSelectedFragment calls setCurrentItem.
        initViewPager(v);
        mAdapter = new InkTierInfoPagerAdapter(getFragmentManager());
        initFragments();
        mViewPager.setAdapter(mAdapter);

        initDotNav(v);

        showSelectedFragment();
        AnimationUtils2.fadeIn(mViewFadeCover, FADE_IN_DURATION, 0, null);

        return v;
    }

    private void initDotNav(View v) {
        mInkDotNav = (InkInfoDotNav) v.findViewById(R.id.InkDotNav_ink_tier_info);
        mInkDotNav.setNumberOfDots(mFragments.size());
        // Converts 3 dp to pixels for the current screen density.
        mInkDotNav.setRadius((int) DeviceUtil.dpToPixels(getContext(), 3));
        mInkDotNav.setDotSelectedCallback(new InkInfoDotNav.DotSelectedCallback() {
            @Override
            public void onDotSelected(int position) {
                // Tapping a dot moves the pager; the pager listener then animates the dots, so
                // both stay in sync.
                mViewPager.setCurrentItem(position);
            }
        });
    }

    private void initViewPager(View v) {
        mViewPager = (ViewPager) v.findViewById(R.id.ViewPager_ink_tier_info);

        // Set padding on left and right sides to allow swipping of individual view
        mViewPager.setClipToPadding(false);
        mViewPager.setPadding(VIEW_PAGER_PADDING, 0, VIEW_PAGER_PADDING, 0);
        mViewPager.setPageMargin(ResHelper.getDimenPixelSize(R.dimen.content_padding));

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // mInkDotNav is assigned after this listener is added, but page changes only
                // happen once initDotNav has run.
                mInkDotNav.animateToPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * If no page is marked selected, the pager stays on page 0. Only one page can be marked by
     * initFragments.
     */
    private void showSelectedFragment() {
        for (int i = 0; i < mFragments.size(); i++) {
            if (mFragments.get(i).isSelected()) {
                mViewPager.setCurrentItem(i);
            }
        }
    }

    private void initFragments() {
        int selectedFragment = getArguments().getInt(EXTRA_SELECTED_FRAGMENT);

        InkTierInfoBaseFragment classicFragment = new InkClassicTierInfoFragment();
        final InkTierInfoBaseFragment premiumFragment = new InkPremiumTierInfoFragment();
        // The pack page is built with the lowest per-unit pack price already formatted as dollars.
        final InkTierInfoBaseFragment packFragment =
                InkPackTierInfoFragment.newInstance(TextUtil.formatDollars(mProductDetail
                                                                                                        .getPricePacksPerUnitLowest()));

        InkTierInfoBaseFragment.TierInfoDialogCallbacks callback = new InkTierInfoBaseFragment.TierInfoDialogCallbacks() {
            @Override
            public void onHeightCalculated(int height) {

                // set height of view pager so that it is the size of the tallest fragment
                mViewPager.getLayoutParams().height = height;
                mViewPager.requestLayout();

                ((InkPremiumTierInfoFragment) premiumFragment).setPrices(mProductDetail.getPrice() +
                                                                         mProductDetail.getPricePremiumSurchargeBase(),
                                                                         mProductDetail.getPrice() +
                                                                         mProductDetail.getPricePremiumSurcharge());
            }

            @Override
            public void onBottomButtonPressed(int tier) {
                // The tier value comes from the page and is passed on unchanged.
                mTierInfoCallback.onBottomButtonPressed(tier);
            }
        };

        classicFragment.setCallbacks(callback);
        premiumFragment.setCallbacks(callback);
        packFragment.setCallbacks(callback);

        // Any other selection code leaves every page unselected, so showSelectedFragment keeps
        // page 0.
        if (selectedFragment == 503) {
            classicFragment.setSelectedFragment();
        } else if (selectedFragment == 174) {
            premiumFragment.setSelectedFragment();
        } else if (selectedFragment == 636) {
            packFragment.setSelectedFragment();
        }

        mFragments.add(classicFragment);
        mFragments.add(premiumFragment);
        mFragments.add(packFragment);

    }

    @Override
    protected String getScreenTrackingTag() {
        return "View: Card Template Info";
    }

    /**
     * Returns the pre-built page instances from mFragments rather than creating pages on demand.
     */
    private class InkTierInfoPagerAdapter extends FragmentPagerAdapter {

        public InkTierInfoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }

    public interface TierInfoCallback extends Serializable {

        void onBottomButtonPressed(int clickedFragment);
    }
}
