package app.live.ui;

import android.support.v7.app.AppCompatActivity;

/** Base of the app's activities that pages, dialogs and JS bridges are handed. */
public class BaseActivity3 extends AppCompatActivity {

    /** The method tracer hands a traced activity its trace handle here; an activity that keeps it overrides this. */
    public void _kamigakusi_setTrace(TraceContext trace) {
    }

    /** The JS bridge of the page this activity shows; an activity that shows one overrides this. */
    public JsBridge2 getBridge() {
        return null;
    }
}
