package app.live.ui;

/** Hears the folder picked in a FolderPickerDialog. */
public interface FolderPickListener {
    void onFolderSelected(String name, long id);

    void onStateChanged(boolean changed);
}
