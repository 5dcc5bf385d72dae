/*
 * Loads a painting home module's hot activities and its paintings into the view, through callbacks
 * that the base presenter's view reference gates.
 */
package app.live.ui;

import android.support.annotation.Nullable;

import com.bilibili.bililive.painting.api.entity.HotActivityData;

/** Loads a painting home module: type 1 the drawings, else the photos, 20 a page, and the hot activities. */
public class ModulePresenterImpl extends PaintingLoadPresenter<ModuleContract.ModuleView> implements ModuleContract.ModulePresenter {

    public ModulePresenterImpl(ModuleContract.ModuleView view) {
        super(view);
    }

    @Override
    public void loadPage(int tabIndex, int moduleType) {
        // The hot activities are always fetched as page 1 with 20 items, whatever tab or module is
        // given.
        PaintingApi.getHotActivityList2(1, 20, new ApiCallback4<HotActivityData>() {
            @Override
            public boolean isCancel() {
                // Delivery is dropped once the view has been detached or its activity has gone, so
                // onDataSuccess never touches a missing view.
                return view2 == null || view2.isActivityGone();
            }

            @Override
            public void onDataSuccess(@Nullable HotActivityData data) {
                view2.bindActivityContent(data);
            }

            // A failed request leaves the shown activities as they are.
            @Override
            public void onError(Throwable t) {
            }
        });
    }

    @Override
    public void loadModule(int moduleType, boolean refresh) {
        fetchPage(refresh);
        // A refresh asks for page 0; otherwise the base presenter's current page number is sent.
        int p = refresh ? 0 : page;
        if (moduleType == 1) {
            PaintingApi.getPaintingDrawIndex2(20, p, new LoadCallback(refresh));
        } else {
            PaintingApi.getPaintingPhotoIndex2(20, p, new LoadCallback(refresh));
        }
    }
}
