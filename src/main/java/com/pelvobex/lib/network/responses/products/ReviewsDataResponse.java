/*
 * Holds the ReviewsData that Gson reads from the "reviews_data" key, alongside the DefaultResponse
 * fields; isSuccess returns the inherited success field as stored.
 */
package com.pelvobex.lib.network.responses.products;

import com.google.gson.annotations.SerializedName;
import com.pelvobex.lib.model.home.ReviewsData;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

public class ReviewsDataResponse extends DefaultResponse {

	@SerializedName("reviews_data")
	ReviewsData reviewsData;

	public ReviewsData getReviewsData() {
		return reviewsData;
	}

	@Override
	public boolean isSuccess() {
		return super.success;
	}
}
