package app.live.ui;

public abstract class BasePlayerFragment3 {
}
