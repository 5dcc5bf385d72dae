/*
 * Drives a media picker grid whose first headerCount positions are three action tiles and whose
 * remaining positions show image, video and clip entries from items. Binding reads a shared limit
 * held in VideoLimits to enable or dim tiles and rows. After each image toggle, ItemClickListener
 * recomputes that limit from selectedMedia, then either refreshes the tracked layouts in place or
 * rebinds the whole grid. selectedViews and videoViews hold the bound image and video layouts so
 * numbers and video enabling can change without a rebind, and onViewRecycled removes layouts from
 * both. Selection numbers and the limit come from selectedMedia, so setSelectedMedia has to run
 * before binding for restored selections to show.
 */
package app.live.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bilibili.bilibililive.bililivefollowing.publish.model.FollowVideoMedia;
import com.bilibili.bilibililive.bililivefollowing.publish.model.VideoClipEditSession;
import com.bilibili.bilibililive.bililivefollowing.publish.view.MediaItemLayout;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.impl.ImageMedia;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MediaGridAdapter2<T extends Collection> extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    /**
     * Grid entries after the headers, bound as BaseMedia or VideoClipEditSession by runtime type;
     * an entry of any other type leaves the row as it was last bound.
     */
    private List<T> items;
    private Drawable placeholder;
    private View.OnClickListener clickListener;
    private MediaSelectListener selectListener;
    private ActionListener actionListener;
    /**
     * The order of this list sets the numbers shown on checked images: the entry at index i is
     * shown as i + 1.
     */
    private List<BaseMedia> selectedMedia;
    /**
     * One shared instance serves every image indicator and finds its row through the view tags set
     * in onBindViewHolder.
     */
    private MediaGridAdapter2<T>.ItemClickListener itemClickListener;
    /**
     * Layouts of bound image rows currently shown as checked; refreshSelection renumbers only
     * these.
     */
    private Set<MediaItemLayout> selectedViews = new HashSet<>();
    /**
     * Layouts of bound video and clip rows, enabled or disabled together by setVideoEnabled.
     */
    private Set<MediaItemLayout> videoViews = new HashSet<>();

    private int headerCount;

    public MediaGridAdapter2(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.items = new ArrayList<>();
        this.selectedMedia = new ArrayList<>();
        headerCount = 3;
        itemClickListener = new ItemClickListener();
        placeholder = context.getResources().getDrawable(2131231118);
        // The limit is kept in VideoLimits rather than in the adapter, so creating an adapter
        // resets it to 0 for every reader of VideoLimits.
        VideoLimits.setCurrentLimit(0);
    }

    /**
     * Returns 0 when a() is false. Otherwise it scans selectedMedia for the entry whose d() equals
     * this media's d() and returns that index plus 1: a match at index 2 gives 3, and no match
     * gives 1.
     */
    private int getSelectedIndex(ImageMedia media) {
        int result = 0;
        if (!media.a()) {
            return result;
        }

        for (int i = 0; i < selectedMedia.size(); i++) {
            if (media.d().equals(selectedMedia.get(i).d())) {
                result = i;
                break;
            }
        }

        // index should start from 1
        return result + 1;
    }

    private void updateSelection(MediaItemLayout itemLayout, BaseMedia entity) {
        // Only ImageMedia is handled; null or other media leave the layout untouched.
        if (entity == null || !(entity instanceof ImageMedia)){
             return;
        }

        ImageMedia imageMedia = (ImageMedia) entity;
        final int selectedIndex = getSelectedIndex(imageMedia);
        // A non-zero index means the item counts as selected, so it is tracked and checked with
        // its number; otherwise it is untracked and unchecked.
        if (selectedIndex != 0) {
            if (VideoLimits.getCurrentLimit() != 1) {
                setVideoEnabled(false);
            }
            selectedViews.add(itemLayout);
            itemLayout.setChecked(true, selectedIndex);
        } else {
            selectedViews.remove(itemLayout);
            itemLayout.setChecked(false, selectedIndex);
        }

        // Whatever the branch above did, video rows end up disabled when the limit is 1 and
        // enabled for any other limit.
        if (VideoLimits.getCurrentLimit() == 1) {
            setVideoEnabled(false);
        } else {
            setVideoEnabled(true);
        }
    }

    private void setVideoEnabled(boolean enabled) {
        for (MediaItemLayout videoView : videoViews) {
            videoView.setEnabled(enabled);
        }
    }

    /**
     * Re-runs the selection update on every layout tracked as selected, so their numbers follow
     * the current order of selectedMedia. It then calls notifyItemRangeChanged over the action tile range 0 to
     * headerCount.
     */
    private void refreshSelection() {
        for (MediaItemLayout item : selectedViews) {
            final BaseMedia media = (BaseMedia) item.getTag();
            updateSelection(item, media);
        }

        // Only the header tiles are rebound here, because image rows were updated directly through
        // their layouts.
        notifyItemRangeChanged(0, headerCount);
    }

    @Override
    public int getItemCount() {
        // Headers are always counted, so an empty items list still shows the three action tiles.
        return items.size() + headerCount;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id follows its slot rather than the media shown in it.
        return position;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // A recycled layout may be rebound to other media, so it leaves both sets; otherwise a
        // later refresh or video toggle would change a row that no longer shows that item.
        if (holder instanceof MediaHolder) {
            selectedViews.remove(((MediaHolder) holder).layout);
            videoViews.remove(((MediaHolder) holder).layout);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ActionHolder) {
            final ActionHolder actionHolder = (ActionHolder) holder;
            switch (getItemViewType(position)) {
                case 0:
                    ((ActionHolder) holder).container.getLayoutParams().height = ((ActionHolder) holder).container.getLayoutParams().width;
                    actionHolder.label.setText(2131690453);
                    Drawable cameraIcon = actionHolder.label.getContext().getResources().getDrawable(2131233643).mutate();
                    // Night mode scales the label opacity by 0.4, and a disabled tile scales it by
                    // 0.4 again, so a disabled tile at night draws its label at 0.16 while its
                    // icon stays at 0.4.
                    float alpha = ThemeHelper.isNightMode() ? 0.4f : 1.f;
                    // The first tile is disabled only at limit 2, while the other two tiles are
                    // disabled at any non-zero limit.
                    if (VideoLimits.getCurrentLimit() == 2) {
                        actionHolder.label.setAlpha(alpha * 0.4f);
                        actionHolder.icon.setAlpha(0.4f);
                        actionHolder.container.setEnabled(false);
                    } else {
                        actionHolder.label.setAlpha(alpha * 1.0f);
                        actionHolder.icon.setAlpha(1.f);
                        actionHolder.container.setEnabled(true);
                    }
                    actionHolder.label.setTextColor(actionHolder.label.getContext().getResources().getColor(2131100647));
                    actionHolder.icon.setImageDrawable(cameraIcon);
                    break;

                case 1:
                    actionHolder.label.setText(2131695318);
                    Drawable videoIcon = actionHolder.label.getContext().getResources().getDrawable(2131233651).mutate();
                    float videoAlpha = ThemeHelper.isNightMode() ? 0.4f : 1.f;
                    if (VideoLimits.getCurrentLimit() != 0) {
                        actionHolder.container.setEnabled(false);
                        actionHolder.label.setAlpha(videoAlpha * 0.4f);
                        actionHolder.icon.setAlpha(0.4f);
                    } else {
                        actionHolder.label.setAlpha(videoAlpha * 1.0f);
                        actionHolder.icon.setAlpha(1.f);
                        actionHolder.container.setEnabled(true);
                    }
                    actionHolder.label.setTextColor(actionHolder.label.getContext().getResources().getColor(2131100647));
                    actionHolder.icon.setImageDrawable(videoIcon);
                    break;

                case 2:
                    actionHolder.label.setText(2131692053);
                    Drawable liveStreamIcon = actionHolder.label.getContext().getResources().getDrawable(2131233647).mutate();
                    float liveAlpha = ThemeHelper.isNightMode() ? 0.4f : 1.f;
                    if (VideoLimits.getCurrentLimit() != 0) {
                        actionHolder.label.setAlpha(liveAlpha * 0.4f);
                        actionHolder.icon.setAlpha(0.4f);
                        actionHolder.container.setEnabled(false);
                    } else {
                        actionHolder.container.setEnabled(true);
                        actionHolder.label.setAlpha(liveAlpha * 1.0f);
                        actionHolder.icon.setAlpha(1.f);
                    }
                    actionHolder.label.setTextColor(actionHolder.label.getContext().getResources().getColor(2131100647));
                    actionHolder.icon.setImageDrawable(liveStreamIcon);
                    break;

                default:
                    break;
            }
            // The handler reads the view type again from the captured position at click time and
            // maps types 0, 1 and 2 to onActionZero, onActionOne and onActionTwo; with no
            // actionListener the click is only recorded.
            actionHolder.container.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ClickTracker.onClick(view);
                            CrashTrail.getInstance().onClickEventEnter(view, MediaGridAdapter2.class);
                            if (actionListener != null) {
                                switch (getItemViewType(position)) {
                                    case 0:
                                        actionListener.onActionZero(view);
                                        break;
                                    case 1:
                                        actionListener.onActionOne(view);
                                        break;
                                    case 2:
                                        actionListener.onActionTwo(view);
                                        break;
                                    default:
                                        break;

                                }
                            }
                        }
                    }
            );
        } else {
            // Media rows are offset by the headers, so position 5 shows items index 2. The index
            // is also stored under R.id.header for the outer clickListener.
            int itemPosition = position - headerCount;
            final MediaHolder mediaHolder = (MediaHolder) holder;
            mediaHolder.layout.setOnClickListener(clickListener);
            mediaHolder.layout.setTag(R.id.header, itemPosition);
            // Positions past the end of items are skipped, and such a row keeps what it showed
            // before.
            if (itemPosition <= items.size() - 1) {
                if (items.get(itemPosition) instanceof BaseMedia){
                    final BaseMedia entity = (BaseMedia) items.get(itemPosition);
                    // The placeholder is set before setMedia. The entity is stored as the layout's
                    // plain tag, which refreshSelection later reads back.
                    mediaHolder.layout.setDrawable(placeholder);
                    mediaHolder.layout.setTag(entity);
                    mediaHolder.layout.setMedia(entity);

                    if (entity instanceof ImageMedia) {
                        mediaHolder.indicator.setVisibility(View.VISIBLE);
                        // The indicator carries both its row layout and the entity in tags, and
                        // ItemClickListener needs both to check enablement and to report the
                        // selection.
                        mediaHolder.indicator.setTag(R.id.image_container, mediaHolder.layout);
                        mediaHolder.indicator.setTag(entity);
                        mediaHolder.indicator.setOnClickListener(itemClickListener);
                        if (((ImageMedia) entity).a()) {
                            selectedViews.add(mediaHolder.layout);
                            mediaHolder.layout.setEnabled(true);
                        } else {
                            selectedViews.remove(mediaHolder.layout);
                            // When the selection is full, unselected images are disabled so no
                            // more can be picked, while selected ones stay enabled so they can be
                            // removed.
                            if (selectedMedia.size() == VideoLimits.getMaxSelectCount()) {
                                mediaHolder.layout.setEnabled(false);
                            } else {
                                mediaHolder.layout.setEnabled(true);
                            }
                        }
                        // The check mark number comes from the item's position in selectedMedia.
                        mediaHolder.layout.setChecked(((ImageMedia) entity).a(), getSelectedIndex((ImageMedia) entity));
                    } else if (entity instanceof FollowVideoMedia) {
                        videoViews.add(mediaHolder.layout);
                        mediaHolder.indicator.setVisibility(View.GONE);
                        // Video rows are enabled only while the limit is 0.
                        if (VideoLimits.getCurrentLimit() != 0) {
                            mediaHolder.layout.setEnabled(false);
                        } else {
                            mediaHolder.layout.setEnabled(true);
                        }
                    }
                } else if (items.get(itemPosition) instanceof VideoClipEditSession) {
                    final VideoClipEditSession clipEntity = (VideoClipEditSession) items.get(itemPosition);
                    mediaHolder.layout.setDrawable(placeholder);
                    mediaHolder.layout.setTag(clipEntity);
                    mediaHolder.layout.setMedia(clipEntity);

                    // Clip sessions are tracked and enabled the same way as video media, and they
                    // never show a selection indicator.
                    videoViews.add(mediaHolder.layout);
                    mediaHolder.indicator.setVisibility(View.GONE);
                    if (VideoLimits.getCurrentLimit() != 0) {
                        mediaHolder.layout.setEnabled(false);
                    } else {
                        mediaHolder.layout.setEnabled(true);
                    }

                }
            }
        }
    }

    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public void setSelectListener(MediaSelectListener listener) {
        this.selectListener = listener;
    }

    public void setActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * A null list is ignored and changes neither the selection nor the limit. Otherwise the list
     * is copied in and the limit follows the count: with a maximum of 9, three entries give limit
     * 1 and nine give limit 2. An empty list, or one over the maximum, leaves the limit as it was.
     */
    public void setSelectedMedia(List<BaseMedia> paths) {
        if (paths != null) {
            selectedMedia.clear();
            selectedMedia.addAll(paths);
        } else {
            return;
        }
        if (selectedMedia.size() > 0 && selectedMedia.size() < VideoLimits.getMaxSelectCount()) {
            VideoLimits.setCurrentLimit(1);
        } else if (selectedMedia.size() == VideoLimits.getMaxSelectCount()) {
            VideoLimits.setCurrentLimit(2);
        }
    }

    // the first three positions are the action headers, the rest are media items
    @Override
    public int getItemViewType(int position) {
        // Each position below headerCount maps to its own index as type; every other position is a
        // media row of type 3.
        if (position == 0 && position < headerCount) {
            return 0;
        } else if (position == 1 && position < headerCount) {
            return 1;
        } else if (position == 2 && position < headerCount) {
            return 2;
        }
        return 3;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types 0 to 2 share one action tile layout, and onBindViewHolder picks each tile's
        // content.
        if ((0 == viewType) || (1 == viewType) || (2 == viewType)) {
            return new ActionHolder(inflater.inflate(2131428809, parent, false));
        } else {
            return new MediaHolder(inflater.inflate(2131428810, parent, false));
        }
    }

    public List<BaseMedia> getSelectedMedia() {
        // The adapter's own list is returned, so changes made through it are what
        // ItemClickListener counts after a toggle.
        return selectedMedia;
    }

    public void appendItems(List<T> itemList) {
        // Bound rows add themselves back to videoViews, so the old entries are dropped first. A
        // null list adds nothing but still calls notifyDataSetChanged().
        videoViews.clear();
        if (itemList != null) {
            items.addAll(itemList);
        }
        notifyDataSetChanged();
    }

    public void clearItems() {
        int size = items.size();
        items.clear();
        // Only the media range after the headers is reported removed; the action tiles stay in
        // place.
        notifyItemRangeRemoved(headerCount, size);
    }

    public List<T> getItems() {
        // Returns the live backing list, so changes made to it need a matching notify call to
        // appear.
        return items;
    }

    public static class ActionHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        View container;
        TextView label;

        public ActionHolder(View itemView) {
            super(itemView);

            icon = (ImageView) itemView.findViewById(R.id.icon);
            container = itemView.findViewById(R.id.container);
            label = (TextView) itemView.findViewById(R.id.label);
        }
    }

    static class MediaHolder extends RecyclerView.ViewHolder {
        public MediaItemLayout layout;
        public View indicator;

        public MediaHolder(View itemView) {
            super(itemView);
            layout = (MediaItemLayout) itemView.findViewById(R.id.image_container);
            indicator = itemView.findViewById(R.id.indicator);
        }
    }

    @Instrumented
    final class ItemClickListener implements View.OnClickListener {

        private ItemClickListener() {
        }

        @Override
        public void onClick(View v) {
            ClickTracker.onClick(v);
            CrashTrail.getInstance().onClickEventEnter(v, MediaGridAdapter2.class);
            MediaItemLayout imageContainer = (MediaItemLayout) v.getTag(R.id.image_container);
            // A disabled layout, such as an unselected image when the selection is full, ignores
            // taps on its indicator.
            if (!imageContainer.isEnabled()) {
                return;
            }
            final BaseMedia entity = (BaseMedia) v.getTag();
            // only ImageMedia need update UI in this way
            if (entity instanceof ImageMedia && selectListener != null) {
                // The listener receives the row layout, not the indicator that was tapped.
                selectListener.onMediaSelected(imageContainer, entity);
            }

            // These checks run after the listener and read selectedMedia as it stands then. Empty
            // sets limit 0 and refreshes locally. Full sets limit 2 and calls notifyDataSetChanged(). Leaving full
            // (limit was 2) also calls it, so images disabled at full get rebound. Otherwise the
            // limit is 1 and the refresh is local.
            if (selectedMedia.size() == 0) {
                VideoLimits.setCurrentLimit(0);
                updateSelection(imageContainer, entity);
                refreshSelection();
            } else if (selectedMedia.size() == VideoLimits.getMaxSelectCount()) {
                VideoLimits.setCurrentLimit(2);
                notifyDataSetChanged();
            } else {
                if (VideoLimits.getCurrentLimit() == 2) {
                    VideoLimits.setCurrentLimit(1);
                    notifyDataSetChanged();
                } else {
                    VideoLimits.setCurrentLimit(1);
                    updateSelection(imageContainer, entity);
                    refreshSelection();
                }

            }

        }

    }

    /**
     * Receives an image row's layout and its media when the indicator is tapped while the row is
     * enabled.
     */
    public interface MediaSelectListener {
        void onMediaSelected(View view, BaseMedia entity);
    }

    /**
     * Callbacks for the three action tiles, chosen by the tile's view type.
     */
    public interface ActionListener {
        void onActionZero(View v);
        void onActionTwo(View v);
        void onActionOne(View v);
    }
}
