/*
 * Models a checkout process response parsed by Gson: an OrderDetails object, an FpgBucks object
 * and an int reward count, on top of DefaultResponse's fields, with Parceler copying them through
 * the paired wrapper.
 */
package com.pelvobex.lib.model.checkout;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import org.parceler.Parcel;

@Parcel
public class CheckoutProcessResponse extends DefaultResponse
{

    @Expose
    @SerializedName("order_details")
    private OrderDetails orderDetails;
    @Expose
    @SerializedName("fpg_bucks")
    private FpgBucks fpgBucks;
    /**
     * Read from the JSON key fpg_bucks_issued; it stays 0 when that key is absent.
     */
    @Expose
    @SerializedName("fpg_bucks_issued")
    private int fpgBucksReward;

    public OrderDetails getOrderDetails()
    {
        return orderDetails;
    }

    public void setOrderDetails(OrderDetails orderDetails)
    {
        this.orderDetails = orderDetails;
    }

    public FpgBucks getFpgBucks()
    {
        return fpgBucks;
    }

    public void setFpgBucks(FpgBucks fpgBucks)
    {
        this.fpgBucks = fpgBucks;
    }

    public int getFpgBucksReward()
    {
        return fpgBucksReward;
    }

    public void setFpgBucksReward(int fpgBucksReward)
    {
        this.fpgBucksReward = fpgBucksReward;
    }
}
