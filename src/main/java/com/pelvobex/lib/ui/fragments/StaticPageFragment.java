/*
 * Shows one StaticPage, passed in as a Serializable argument, as styled text. onCreate starts the
 * fetch through mApiClient with a progress dialog. Each list of paragraphs the observer receives
 * is built by StringUtil into a SpannableStringBuilder and set on the TextView. The subscription
 * is handed to the base class with addSubscription, and the toolbar title comes from the page once
 * it is read.
 */
package com.pelvobex.lib.ui.fragments;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvobex.lib.R;
import com.pelvobex.lib.model.settings.StaticPage;
import com.pelvobex.lib.model.settings.StaticPageParagraph;
import com.pelvobex.lib.util.android.ExceptionHelper;
import com.pelvobex.lib.util.android.LogUtil;
import com.pelvobex.lib.util.lang.StringUtil;

import java.io.Serializable;
import java.util.List;

import rx.Observer;
import rx.Subscription;

/**
 * Fetches the paragraphs of a given {@link StaticPage} and displays them as styled text.
 */
public class StaticPageFragment extends BaseFragment {

    private static final String EXTRA_PAGE = "extra_page";
    private StaticPage mPage;
    private TextView mTxtView;

    @Override
    protected View getFragmentContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_static_page, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getStaticPage();
    }

    @Override
    protected String getToolbarTitle() {
        // mPage is null until getStaticPage reads the arguments in onCreate, so an earlier call
        // gets a null title.
        return mPage == null ? null : mPage.getTitle();
    }

    @Override
    protected String getScreenTrackingTag() {
        // Returning null gives this screen no tracking tag.
        return null;
    }

    public static StaticPageFragment newInstance(StaticPage page){
        StaticPageFragment fragment = new StaticPageFragment();
        Bundle args = new Bundle();
        // The cast requires StaticPage to implement Serializable; otherwise it throws a
        // ClassCastException here.
        args.putSerializable(EXTRA_PAGE, (Serializable) page);
        fragment.setArguments(args);
        return fragment;
    }

    public void getStaticPage(){
        // Read first so the request below and getToolbarTitle both use the page from the
        // arguments.
        mPage = (StaticPage) getArguments().getSerializable(EXTRA_PAGE);

        Observer<List<StaticPageParagraph>> observer = new Observer<List<StaticPageParagraph>>() {

            @Override
            public void onCompleted() {
                // The progress dialog is hidden on both completion and error, so neither outcome
                // leaves it showing.
                hideProgressDialog();
            }

            @Override
            public void onError(Throwable throwable) {
                LogUtil.logError(StaticPageFragment.class, "Failed getting static page", throwable);
                hideProgressDialog();
                ExceptionHelper.showErrorDialog(getActivity(), throwable);
            }

            @Override
            public void onNext(List<StaticPageParagraph> staticPageParagraphs) {
                // Each emitted list replaces the text that was shown before.
                showStaticPage(staticPageParagraphs);
            }
        };

        showProgressDialog();
        Subscription subscription = mApiClient.getStaticPage(mPage).subscribe(observer);
        // Passed to the base class, which holds the subscription for the fragment.
        addSubscription(subscription);
    }

    private void showStaticPage(List<StaticPageParagraph> staticPageParagraphs){
        SpannableStringBuilder ssb = StringUtil.getStaticPageBuilder(getActivity(), staticPageParagraphs);
        mTxtView.setText(ssb);
    }

    private void initViews(View view){
        mTxtView = (TextView) view.findViewById(R.id.TextView);
    }
}
