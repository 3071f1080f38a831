/*
 * Lists five contact topics with icons, shows an optional notice banner taken from the order list
 * response, and opens the contact form for the tapped topic. bindViews builds the question list
 * and hands it to the adapter, and loadCovidBanner fetches orders for registered users and styles
 * the banner from the notice's first line. A row click posts a QuestionClickEvent on the adapter's
 * bus, which onQuestionButtonClicked receives and turns into
 * ContactUsFormFragment.newInstance(position, orderId), so a row's position is its form type. The
 * order id from newInstanceForOrder reaches rows through the inner adapter's access to this
 * fragment's orderId field.
 */
package com.pelvobex.cardslib.screens;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.application.SincerelyApp;
import com.pelvobex.cardslib.dagger.ComponentHolder;
import com.pelvobex.cardslib.misc.adapter.BaseListAdapter;
import com.pelvobex.cardslib.network.ErrorIgnoringSubscriber;
import com.pelvobex.cardslib.network.responses.order.OrderListResponse;
import com.pelvobex.cardslib.util.android.FragmentNavigation;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.text.FontUtil;
import com.squareup.otto.Subscribe;

import org.parceler.Parcels;

import java.util.ArrayList;
import java.util.List;

public class ContactUsFragment extends BaseFragment {

    private ListView listView;
    /**
     * The adapter is created with the fragment, so it exists before bindViews sets it on the list.
     */
    private QuestionAdapter questionAdapter = new QuestionAdapter();
    private List<String> questions;
    private TextView covidBanner;
    private String orderId;

    /**
     * Indexed by row position in bind, so the order must match the questions list and every
     * question needs an icon at the same index.
     */
    private int[] iconResIds = new int[]{
            AppResources.Drawables.ic_contact_account,
            AppResources.Drawables.ic_contact_order_status,
            AppResources.Drawables.ic_contact_order_problem,
            AppResources.Drawables.ic_contact_app_problem,
            AppResources.Drawables.ic_contact_suggestion
    };

    public static ContactUsFragment newInstance() {
        ContactUsFragment fragment = new ContactUsFragment();
        Bundle args = new Bundle();
        // An empty bundle still makes getArguments non-null, so onCreate sets orderId to an empty
        // string.
        fragment.setArguments(args);
        return fragment;
    }

    public static ContactUsFragment newInstanceForOrder(String orderId) {
        ContactUsFragment fragment = new ContactUsFragment();
        Bundle args = new Bundle();
        args.putString("order_id", orderId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            orderId = getArguments().getString("order_id", "");
        }
    }

    @Override
    protected View getFragmentContentView(LayoutInflater inflater, ViewGroup container) {
        View v = inflater.inflate(AppResources.Layouts.fragment_contact_us, container, false);
        bindViews(v);
        loadCovidBanner();
        return v;
    }

    private void loadCovidBanner() {
        // Guests make no request, and the banner keeps whatever visibility the layout gives it.
        if (!mSession.isUserRegistered()) {
            return;
        }
        showProgressDialog();
        // The order list response is used here only for its notice, not for the orders.
        mApiClient.loadOrderList(0, 20, 0)
                .subscribe(new ErrorIgnoringSubscriber<OrderListResponse>() {
                    @Override
                    public void onFailure(Throwable error) {
                        // A failure only hides the dialog and leaves the banner unchanged.
                        hideProgressDialog();
                    }

                    @Override
                    public void onSuccess(OrderListResponse data) {
                        // No notice changes nothing. A notice without a normal entry hides the
                        // banner. A normal entry shows the banner and styles it from its first
                        // line.
                        if (data.getCovidMsg() != null) {
                            if (data.getCovidMsg().getNormal() != null) {
                                if (covidBanner != null) {
                                    covidBanner.setVisibility(View.VISIBLE);
                                    OrderListResponse.CovidMsg.CovidObj covidObj = data.getCovidMsg().getNormal();
                                    String text = covidObj.lines.get(0).content;
                                    // The check ignores case. For "Covid update\nStores open", the
                                    // first 12 characters are drawn 1.2 times larger and the rest
                                    // at normal size.
                                    if (text.toLowerCase().contains("covid")) {
                                        // Enlarge the first line of the notice
                                        int breakPoint = text.indexOf("\n");
                                        SpannableString ss = new SpannableString(text);
                                        // Text without a newline gets no span and shows at one
                                        // size.
                                        if (breakPoint != -1) {
                                            RelativeSizeSpan boldSpan = new RelativeSizeSpan(1.2f);
                                            ss.setSpan(boldSpan, 0, breakPoint, 0);
                                        }
                                        covidBanner.setText(ss);
                                    } else {
                                        covidBanner.setText(text);
                                    }
                                    // Colour, font and size arrive as strings: colours go through
                                    // Color.parseColor, and the size is parsed as a float and used
                                    // in setTextSize's default scaled-pixel unit.
                                    covidBanner.setTextColor(Color.parseColor(covidObj.lines.get(0).color));
                                    covidBanner.setTypeface(FontUtil.findTypeface(SincerelyApp.getInstance().getAssets(), covidObj.lines.get(0).font));
                                    covidBanner.setTextSize(Float.parseFloat(covidObj.lines.get(0).size));
                                    covidBanner.setBackgroundColor(Color.parseColor(covidObj.backgroundColor));
                                }
                            } else {
                                covidBanner.setVisibility(View.GONE);
                            }
                        }
                        hideProgressDialog();
                    }
                });
    }

    @Override
    protected boolean shouldShowToolbar() {
        return true;
    }

    @Override
    protected boolean shouldEnableDrawer() {
        return false;
    }

    @Override
    protected String getViewTrackingTag() {
        return "Viewed: Contact Us";
    }

    @Override
    public String getScreenTrackingTag() {
        return "Screen: Contact Us";
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The questions list is saved, wrapped with Parceler, only when the adapter holds items.
        List<String> questionList = questionAdapter.getItems();
        if (questionList != null && !questionList.isEmpty()) {
            ArrayList<String> saveList = new ArrayList<>(questions);
            Parcelable wrapped = Parcels.wrap(saveList);
            outState.putParcelable("state_sincerely_contact_us", wrapped);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public String getToolbarTitle() {
        return ResourceHelper.getString(AppResources.Strings.contact_us_title);
    }

    private void bindViews(View v) {
        listView = (ListView) v.findViewById(AppResources.Id.contact_us_list);
        listView.setAdapter(questionAdapter);

        // The insertion order fixes positions 0 to 4, which become form types in
        // ContactUsFormFragment.
        questions = new ArrayList<>();
        questions.add(getString(AppResources.Strings.question_account));
        questions.add(getString(AppResources.Strings.question_order_status));
        questions.add(getString(AppResources.Strings.question_order_problem));
        questions.add(getString(AppResources.Strings.question_app_problem));
        questions.add(getString(AppResources.Strings.question_suggestion));

        covidBanner = v.findViewById(AppResources.Id.covid_banner);
        refreshQuestions();
    }

    private void refreshQuestions() {
        // The same list instance is handed to the adapter, and notifyDataSetChanged redraws the
        // rows.
        questionAdapter.setItems(questions);
        questionAdapter.notifyDataSetChanged();
    }

    /**
     * Otto delivers this event only while the fragment is registered with the bus the adapter
     * posts to.
     */
    @Subscribe
    public void onQuestionButtonClicked(QuestionAdapter.QuestionClickEvent event) {
        int position = event.getPosition();
        String title = questions.get(position);
        mMarketingHandler.trackEvent("Action: Question was clicked");
        // The row position goes straight through as the form type, together with the order id the
        // event carries.
        FragmentNavigation.replaceFragment(getFragmentManager(), ContactUsFormFragment.newInstance(position, event.orderId));
    }

    public class QuestionAdapter extends BaseListAdapter<String> {

        /**
         * Carries the clicked row's position and the order id from the outer fragment.
         */
        public final class QuestionClickEvent {
            private final int position;
            private final String orderId;

            public QuestionClickEvent(int position, String orderId) {
                this.position = position;
                this.orderId = orderId;
            }

            public int getPosition() {
                return position;
            }
        }

        class QuestionViewHolder {

            private ConstraintLayout container;
            private TextView titleView;
            private ImageView iconView;

            /**
             * Updated in every bind, so a recycled row reports its current position rather than
             * the one it was created for.
             */
            private int position;

            public QuestionViewHolder(View v) {
                container = (ConstraintLayout) v.findViewById(AppResources.Id.question_container);
                titleView = (TextView) v.findViewById(AppResources.Id.question_title);
                iconView = (ImageView) v.findViewById(AppResources.Id.question_icon);
                container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The orderId read here is the outer fragment's field, captured when the
                        // click happens.
                        bus.post(new QuestionAdapter.QuestionClickEvent(position, orderId));
                    }
                });
            }

            public void bind(String title, int position) {
                this.position = position;
                titleView.setText(title);

                // The position must be below the icon array's length; a sixth question without a
                // sixth icon would throw.
                iconView.setImageResource(iconResIds[position]);
                iconView.setColorFilter(ResourceHelper.getColor(AppResources.Colors.question_icon_tint), PorterDuff.Mode.SRC_ATOP);
            }

        }

        @Override
        protected View createView(LayoutInflater li, ViewGroup parent, int position) {
            View v = li.inflate(AppResources.Layouts.item_contact_us_question, parent, false);
            QuestionViewHolder cardViewHolder = new QuestionViewHolder(v);
            // The holder is kept as the view's tag so bindView can reuse it without looking up the
            // child views again.
            v.setTag(cardViewHolder);
            return v;
        }

        @Override
        protected void bindView(View convertView, int position) {
            QuestionViewHolder cardViewHolder = (QuestionViewHolder) convertView.getTag();
            String title = this.getItem(position);
            cardViewHolder.bind(title, position);
        }

        @Override
        protected void inject() {
            // Fills the adapter's injected members, including the bus the click listener posts to.
            ComponentHolder.getComponent().inject(this);
        }
    }
}
