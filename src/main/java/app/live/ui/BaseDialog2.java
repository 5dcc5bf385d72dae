package app.live.ui;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;

/** The live screens' plain dialog base: an AppCompat dialog that its subclass lays out itself. */
public class BaseDialog2 extends AppCompatDialog {

    public BaseDialog2(Context context) {
        super(context);
    }
}
