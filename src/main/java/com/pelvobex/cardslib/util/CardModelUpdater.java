/*
 * Detects edits to a card model and saves the edited card. The constructor injects preferences,
 * then keeps the given model as the baseline, together with the signature location and die-cut id
 * read at that moment. updateCard compares a later model with that baseline field by field. When
 * something differs and every front photo bitmap is loaded, it writes the card to CardCache,
 * persists its snapshot and records it as the draft in preferences. This class does not replace
 * the baseline, so later calls compare against the model given at construction.
 */
package com.pelvobex.cardslib.util;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.pelvobex.cardslib.application.AppInfo;
import com.pelvobex.cardslib.application.AppInfoHolder;
import com.pelvobex.cardslib.application.AppPreferences;
import com.pelvobex.cardslib.application.SincerelyApp;
import com.pelvobex.cardslib.model.InkCardModel;
import com.pelvobex.cardslib.model.InkTextConfig;
import com.pelvobex.cardslib.model.Style;
import com.pelvobex.cardslib.model.Template;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CardModelUpdater {

    /**
     * Signature location captured at construction. isModelChanged compares it with the current
     * preference value, so a change to that preference alone counts as a model change.
     */
    protected String userId;
    protected String dieCutId;
    protected InkCardModel cardModel;

    /**
     * Filled by the injection in the constructor, or through CardModelAccessor. It must be
     * non-null before userId is read.
     */
    protected AppPreferences preferences;

    public CardModelUpdater(InkCardModel cardModel) {
        // Injection must come first, because the next lines read preferences.
        SincerelyApp.getInstance().getComponent().inject(this);
        this.cardModel = cardModel;
        userId = preferences.getSignatureLocation();
        dieCutId = this.cardModel.getDieCutId();
    }

    protected boolean isModelChanged(InkCardModel inkCardModel) {
        Style originalCardStyle = cardModel.getStyle();
        Template originalTemplate = cardModel.getSelectedTemplate();
        // A missing style or template compares as the empty string, so null and an empty swatch
        // name or type are treated the same.
        String originalStyle = originalCardStyle == null ? "" : originalCardStyle.getSwatchName();
        String originalMessage = cardModel.getBackMessage();
        String originalMessageFontName = cardModel.getMessageFontName();
        int originalMessageFontColor = cardModel.getMessageFontColor();
        int originalPackQuantity = cardModel.getPackQuantity();
        float originalMessageFontSize = cardModel.getMessageFontSize();
        List<String> originalPhotoUris = cardModel.getPhotoPaths();
        String originalTemplateTypeName = originalTemplate == null ? "" : originalTemplate.getType();
        List<String> originalFrontMessages = cardModel.getFrontMessages();
        List<float[]> originalPhotoPositions = cardModel.getPhotoPositions();
        List<float[]> originalInnerPhotoPositions = cardModel.getInnerPhotoPositions();
        List<InkTextConfig> originalFrontTextConfigs = cardModel.getFrontTextConfigs();
        HashMap<String, HashMap<Integer, String>> originalFilterMap = cardModel.getFilterMap();

        Style latestCardStyle = inkCardModel.getStyle();
        Template latestTemplate = inkCardModel.getSelectedTemplate();
        String latestStyle = latestCardStyle == null ? "" : latestCardStyle.getSwatchName();
        String latestMessage = inkCardModel.getBackMessage();
        String latestMessageFontName = inkCardModel.getMessageFontName();
        int latestMessageFontColor = inkCardModel.getMessageFontColor();
        int latestPackQuantity = inkCardModel.getPackQuantity();
        float latestMessageFontSize = inkCardModel.getMessageFontSize();
        List<String> latestPhotoUris = inkCardModel.getPhotoPaths();
        String latestTemplateTypeName = latestTemplate == null ? "" : latestTemplate.getType();
        String latestUserId = preferences.getSignatureLocation();
        List<String> latestFrontMessages = inkCardModel.getFrontMessages();
        List<float[]> latestPhotoPositions = inkCardModel.getPhotoPositions();
        List<float[]> latestInnerPhotoPositions = inkCardModel.getInnerPhotoPositions();
        List<InkTextConfig> latestFrontTextConfigs = inkCardModel.getFrontTextConfigs();
        HashMap<String, HashMap<Integer, String>> latestFilterMap = inkCardModel.getFilterMap();

        boolean sameMessage = TextUtils.equals(originalMessage, latestMessage);
        boolean sameStyle = TextUtils.equals(originalStyle, latestStyle);
        boolean sameTemplateTypeName = TextUtils.equals(originalTemplateTypeName, latestTemplateTypeName);
        boolean sameMessageFontName = TextUtils.equals(originalMessageFontName, latestMessageFontName);
        boolean sameMessageFontColor = originalMessageFontColor == latestMessageFontColor;
        boolean samePackQuantity = originalPackQuantity == latestPackQuantity;
        boolean samePhotoUris = samePhotoPaths(originalPhotoUris, latestPhotoUris);
        boolean sameUserId = TextUtils.equals(userId, latestUserId);
        // Custom messages are compared with equals called on the baseline's value, so that value
        // must be non-null.
        boolean sameCustomMessages = cardModel.getCustomMessages().equals(inkCardModel.getCustomMessages());
        // compared with exact float equality
        boolean sameMessageFontSize = originalMessageFontSize == latestMessageFontSize;
        boolean sameFrontMessages = sameFrontMessages(originalFrontMessages, latestFrontMessages);
        boolean samePhotoPositioning = samePhotoPositions(originalPhotoPositions, latestPhotoPositions);
        boolean sameInnerPhotoPositioning = samePhotoPositions(originalInnerPhotoPositions, latestInnerPhotoPositions);
        boolean sameFrontTextConfigs = sameTextConfigs(originalFrontTextConfigs, latestFrontTextConfigs);
        // Filter maps are compared with HashMap.equals, which checks the nested maps entry by
        // entry. latestFilterMap must be non-null.
        boolean sameFilters = latestFilterMap.equals(originalFilterMap);

        // Returns true when any compared field differs. For example, a change in pack quantity
        // alone, from 1 to 2, makes this true.
        return !(sameMessage && sameStyle && sameMessageFontName && sameMessageFontColor &&
                samePackQuantity && sameTemplateTypeName && samePhotoUris && sameUserId &&
                sameCustomMessages && sameMessageFontSize
                && sameFrontMessages && samePhotoPositioning && sameInnerPhotoPositioning &
                sameFrontTextConfigs && sameFilters);
    }

    /**
     * Relies on InkTextConfig.equals and on a non-null original list.
     */
    private boolean sameTextConfigs(List<InkTextConfig> original, List<InkTextConfig> latest) {
        return original.equals(latest);
    }

    /**
     * Null lists count as empty. Two lists match only if they have the same size and equal strings
     * at each index, so a reordering counts as a change.
     */
    private boolean samePhotoPaths(List<String> original, List<String> latest) {
        if (original == null) {
            original = new ArrayList<>(0);
        }
        if (latest == null) {
            latest = new ArrayList<>(0);
        }

        boolean isSame = original.size() == latest.size();

        if (!original.isEmpty() && isSame) {
            for (int i = 0; i < original.size(); i++) {
                isSame = isSame && TextUtils.equals(original.get(i), latest.get(i));
            }
        }

        return isSame;
    }

    /**
     * Applies the same rule as samePhotoPaths to the front messages.
     */
    private boolean sameFrontMessages(List<String> original, List<String> latest) {
        if (original == null) {
            original = new ArrayList<>(0);
        }
        if (latest == null) {
            latest = new ArrayList<>(0);
        }

        boolean isSame = original.size() == latest.size();

        if (!original.isEmpty() && isSame) {
            for (int i = 0; i < original.size(); i++) {
                isSame = isSame && TextUtils.equals(original.get(i), latest.get(i));
            }
        }

        return isSame;
    }

    /**
     * Positions are matched by index, comparing only elements 0, 2, 4 and 5 of each float array
     * with exact equality, so every array must hold at least six values. For example, arrays that
     * differ only at index 1 or 3 compare as the same.
     */
    private boolean samePhotoPositions(List<float[]> original, List<float[]> latest) {
        if (original == null) {
            original = new ArrayList<>(0);
        }
        if (latest == null) {
            latest = new ArrayList<>(0);
        }

        boolean isSame = original.size() == latest.size();

        if (!original.isEmpty() && isSame) {
            for (int i = 0; i < original.size(); i++) {
                float[] originalPosition = original.get(i);
                float[] latestPosition = latest.get(i);
                isSame = isSame && originalPosition[0] == latestPosition[0]
                        && originalPosition[4] == latestPosition[4]
                        && originalPosition[2] == latestPosition[2]
                        && originalPosition[5] == latestPosition[5];
            }
        }

        return isSame;
    }

    /**
     * Saves only when the model has changed and no front photo is still missing. Edits made while
     * photos are loading are saved only by a later call.
     */
    public void updateCard(InkCardModel inkCardModel) {
        if (isModelChanged(inkCardModel) && allFrontPhotosLoaded(inkCardModel)) {
            saveChanges(inkCardModel);
        }
    }

    /**
     * A null photo list counts as loaded. Any null bitmap in the list means a photo is still
     * missing.
     */
    private final boolean allFrontPhotosLoaded(InkCardModel inkCardModel) {
        List<Bitmap> photos = inkCardModel.getCardFrontPhotos();
        if (photos == null) {
            return true;
        }
        boolean hasMissingPhotos = false;
        for (Bitmap photo : photos) {
            if (photo == null) {
                hasMissingPhotos = true;
                break;
            }
        }
        return !hasMissingPhotos;
    }

    private void saveChanges(InkCardModel inkCardModel) {
        // When the brand is AppInfo.Brand.FCUK, the template type name is copied onto the model
        // before saving. It is empty if no template is selected.
        if (AppInfoHolder.getInstance().getAppInfo().getBrand() == AppInfo.Brand.FCUK) {
            Template template = inkCardModel.getSelectedTemplate();
            inkCardModel.setTemplateTypeName(template == null ? "" : template.getType());
        }
        // The back text config is rebuilt from the current message font name and colour on every
        // save.
        inkCardModel.setBackTextConfig(new InkTextConfig(inkCardModel.getMessageFontName(), inkCardModel.getMessageFontColor()));

        // saveCard stores the single-card entry. persistSnapshot then adds the card to the
        // recent-cards list, saving the snapshot image first when one is present.
        CardCache.saveCard(inkCardModel);
        CardCache.persistSnapshot(inkCardModel);

        // The draft tag and product id are written at once, before the asynchronous cache writes
        // finish.
        preferences.setCardDraftTag(AppInfoHolder.getInstance().getAppInfo().getBaseUrl());
        preferences.setCardDraftProductId(inkCardModel.getProductId());
    }
}
