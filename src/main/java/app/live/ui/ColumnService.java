package app.live.ui;

import com.bilibili.column.api.Column;
import com.bilibili.column.api.response.BaseListItemData;
import com.bilibili.okretro.GeneralResponse;

import retrofit2.http.BaseUrl;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** The column API for one author's space: the pages of the articles the author published. */
@BaseUrl("https://api.column.example")
public interface ColumnService {
    @GET("/article/space/list")
    ApiCall<GeneralResponse<BaseListItemData<Column>>> getColumnSpaceList(@Query("access_key") String accessKey, @Query("mid") long mid,
                                                                          @Query("pn") int pn, @Query("ps") int ps);
}
