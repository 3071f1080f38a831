/*
 * Category list reply that also carries a featured banner and a media-code outcome. Categories can
 * also be supplied through the constructor.
 */
package com.pelvobex.lib.network.model.response;

import com.pelvobex.lib.model.product.Category;
import com.pelvobex.lib.model.product.FeaturedBanner;

import java.util.List;

public class CategoryListResponse extends DefaultResponse {

    List<Category> categories;
    FeaturedBanner featuredBanner;
    String mediaCodeMessage;
    Boolean mediaCodeSuccess;

    public CategoryListResponse(List<Category> listOfCategories) {
        this.categories = listOfCategories;
    }

    public List<Category> getCategories() {
        return categories;
    }

    @Override
    public boolean isSuccess() {
        return success;
    }

    /**
     * Returns the first category whose title is exactly "Featured" (case-sensitive), or null when
     * none matches. The categories list and every title checked must be non-null.
     */
    public Category getFeaturedCategory() {
        Category rv = null;
        for (int i = 0; i < categories.size(); i++) {
            if(categories.get(i).getTitle().equals("Featured")) {
                rv = categories.get(i);
                break;
            }
        }
        return rv;
    }

    /**
     * Returns the boxed value, so callers get null when the field was never set.
     */
    public Boolean isMediaCodeSuccess() {
        return mediaCodeSuccess;
    }

    public FeaturedBanner getFeaturedBanner() {
        return featuredBanner;
    }

    public String getMediaCodeMessage() {
        return mediaCodeMessage;
    }
}
