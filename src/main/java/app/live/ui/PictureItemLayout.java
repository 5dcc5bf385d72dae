/*
 * Sizes a picture's image view from the picture's stored dimensions and builds the matching cover
 * URL. It also records the screen position and size of picture views into the PictureItem objects.
 * fillViewPositions expects the views and the picture list in the same order.
 */
package app.live.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bilibili.bilibililive.followingcard.api.entity.cardBean.PictureItem;
import com.bilibili.lib.image.ScalableImageView;

import java.util.List;

public class PictureItemLayout {

    public static String setPictureSize(Context context, PictureItem picture, ScalableImageView imageView) {
        String url = null;
        int width;
        int height;
        int imageWidth = picture.imgWidth;
        int imageHeight = picture.imgHeight;
        // Unknown or zero dimensions fall through to a 223 dp square.
        if (imageHeight > 0 && imageWidth > 0) {
            // True only for images wider than they are tall; square and tall images take the other
            // branch.
            boolean isLongImage = imageWidth > imageHeight ? true : false;
            if (isLongImage) {
                width = DisplayUtils.dp2px(context, 223f);
                // Width is fixed at 223 dp and height follows the aspect ratio, held between one
                // third and one times the width. E.g. 1200 x 400 gives one third, and 3000 x 500
                // would give one sixth, which is raised to one third.
                float ratio = Math.min((float) imageHeight / imageWidth, 1.0f);
                ratio = Math.max(ratio, 1f / 3);
                height = (int) (width * ratio);
                url = CoverUrlBuilder.build(width, height, picture.imgSrc);
            } else {
                height = DisplayUtils.dp2px(context, 223f);
                // Mirror case with the height fixed. Quality is the shown width as a percentage of
                // the source width, capped at 100: at a 669 px height, a 600 x 1200 image gets
                // width 334 and quality 55.
                float ratio = Math.min((float) imageWidth / imageHeight, 1.0f);
                ratio = Math.max(ratio, 1f / 3);
                width = (int) (height * ratio);
                int quality = (int) (100 * Math.min((float)width / imageWidth, 1.0f ));
                url = CoverUrlBuilder.build(width, height, quality, picture.imgSrc);
            }
        } else {
            width = DisplayUtils.dp2px(context, 223f);
            height = DisplayUtils.dp2px(context, 223f);
            url = CoverUrlBuilder.build(width, height, picture.imgSrc);
        }
        // The view must already have layout params; their size is overwritten.
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = width;
        params.height = height;
        imageView.setLayoutParams(params);
        return url;
    }

    public static void fillViewPositions(final View view, final List<PictureItem> pictures)
    {
        if (view == null || pictures == null || pictures.isEmpty())
        {
            return;
        }

        // In a group, child i is paired with picture i, and extra children or pictures are
        // skipped. Sizes and positions leave out padding.
        if (view instanceof ViewGroup)
        {
            int n = ((ViewGroup) view).getChildCount();

            for (int i = 0; i < n; i++)
            {
                View child = ((ViewGroup) view).getChildAt(i);

                if (i < pictures.size())
                {
                    PictureItem item = pictures.get(i);

                    if (item != null)
                    {
                        int[] loc = new int[2];
                        child.getLocationOnScreen(loc);
                        item.mViewWidth = child.getWidth() - child.getPaddingLeft() - child.getPaddingRight();
                        item.mViewHeight = child.getHeight() - child.getPaddingTop() - child.getPaddingBottom();
                        item.mScreenLocationX = loc[0] + child.getPaddingLeft();
                        item.mScreenLocationY = loc[1] + child.getPaddingTop();
                    }
                }
            }
        }
        else
        {
            // A single view is recorded for the first picture with its full size and raw screen
            // position.
            int[] loc = new int[2];
            view.getLocationOnScreen(loc);

            if (pictures.size() < 1)
            {
                return;
            }

            PictureItem item = pictures.get(0);

            if (item != null)
            {
                item.mViewWidth = view.getWidth();
                item.mViewHeight = view.getHeight();
                item.mScreenLocationX = loc[0];
                item.mScreenLocationY = loc[1];
            }
        }
    }

}
