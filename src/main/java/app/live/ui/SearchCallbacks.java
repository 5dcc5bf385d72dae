/*
 * Two callback contracts: SearchResultListener takes a search result or a cleared search, and
 * UserSearchListener takes a chosen keyword, uid, or uid with name.
 */
package app.live.ui;

import com.bilibili.bilibililive.im.entity.SearchInfo;

public interface SearchCallbacks {

    public interface SearchResultListener extends BaseView {

        void onSearchCleared();

        void onSearchResult(SearchInfo result);

    }

    public interface UserSearchListener extends BasePresenter {

        void onKeywordSelected(String keyword);

        void onUidSelected(long uid);

        void onUserSelected(long uid, String name);

    }
}
