package app.live.ui;

public class ReportTarget {
}
