package app.live.ui;

public class CommentData {
}
