package com.pelvobex.cardslib.screens.ukcustomize.select

import com.pelvobex.cardslib.AppResources

/**
 * Generate the default set of cards in the Select Card Activity
 */
fun buildDefaultCards(): List<SelectCardWrapper> =
    listOf(
        SelectCardWrapper(
            type = "classic",
            isFolded = false,
            config = SelectCardModel(
                thumbnailId = AppResources.Drawable.thumbnailClassic,
                name = "Classic",
                material = "Glossy Postcard",
                deliver = "Send directly to recipient",
                tier = 503
            )
        ),
        SelectCardWrapper(
            type = "premium",
            isFolded = false,
            config = SelectCardModel(
                thumbnailId = AppResources.Drawable.thumbnailPremium,
                name = "Premium",
                material = "Matte Flat Card\nwith Envelope",
                deliver = "Send directly to recipient -\nor to yourself!",
                tier = 174
            )
        ),
        SelectCardWrapper(
            type = "pack",
            isFolded = false,
            config = SelectCardModel(
                thumbnailId = AppResources.Drawable.thumbnailPack,
                name = "Card Pack",
                material = "Set of Matte Flat\nCards with Envelopes",
                deliver = "Shipped to you",
                tier = 636,
                isPack = true
            )
        ),
        SelectCardWrapper(
            type = "premium",
            isFolded = true,
            config = SelectCardModel(
                thumbnailId = AppResources.Drawable.thumbnailPremiumFolded,
                name = "Premium Folded",
                material = "Matte Folded Card\nwith Envelope",
                deliver = "Send directly to recipient -\nor to yourself!",
                tier = 174
            )
        )
    )

/**
 * Generate the glossy set of cards in the Select Card Activity
 */
fun buildGlossyCards(): List<SelectCardWrapper> =
    listOf(
        SelectCardWrapper(
            type = "classic",
            isFolded = false,
            config = SelectCardModel(
                thumbnailId = AppResources.Drawable.thumbnailClassic,
                name = "Standard",
                material = "Glossy Postcard",
                deliver = "Send directly to recipient",
                tier = 503
            )
        ),
        SelectCardWrapper(
            type = "premium",
            isFolded = true,
            config = SelectCardModel(
                thumbnailId = AppResources.Drawable.thumbnailPremiumFolded,
                name = "Premium Folded",
                material = "Glossy Folded Card\nwith Envelope",
                deliver = "Send directly to recipient -\nor to yourself!",
                tier = 174
            )
        ),
        SelectCardWrapper(
            type = "pack",
            isFolded = true,
            config = SelectCardModel(
                thumbnailId = AppResources.Drawable.thumbnailPack,
                name = "Card Pack",
                material = "Set of Glossy Folded\nCards with Envelopes",
                deliver = "Shipped to you",
                tier = 636,
                isPack = true
            )
        ),
        SelectCardWrapper(
            type = "premium",
            isFolded = false,
            config = SelectCardModel(
                thumbnailId = AppResources.Drawable.thumbnailPremium,
                name = "Premium",
                material = "Matt Flat Card\nwith Envelope",
                deliver = "Send directly to recipient -\nor to yourself!",
                tier = 174
            )
        ),
        SelectCardWrapper(
            type = "pack",
            isFolded = false,
            config = SelectCardModel(
                thumbnailId = AppResources.Drawable.thumbnailPack,
                name = "Card Pack",
                material = "Set of Matt Flat\nCards with Envelopes",
                deliver = "Shipped to you",
                tier = 636,
                isPack = true
            )
        )
    )
