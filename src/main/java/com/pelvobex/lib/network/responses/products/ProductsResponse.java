/*
 * Holds a list of ProductDetailed values that Gson reads from the "products" key, alongside the
 * DefaultResponse fields; the constructor also lets callers build one from a list directly.
 */
package com.pelvobex.lib.network.responses.products;

import com.google.gson.annotations.SerializedName;
import com.pelvobex.lib.model.home.ProductDetailed;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import java.util.List;

public class ProductsResponse extends DefaultResponse {

	@SerializedName("products")
	List<ProductDetailed> products;

	public ProductsResponse(List<ProductDetailed> products) {
		this.products = products;
	}

	public List<ProductDetailed> getProducts() {
		return products;
	}

	/**
	 * Returns the inherited success field as stored.
	 */
	@Override
	public boolean isSuccess() {
		return super.success;
	}
}
