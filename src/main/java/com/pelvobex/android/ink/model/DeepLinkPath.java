/*
 * Names the kinds of deep link the app handles and parses incoming URIs into a kind, a category
 * title, a promo code or a product id. Kind and category title ignore case by stripping the scheme
 * and upper-casing the text. The promo and product parsers work on the raw URI with regular
 * expressions and return an empty string when it does not match.
 */
package com.pelvobex.android.ink.model;

import android.net.Uri;

import com.pelvobex.lib.model.product.Category;
import com.pelvobex.lib.util.network.UrlUtil;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public enum DeepLinkPath
{
    HOLIDAY,
    BULK,
    INVITE,
    ORDER,
    PROMO,
    CARDS,
    CATEGORY,
    PRODUCT,
    DISCOUNT;

    /**
     * Tests the names in declaration order and returns the first one found anywhere in the
     * upper-cased URI, so order settles overlaps: a URI holding both ORDER and CATEGORY yields
     * ORDER. Returns null when none appear.
     */
    public static DeepLinkPath getDeepLinkPathFromUri(Uri uri)
    {
        String uriString = uri.toString();
        uriString = UrlUtil.removeSchema(uriString);
        uriString = uriString.toUpperCase();

        DeepLinkPath path = null;
        if (uriString.contains(HOLIDAY.toString()))
            path = HOLIDAY;
        else if (uriString.contains(BULK.toString()))
            path = BULK;
        else if (uriString.contains(INVITE.toString()))
            path = INVITE;
        else if (uriString.contains(ORDER.toString()))
            path = ORDER;
        else if (uriString.contains(PROMO.toString()))
            path = PROMO;
        else if (uriString.contains(CARDS.toString()))
            path = CARDS;
        else if (uriString.contains(CATEGORY.toString()))
            path = CATEGORY;
        else if (uriString.contains(PRODUCT.toString()))
            path = PRODUCT;
        else if (uriString.contains(DISCOUNT.toString()))
            path = DISCOUNT;

        return path;
    }

    /**
     * The result is upper-cased, so it matches deep link keys only through a case-insensitive
     * comparison such as getCategoryFromCategoryTitle.
     */
    public static String getCategoryTitleFromUri(Uri uri)
    {
        String uriString = uri.toString();
        uriString = UrlUtil.removeSchema(uriString);
        uriString = uriString.toUpperCase();

        int startIndex = uriString.indexOf("/") ;
        // substring from after the first '/', or the whole string if there is none
        String cat = uriString.substring(startIndex + 1, uriString.length());

        return cat;
    }

    /**
     * Returns null when no category key matches, ignoring case.
     */
    public static Category getCategoryFromCategoryTitle(List<Category> categories, String categoryTitle)
    {
        Category cat = null;
        for (int i = 0; i < categories.size(); i++)
        {
            Category tempCat = categories.get(i);
            if (tempCat.getDeepLinkKey().equalsIgnoreCase(categoryTitle))
            {
                cat = tempCat;
                break;
            }
        }
        return cat;
    }

    public static String getPromoCodeFromDiscount(Uri uri)
    {
        String uriString = uri.toString();
        String promo = "";

        if(uriString.matches(".*((credit)|(checkout))/.+")){
            Pattern pattern = Pattern.compile("/.+");
            Matcher matcher = pattern.matcher(uriString);
            if(matcher.find()){
                promo = matcher.group(0);
                int theEndIndex = promo.lastIndexOf("/");
                promo = promo.substring(theEndIndex+1,promo.length());
            }
        }
        return promo;
    }

    public static String getProductId(Uri uri)
    {
        String uriString = uri.toString();
        String productId = "";

        if(uriString.matches(".*((hidden)|(product))/\\d+")){
            Pattern pattern = Pattern.compile("\\d+");
            Matcher matcher = pattern.matcher(uriString);
            if(matcher.find()){
                productId = matcher.group(0);
            }
        }
        return productId;
    }
}
