package com.pelvobex.libcommons.json;

/**
 * com.pelvobex.libcommons.gson.JsonArrayTypeAdapter under the name the cards module uses.
 */
public class JsonArrayAdapter extends com.pelvobex.libcommons.gson.JsonArrayTypeAdapter {
}
