/*
 * Free-gift product model, read from JSON via Gson and parceled via Parceler, that adds two text
 * fields to ProductDetailed and lookups over the inherited subproduct list. The carousel, portrait
 * comparison and one-slot search all resolve ids through getSubproduct or getSubproducts(List).
 * When the list or ids are null, those two give back an empty list or null instead of failing.
 */
package com.pelvobex.lib.model.home;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcel;

@Parcel
public class FreeGiftProduct extends ProductDetailed {

    @SerializedName("text_1")
    protected String text1;

    @SerializedName("text_2")
    protected String text2;

    public String getText1() {
        return text1;
    }

    public String getText2() {
        return text2;
    }

    @Override
    public boolean isFreeGift() {
        return isFreeGift;
    }

    @Override
    public List<Subproduct> getSubproducts() {
        return subproducts;
    }

    /**
     * Keeps the order of subproducts, not of subproductIds, and adds each matching subproduct at
     * most once. Null ids or a null list give a new empty list, never null. For example, ids [b,a]
     * over subproducts [a,b,c] gives [a,b].
     */
    public List<Subproduct> getSubproducts(List<String> subproductIds) {
        List<Subproduct> selectedSubproducts = new ArrayList<Subproduct>();

        if(subproductIds == null || subproducts == null) {
            return selectedSubproducts;
        }

        for(int i = 0; i < subproducts.size(); i++) {
            Subproduct subproduct = subproducts.get(i);
            if(subproductIds.contains(subproduct.getSubproductId())) {
                selectedSubproducts.add(subproduct);
            }
        }

        return selectedSubproducts;

    }

    /**
     * Returns the first subproduct whose id equals subproductId, or null when the list is null,
     * the id is null or empty, or nothing matches.
     */
    public Subproduct getSubproduct(String subproductId) {
        if (subproducts == null || TextUtils.isEmpty(subproductId)) {
            return null;
        }

        for(int i = 0; i < subproducts.size(); i++) {
            Subproduct subproduct = subproducts.get(i);
            if(subproductId.equals(subproduct.getSubproductId())) {
                return subproduct;
            }
        }

        return null;
    }

    @Override
    public List<String> getSubproductIdsAll() {
        return subproductIdsAll;
    }

    @Override
    public List<String> getSubproductIdsCarousel() {
        return subproductIdsCarousel;
    }

    public List<Subproduct> getSubproductsCarousel() {
        return getSubproducts(subproductIdsCarousel);
    }

    /**
     * Give two subproducts, whether both of them has the same portrait value or not
     */
    public boolean isSamePortrait(String subproductIdNeedCheck, String currentSubproductId) {
        Subproduct needCheckSubproduct = getSubproduct(subproductIdNeedCheck);
        Subproduct currentSubproduct = getSubproduct(currentSubproductId);

        // Either id failing to resolve gives false, so two unknown ids are never treated as having
        // the same portrait.
        if (needCheckSubproduct == null || currentSubproduct == null) {
            return false;
        }

        if (needCheckSubproduct.getPortrait() == currentSubproduct.getPortrait()) {
            return true;
        }

        return false;
    }

    /**
     * If provide a subproduct which support change layout, try to find the subproduct with one image slot and the same portrait value
     * @return the one slot subproduct, could be null if not found
     */
    public Subproduct getOneSlotSubproductSupportChangeLayout(Subproduct subproduct) {
        if (subproduct == null) {
            return null;
        }

        // Only an exact single match is used: zero or several one-slot candidates with this
        // portrait both give null.
        ArrayList<String> candidateIds = getSubproductIdsWithImageSlotCount(1, subproduct.getPortrait());

        if (candidateIds != null && candidateIds.size() == 1) {
            String subproductWithOneImage = candidateIds.get(0);
            return getSubproduct(subproductWithOneImage);
        }

        return null;
    }
}
