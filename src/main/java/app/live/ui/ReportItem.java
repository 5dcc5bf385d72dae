package app.live.ui;

/** One view report: the view's class, text, page, activity and path, and the node it stands for, if any. */
public class ReportItem implements ViewReport {
    public String viewClass;
    public String viewText;
    public String activity;
    public String pageName;
    public String viewPath;
    public String nodeName;
    public String nodeValue;
}
