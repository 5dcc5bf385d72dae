package app.live.ui;

public class ResponseCall {
}
