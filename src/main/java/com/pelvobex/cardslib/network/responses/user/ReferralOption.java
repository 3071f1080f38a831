/*
 * Describes one referral choice with an optional textbox prompt; hidden and showTextbox are ints,
 * and the getters treat only 1 as true, so 0, 2 or -1 all give false.
 */
package com.pelvobex.cardslib.network.responses.user;

import org.parceler.Parcel;

@Parcel
public class ReferralOption {

    long dateCreated;
    long dateUpdated;
    int hidden;
    int id;
    String option;
    int showTextbox;
    int sort;
    String textboxPrompt;

    public String getOption() {
        return option;
    }

    public String getTextboxPrompt() {
        return textboxPrompt;
    }

    public boolean isHidden() {
        return hidden == 1;
    }

    public int getId() {
        return id;
    }

    public boolean getShowTextbox() {
        return showTextbox == 1;
    }
}
