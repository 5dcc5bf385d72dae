/*
 * Shows a dialog with an image, a message and a button. The button label is a format string, read
 * at construction, filled with the count. The constructor only stores its values, and onCreate
 * inflates the layout, fills the views and loads the image. The dialog keeps the default
 * cancelable setting, so the back key can also close it.
 */
package app.live.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bilibili.lib.image.ScalableImageView;
import com.bilibili.magicasakura.widgets.TintTextView;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

@Instrumented
public class ChestLotteryImageDialog extends Dialog implements View.OnClickListener {
    private String titleFormat;
    private int count;
    private String imageUrl;
    private String message;
    ScalableImageView previewImage;
    TextView messageView;
    TintTextView okButton;

    public ChestLotteryImageDialog(Context context,
                                   String imageUrl,
                                   String message,
                                   int count) {
        super(context, 2131755037);
        this.imageUrl = imageUrl;
        this.message = message;
        this.count = count;
        this.titleFormat = ResourceUtils.getString(context, 2131692327);
    }

    @Override
    public void onClick(View view) {
        ClickTracker.onClick(view);
        CrashTrail.getInstance().onClickEventEnter(view, ChestLotteryImageDialog.class);
        // Only the view registered in onCreate is matched here, and a click on it simply dismisses
        // the dialog.
        if (view.getId() == 2131297868) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427688);

        previewImage = (ScalableImageView) findViewById(R.id.preview_image);
        messageView = (TextView) findViewById(R.id.message_view);
        okButton = (TintTextView) findViewById(R.id.ok_button);

        findViewById(2131297868).setOnClickListener(this);

        messageView.setText(message);
        // The count goes into the button label, not into a separate text view.
        okButton.setText(String.format(this.titleFormat, count));

        ImageLoader2.getInstance().displayUri(imageUrl, previewImage);
    }
}
