/*
 * Lists five contact reasons with icons. For signed-in users it also fetches order history and
 * uses the response only to show a styled notice banner. createContentView builds the toolbar and
 * list, then updateMenuIcon runs the request. Tapping a row posts an IdKey with its position. A
 * DismissEvent on the Otto bus opens ContactUsFormFragment with the current contactReason as its
 * contact type. Labels live in reasonLabels, refreshReasons pushes them to the adapter, and
 * onSaveInstanceState saves them while the adapter holds items.
 */
package com.pelvobex.lib.screens;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.pelvobex.giftslib.GiftsManager;
import com.pelvobex.lib.AppResources;
import com.pelvobex.lib.di.AppBootstrap;
import com.pelvobex.lib.misc.adapter.ItemListAdapter;
import com.pelvobex.lib.misc.holder.EventWrappers;
import com.pelvobex.lib.misc.holder.ScreenModels;
import com.pelvobex.lib.network.responses.order.OrderListResponse;
import com.pelvobex.lib.util.android.FragmentUtils;
import com.pelvobex.lib.util.android.ResourceUtils;
import com.pelvobex.lib.util.format.TypefaceUtil;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

import rx.Subscriber;

public class ContactUsFragment extends BaseFragment
{
    /**
     * Built along with the fragment, so onSaveInstanceState can query it even before initViews has
     * run; getItems may then be null or empty and nothing is saved.
     */
    private ContactUsFragment.ReasonAdapter reasonAdapter = new ContactUsFragment.ReasonAdapter();

    /**
     * Indexed by row position in bind, so it must hold at least as many entries as reasonLabels;
     * both have five.
     */
    private int[] reasonIcons = new int[]{
            AppResources.DrawableRes.icContactReason1,
            AppResources.DrawableRes.icContactReason2,
            AppResources.DrawableRes.icContactReason3,
            AppResources.DrawableRes.icContactReason4,
            AppResources.DrawableRes.icContactReason5
    };

    private ListView reasonList;
    private List<String> reasonLabels;
    /**
     * Passed unchanged to ContactUsFormFragment.newInstance, where 0 through 4 pick the form's
     * subject and category.
     */
    public int contactReason;
    /**
     * Null until initViews looks it up; the response handler checks it before styling.
     */
    private TextView covidBanner;

    public static ContactUsFragment newInstance()
    {
        ContactUsFragment fragment = new ContactUsFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Tracked in onCreate rather than on view creation, so rebuilding the view when returning
        // from the back stack does not log again.
        marketingHandler.trackEvent("Viewed: Contact Us", "Viewed_Contact_Us", null, null);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container)
    {
        View view = inflater.inflate(AppResources.LayoutIds.fragmentContactUs, container, false);
        initViews(view);
        // Starts the order-history request only after initViews, so covidBanner has already been
        // looked up when the reply arrives.
        updateMenuIcon();

        return view;
    }

    @Override
    protected boolean isTitleVisible()
    {
        return true;
    }

    @Override
    protected boolean isRootScreen() {
        return true;
    }

    private void updateMenuIcon()
    {
        // Logged-out users get no request and no loading state, and the banner keeps its layout
        // visibility.
        if(!appPrefs.isLoggedIn()) return;
        postEmptyScreenEvent();
        // A raw RxJava 1 Subscriber, so onNext casts each value to OrderListResponse.
        apiService.getOrderHistoryRaw(0, 20).subscribe(new Subscriber()
        {
            @Override
            public void onCompleted()
            {
            }

            @Override
            public void onError(Throwable e)
            {
                // Errors only clear the loading state; the banner is left as laid out.
                postPlainEvent();
            }

            @Override
            public void onNext(Object o)
            {
                handleResponse((OrderListResponse) o);
            }

            public void handleResponse(OrderListResponse fulfillmentResponse)
            {
                // With a null message the banner is untouched. A message with a normal part shows
                // the banner and styles it from that part's first line. A message without one
                // hides the banner. In every case the loading state is cleared afterwards.
                if (fulfillmentResponse.getCovidMsg() != null)
                {
                    if(fulfillmentResponse.getCovidMsg().getNormal() != null)
                    {
                        if (covidBanner != null)
                        {
                            covidBanner.setVisibility(View.VISIBLE);
                            OrderListResponse.CovidMsg.CovidObj covidObj = fulfillmentResponse.getCovidMsg().getNormal();
                            // Only lines.get(0) is used; the text, color, font and size all come
                            // from that first entry.
                            String covidMsg = covidObj.lines.get(0).content;
                            // The match ignores case. Example: "COVID update\nDelays expected" has
                            // its line break at index 12, so characters 0 to 12 get a 1.2x size
                            // span; text with no line break is shown with no size span.
                            if (covidMsg.toLowerCase().contains("covid"))
                            {
                                int indexOfLineBreak = covidMsg.indexOf("\n");
                                SpannableString spannableStringMsg = new SpannableString(covidMsg);
                                if(indexOfLineBreak != -1) spannableStringMsg.setSpan(new RelativeSizeSpan(1.2f), 0, indexOfLineBreak, 0); // set size
                                covidBanner.setText(spannableStringMsg);
                            }
                            else covidBanner.setText(covidMsg);
                            // Color strings go through Color.parseColor, so they must be in a form
                            // it accepts, such as #RRGGBB.
                            covidBanner.setTextColor(Color.parseColor(covidObj.lines.get(0).color));
                            covidBanner.setTypeface(TypefaceUtil.loadTypeface(GiftsManager.getInstance().getApplication().getAssets(), covidObj.lines.get(0).font));
                            // The size string is parsed as a float and applied in scaled pixels;
                            // for example, "16" becomes 16sp.
                            covidBanner.setTextSize(Float.parseFloat(covidObj.lines.get(0).size));
                            covidBanner.setBackgroundColor(Color.parseColor(covidObj.backgroundColor));
                        }
                    }
                    else covidBanner.setVisibility(View.GONE);
                }
                postPlainEvent();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Saves a copy of reasonLabels, not the adapter's list; nothing is saved while the adapter
        // holds no items.
        List<String> reasons = reasonAdapter.getItems();

        if (reasons != null && !reasons.isEmpty())
        {
            ArrayList<String> reasonToSave = new ArrayList<String>(reasonLabels);
            // Parceler wraps the ArrayList so it can go into the Bundle as a Parcelable.
            outState.putParcelable("state_sincerely_contact_us", Parcels.wrap(reasonToSave));
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean isAnimating() {
        return false;
    }

    @Override
    public String getScreenTitle() {
        return ResourceUtils.getString(AppResources.StringIds.contactUsTitle);
    }

    private void initViews(View view)
    {
        toolbar.setNavigationIcon(AppResources.DrawableRes.icNavigationBack);
        toolbar.getNavigationIcon().setColorFilter(ResourceUtils.getColor(AppResources.Color2.toolbarIcon), PorterDuff.Mode.SRC_ATOP);
        toolbar.setBackgroundResource(AppResources.Color2.toolbarBackground);
        // Back pops the top back-stack entry through goBack.
        toolbar.setNavigationOnClickListener(v -> goBack(v));
        toolbar.getMenu().findItem(AppResources.ViewIds.menuDefaultAction).setVisible(false);

        reasonList = (ListView) view.findViewById(AppResources.ViewIds.contactReasonList);
        reasonList.setAdapter(reasonAdapter);

        // The list is rebuilt from string resources on each view creation, so it holds five labels
        // in the same order as reasonIcons.
        reasonLabels = new ArrayList<String>();
        reasonLabels.add(getString(AppResources.StringIds.contactReason1));
        reasonLabels.add(getString(AppResources.StringIds.contactReason2));
        reasonLabels.add(getString(AppResources.StringIds.contactReason3));
        reasonLabels.add(getString(AppResources.StringIds.contactReason4));
        reasonLabels.add(getString(AppResources.StringIds.contactReason5));

        covidBanner = view.findViewById(AppResources.ViewIds.covidBanner);

        refreshReasons();
    }

    private void goBack(View v)
    {
        getParentFragmentManager().popBackStack();
    }

    private void refreshReasons()
    {
        // Hands reasonLabels to the adapter and asks the list to redraw its rows.
        reasonAdapter.setItems(reasonLabels);
        reasonAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.findItem(AppResources.ViewIds.menuDefaultAction).setVisible(false);
    }

    @Subscribe
    public void onLoginFromContactUs(EventWrappers.DismissEvent event)
    {
        FragmentUtils.showFragment(getParentFragmentManager(), ContactUsFormFragment.newInstance(contactReason));
    }

    public class ReasonAdapter extends ItemListAdapter<String>
    {
        @Override
        protected View createView(LayoutInflater inflater, ViewGroup parent, int position)
        {
            View view = inflater.inflate(AppResources.LayoutIds.itemContactReason, parent, false);
            // The holder is stored as the row's tag so bindView can reuse it when the ListView
            // recycles the row.
            view.setTag(new ContactUsFragment.ReasonAdapter.ReasonViewHolder(view));

            return view;
        }

        @Override
        protected void bindView(View view, int position)
        {
            String label = getItem(position);
            ((ContactUsFragment.ReasonAdapter.ReasonViewHolder) view.getTag()).bind(label, position);
        }

        @Override
        protected void setup()
        {
            // Runs dependency injection on the adapter instance.
            AppBootstrap.getInjector().inject(this);
        }

        class ReasonViewHolder
        {
            private ConstraintLayout rowLayout;
            private TextView labelView;
            private ImageView iconView;
            private int position;

            public ReasonViewHolder(View view)
            {
                rowLayout = (ConstraintLayout) view.findViewById(AppResources.ViewIds.reasonRowLayout);
                labelView = (TextView) view.findViewById(AppResources.ViewIds.reasonLabel);
                iconView = (ImageView) view.findViewById(AppResources.ViewIds.reasonIcon);

                // Each row view gets one listener, and it reads the holder's position field at
                // click time, so a recycled row reports its latest bound position.
                rowLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        // Posts the zero-based row index, 0 to 4 for the five reasons.
                        bus.post(new ScreenModels.IdKey(position));
                    }
                });
            }

            public void bind(String title, int position)
            {
                this.position = position;
                labelView.setText(title);
                // A position of five or more is outside reasonIcons and throws
                // ArrayIndexOutOfBoundsException.
                iconView.setImageResource(reasonIcons[position]);
                iconView.setColorFilter(ResourceUtils.getColor(AppResources.Color2.reasonIconTint), PorterDuff.Mode.SRC_ATOP);
            }
        }
    }
}
