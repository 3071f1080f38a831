package com.pelvobex.lib.data;

/**
 * Placeholder: the Charlottetown filter's colour table is not in the source tree. This stand-in table
 * maps every colour to itself, so the filter leaves a photo as it is.
 */
public class CharlottetownLUT extends AbsLUTData {

    @Override
    protected void loadLUTData() {
        data = identityTable(7);
    }
}
