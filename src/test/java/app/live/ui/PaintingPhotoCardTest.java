package app.live.ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.TextView;

import com.bilibili.bilibililive.im.entity.PhotoInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A photo card: its title falls back to the description, then to the default title. */
@RunWith(RobolectricTestRunner.class)
public class PaintingPhotoCardTest {

    @Test
    public void photoCardTitleFallsBackToTheDescriptionThenTheDefault() {
        Application app = RuntimeEnvironment.getApplication();
        PhotoCardView card = new PhotoCardView(app);
        PhotoInfo photo = new PhotoInfo();
        photo.desc = "a sketch";
        photo.playNum = 12;
        card.bind(photo);
        TextView title = (TextView) card.findViewById(R.id.title);
        assertEquals("a sketch", title.getText().toString());
        assertEquals("12", ((TextView) card.findViewById(R.id.play_count)).getText().toString());

        photo.desc = null;
        card.bind(photo);
        assertEquals(app.getString(R.string.card_view_photo_default_title), title.getText().toString());
    }
}
