// Stand-in for Google Pay's transaction info (see Wallet): the price, its status and currency.
package com.google.android.gms.wallet;

public final class TransactionInfo {
    String totalPrice;
    int totalPriceStatus;
    String currencyCode;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public int getTotalPriceStatus() {
        return totalPriceStatus;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public static final class Builder {
        private final TransactionInfo info = new TransactionInfo();

        public Builder setTotalPrice(String totalPrice) {
            info.totalPrice = totalPrice;
            return this;
        }

        public Builder setTotalPriceStatus(int totalPriceStatus) {
            info.totalPriceStatus = totalPriceStatus;
            return this;
        }

        public Builder setCurrencyCode(String currencyCode) {
            info.currencyCode = currencyCode;
            return this;
        }

        /**
         * Hands back the one shared instance unchecked, where Google Pay's build() rejects a
         * missing currency code or price status.
         */
        public TransactionInfo build() {
            return info;
        }
    }
}
