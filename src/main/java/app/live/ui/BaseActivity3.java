package app.live.ui;

public class BaseActivity3 {
}
