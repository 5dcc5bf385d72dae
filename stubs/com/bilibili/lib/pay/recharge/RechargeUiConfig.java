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
