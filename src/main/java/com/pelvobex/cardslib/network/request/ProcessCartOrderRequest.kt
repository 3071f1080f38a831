/*
 * Carries the fields of a cart order request, with JSON keys fixed by the SerializedName
 * annotations. Gson writes each field under its annotated name whatever the Kotlin property is
 * called, for example giftCardId as giftcard_sku and paymentNonce as gateway_token.
 */
package com.pelvobex.cardslib.network.request

import com.google.gson.annotations.SerializedName

/**
 * Only transactionHash, gateway, gatewayMethod, addressBookIds and totalConfirm are non-null;
 * every other field may be null, and Gson's default settings leave null fields out of the JSON.
 */
data class ProcessCartOrderRequest(
    @SerializedName(value = "transaction_hash")
    val transactionHash: String,
    @SerializedName(value = "gateway")
    val gateway: String,
    @SerializedName(value = "gateway_method")
    val gatewayMethod: String,
    @SerializedName(value = "addressbook_ids")
    val addressBookIds: List<Int>,
    @SerializedName(value = "device_data")
    val deviceData: String?,
    @SerializedName(value = "total_confirm")
    val totalConfirm: String,
    @SerializedName(value = "include_return_address")
    val includeReturnAddress: String?,
    @SerializedName(value = "delivery_date")
    val deliveryDate: String?,
    @SerializedName(value = "gift_code")
    val giftCode: String?,
    @SerializedName(value = "giftcard_sku")
    val giftCardId: String?,
    @SerializedName(value = "giftcard_value")
    val giftCardPrice: String?,
    @SerializedName(value = "giftcard_recipient_phone")
    val giftCardPhone: String?,
    @SerializedName(value = "utm")
    val utm: String?,
    @SerializedName(value = "shipping_option")
    val shippingOptionId: String?,
    @SerializedName(value = "mandatory_upgrade")
    val mandatoryUpgrade: Boolean?,
    @SerializedName(value = "gateway_token")
    val paymentNonce: String?,
    @SerializedName(value = "session_key")
    val session_key: String?,
    @SerializedName(value = "device_id")
    val device_id: String?
)
