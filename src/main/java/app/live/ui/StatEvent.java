package app.live.ui;

/**
 * 统计事件基类
 */
public abstract class StatEvent {
    /**
     * 获取事件ID
     */
    public abstract String getEventId();

    /**
     * 获取事件参数
     */
    public abstract String[] getParams();
}
