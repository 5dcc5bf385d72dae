/*
 * Holds one payment's type, amount, source, confirmation flag and remark. CoinPayHelper reads
 * these when it opens the slide dialog and when it sends requests.
 */
package app.live.ui;

public class PayParams {
    private int payType;
    private String remark;
    private int source;
    private boolean confirmed;
    private int amount;

    public int getSource() {
        return source;
    }

    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }

    /**
     * Returns true for every instance, so the validity checks in callers reject only null params.
     */
    public boolean isValid() {
        return true;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public String getRemark() {
        return remark;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public int getAmount() {
        return amount;
    }

    public int getPayType() {
        return payType;
    }
}
