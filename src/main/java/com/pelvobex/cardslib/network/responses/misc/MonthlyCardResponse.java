/*
 * Carries a monthly card code, an int value and a free count on top of DefaultResponse; the free
 * count is kept as a String and is the only field with a setter, so callers can overwrite it.
 */
package com.pelvobex.cardslib.network.responses.misc;

import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

public class MonthlyCardResponse extends DefaultResponse {

    String monthlyCardCode;
    int monthlyCardValue;
    String monthlyFreeCount;

    public String getMonthlyCardCode() {
        return monthlyCardCode;
    }

    public int getMonthlyCardValue() {
        return monthlyCardValue;
    }

    public String getMonthlyFreeCount() {
        return monthlyFreeCount;
    }

    public void setMonthlyFreeCount(String monthlyFreeCount) {
        this.monthlyFreeCount = monthlyFreeCount;
    }
}
