package app.live.ui;

public class FolderPickListener {
}
