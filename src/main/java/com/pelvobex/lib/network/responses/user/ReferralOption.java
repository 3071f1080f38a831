/*
 * Holds one referral choice with an optional textbox prompt. hidden and showTextbox are int flags
 * where only 1 means true, so 0, 2 or -1 all read as false. The dates and sort order have no
 * getters here but still travel through the Parcelable wrapper.
 */
package com.pelvobex.lib.network.responses.user;

import org.parceler.Parcel;

@Parcel
public class ReferralOption {

    String option;
    String textboxPrompt;
    long dateUpdated;
    long dateCreated;
    int hidden;
    int showTextbox;
    int id;
    int sort;

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public String getTextboxPrompt() {
        return textboxPrompt;
    }

    public boolean isHidden() {
        return hidden == 1;
    }

    public void setHidden(int hidden) {
        this.hidden = hidden;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean getShowTextbox() {
        return showTextbox == 1;
    }

    public void setShowTextbox(int showTextbox) {
        this.showTextbox = showTextbox;
    }
}
