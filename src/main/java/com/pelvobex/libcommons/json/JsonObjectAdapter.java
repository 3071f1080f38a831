package com.pelvobex.libcommons.json;

/**
 * com.pelvobex.libcommons.gson.JsonObjectTypeAdapter under the name the cards module uses.
 */
public class JsonObjectAdapter extends com.pelvobex.libcommons.gson.JsonObjectTypeAdapter {
}
