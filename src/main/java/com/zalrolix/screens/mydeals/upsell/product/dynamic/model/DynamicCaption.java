/*
 * Holds one text caption for a dynamic product item, stored as a JSON object inherited from the
 * multi-caption base. A caption can be built empty, from stored JSON, or from an item. When built
 * from an item, the first text slot of the item's layout template supplies its font, alignment and
 * geometry. Parcelling writes only the JSON text, so the owning item set through setItem is not
 * carried by a parcel copy, and syncSlotBounds attaches it again.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.model;

import android.text.TextUtils;
import android.os.Parcel;
import android.os.Parcelable;

import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.MDBaseCaption;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.MDMultiBaseCaption;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.FontSpec;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicProductManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.LayoutTemplate;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.TextSlot;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DynamicCaption extends MDMultiBaseCaption implements Parcelable {
    protected DynamicItem item;

    public static final Parcelable.Creator<DynamicCaption> CREATOR = new Parcelable.Creator<DynamicCaption>() {

        @Override
        public DynamicCaption createFromParcel(Parcel source) {
            return new DynamicCaption(source);
        }

        @Override
        public DynamicCaption[] newArray(int size) {
            return new DynamicCaption[size];
        }
    };

    public void setItem(DynamicItem item) {
        this.item = item;
    }
    public DynamicCaption() {
        super();
    }
    public DynamicCaption(JSONObject json) {
        super(json);
    }

    public DynamicCaption(DynamicItem item) {
        // Starts from an empty JSON object. The template lookup below reads the item's template
        // and layout id, so those must already be set on the item. This constructor does not set
        // the item field; DynamicItem.setCaption does that.
        json = new JSONObject();
        try {

            LayoutTemplate layoutTemplate = DynamicProductManager.getInstance()
                    .findProductTemplate(item.getTemplate(), item.getLayoutId());
            if (layoutTemplate != null) {
                ArrayList<TextSlot> slotList = layoutTemplate.getTextSlots();
                if (slotList != null && slotList.size() > 0) {
                    TextSlot textSlot = slotList.get(0);
                    setAlignment(MDBaseCaption.Alignment.fromString(textSlot.align));
                    List<FontSpec> fontSpecs = DynamicProductManager.getInstance().getFonts();
                    if (fontSpecs != null && fontSpecs.size() > 0) {
                        // Font choice is the first font whose name matches the slot face ignoring
                        // case, else the first font in the list. Example: with fonts [Arial,
                        // Lato], face "lato" picks Lato and face "Roboto" falls back to Arial.
                        FontSpec defaultFont = fontSpecs.get(0);
                        for(FontSpec fontSpec: fontSpecs) {
                            if (fontSpec.getFont_name() != null && fontSpec.getFont_name().equalsIgnoreCase(textSlot.face)) {
                                defaultFont = fontSpec;
                                break;
                            }
                        }
                        setFont(defaultFont.getFont_name());
                        setFaceUrl(defaultFont.getFace_url_s());
                    } else {
                        // With no font list loaded, the slot's own face name and URL are used as
                        // they are.
                        setFont(textSlot.face);
                        setFaceUrl(textSlot.face_url);
                    }
                    setSlot(textSlot.pslotName);
                    setLineHeight(textSlot.line_height);
                    setX(textSlot.xslot);
                    setY(textSlot.yslot);
                    setSlotWidth(textSlot.wslot);
                    setSlotHeight(textSlot.hslot);
                    // The default height starts equal to the slot height.
                    setDefaultHeight(textSlot.hslot);
                    setTopSpacing(textSlot.top_spacing);
                    setTextSlotInitial(true);
                }
            }
        } catch (JSONException e) {
            // A JSONException from any step above stops setup there, and the caption keeps the
            // values already set.
            e.printStackTrace();
        }
    }

    protected DynamicCaption(Parcel in) {
        super(in);
    }
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the JSON text is written, as null when there is no JSON; the parcel constructor
        // passes the parcel to the base class to read.
        dest.writeString(json == null ? null : json.toString());
    }

    public DynamicCaption syncSlotBounds() {
        // Copies through a parcel round trip, then attaches this caption's item, which the parcel
        // does not carry. It then replaces the copy's JSON with a new object parsed from this
        // caption's text, so the two do not share one JSONObject. If parsing fails, the copy keeps
        // the JSON it got from the parcel.
        DynamicCaption caption = LegacyUtils.copyParcelable(this, CREATOR);
        caption.setItem(item);
        try {
            caption.json = new JSONObject(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return caption;
    }

    /** A caption counts once it has text. */
    public boolean isValid() {
        return !TextUtils.isEmpty(getText());
    }
}
