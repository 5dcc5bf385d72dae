package app.live.ui;

public class ActionRequest {
}
