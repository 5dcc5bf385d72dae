package com.bilibili.lib.pay.recharge;

/**
 * Stand-in for the payment library's recharge screen settings: the texts and ratio a caller hands to the
 * recharge screen (serialized as JSON into its arguments). Billing itself is not rebuilt.
 */
public class RechargeUiConfig {
    public float ratio;
    public int defaultAmount;
    public String[] payTexts;
    public String[] resultTexts;
    /** Orders above this amount ask for a confirmation first (0: never). */
    public float largeAmountThreshold;
    public NotEnoughDialogInfo notEnoughDialogInfo;
    public TooLargeDialogInfo tooLargeDialogInfo;

    /** The texts of a confirmation dialog: title, message, cancel and confirm. */
    public static class DialogInfo {
        public String title;
        public String message;
        public String negativeText;
        public String positiveText;

        public DialogInfo(String title, String message, String negativeText, String positiveText) {
            this.title = title;
            this.message = message;
            this.negativeText = negativeText;
            this.positiveText = positiveText;
        }
    }

    /** The dialog shown when the wallet holds less than the order. */
    public static class NotEnoughDialogInfo extends DialogInfo {
        public NotEnoughDialogInfo(String title, String message, String negativeText, String positiveText) {
            super(title, message, negativeText, positiveText);
        }
    }

    /** The dialog shown before paying an order above the threshold. */
    public static class TooLargeDialogInfo extends DialogInfo {
        public TooLargeDialogInfo(String title, String message, String negativeText, String positiveText) {
            super(title, message, negativeText, positiveText);
        }
    }

    public static class Builder {
        private final RechargeUiConfig config = new RechargeUiConfig();

        public Builder setRatio(float ratio) {
            config.ratio = ratio;
            return this;
        }

        public Builder setRate(float ratio) {
            return setRatio(ratio);
        }

        public Builder setDefaultAmount(int amount) {
            config.defaultAmount = amount;
            return this;
        }

        public Builder setTexts(String... texts) {
            return setPayTexts(texts);
        }

        public Builder setPayTexts(String... texts) {
            config.payTexts = texts;
            return this;
        }

        public Builder setPayingTexts(String... texts) {
            return setPayTexts(texts);
        }

        public Builder setResultTexts(String... texts) {
            config.resultTexts = texts;
            return this;
        }

        public Builder setFailedTexts(String... texts) {
            return setResultTexts(texts);
        }

        public RechargeUiConfig build() {
            return config;
        }
    }
}
