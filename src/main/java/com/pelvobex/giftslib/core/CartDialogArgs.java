/*
 * Options for a cart dialog can only be made through Options.Builder, since the Options
 * constructor is private. Each builder setter writes into one Options instance, and build hands
 * back that instance.
 */
package com.pelvobex.giftslib.core;

/**
 * Class to be used as args for a dialog about gifts cart operation
 */
public class CartDialogArgs {
    /**
     * Parameters of a cart operation
     */
    public static class Options{

        public enum Action2 {
            /**
             * getType gives 0 for add and 1 for update.
             */
            TYPE_ADD(0),
            TYPE_UPDATE(1);

            private int type;

            Action2(int type) {
                this.type = type;
            }

            public int getType() {
                return this.type;
            }
        }

        private Action2 action;
        /**
         * Left unset by the builder, silent is false while action and productId are null.
         */
        private boolean silent;
        private String productId;

        private Options() {

        }

        public static class Builder {
            /**
             * Created once per Builder and returned by every build call, so setter calls after
             * build still change options already handed out.
             */
            private Options options = new Options();

            public Builder() {

            }

            public Builder setAction(Action2 action) {
                options.action = action;
                return this;
            }

            public Builder setSilent(boolean value) {
                options.silent = value;
                return this;
            }

            public Builder setProductId(String productId) {
                options.productId = productId;
                return this;
            }

            public Options build() {
                return options;
            }
        }

        public boolean isSilent() {
            return silent;
        }
    }
}
