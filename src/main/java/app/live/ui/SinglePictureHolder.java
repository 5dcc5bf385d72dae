/*
 * Feed row holder for posts shown with one large picture. After the base holder binds the shared
 * fields, it sizes the ImageView from the first picture's aspect ratio and requests an image URL
 * sized to fit. When the post has more than one picture, it also shows a count badge. Tapping the
 * picture opens the image viewer at index 0. Tapping the badge opens the post detail.
 */
package app.live.ui;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bilibili.bililive.painting.api.entity.Painting;
import com.bilibili.bililive.painting.api.entity.PaintingItem;
import com.bilibili.bililive.painting.api.entity.PaintingPicture;
import com.bonree.agent.android.harvest.crash.CrashTrail;

public class SinglePictureHolder extends PaintingItemHolder {
    private int maxImageWidth;

    public SinglePictureHolder(Context context, View itemView) {
        super(context, itemView);
        // Screen width minus 12dp on each side. It is used when the view has not been laid out
        // yet.
        this.maxImageWidth = (int) (DisplayUtils.getScreenWidth(context) - ResourceUtils.dpToPx(context, 12f) * 2);
    }

    public static SinglePictureHolder create(Context context, ViewGroup parent) {
        return new SinglePictureHolder(context, LayoutInflater.from(context)
                .inflate(R.layout.painting_item_live_singlepicture, parent, false));
    }

    private void bindPicture(ImageView imageView, PaintingPicture picture) {
        // An unmeasured view reports width 0, so maxImageWidth is used in its place.
        int width = imageView.getWidth() == 0 ? maxImageWidth : imageView.getWidth();
        // 假如单图图片的长宽没有api返回需要做异常处理
        int pictureWidth = picture.width, pictureHeight = picture.height;
        String url = null;
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Missing or non-positive dimensions give a center-cropped square view at full width.
        if (pictureWidth <= 0 || pictureHeight <= 0) {
            layoutParams.height = width;
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            url = CoverUrlBuilder.buildSizedUrl(width, width, picture.src);
            imageView.setLayoutParams(layoutParams);
            if (!TextUtils.isEmpty(url)) {
                ImageLoader.displayImage(context, imageView, Uri.parse(url), R.drawable.place_painting_home_list_thumb_normal);
            }
            return;
        }
        // Caps the requested width at the image's own width.
        int minWidth = Math.min(width, picture.width);
        int crop;
        float mMaxRatio = 4 / 3f;
        float mMinRatio = 3 / 3f;
        // The height-to-width ratio picks one of three cases. Taller than 4:3 is clamped to 4/3 of
        // the width, wider than square is clamped to a square, and anything in between keeps its
        // ratio. Example: a 1000x2000 image (ratio 2.0) in a 1000px view gets 1333px height, and a
        // 1200x800 image (0.67) gets a 1000px square.
        float ratio = (float) pictureHeight / pictureWidth;
        if (ratio > mMaxRatio) {
            // 图片高度远大于宽度
            layoutParams.height = (int) (mMaxRatio * width);
            crop = CoverUrlBuilder.calculateScale(picture.height, picture.width, (int) (minWidth * mMaxRatio), minWidth);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Checks the crop percentage against fixed limits on each side and on the pixel total.
            // If any check fails, newCrop is the limit divided by the pixel count, and the width
            // is scaled by its square root. Example: 4000x12000 gives 16777216 / 48000000 ≈ 0.35,
            // so newCrop is 34 and the width is 4000 × √0.34 ≈ 2332.
            if (pictureWidth * crop / 100 < 16384 &&
                    pictureHeight * crop / 100 < 16384 &&
                    crop * (crop * (pictureHeight * (pictureWidth / 100) / 100)) < 16777216) {
                url = CoverUrlBuilder.buildLongImageUrl(minWidth, ratio, mMaxRatio, crop, picture.src);
            } else {
                int newCrop = (int) (100f * (16777216f / (pictureHeight * pictureWidth)));
                url = CoverUrlBuilder.buildLongImageUrl((int) (pictureWidth * Math.sqrt((1f * newCrop / 100f))), ratio, mMaxRatio, newCrop, picture.src);
            }
        } else if (ratio < mMinRatio) {
            // 图片宽度远大于高度
            layoutParams.height = (int) (mMinRatio * width);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            url = CoverUrlBuilder.buildSizedUrl(minWidth, (int) (mMinRatio * minWidth), picture.src);
        } else {
            // In-range ratios keep their true proportions, for example ratio 1.2 at 1000px width
            // gives 1200px height.
            layoutParams.height = (int) (ratio * width);
            crop = CoverUrlBuilder.calculateScale(picture.height, picture.width, (int) (ratio * minWidth), minWidth);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            url = CoverUrlBuilder.buildScaledUrl(minWidth, ratio, crop, picture.src);
        }

        imageView.setLayoutParams(layoutParams);
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.displayImage(context, imageView, Uri.parse(url), R.drawable.place_painting_home_list_thumb_normal);
        }
    }

    @Override
    public void bindItem(final PaintingItem paintingItem) {
        super.bindItem(paintingItem);
        if (paintingItem == null) return;
        // 绑定图片
        if (paintingItem.pictures != null && paintingItem.pictures.size() > 0) {
            findView(R.id.picture).setVisibility(View.VISIBLE);
            // The badge shows the total picture count and appears only for two or more pictures.
            if (paintingItem.pictures.size() > 1) {
                findView(R.id.count).setVisibility(View.VISIBLE);
                setText(R.id.count, paintingItem.pictures.size() + "");
                findView(R.id.count).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        CrashTrail.getInstance().onClickEventEnter(v, SinglePictureHolder.class);
                        if (listener != null && !isRemoved) {
                            if (itemView.getTag() == null || !(itemView.getTag() instanceof Painting)) {
                                listener.openDetailById(paintingItem.docId, false);
                            } else {
                                listener.openDetail((Painting) itemView.getTag(), false);
                            }
                        }
                    }
                });
            } else {
                findView(R.id.count).setVisibility(View.GONE);
            }

            PaintingPicture picture = paintingItem.pictures.get(0);
            bindPicture((ImageView) findView(R.id.picture), picture);
            ((ImageView) findView(R.id.picture)).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClickTracker.onClick(v);
                            CrashTrail.getInstance().onClickEventEnter(v, SinglePictureHolder.class);
                            if (!PaintingUtils.isFastClick()) {
                                // Passing the ImageView itself sends openImageViewer down its
                                // single-view path, so only the first picture gets a start
                                // rectangle.
                                openImageViewer(v, paintingItem.pictures, 0);
                            }
                        }
                    });
        } else {
            findView(R.id.picture).setVisibility(View.GONE);
        }
        // The title is set even when the post has no pictures.
        setText(R.id.title, paintingItem.title);
    }
}
