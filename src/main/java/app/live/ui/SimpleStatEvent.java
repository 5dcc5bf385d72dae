/*
 * A StatEvent with a constant decoded id and six positional string params, filled through the
 * nested builder. The builder creates one event up front; each setter writes a field and returns
 * the builder for chaining, and build returns that same instance.
 */
package app.live.ui;

/**
 * 简单事件统计类
 */
public class SimpleStatEvent extends StatEvent {
    /**
     * 事件名称
     */
    private String eventName;
    
    /**
     * 标签
     */
    private String label;
    
    /**
     * 值
     */
    private String value;
    
    /**
     * 扩展字段
     */
    private String extra;
    
    /**
     * 来源
     */
    private String source;

    /**
     * 获取事件ID
     * @return 事件ID
     */
    @Override
    public String getEventId() {
        return StringDecoder.decode(new byte[]{});
    }

    /**
     * 获取事件参数
     * @return 参数数组
     */
    @Override
    public String[] getParams() {
        // The order is name, empty string, label, value, extra, source; label and source are
        // assigned nowhere in this class, so those two slots stay null.
        return new String[]{
            this.eventName, "", this.label, this.value, this.extra, this.source
        };
    }

    /**
     * 简单事件构建器
     */
    public static class SimpleStatEventBuilder {
        private SimpleStatEvent simpleStatEvent = new SimpleStatEvent();

        /**
         * 设置事件名称
         */
        public SimpleStatEventBuilder setEventName(String eventName) {
            this.simpleStatEvent.eventName = eventName;
            return this;
        }

        /**
         * 构建事件
         */
        public SimpleStatEvent build() {
            // Returns the same object every time, so calling a setter after build, or building
            // twice, changes events already handed out.
            return this.simpleStatEvent;
        }

        /**
         * 设置值
         */
        public SimpleStatEventBuilder setValue(String value) {
            this.simpleStatEvent.value = value;
            return this;
        }

        /**
         * 设置扩展字段
         */
        public SimpleStatEventBuilder setExtra(String extra) {
            this.simpleStatEvent.extra = extra;
            return this;
        }
    }
}
