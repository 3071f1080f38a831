package com.pelvobex.lib.data;

/**
 * Placeholder: the Hanoi filter's colour table is not in the source tree. This stand-in table
 * maps every colour to itself, so the filter leaves a photo as it is.
 */
public class HanoiLUT extends AbsLUTData {

    @Override
    protected void loadLUTData() {
        data = identityTable(7);
    }
}
