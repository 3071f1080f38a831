package com.pelvobex.libcommons.json;

/**
 * com.pelvobex.libcommons.gson.DateTypeAdapter under the name the cards module uses.
 */
public class DateAdapter extends com.pelvobex.libcommons.gson.DateTypeAdapter {
}
