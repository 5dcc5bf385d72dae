package app.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.impl.ImageMedia;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PaintingMusicLeftoversTest {

    @Rule public ApiServerRule server = new ApiServerRule();

    @Test
    public void imagePanelPagesEightImagesAPageAndHandsOnThePick() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageGridPanel panel = new ImageGridPanel(activity);
        CommentData data = new CommentData();
        data.data = new CommentData.Data();
        data.data.items = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            CommentData.Item item = new CommentData.Item();
            item.imageUrl = server.url() + "/image" + i + ".png";
            item.label = "label" + i;
            data.data.items.add(item);
        }
        final List<Object> picked = new ArrayList<>();
        panel.onItemClickListener = new BasePanel.OnItemClickListener() {
            @Override
            public void onItemClick(Object item) {
                picked.add(item);
            }
        };
        panel.setData(data);

        assertEquals(2, panel.viewPager.getAdapter().getCount());
        assertEquals(View.VISIBLE, panel.indicator.getVisibility());
        ViewGroup secondPage = (ViewGroup) panel.viewPager.getAdapter().instantiateItem(new FrameLayout(activity), 1);
        View first = ((ViewGroup) secondPage.getChildAt(0)).getChildAt(0);
        View second = ((ViewGroup) secondPage.getChildAt(0)).getChildAt(1);
        assertEquals("label8", ((TextView) first.findViewById(R.id.panel_image_label)).getText().toString());
        assertEquals(View.INVISIBLE, second.getVisibility());
        first.performClick();
        assertSame(data.data.items.get(8), picked.get(0));
    }

    @Test
    public void aFullPickDisablesTheCameraTileAndTheImagesNotPicked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MediaGridAdapter2 adapter = new MediaGridAdapter2(activity);
        List<BaseMedia> medias = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            ImageMedia media = new ImageMedia(String.valueOf(i), "/sdcard/" + i + ".jpg");
            media.a(i < 9);
            medias.add(media);
        }
        adapter.appendItems((List) medias);
        adapter.setSelectedMedia(medias.subList(0, 9));
        RecyclerView parent = new RecyclerView(activity);
        parent.setLayoutManager(new GridLayoutManager(activity, 3));

        RecyclerView.ViewHolder camera = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        adapter.onBindViewHolder(camera, 0);
        RecyclerView.ViewHolder notPicked = adapter.onCreateViewHolder(parent, adapter.getItemViewType(12));
        adapter.onBindViewHolder(notPicked, 12);
        RecyclerView.ViewHolder picked = adapter.onCreateViewHolder(parent, adapter.getItemViewType(3));
        adapter.onBindViewHolder(picked, 3);

        assertEquals(13, adapter.getItemCount());
        assertFalse(camera.itemView.findViewById(R.id.container).isEnabled());
        assertFalse(notPicked.itemView.findViewById(R.id.image_container).isEnabled());
        assertTrue(picked.itemView.findViewById(R.id.image_container).isEnabled());
    }
}
