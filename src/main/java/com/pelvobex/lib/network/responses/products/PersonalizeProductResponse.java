/*
 * Holds the result of personalizing a product, mapped by Gson from the snake_case JSON keys named
 * in each @SerializedName, plus the inherited DefaultResponse fields. Only the thumbnail URL and
 * the errors list, given as PersonalizationItem values, have getters.
 */
package com.pelvobex.lib.network.responses.products;

import com.google.gson.annotations.SerializedName;
import com.pelvobex.lib.model.giftsmodel.PersonalizationItem;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import java.util.List;

public class PersonalizeProductResponse extends DefaultResponse {

	@SerializedName("product_id")
	String productId;

	@SerializedName("configuration_id")
	String configurationId;

	@SerializedName("thumbnail_url")
	String thumbnailUrl;

	@SerializedName("errors")
	List<PersonalizationItem> errors;

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public List<PersonalizationItem> getErrors() {
		return errors;
	}

	/**
	 * Leaves out the errors list and the inherited title, errorCode and result fields, showing
	 * only the product, configuration and thumbnail values plus success, reference, message and
	 * echo.
	 */
	@Override
	public String toString() {
		return "PersonalizeProductResponse{" +
				"productId='" + productId + '\'' +
				", configurationId='" + configurationId + '\'' +
				", thumbnailUrl='" + thumbnailUrl + '\'' +
				", success=" + success +
				", reference='" + reference + '\'' +
				", message='" + message + '\'' +
				", echo='" + echo + '\'' +
				'}';
	}
}
