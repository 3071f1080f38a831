package com.peltavio.internal.billing;

/**
 * Stand-in for the peltavio onboarding SDK's billing product type (not in the tree): Google Play's
 * two kinds of product.
 */
public enum ProductType {
    InApp("inapp"), Subscription("subs");

    private final String mValue;

    ProductType(String value) {
        mValue = value;
    }

    /**
     * @return the type of the given Play product type value, null for any other value
     */
    public static ProductType fromString(String value) {
        for (ProductType type : values()) {
            if (type.mValue.equals(value)) {
                return type;
            }
        }
        return null;
    }
}
