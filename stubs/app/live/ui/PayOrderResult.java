package app.live.ui;

/** Stand-in for the pay library's answer to paying an order (payment is not rebuilt): code 0 is paid. */
public class PayOrderResult {
    public int code;
    public String message;
    public boolean flag;
    public String orderNo;
}
