/*
 * Methods a download screen implements to show a season and its episodes, store the season id,
 * refresh its list and take full-HD support.
 */
package app.live.ui;

import com.bilibili.bangumi.api.uniform.BangumiUniformEpisode;
import com.bilibili.bangumi.api.uniform.BangumiUniformSeason;

import java.util.List;

public interface DownloadView {
    void showSeason(BangumiUniformSeason season, List<BangumiUniformEpisode> episodes);
    void setSeasonId(long seasonId);
    void refreshList();
    void setSupportFullHDQuality(boolean supportFullHDQuality);
}
