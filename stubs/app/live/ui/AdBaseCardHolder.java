package app.live.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bilibili.ad.adview.feed.model.ButtonBean;

import java.util.List;

/**
 * Ad SDK stand-in (ad services are not rebuilt): an ad card holder; a link opens as a plain view intent and no
 * click is reported.
 */
abstract class AdBaseCardHolder extends AdBaseHolder {

    AdBaseCardHolder(View itemView) {
        super(itemView);
    }

    boolean handleJump(Context context, String url, String source, List<String> reportUrls, boolean fromButton) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    void loadImage(int position, String url, ImageView view) {
        ImageLoader.getInstance().displayImage(url, view);
    }

    boolean hasButton(ButtonBean button) {
        return button != null && !TextUtils.isEmpty(button.text);
    }
}
