package app.live.ui;

public class PlayerController3 {
}
