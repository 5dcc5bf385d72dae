package app.live.ui;

/** Where a pay channel hands the result of a payment (the cashier passes it on; nothing in the program reads it yet). */
public interface PaymentResultSink {
}
