package com.pelvobex.cardslib.network.request

import com.google.gson.annotations.SerializedName

/**
 * Only mydeals_cart_data, utm and device_data (as in ProcessCartOrderRequest) are nullable, so every
 * other field must be supplied. With Gson's
 * default settings, a null field is left out of the JSON.
 */
data class ProcessMDCartOrderRequest(

    @SerializedName("session_key")
    val session_key: String,
    @SerializedName("device_id")
    val device_id: String,
    @SerializedName("item_thumbnail")
    val item_thumbnail: String,
    @SerializedName("mydeals_cart_data")
    val mydeals_cart_data: String?,
    @SerializedName("addressbook_ids")
    val addressBookId: List<Int>,
    @SerializedName("total_confirm")
    val totalConfirm: String,
    @SerializedName("transaction_hash")
    val transactionHash: String,
    @SerializedName("gateway")
    val gateway: String,
    @SerializedName("gateway_method")
    val gatewayMethod: String,
    @SerializedName("source")
    val source: String,
    @SerializedName("sincerely_device")
    val sincerelDevice: String,
    @SerializedName("os")
    val os: String,

    @SerializedName("utm")
    val utm: String?,

    @SerializedName(value = "device_data")
    val deviceData: String?
)
