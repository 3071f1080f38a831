/*
 * Holds a pop socket caption whose parcelable state is only a JSON object, together with layout
 * rectangles and shared size constants. Passing it through a parcel keeps the JSON text and
 * nothing else, so the rectangles come back as new empty RectF objects and cachedRect as null. The
 * static tables and padding are set once, when the class is loaded.
 */
package com.zalrolix.screens.mydeals.upsell.product.popsocket.model;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PopSocketCaption implements Parcelable {

    private RectF textRect = new RectF();
    private RectF cachedRect = null;
    public static final int defaultPadding;
    public static final float[] WIDTH_RATIOS;
    public static final float[] HEIGHT_RATIOS;
    private RectF boundsRect = new RectF();
    private RectF paddingRect = new RectF();
    protected JSONObject json;

    /**
     * A null string leaves json null. Text that fails to parse is logged through printStackTrace
     * and also leaves json null, which writeToParcel then writes back as null.
     */
    protected PopSocketCaption(Parcel in) {
        String data = in.readString();
        if(data != null){
            try {
                this.json = new JSONObject(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public PopSocketCaption(){
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.json == null? null : json.toString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PopSocketCaption> CREATOR = new Parcelable.Creator<PopSocketCaption>() {
        @Override
        public PopSocketCaption createFromParcel(Parcel source) {
            return new PopSocketCaption(source);
        }

        @Override
        public PopSocketCaption[] newArray(int size) {
            return new PopSocketCaption[size];
        }
    };

    static {
        // Five density-independent pixels are converted to pixels using the application context.
        // The context must therefore be available when this class is first loaded.
        defaultPadding = LegacyUtils.dpToPixels(AppState.getApplication(), 5.0F);
        WIDTH_RATIOS = new float[]{1.2292317F, 1.4065934F, 1.1690822F, 1.1726501F, 1.200248F, 1.3818182F, 1.3793551F, 1.7894737F, 1.3483146F, 1.2292317F, 1.2292317F, 1.3793551F, 1.7894737F, 1.7894737F, 1.7894737F, 1.7894737F, 1.7894737F, 1.7894737F, 1.7894737F, 1.7894737F};
        HEIGHT_RATIOS = new float[]{1.0F, 1.0952381F, 1.0F, 1.0F, 1.3809524F, 0.95238096F, 0.95238096F, 1.0476191F, 1.0952381F, 0.9238095F, 0.95238096F, 0.95238096F, 1.0476191F, 1.0476191F, 1.0476191F, 1.0476191F, 1.0476191F, 1.0476191F, 1.0476191F};
    }
}
