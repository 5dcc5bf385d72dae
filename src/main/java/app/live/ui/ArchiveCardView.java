/*
 * Renders an archive card and opens the archive when tapped. bindArchive copies the archive's
 * cover, title, category tag, view count, danmaku count and duration into the views that the base
 * class inflated. onCardClick reports the click. It then opens the archive's jump URL in a web
 * view when the user is logged out, or routes a parsed id when the user is logged in.
 */
package app.live.ui;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bilibili.bilibililive.im.entity.ArchiveInfo;
import com.bilibili.bilibililive.im.entity.ICardInfo;
import com.bilibili.bililive.im.conversation.archive.ArchiveWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ArchiveCardView extends BaseCardView2 {
    public ArchiveCardView(@NonNull Context context) {
        super(context);
    }

    /**
     * Returns without touching any view when the layout has no cover view or no archive is given.
     * The cover URL goes into a one-element list because the image view takes a list of URLs.
     */
    public void bindArchive(ArchiveInfo archive) {
        if (cover == null || archive == null) {
            return;
        }
        final List<String> coverList = new ArrayList<>();
        coverList.add(archive.cover);
        cover.setImageUrls(coverList);
        title.setText(archive.title);
        tag.setText(archive.tname);
        playCount.setText(CountFormatter3.formatCompactCount(archive.viewClickNumber));
        commentCount.setText(CountFormatter3.formatCompactCount(archive.danmakuNumber));
        // Duration is stored in seconds and scaled to milliseconds in long arithmetic for the
        // formatter, so 125 becomes 125000.
        duration.setText(TimeFormatter2.formatMillis(archive.duration * 1000L));
    }

    @Override
    public void bindData(ICardInfo info) {
        bindArchive((ArchiveInfo) info);
    }

    @Override
    public int getLayoutId() {
        return R.layout.card_view_archive_new;
    }

    @Override
    public void onCardClick() {
        EventReporter.reportClick(StringDecoder.decode(new byte[]{}));
        // Logged-out users get the raw jump URL in a web view. Logged-in users have the URL
        // matched against the pattern, and the matched text is parsed into a numeric id that is
        // appended to the router's uri parameter. If the pattern finds no match, nothing opens.
        if (info != null && !TextUtils.isEmpty(((ArchiveInfo) info).jump_url)) {
            if (!AppContext.isLoggedIn()) {
                Intent intent = ArchiveWebView.createIntent(getContext(), ((ArchiveInfo) info).jump_url);
                getContext().startActivity(intent);
            } else {
                Pattern pattern = Pattern.compile("", Pattern.CASE_INSENSITIVE);
                Matcher matcher = pattern.matcher(((ArchiveInfo) info).jump_url);
                if (matcher.find()) {
                    Router3.getInstance().from(getContext()).withParam("uri", StringDecoder.decode(new byte[]{}) + NumberParser.parseId(matcher.group())).withParam(StringDecoder.decode(new byte[]{}), "60").open(StringDecoder.decode(new byte[]{}));
                }
            }
        }
    }
}
