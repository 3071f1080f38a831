package com.pelvobex.cardslib.screens.invite.share;

import com.pelvobex.giftslib.core.AppConfig;

/**
 * The apps a friend can be invited to, under their app names.
 */
public class AppType {
    public static final AppConfig.ProductType InkCards = AppConfig.ProductType.InkCards;
}
