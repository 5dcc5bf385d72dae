/*
 * Shows one tab page of sub-areas under a parent area as multi-select tags, kept in step with the
 * host activity's selectedAreas list. onAttach stores the host, onViewCreated finds the tags view,
 * and onActivityCreated requests the sub-areas for the parent id in the arguments. The reply
 * callback copies the list, marks entries the host already holds, and builds an adapter. Tag taps
 * add entries to or remove them from the host list, capped at 12, and deselectSubArea clears one
 * entry and rebuilds the tags.
 */
package app.live.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveNewArea;
import com.bilibili.bililive.videoliveplayer.ui.live.label.LiveLabelEditActivity;
import com.bilibili.bililive.videoliveplayer.ui.widget.MultiSelectTagsView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LabelCategoryFragment extends BaseFragment3 implements Named, TabPagerAdapter2.TabFragment {
    public static final String TEXT = StringDecoder.decode(new byte[]{});
    private static final String FRAGMENT_CLASS_NAME = "com.bilibili.bililive.videoliveplayer.ui.live.label.LiveLabelCategoryFragment";
    /**
     * onAttach casts the context, so the host must be a LiveLabelEditActivity; onDetach sets this
     * to null, which also cancels a pending request.
     */
    LiveLabelEditActivity activity;
    /**
     * Adapters are built on this same list, so changes to isSelect appear once the adapter is
     * rebuilt.
     */
    List<BiliLiveNewArea.SubArea> subAreas = new ArrayList();
    ApiCallback4<List<BiliLiveNewArea.SubArea>> subAreaCallback = new ApiCallback4<List<BiliLiveNewArea.SubArea>>() {
        public void onSuccess(@Nullable List<BiliLiveNewArea.SubArea> list) {
            // A null or empty reply leaves the current list and tags untouched.
            if (list != null && !list.isEmpty()) {
                LabelCategoryFragment.this.subAreas.clear();
                LabelCategoryFragment.this.subAreas.addAll(list);
                if (LabelCategoryFragment.this.activity != null) {
                    // Matches by id, so entries in a fresh reply show as selected when the host
                    // list holds an object with the same id.
                    for (BiliLiveNewArea.SubArea area : LabelCategoryFragment.this.subAreas) {
                        for (BiliLiveNewArea.SubArea select : LabelCategoryFragment.this.activity.selectedAreas) {
                            if (area.id == select.id) {
                                area.isSelect = true;
                                break;
                            }
                        }
                    }
                }
                // tagsView is set in onViewCreated, and loading starts only in onActivityCreated,
                // which runs after it.
                LabelCategoryFragment.this.tagsView.setTagsAdapter(new SubAreaAdapter(LabelCategoryFragment.this.subAreas));
            }
        }

        @Override
        public void onError(Throwable t) {
            ToastUtils.showToast(LabelCategoryFragment.this.activity, 2131692541);
        }

        @Override
        public boolean isCancelled() {
            // Tells the API layer to drop the reply once the fragment has detached.
            return LabelCategoryFragment.this.activity == null;
        }
    };
    MultiSelectTagsView tagsView;

    public class SubAreaAdapter extends MultiSelectTagsView.TagsAdapter<BiliLiveNewArea.SubArea> {
        public SubAreaAdapter(List<BiliLiveNewArea.SubArea> tags) {
            super(tags);
        }

        @Override
        public CharSequence getTitle(BiliLiveNewArea.SubArea subArea) {
            return subArea.name;
        }

        @Override
        public boolean isHot(BiliLiveNewArea.SubArea subArea) {
            return subArea.isHot();
        }

        @Override
        public boolean isSelected(BiliLiveNewArea.SubArea subArea) {
            return subArea.isSelect;
        }
    }

    /**
     * position is the parent area id; it is passed to getAreaListByParentId and compared with
     * parent_id in SubAreaTabsController.
     */
    public static LabelCategoryFragment newInstance(int position) {
        Bundle args = new Bundle();
        args.putInt(StringDecoder.decode(new byte[]{}), position);
        LabelCategoryFragment fragment = new LabelCategoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String _getName() {
        return FRAGMENT_CLASS_NAME;
    }

    @Override
    public Fragment asFragment() {
        return this;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (LiveLabelEditActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.activity = null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.tagsView = (MultiSelectTagsView) view.findViewById(2131300110);
        this.tagsView.setOnTagSelectedListener(new MultiSelectTagsView.OnTagSelectedListener() {
            public void onTagSelected(View view, Object e, boolean selected) {
                LabelCategoryFragment.this.onTagSelected(view, e, selected);
            }
        });
    }

    @Override
    protected void setUserVisibleCompat(boolean visible) {
        super.setUserVisibleCompat(visible);
    }

    /**
     * selected is the tag's state before the tap: true means the user is unselecting it, and false
     * means the user is adding it.
     */
    private void onTagSelected(View view, Object e, boolean selected) {
        if (this.activity != null) {
            if (selected) {
                view.setSelected(false);
                ((BiliLiveNewArea.SubArea) e).isSelect = false;
                // Removes by id rather than by reference, because the host list may hold a
                // different object for the same sub-area; only the first match is removed.
                Iterator it = this.activity.selectedAreas.iterator();
                while (it.hasNext()) {
                    BiliLiveNewArea.SubArea data = (BiliLiveNewArea.SubArea) it.next();
                    if (data.id == ((BiliLiveNewArea.SubArea) e).id) {
                        this.activity.selectedAreas.remove(data);
                        break;
                    }
                }
                this.activity.selectedAdapter.refreshSelection();
            } else if (this.activity.selectedAreas.size() >= 12) {
                ToastUtils.showToast(this.activity, 2131692070);
            } else {
                view.setSelected(true);
                ((BiliLiveNewArea.SubArea) e).isSelect = true;
                this.activity.selectedAreas.add((BiliLiveNewArea.SubArea) e);
                this.activity.selectedAdapter.refreshSelection();
            }
            // Runs in every branch, including a refused add at the limit.
            this.activity.onSelectionChanged();
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(2131427775, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadSubAreas();
    }

    private void loadSubAreas() {
        LiveRoomApi.getInstance().getAreaListByParentId(getPosition(), this.subAreaCallback);
    }

    /**
     * Returns 0 when no arguments were set, for example when the fragment was not built through
     * newInstance.
     */
    public int getPosition() {
        Bundle args = getArguments();
        if (args == null) {
            return 0;
        }
        return args.getInt(StringDecoder.decode(new byte[]{}));
    }

    /**
     * Clears only the first sub-area with the same id, then rebuilds the adapter so the view
     * redraws; tagsView is assigned in onViewCreated, so it must exist before this is called.
     */
    public void deselectSubArea(BiliLiveNewArea.SubArea area) {
        for (BiliLiveNewArea.SubArea subArea : this.subAreas) {
            if (subArea.id == area.id) {
                subArea.isSelect = false;
                break;
            }
        }
        this.tagsView.setTagsAdapter(new SubAreaAdapter(this.subAreas));
    }
}
