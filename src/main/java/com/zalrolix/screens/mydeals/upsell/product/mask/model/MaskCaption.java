/*
 * A caption for a mask item's text whose state lives in the inherited json object. The item
 * constructor seeds alignment, font, slot position, size and spacing from the first text slot of
 * the item's template. As the font it takes the registry font whose name matches the slot's face,
 * else the first registry font, else the slot's own face. Parceling writes only the json string,
 * which the base Parcel constructor restores. The item reference is not parceled, so
 * syncSlotBounds makes a parcel copy, reattaches the item and gives the copy its own json.
 */
package com.zalrolix.screens.mydeals.upsell.product.mask.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.MDBaseCaption;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.MDMultiBaseCaption;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.FontSpec;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.MaskLayer;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.MaskRegistry;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.TextSlot;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MaskCaption extends MDMultiBaseCaption implements Parcelable {
    /** Space kept between the caption text and each side of its render rect, in px. */
    public static final float TEXT_PADDING = 10;
    /**
     * Owning mask item; it is not written to the parcel, so it must be reattached with setItem
     * after a restore.
     */
    protected MaskItem item;

    public MaskCaption() {
    }

    public MaskCaption(MaskItem item) {
        setItem(item);
        // Created before any setter runs; the setters can throw JSONException, which is caught
        // below and leaves the values set so far in place.
        json = new JSONObject();
        try {
            MaskLayer mask = item.getTemplate();
            // initialise the caption from the first text slot
            if (mask != null) {
                ArrayList<TextSlot> textSlots = mask.getTextSlots();
                if (textSlots != null && textSlots.size() > 0) {
                    TextSlot slot = textSlots.get(0);
                    // Only the first text slot is used here; any further slots are ignored.
                    setAlignment(MDBaseCaption.Alignment.fromString(slot.align));
                    List<FontSpec> fonts = MaskRegistry.getFonts();
                    FontSpec defaultFont = null;
                    if (fonts != null && fonts.size() > 0) {
                        // Starts from the first registry font; the loop swaps in a
                        // case-insensitive name match, so a slot face "arial" picks a font named
                        // "Arial".
                        defaultFont = fonts.get(0);
                        for (FontSpec font : fonts) {
                            if (font.getFont_name() != null && font.getFont_name().equalsIgnoreCase(slot.face)) {
                                defaultFont = font;
                                break;
                            }
                        }
                        setFont(defaultFont.getFont_name());
                        setFaceUrl(defaultFont.getFace_url_s());
                    } else {
                        // With no registry fonts the slot's own face and font URL are used.
                        setFont(slot.face);
                        setFaceUrl(slot.face_url);
                    }
                    setSlot(slot.pslotName);
                    setLineHeight(slot.line_height);
                    setX(slot.xslot);
                    setY(slot.yslot);
                    setSlotWidth(slot.wslot);
                    setSlotHeight(slot.hslot);
                    // The default height starts equal to the slot height.
                    setDefaultHeight(slot.hslot);
                    setTopSpacing(slot.top_spacing);
                    setTextSlotInitial(true);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setItem(MaskItem item) {
        this.item = item;
    }


    // parcable

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the json string is written; the item is left out.
        String res = json == null ? null : json.toString();
        dest.writeString(res);
    }

    protected MaskCaption(Parcel in) {
        super(in);
    }

    public static final Creator<MaskCaption> CREATOR = new Creator<MaskCaption>() {
        @Override
        public MaskCaption createFromParcel(Parcel in) {
            return new MaskCaption(in);
        }

        @Override
        public MaskCaption[] newArray(int size) {
            return new MaskCaption[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public MaskCaption syncSlotBounds() {
        // The parcel round trip copies the base state; json is then rebuilt from its string so the
        // copy does not share the original JSONObject, and a parse failure leaves the copy with
        // the json the parcel produced.
        MaskCaption copy = LegacyUtils.copyParcelable(this, CREATOR);
        copy.setItem(this.item);
        try {
            copy.json = new JSONObject(this.json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return copy;
    }
}
