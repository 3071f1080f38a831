/*
 * Hosts a paged popup of three tier info cards (classic, premium, pack) over a clickable fade
 * cover, with dot navigation kept in step with the pager. The arguments carry the selected tier
 * code, the wrapped product and a serializable callback; onCreate unwraps the product before the
 * view exists, because the shared card listener prices cards from it. initTierFragments builds the
 * three cards with one listener and marks the one matching the selected code as generic, and the
 * pager then opens on that card. The listener resizes the pager to each reported card height, sets
 * prices and posts the chosen action code. The cards are removed from the fragment manager on
 * dismissal, on a tap on the cover, and in onDestroy.
 */
package com.pelvobex.android.ink.screens.templateinfo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pelvobex.android.ink.R;
import com.pelvobex.cardslib.misc.payload.Events;
import com.pelvobex.cardslib.model.InkProduct;
import com.pelvobex.cardslib.screens.BaseFragment;
import com.pelvobex.cardslib.screens.bottombutton.BottomButtonListener;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.display.DeviceUtils;
import com.pelvobex.libcommons.ui.animation.AnimationUtils2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

public class InkTierInfoFragment extends BaseFragment {
    /**
     * Serializable so it can travel in the argument bundle.
     */
    public interface BottomButtonCallback extends Serializable {
        void onBottomButtonPressed(int tierCheckoutProductId);
    }

    /**
     * Resolved once, when the class is loaded, through the static resource helper.
     */
    private static final int viewPagerPadding =
            ResourceHelper.getDimensionPixelOffset(R.dimen.ink_card_tier_info_view_pager_padding);
    private BottomButtonCallback callback;
    private InkProduct product;
    private ViewPager viewPager;
    private View fadeCover;
    private TierPagerAdapter pagerAdapter;
    private InkInfoDotNav dotNav;
    private List<InkTierInfoBaseFragment> tierFragments = new ArrayList<>();

    /**
     * The callback is stored as a Serializable and onCreate casts it to BottomButtonCallback, so
     * the object passed must implement both types.
     */
    public static InkTierInfoFragment newInstance(int tierCode, InkProduct product, BottomButtonListener callback) {
        InkTierInfoFragment fragment = new InkTierInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("selected_fragment", tierCode);
        // Parceler wraps the product for the bundle; onCreate unwraps it.
        bundle.putParcelable("product_detail", Parcels.wrap(product));
        bundle.putSerializable("callback", callback);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected boolean shouldShowToolbar() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pager adapter adds the cards to the manager returned by getFragmentManager, so they
        // are removed explicitly here.
        removeTierFragments();
    }

    private void removeTierFragments() {
        // Indexes 0 to 2 match the three cards that initTierFragments adds.
        // commitAllowingStateLoss lets this run after state has been saved, as it can in
        // onDestroy, without throwing IllegalStateException.
        getFragmentManager().beginTransaction()
                .remove(tierFragments.get(2))
                .remove(tierFragments.get(1))
                .remove(tierFragments.get(0))
                .commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        callback = (BottomButtonCallback) args.getSerializable("callback");
        product = Parcels.unwrap(args.getParcelable("product_detail"));

    }

    @Override
    protected View getFragmentContentView(LayoutInflater inflater, ViewGroup container) {
        View root = inflater.inflate(R.layout.fragment_ink_tier_info, null);

        fadeCover = root.findViewById(R.id.View_card_tier_fade_cover);
        // Being clickable keeps taps from reaching the views beneath; a tap removes the cards and
        // pops this screen.
        fadeCover.setClickable(true);
        fadeCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(getFragmentManager() != null) {
                    removeTierFragments();
                    getFragmentManager().popBackStack();
                }
            }
        });
        setupViewPager(root);
        // The order matters: the cards must exist before the adapter is set, the dot count is
        // taken from the card list, and selectGenericTier needs both the pager and its adapter.
        pagerAdapter = new TierPagerAdapter(getFragmentManager());
        initTierFragments();
        viewPager.setAdapter(pagerAdapter);
        setupDotNav(root);
        selectGenericTier();

        // Fade in cover
        AnimationUtils2.fadeIn(fadeCover, 200, 0, null);

        return root;
    }

    private void setupDotNav(View root) {
        dotNav = root.findViewById(R.id.InkDotNav_ink_tier_info);
        // One dot per card. Dot taps move the pager and page changes animate the dots, so the two
        // stay in step.
        dotNav.setNumberOfDots(tierFragments.size());
        dotNav.setRadius((int) DeviceUtils.dipToPx(getContext(), 3));
        dotNav.setDotSelectedCallback(new InkInfoDotNav.OnDotSelectedListener() {
            @Override
            public void onDotSelected(int offset) {
                viewPager.setCurrentItem(offset);
            }
        });
    }

    private void setupViewPager(View root) {
        viewPager = root.findViewById(R.id.ViewPager_ink_tier_info);
        // Side padding with clipToPadding off lets the neighbouring cards show at the edges.
        viewPager.setClipToPadding(false);
        viewPager.setPadding(viewPagerPadding, 0, viewPagerPadding, 0);
        viewPager.setPageMargin(ResourceHelper.getDimensionPixelOffset(R.dimen.content_padding));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                dotNav.animateToDot(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void selectGenericTier() {
        // Checks every card; if none is generic, the pager stays on the first page.
        for(int i = 0; i < tierFragments.size(); i ++) {
            if (tierFragments.get(i).isGeneric()) {
                viewPager.setCurrentItem(i);
            }
        }
    }

    private void initTierFragments() {
        // Code of the selected tier
        int productId = getArguments().getInt("selected_fragment");

        // Set up pager tier fragments
        final InkClassicTierInfoFragment classicFragment = new InkClassicTierInfoFragment();
        final InkPremiumTierInfoFragment premiumFragment = new InkPremiumTierInfoFragment();
        final InkPackTierInfoFragment packFragment = new InkPackTierInfoFragment();
        final InkTierInfoBaseFragment.TierInfoListener listener = new InkTierInfoBaseFragment.TierInfoListener() {

            @Override
            public void onHeightChanged(int height) {
                // Each card reports its own height, so the pager keeps the last height reported.
                // Prices are set again on every report: premium is the base price plus the
                // surcharge (for example 300 + 100 = 400), and pack uses the lowest per-unit pack
                // price.
                viewPager.getLayoutParams().height = height;
                viewPager.requestLayout();

                classicFragment.setPrice(product.getPrice());
                premiumFragment.setPrice(product.getPrice() + product.getPricePremiumSurcharge());
                packFragment.setPrice(product.getPricePacksPerUnitLowest());
            }

            @Override
            public void onBottomButtonPressed(int tierCheckoutProductId) {
                // The card's action code goes out as a CountChanged event on the inherited bus.
                mBus.post(new Events.CountChanged(tierCheckoutProductId));
            }

            @Override
            public void onDismiss() {
                removeTierFragments();
            }
        };

        classicFragment.setListener(listener);
        premiumFragment.setListener(listener);
        packFragment.setListener(listener);

        // Mark the tier matching the selected code as generic
        if(productId == 503) {
            classicFragment.setGeneric();
        }
        else if(productId == 174) {
            premiumFragment.setGeneric();
        }
        else if(productId == 636) {
            packFragment.setGeneric();
        }

        // The insertion order fixes the pager positions: 0 classic, 1 premium, 2 pack.
        // removeTierFragments relies on this order.
        tierFragments.add(classicFragment);
        tierFragments.add(premiumFragment);
        tierFragments.add(packFragment);
    }

    /**
     * Returns the prebuilt cards instead of creating a new fragment for each position.
     */
    private class TierPagerAdapter extends FragmentPagerAdapter {

        public TierPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tierFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return tierFragments.get(position);
        }
    }

    @Override
    protected String getToolbarTitle() {
        return null;
    }

    @Override
    protected String getViewTrackingTag() {
        return null;
    }

    @Override
    protected String getScreenTrackingTag() {
        return "View: Card Template Info";
    }
}
