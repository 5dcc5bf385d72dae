/*
 * Loads the tag list and splits it for the view: type 1 tags go to the topic list, type 2 tags to
 * the general list, and other types and nulls are dropped. A failed request or a null result shows
 * the empty state.
 */
package app.live.ui;

import com.bilibili.bililive.painting.api.entity.PaintingTag;

import java.util.ArrayList;
import java.util.List;

public class PaintingTagPresenter implements PaintingTagContract.Presenter {

    private PaintingTagContract.View2 view;

    public PaintingTagPresenter(PaintingTagContract.View2 view) {
        this.view = view;
    }

    /**
     * True only when a view is held and its isActive() returns false; every callback checks it
     * before touching the view.
     */
    private boolean isViewAttached() {
        return view != null && !view.isActive();
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void loadTags() {
        PaintingApi.getTagList(StringDecoder.decode(new byte[]{}), new ApiCallback4<List<PaintingTag>>() {
            @Override
            public void onError(Throwable e) {
                if (isViewAttached()) {
                    PaintingTagPresenter.this.view.showEmpty();
                }
            }

            @Override
            public void onSuccess(List<PaintingTag> tagsResult) {
                // A non-null result that is empty, or that has no type 1 or type 2 tags, shows
                // nothing at all, not the empty state.
                if (tagsResult != null) {
                    List<PaintingTag> topicTags = new ArrayList<>();
                    List<PaintingTag> generalTags = new ArrayList<>();
                    for (PaintingTag tag : tagsResult) {
                        if (tag != null) {
                            switch (tag.type) {
                                case 1:
                                    topicTags.add(tag);
                                    break;

                                case 2:
                                    generalTags.add(tag);
                                    break;

                                default:
                                    break;
                            }
                        }
                    }

                    // Each list is passed on only if it holds tags, so the view never receives an
                    // empty list.
                    if (topicTags.size() > 0 && isViewAttached()) {
                        view.showTopicTags(topicTags);
                    }

                    if (generalTags.size() > 0 && isViewAttached()) {
                        view.showGeneralTags(generalTags);
                    }
                } else {
                    if(isViewAttached()) {
                        view.showEmpty();
                    }
                }
            }

        });
    }
}
