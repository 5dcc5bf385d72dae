package app.live.ui;

/**
 * The VIP state of the signed-in user: type (0 none), status (1 active) and due date.
 */
public class VipStatus {
    public int type;
    public int status;
    public long dueDate;
}
