package com.pelvobex.lib.model.settings;

/**
 * A page of static text (terms, privacy, FAQ...) that the server holds under a key.
 */
public interface StaticPage {

    String getStaticPageKey();

    String getTitle();
}
