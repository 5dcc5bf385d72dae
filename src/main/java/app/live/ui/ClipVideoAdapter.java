/*
 * Backs a RecyclerView of clip video pages, each sized to the screen, plus an optional trailing
 * loading row. The adapter owns a single list of ClipVideoItems. replaceAll, appendItems,
 * addToFront and removeItemById change that list and send the matching notify call, while getItems
 * exposes the same list without notifying. Positions below the list size become ClipVideoHolders.
 * These show the thumbnail, a blurred copy built off the caller's thread, masks for deleted or
 * offline clips, and a remove button whose clicks go to OnDeleteListener. The extra row, present
 * when showHeader is true, is a ClipLoadingHolder whose look follows hasMore.
 */
package app.live.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipVideo;
import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipVideoItem;
import com.bilibili.magicasakura.widgets.TintProgressBar;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.facebook.drawee.view.StaticImageView;
import com.facebook.imagepipeline.memory.PooledByteBuffer;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ClipVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<ClipVideoItem> videoItems;
    /**
     * Supplies the self item, placeholder items and the known-item check; replaceAll swaps null
     * entries for its placeholders.
     */
    private ClipPlaceholderHolder itemFactory;
    /**
     * Starts true, and only markNoMore sets it false; it is read whenever a footer is built.
     */
    private boolean hasMore = true;
    /**
     * The latest footer created, kept so markNoMore can update it; null until the first footer row
     * is built.
     */
    private ClipLoadingHolder footerHolder;
    /**
     * Screen size as given by DisplayUtils, applied to each holder's blurred view.
     */
    private int thumbWidth;
    private int thumbHeight;
    /**
     * When true, one extra row follows the items and gets the loading footer.
     */
    private boolean showHeader;
    private OnDeleteListener listener;

    public ClipVideoAdapter(Context context, boolean showHeader) {
        this.context = context;
        this.showHeader = showHeader;
        this.videoItems = new ArrayList<>();
        this.itemFactory = new ClipPlaceholderHolder(this.context);
        // The list holds the factory's self item before any data arrives, so a new adapter reports
        // one row, or two with showHeader.
        this.videoItems.add(itemFactory.getSelfItem());
        this.thumbWidth = DisplayUtils.getScreenWidth(context);
        this.thumbHeight = DisplayUtils.getScreenHeight(context);
    }

    @Override
    public int getItemCount() {
        // Example: three items with showHeader gives 4 rows; without it, 3.
        int i = 0;
        if (this.showHeader) {
            i = 1;
        }
        return i + this.videoItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with three items, positions 0 to 2 are type 1 and position 3, the extra row, is
        // type 2.
        if (position < this.videoItems.size()) {
            return 1;
        }
        return 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Footers have nothing to bind; video rows read the item at the same position.
        if (viewHolder instanceof ClipVideoHolder) {
            ((ClipVideoHolder) viewHolder).bind(getItem(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new ClipVideoHolder(LayoutInflater.from(this.context).inflate(R.layout.item_show_view, parent, false));
        }
        // Each new footer replaces the stored one, so markNoMore only reaches the latest.
        this.footerHolder = new ClipLoadingHolder(LayoutInflater.from(this.context).inflate(R.layout.video_clip_list_loading_layout, parent, false));
        return this.footerHolder;
    }

    public void replaceAll(Pair<List<ClipVideoItem>, Integer> pair) {
        this.videoItems.clear();
        // Nulls in pair.first become placeholders. An empty list leaves no items, and unlike
        // removeItemById, no placeholder is added.
        for (ClipVideoItem item : pair.first) {
            ArrayList<ClipVideoItem> arrayList = this.videoItems;
            ClipVideoItem clipVideoItem = item;
            if (item == null) {
                clipVideoItem = this.itemFactory.getPlaceholderItem();
            }
            arrayList.add(clipVideoItem);
        }
        // The whole list is redrawn because old and new rows are not matched up.
        notifyDataSetChanged();
    }

    public void appendItems(List<ClipVideoItem> list) {
        int size = this.videoItems.size();
        // Example: five items plus three new ones notifies the range (5, 3). The footer row moves
        // down by itself, since its position comes from the list size.
        this.videoItems.addAll(size, list);
        notifyItemRangeInserted(size, list.size());
    }

    public void addToFront(List<ClipVideoItem> list) {
        // Existing rows shift down by list.size() positions.
        this.videoItems.addAll(0, list);
        notifyItemRangeInserted(0, list.size());
    }

    public ArrayList<ClipVideoItem> getItems() {
        // This is the live list, so edits made through it send no notify call.
        return this.videoItems;
    }

    public ClipVideoItem getItem(int index) {
        return this.videoItems.get(index);
    }

    public boolean containsItem(ClipVideoItem item) {
        // The answer comes from itemFactory.isKnownItem, not from a search of videoItems.
        return this.itemFactory.isKnownItem(item);
    }

    public boolean isLastItem(ClipVideoItem clipVideoItem) {
        // Compares by reference, not by equals. On an empty list, get(-1) throws
        // IndexOutOfBoundsException.
        return this.videoItems.get(this.videoItems.size() - 1) == clipVideoItem;
    }

    public void markNoMore() {
        // The flag is set first so that a footer built later starts with the finished text instead
        // of the spinner.
        this.hasMore = false;
        if (this.footerHolder != null) {
            // Here the spinner becomes GONE, while a footer built after this has it INVISIBLE.
            this.footerHolder.progressBar.setVisibility(View.GONE);
            this.footerHolder.loadingText.setVisibility(View.VISIBLE);
        }
    }

    public void setListener(OnDeleteListener listener2) {
        this.listener = listener2;
    }

    public ClipVideoItem createPlaceholder() {
        return this.itemFactory.getPlaceholderItem();
    }

    public ClipVideoItem findItemById(int id) {
        // If ids repeat, the first match wins; null is returned when none match.
        for (ClipVideoItem next : this.videoItems) {
            if (next.mClipVideo.mId == id) {
                return next;
            }
        }
        return null;
    }

    public void removeItemById(int id) {
        int size = this.videoItems.size();
        int i = 0;
        // Linear search for the first index whose id matches; i ends as -1 when none does.
        while (true) {
            if (i >= size) {
                i = -1;
                break;
            } else if (this.videoItems.get(i).mClipVideo.mId == id) {
                break;
            } else {
                i++;
            }
        }
        if (i >= 0) {
            this.videoItems.remove(i);
            // Example: removing the only item leaves the list empty, so a placeholder is added and
            // row 0 is redrawn in place. The row count stays the same.
            if (this.videoItems.size() != 0) {
                notifyItemRemoved(i);
                return;
            }
            this.videoItems.add(this.itemFactory.getPlaceholderItem());
            notifyItemChanged(0);
        }
    }

    /**
     * Footer row: it shows a spinner while hasMore is true and the loading text once it is false.
     */
    class ClipLoadingHolder extends RecyclerView.ViewHolder {
        private TextView loadingText;
        private TintProgressBar progressBar;

        private ClipLoadingHolder(View itemView) {
            super(itemView);
            this.progressBar = (TintProgressBar) itemView.findViewById(R.id.load_more_progress);
            this.loadingText = (TextView) itemView.findViewById(R.id.loadingText);
            this.progressBar.setVisibility(hasMore ? View.VISIBLE : View.INVISIBLE);
            this.loadingText.setVisibility(hasMore ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Full-screen page for one clip, with a thumbnail, a blurred background, masks for deleted and
     * offline clips, and a remove button. bind keeps only the first child of contentContainer.
     */
    @Instrumented
    public class ClipVideoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private StaticImageView blurredThumb;
        private RelativeLayout contentContainer;
        private ImageView removeButton;
        private RelativeLayout noConnectMask;
        private StaticImageView thumbnail;
        private TextView statusText;
        private View unavailableMask;

        public ClipVideoHolder(View itemView) {
            super(itemView);
            this.thumbnail = (StaticImageView) itemView.findViewById(R.id.imageview);
            this.blurredThumb = (StaticImageView) itemView.findViewById(R.id.blur_iv);
            this.removeButton = (ImageView) itemView.findViewById(R.id.remove_btn);
            this.removeButton.setOnClickListener(this);
            this.contentContainer = (RelativeLayout) itemView.findViewById(R.id.content_layout);
            this.unavailableMask = itemView.findViewById(R.id.unavailable_mask);
            this.statusText = (TextView) itemView.findViewById(R.id.disable_status_tv);
            this.noConnectMask = (RelativeLayout) itemView.findViewById(R.id.rl_noconnect_mask);
            // The blurred view is sized to the screen, while the sharp thumbnail gets the clip's
            // own size in bind.
            this.blurredThumb.setThumbWidth(thumbWidth);
            this.blurredThumb.setThumbHeight(thumbHeight);
        }

        /**
         * Fetches the encoded image through Fresco, decodes it at reduced size, blurs it, and
         * hands the result with its URL to another executor as a BlurredThumbRunnable. The
         * subscriber runs on AsyncTask.THREAD_POOL_EXECUTOR, so decoding and blurring stay off the
         * caller's thread.
         */
        private void loadBlurredThumb(final String url) {
            ImageRequest request = ImageRequest.fromUri(url);
            Fresco.getImagePipeline().fetchEncodedImage(request, null).subscribe(new DataSubscriber<CloseableReference<PooledByteBuffer>>() {
                protected void onNewResult(DataSource2<CloseableReference<PooledByteBuffer>> dataSource) {
                    // try-with-resources closes the stream, its wrapper and the image reference
                    // even when decoding throws.
                    try (CloseableReference result = dataSource.getResult();
                         PooledByteBufferInputStream pooledByteBufferInputStream = new PooledByteBufferInputStream(result);
                         InputStream inputStream = pooledByteBufferInputStream.getInputStream()) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Sampling by 8 keeps one pixel in 8 along each side. A 1080x1920 image
                        // becomes 135x240, 1/64 of the pixels, which is enough for a blur.
                        options.inSampleSize = 8;
                        Bitmap blur = BitmapUtils.blur(context, BitmapFactory.decodeStream(inputStream, null, options));
                        ExecutorProvider.getExecutor().execute(new BlurredThumbRunnable(ClipVideoHolder.this, url, blur));
                    } catch (Exception e) {
                        // a thumbnail that cannot be read or blurred is simply not shown
                    }
                }

                protected void onFailure(DataSource2<CloseableReference<PooledByteBuffer>> dataSource) {
                }
            }, AsyncTask.THREAD_POOL_EXECUTOR);
        }

        // Shows the blurred bitmap only if this holder still displays the item it was made for.
        final void applyBlurredThumb(String str, Bitmap bitmap) {
            // getAdapterPosition gives -1 when the holder has no current row, and the URL check
            // stops a late result for a recycled holder's previous item. In both cases the bitmap
            // is dropped.
            int position = ClipVideoHolder.this.getAdapterPosition();
            if (position != -1 && str.equals(ClipVideoAdapter.this.getItem(position).mClipVideo.mFirstPicUrl)) {
                blurredThumb.setImageBitmap(bitmap);
            }
        }

        public ViewGroup getContentContainer() {
            return this.contentContainer;
        }

        public void updateConnectionState(ClipVideo clipVideo) {
            // The mask is hidden only when the clip is not flagged as offline and NetworkMonitor
            // reports a connection; if either check fails, it shows.
            if (!clipVideo.isNoConnect && NetworkMonitor.getInstance().isConnectedOrMobile()) {
                this.noConnectMask.setVisibility(View.INVISIBLE);
            } else {
                this.noConnectMask.setVisibility(View.VISIBLE);
            }
        }

        void bind(ClipVideoItem item) {
            // A null item leaves the holder showing whatever it had before.
            if (item != null) {
                ClipVideo clipVideo = item.mClipVideo;
                if (!clipVideo.isUnExist) {
                    this.unavailableMask.setVisibility(View.INVISIBLE);
                } else if (ClipVideoAdapter.this.getItemCount() == 1) {
                    this.statusText.setText(R.string.clip_player_clip_delete);
                    this.unavailableMask.setVisibility(View.VISIBLE);
                } else {
                    this.statusText.setText(R.string.clip_player_video_delete);
                    this.unavailableMask.setVisibility(View.VISIBLE);
                }
                updateConnectionState(clipVideo);
                String str = clipVideo.mFirstPicUrl;
                // Both images are cleared when the URL is missing, so a recycled holder does not
                // keep the previous clip's pictures.
                if (TextUtils.isEmpty(str)) {
                    this.thumbnail.setImageBitmap(null);
                    this.blurredThumb.setImageBitmap(null);
                } else {
                    this.thumbnail.setThumbWidth(clipVideo.mWidth);
                    this.thumbnail.setThumbHeight(clipVideo.mHeight);
                    ImageLoader.display(ClipVideoAdapter.this.context, this.thumbnail, str, R.drawable.bg_live_square_default);
                    // The blurred copy arrives later and is discarded if the holder has moved on.
                    loadBlurredThumb(str);
                }
                // Only the first child stays; views added to the container for a previous item are
                // removed before reuse.
                if (this.contentContainer.getChildCount() > 1) {
                    this.contentContainer.removeViews(1, this.contentContainer.getChildCount() - 1);
                }
                // The remove button shows only when not on Wi-Fi and mobile data is limited.
                // setRemoveVisible can override this until the next bind.
                if (ClipConfig.getInstance().isWifi() || !ClipConfig.getInstance().isMobileDataLimited()) {
                    this.removeButton.setVisibility(View.INVISIBLE);
                } else {
                    this.removeButton.setVisibility(View.VISIBLE);
                }
            }
        }

        public void setRemoveVisible(boolean visible) {
            this.removeButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }

        public void onClick(View v) {
            ClickTracker.onClick(v);
            CrashTrail.getInstance().onClickEventEnter(v, ClipVideoAdapter.class);
            if (v.getId() == R.id.remove_btn) {
                int position = getAdapterPosition();
                // -1 means the holder is not bound to a row; without a listener the click is
                // ignored.
                if (position != -1 && listener != null) {
                    listener.onDelete(position);
                }
            }
        }
    }

    /**
     * Receives the adapter position of the row whose remove button was clicked, not a clip id.
     */
    public interface OnDeleteListener {
        void onDelete(int position);
    }
}
