/*
 * Binds the streaming service connector with the given context only when it is not yet bound, and
 * always posts a ContextTask carrying that context; release unbinds it.
 */
package app.live.ui;

import android.content.Context;

/**
 * 初始化.
 */
public class LiveInitializer {

    public static void init(Context context){
        if (StreamingServiceConnector.getInstance().isNotBound()) {
            StreamingServiceConnector.getInstance().setContext(context);
            StreamingServiceConnector.getInstance().bindService();
        }
        EventBus2.post(new ContextTask(context));
    }
    public static void release(Context context){
        StreamingServiceConnector.getInstance().unbind(context);
    }
}
