/*
 * Holds one tutorial card decoded from JSON: its layout type, display texts, image and colour,
 * plus the ClickTarget fields that say where a tap leads. decodeCard fills every field, and the
 * class has no setters, so a card is read-only once decoded.
 */
package com.vallenor.library.model;

import org.json.JSONObject;

public class TutorialCard implements ClickTarget {
    private String areaId;
    private String areaType;
    private String backgroundColor;
    private String buttonTitle;
    private TUTORIAL_CARD_TYPE cardType;
    private String description;
    private GOTOITEMTYPE gotoItemType;
    private String gotoUrl;
    private String gotoItemId;
    private String imageURL;
    private String title;
    private boolean useExternalBrowser;

    public enum TUTORIAL_CARD_TYPE {
        Standard,
        FullRectangle,
        BorderedRectangle,
        DescriptionRectangle;

        /**
         * valueOf matches only the exact, case-sensitive constant name. A null, unknown or
         * differently cased string such as "fullRectangle" makes it throw, and the catch keeps
         * Standard.
         */
        public static TUTORIAL_CARD_TYPE parse(String typeString) {
            TUTORIAL_CARD_TYPE value = Standard;
            try {
                value = valueOf(typeString);
            } catch (Exception e) {
                // Unknown type: fall back to Standard
            }

            return value;
        }
    }

    public static TutorialCard decodeCard(JSONObject src) {
        final TutorialCard card = new TutorialCard();

        try {
            // cardType and gotoType are required: getString throws when either is missing, and the
            // catch makes the whole decode return null instead of a partial card.
            card.cardType = TUTORIAL_CARD_TYPE.parse(src.getString("cardType"));
            card.gotoItemType = ClickTarget.GOTOITEMTYPE.parse(src.getString("gotoType"));
            // optString without a fallback gives an empty string for missing area and goto fields,
            // whereas the display fields below come back null when missing.
            card.areaType = src.optString("areaType");
            card.areaId = src.optString("areaId");
            card.gotoItemId = src.optString("gotoItemId");
            card.gotoUrl = src.optString("gotoUrl");
            // When the flag is absent, the card defaults to not using the external browser.
            card.useExternalBrowser = src.optBoolean("useExtBrowserAndroid", false);
            card.title = src.optString("title", null);
            card.description = src.optString("description", null);
            card.imageURL = src.optString("image", null);
            card.buttonTitle = src.optString("buttonTitle", null);
            card.backgroundColor = src.optString("backgroundColor", null);
            return card;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String getAreaId() {
        return areaId;
    }

    @Override
    public String getAreaType() {
        return areaType;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getButtonTitle() {
        return buttonTitle;
    }

    public TUTORIAL_CARD_TYPE getCardType() {
        return cardType;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String getGotoItemId() {
        return gotoItemId;
    }

    @Override
    public GOTOITEMTYPE getGotoItemType() {
        return gotoItemType;
    }

    @Override
    public String getGotoUrl() {
        return gotoUrl;
    }

    public String getImageURL() {
        return imageURL;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public boolean isUseExternalBrowser() {
        return useExternalBrowser;
    }
}
