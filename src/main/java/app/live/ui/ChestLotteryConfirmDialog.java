/*
 * Asks the user to confirm a chest lottery draw in a dialog that shows a preview image and a
 * formatted count. The result goes to OnConfirmListener. onCreate binds the views, fills in the
 * count and loads the image through a Fresco controller. Both the close and ok views go to
 * onClick, which reports the choice but never dismisses the dialog, so the listener has to close
 * it.
 */
package app.live.ui;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bilibili.lib.image.ScalableImageView;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

@Instrumented
public class ChestLotteryConfirmDialog extends Dialog implements View.OnClickListener {
    public static final String TITLE_PLACEHOLDER = StringDecoder.decode(new byte[]{});

    private String countFormat;
    private int count;
    private String imageUrl;
    ScalableImageView previewImage;
    TextView countText;

    private OnConfirmListener listener;

    public interface OnConfirmListener {
        void onResult(boolean confirm);
    }

    public ChestLotteryConfirmDialog(Context context, String imageUrl, int count) {
        super(context, 2131755037);
        // A null URL is replaced with a string so that Uri.parse in onCreate never gets a null
        // argument.
        if (imageUrl == null) {
            imageUrl = StringDecoder.decode(new byte[]{});
        }
        this.imageUrl = imageUrl;
        this.count = count;
        this.countFormat = context.getResources().getString(2131692311);

        // The back key cannot close the dialog, so the user has to answer through the close or ok
        // view.
        setCancelable(false);
    }

    /**
     * Only the visible text changes and the stored count stays as it is. Before onCreate has bound
     * countText the call does nothing, and onCreate then shows the count given to the constructor.
     */
    public void setCount(int count) {
        if (countText != null) {
            countText.setText(String.format(countFormat, count));
        }
    }

    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        ClickTracker.onClick(view);
        CrashTrail.getInstance().onClickEventEnter(view, ChestLotteryConfirmDialog.class);
        // Close reports false and only the ok view reports true.
        boolean confirmed = view.getId() == R.id.ok;
        if (listener != null) {
            listener.onResult(confirmed);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(2131427686);

        previewImage = (ScalableImageView) findViewById(R.id.preview);
        countText = (TextView) findViewById(R.id.count);

        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.ok).setOnClickListener(this);

        countText.setText(String.format(countFormat, count));

        Uri uri = Uri.parse(imageUrl);
        // Auto-play starts an animated image as soon as it loads, with no separate start call.
        com.facebook.drawee.interfaces.DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(true)
                .build();
        previewImage.setController(controller);
    }
}
