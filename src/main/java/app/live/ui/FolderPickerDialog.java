package app.live.ui;

public class FolderPickerDialog {
}
