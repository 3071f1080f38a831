/*
 * Shows one static page fetched from the API: onCreate calls loadPage, which reads the PageSummary
 * stored under "extra_page" in the arguments, shows a progress dialog and subscribes to
 * mApiClient.getStaticPage. On success the returned PageContent list is turned into one spanned
 * text by StringUtil.buildSpannedList and placed in contentView, which bindViews sets when the
 * layout is inflated; on failure the error is logged and shown in a dialog. The page's title
 * serves as the toolbar title once the page is read.
 */
package com.pelvobex.cardslib.screens;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvobex.cardslib.R;
import com.pelvobex.cardslib.network.ErrorIgnoringSubscriber;
import com.pelvobex.cardslib.util.android.CrashLogger;
import com.pelvobex.cardslib.util.android.ExceptionHelper;
import com.pelvobex.cardslib.util.text.StringUtil;
import com.pelvobex.libcommons.model.page.PageContent;
import com.pelvobex.libcommons.model.page.PageSummary;

import java.util.List;

public class StaticPageFragment extends BaseFragment {

    private TextView contentView;

    private PageSummary page;

    @Override
    protected View getFragmentContentView(LayoutInflater inflater, ViewGroup viewGroup) {
        View view = inflater.inflate(R.layout.fragment_static_page, viewGroup, false);

        bindViews(view);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadPage();
    }

    @Override
    protected String getScreenTrackingTag() {
        return null;
    }

    @Override
    protected String getViewTrackingTag() {
        return null;
    }

    @Override
    protected String getToolbarTitle() {
        // Null until loadPage has read the page from the arguments.
        return (page != null) ? page.getTitle() : null;
    }

    public void loadPage() {
        // Requires arguments holding a PageSummary under "extra_page"; with no arguments bundle
        // getArguments() returns null and this line throws.
        page = (PageSummary) getArguments().getSerializable("extra_page");

        ErrorIgnoringSubscriber<List<PageContent>> subscriber = new ErrorIgnoringSubscriber<List<PageContent>>() {

            @Override
            public void onSuccess(List<PageContent> pageContents) {
                showContent(pageContents);
                hideProgressDialog();
            }

            @Override
            public void onFailure(Throwable throwable) {
                CrashLogger.logError(StaticPageFragment.class, "Failed getting static page", throwable);
                hideProgressDialog();
                ExceptionHelper.showErrorDialog(getActivity(), throwable);
            }
        };

        showProgressDialog();
        // The subscription is handed to addSubscription from BaseFragment rather than kept in a
        // field here.
        addSubscription(mApiClient.getStaticPage(page).subscribe(subscriber));
    }

    private void showContent(List<PageContent> contents) {
        SpannableStringBuilder spannableStringBuilder = StringUtil.buildSpannedList(getActivity(), contents);
        contentView.setText(spannableStringBuilder);
    }

    private void bindViews(View view) {
        contentView = (TextView) view.findViewById(R.id.contentView);
    }
}
