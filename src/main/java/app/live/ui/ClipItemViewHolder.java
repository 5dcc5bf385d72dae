package app.live.ui;

public class ClipItemViewHolder {
}
