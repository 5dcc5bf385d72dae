package app.live.ui;

public class ClipReportDialog {
}
