package app.live.ui;

import com.bilibili.bangumi.api.uniform.BangumiUniformRecommend;
import com.bilibili.okretro.GeneralResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;

/** The seasons recommended on the player's end page after a season's last episode. */
@retrofit2.http.BaseUrl("https://bangumi.bilibili.com")
public interface PlayerRecommendService {
    @GET("/player/recommend")
    ApiCall<GeneralResponse<BangumiUniformRecommend>> getPlayerRecommend(@Query("season_id") String seasonId, @Query("season_type") int seasonType);
}
