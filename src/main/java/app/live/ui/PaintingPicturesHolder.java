/*
 * Lays out one painting picture as one or more image views in a vertical LinearLayout, each sized
 * to thumbWidth, the screen width less 12 dp on each side. bindPicture picks a path by shape.
 * Pictures at least four times taller than wide are cut into slice URLs by addImageSlices.
 * Pictures with a known size get one scaled thumbnail, and pictures without a size get a square,
 * center-cropped one. Image views come from a per-holder cache keyed by URL, and bindImage loads a
 * URL only when the view's tag names a different one. prepareThumbnail lets callers compute and
 * store the thumbnail URL ahead of binding.
 */
package app.live.ui;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bilibili.bililive.painting.api.entity.PaintingPicture;
import com.bilibili.lib.image.ScalableImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PaintingPicturesHolder extends RecyclerView.ViewHolder {

    /**
     * Static, so it is shared by all holders and by prepareThumbnail; each constructor recomputes
     * it, and prepareThumbnail sets it only while it is still zero or below.
     */
    private static int thumbWidth;
    private Context context;
    private LayoutInflater inflater;
    private LinearLayout container;
    /**
     * Inflated views keyed by URL, cleared when the holder is created; binding the same URL again
     * reuses the same view.
     */
    private ParamMap2<String, ScalableImageView> viewCache = new ParamMap2<>();
    private View.OnClickListener clickListener;

    public PaintingPicturesHolder(View itemView, View.OnClickListener listener) {
        super(itemView);
        context = itemView.getContext();
        inflater = LayoutInflater.from(context);
        container = (LinearLayout) itemView;
        thumbWidth = (int) (DisplayUtils.getScreenWidth(context) - ResourceUtils.dpToPx(context, 12) * 2);
        clickListener = listener;
        viewCache.clear();
    }

    private ScalableImageView getOrCreateImageView(String uri) {
        // An empty URI returns null and creates nothing.
        if (viewCache != null && !TextUtils.isEmpty(uri)) {
            if (viewCache.containsKey(uri)) {
                return viewCache.get(uri);
            } else {
                // Inflated without attaching; the caller adds it to the container.
                View view = inflater.inflate(R.layout.painting_layout_image_view, container, false);
                ScalableImageView imageView = (ScalableImageView) view;
                viewCache.put(uri, imageView);
                return imageView;
            }
        } else {
            return null;
        }
    }

    /**
     * Cuts the range 0 to height into bands no taller than a quarter of the height or four thumb
     * widths. Height 1000 with thumbWidth 1000 gives sliceHeight min(250, 4000) = 250 and bands
     * starting at 0, 250, 500 and 750. Height 1001 adds a fifth band of height 1 at 1000.
     */
    private void addImageSlices(int position, int qualityMax, int width, int height, String originUri) {
        int startY = 0;
        int endY = height;
        int sliceHeight = thumbWidth * 4;
        List<String> sliceUriList = new ArrayList<>();
        sliceHeight = Math.min(endY / 4, sliceHeight);
        while (endY >= startY) {
            String sliceUri = CoverUrlBuilder.build(0, startY, width,
                    Math.min(sliceHeight, endY - startY), qualityMax, originUri);
            // At the end one more URI is built and dropped here, so no zero-height band is added.
            if (startY == endY) {
                break;
            }
            startY = Math.min(endY, startY + sliceHeight);
            sliceUriList.add(sliceUri);
        }
        if (!sliceUriList.isEmpty()) {
            for (String sliceUri : sliceUriList) {
                ScalableImageView imageView = getOrCreateImageView(sliceUri);
                container.addView(imageView);
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                if (params == null) {
                    params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                // Only params with a negative height (MATCH_PARENT or WRAP_CONTENT), as on a fresh
                // inflate, are sized; a cached view keeps the size from its first bind.
                if (params.height < 0) {
                    // The slice width and height are the third and fourth numbers parseSize finds
                    // in the slice URI, and the view is scaled to thumbWidth keeping that ratio.
                    int[] wh = parseSize(sliceUri);
                    int w = wh[2];
                    int h = wh[3];
                    params.width = thumbWidth;
                    params.height = (int)((float) thumbWidth / w * h);
                    imageView.setLayoutParams(params);
                    imageView.setHeightRatio((float) h / w);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                }
                bindImage(imageView, sliceUri, position);
            }
        }
    }

    private void bindImage(ImageView imageView, String uri, int position) {
        boolean willReload = true;
        // The image tag remembers the URI last loaded into this view, so rebinding the same URI
        // skips the reload.
        Object tag = imageView.getTag(R.id.painting_picture_image);
        if (tag != null && tag instanceof String) {
            if (uri.equals(tag)) {
                willReload = false;
            }
        }
        if (!TextUtils.isEmpty(uri) && willReload) {
            imageView.setTag(R.id.painting_picture_image, uri);
            ImageLoader.load(context, imageView, Uri.parse(uri), R.drawable.bili_default_image_tv);
        }
        // Position and listener are set on every bind, reload or not, so a reused view carries its
        // current position.
        imageView.setTag(R.id.painting_picture_position, position);
        imageView.setOnClickListener(clickListener);
    }

    /**
     * Computes the same thumbnail URI as bindPicture's non-tall and unsized paths and stores it on
     * the picture, so a later bind reuses it. It can run before any holder has set thumbWidth.
     */
    public static void prepareThumbnail(PaintingPicture picture, Context context) {
        String thumbUri;
        if (thumbWidth <= 0) {
            thumbWidth = (int) (DisplayUtils.getScreenWidth(context) - ResourceUtils.dpToPx(context, 12) * 2);
        }
        if (picture.width == 0 || picture.height == 0) {
            thumbUri = CoverUrlBuilder.build(thumbWidth, thumbWidth, picture.src);
        } else {
            int thumbHeight = (int)(((float) picture.height / picture.width) * thumbWidth);
            // Downscales only when the picture is wider than thumbWidth; otherwise the native size
            // is requested.
            if (thumbWidth < picture.width) {
                thumbUri = CoverUrlBuilder.build(thumbWidth, thumbHeight, picture.src);
            } else {
                thumbUri = CoverUrlBuilder.build(picture.width, picture.height, picture.src);
            }
        }
        picture.setThumbUri(thumbUri);
    }

    private static boolean isTallPicture(PaintingPicture picture) {
        // True when the height is at least four times the width, e.g. 500 by 2000; a zero or
        // negative dimension is never tall.
        return picture != null && picture.width > 0 && picture.height > 0 && picture.height >= picture.width * 4;
    }

    protected void bindPicture(PaintingPicture picture, int position) {
        if (picture != null && !TextUtils.isEmpty(picture.src)) {
            String thumbUri;
            // Views from the previous bind are removed first, which lets cached views be added
            // again.
            container.removeAllViews();
            if (picture.width != 0 && picture.height != 0) {
                if (isTallPicture(picture)) {
                    // A tall picture no wider than thumbWidth is sliced at native size with
                    // quality 0. A wider one is sliced in thumb-scaled units with the scale as a
                    // percentage: 2000 by 10000 with thumbWidth 1000 gives height 5000 and quality
                    // 1000 / 2000 × 100 = 50.
                    if (thumbWidth > picture.width) {
                        addImageSlices(position, 0, picture.width, picture.height, picture.src);
                    } else {
                        int thumbHeight = (int)((float) picture.height / picture.width * thumbWidth);
                        addImageSlices(position, (int)(thumbWidth / (float) picture.width * 100),
                                thumbWidth, thumbHeight, picture.src);
                    }
                } else {
                    float ratio = (float) picture.height / picture.width;
                    int thumbHeight = (int)(ratio * thumbWidth);
                    // A thumbnail URI set by prepareThumbnail or an earlier bind is reused;
                    // otherwise one is built and stored on the picture.
                    if (TextUtils.isEmpty(picture.mThumbUri)) {
                        if (thumbWidth < picture.width) {
                            thumbUri = CoverUrlBuilder.build(thumbWidth, thumbHeight, picture.src);
                        } else {
                            thumbUri = CoverUrlBuilder.build(picture.width, picture.height, picture.src);
                        }
                        picture.setThumbUri(thumbUri);
                    } else {
                        thumbUri = picture.mThumbUri;
                    }
                    ScalableImageView imageView = getOrCreateImageView(thumbUri);
                    container.addView(imageView);
                    ViewGroup.LayoutParams params = imageView.getLayoutParams();
                    if (params == null) {
                        params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                    // The view is always thumbWidth by thumbWidth × ratio: 2000 by 1500 with
                    // thumbWidth 1000 gives 1000 by 750, and a picture narrower than thumbWidth is
                    // stretched by FIT_XY.
                    params.width = thumbWidth;
                    params.height = thumbHeight;
                    imageView.setLayoutParams(params);
                    imageView.setHeightRatio(ratio);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    bindImage(imageView, thumbUri, position);
                }
            } else {
                // Without dimensions, a square thumbnail is requested and center-cropped into a
                // thumbWidth square.
                if (TextUtils.isEmpty(picture.mThumbUri)) {
                    thumbUri = CoverUrlBuilder.build(thumbWidth, thumbWidth, picture.src);
                    picture.setThumbUri(thumbUri);
                } else {
                    thumbUri = picture.mThumbUri;
                }
                ScalableImageView imageView = getOrCreateImageView(thumbUri);
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                if (params == null) {
                    params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                params.width = thumbWidth;
                params.height = thumbWidth;
                imageView.setLayoutParams(params);
                imageView.setHeightRatio(1);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                container.addView(imageView);
                bindImage(imageView, thumbUri, position);
            }
        }
    }

    /**
     * Returns four integers from the first match of the decoded pattern in the string; no match or
     * a parse failure leaves them all at zero.
     */
    private int[] parseSize(String source) {
        int[] startArray = { 0, 0, 0, 0 };
        try {
            Pattern pattern = Pattern.compile(StringDecoder.decode(new byte[]{}));
            Matcher matcher = pattern.matcher(source);
            if (matcher.find()) {
                startArray[0] = Integer.parseInt(matcher.group(1));
                startArray[1] = Integer.parseInt(matcher.group(2));
                startArray[2] = Integer.parseInt(matcher.group(3));
                startArray[3] = Integer.parseInt(matcher.group(4));
            }
        } catch (Exception e) {
            // do nothing
        }
        return startArray;
    }

}
