/*
 * Carries a list of search suggestions next to the fields of DefaultResponse; isSuccess returns
 * the inherited success flag, and getSuggestions returns the constructor's list as is.
 */
package com.pelvobex.cardslib.network.responses.search;

import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import java.util.List;

public class SearchSuggestionsResponse extends DefaultResponse {
    List<SearchSuggestion> suggestions;

    public SearchSuggestionsResponse(List<SearchSuggestion> suggestions) {
        this.suggestions = suggestions;
    }

    public List<SearchSuggestion> getSuggestions() { return suggestions; }

    @Override
    public boolean isSuccess() { return success; }
}
