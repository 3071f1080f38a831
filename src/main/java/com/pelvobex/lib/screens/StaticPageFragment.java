/*
 * Shows a static content page: the PageSummary passed under "extra_page" is fetched through
 * apiService.getPageContent, and the returned PageContent list is rendered as styled text in one
 * TextView. createContentView binds that TextView before initViews starts the request, so results
 * always have a view to write into. The screen goes into its empty state before subscribing and
 * back to the plain state on completion or error.
 */
package com.pelvobex.lib.screens;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvobex.lib.AppResources;
import com.pelvobex.lib.util.android.ExceptionHelper;
import com.pelvobex.lib.util.android.Logger;
import com.pelvobex.lib.util.format.TextUtil;
import com.pelvobex.libcommons.model.page.PageContent;
import com.pelvobex.libcommons.model.page.PageSummary;

import java.util.List;

import rx.f_2;

public class StaticPageFragment extends BaseFragment {

    private TextView contentView;

    private PageSummary page;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {

        View view = inflater.inflate(AppResources.LayoutIds.fragmentStaticPage, container, false);
        bindViews(view);
        initViews();

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    /**
     * Returns null until initViews has read the page argument.
     */
    @Override
    protected String getToolbarTitle() {
        if (page != null) {
            return page.getTitle();
        } else {
            return null;
        }
    }

    public void initViews() {

        // The arguments must be present and hold a serializable PageSummary under "extra_page", or
        // this line fails.
        page = (PageSummary) getArguments().getSerializable("extra_page");

        f_2 subscriber = new f_2() {
            @Override
            public void onCompleted() {
                postPlainEvent();

            }

            @Override
            public void onError(Throwable throwable) {
                // The loading state is cleared before the error dialog is shown.
                Logger.logError(StaticPageFragment.class, "Failed getting static page", throwable);
                postPlainEvent();
                ExceptionHelper.showErrorDialog(getActivity(), throwable);
            }

            @Override
            public void onNext(Object o) {

                // Each emitted item is cast to a list of PageContent and replaces the whole text.
                List<PageContent> content = (List<PageContent>) o;

                showContent(content);
            }
        };

        // Posted before subscribing, so a request that finishes at once cannot have its plain
        // event followed by a late empty-screen event.
        postEmptyScreenEvent();
        addSubscription(apiService.getPageContent(page).subscribe(subscriber));
    }

    private void showContent(List<PageContent> contents) {
        SpannableStringBuilder content = TextUtil.buildTitleTextList(getActivity(), contents);

        contentView.setText(content);
    }

    private void bindViews(View view) {
        contentView = (TextView) view.findViewById(AppResources.ViewIds.staticPageContent);
    }
}
