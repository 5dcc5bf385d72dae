/*
 * Shows a list of area names for one province and city and returns the picked one, wrapped in an
 * Address, to whatever started it. newIntent packs the province, the city-level area and the area
 * list into arguments and wraps the fragment in a single-fragment host activity. onCreate reads
 * those arguments back and builds the adapter, and onRecyclerViewCreated then attaches it. A tap
 * on a row reaches onItemClick through the adapter's listener, which sets the activity result and
 * finishes the host.
 */
package app.live.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.bilibili.bililive.videoliveplayer.ui.StubSingleFragmentActivity;
import com.bilibili.bililive.videoliveplayer.ui.live.address.Address;

import java.util.ArrayList;
import java.util.List;

public class AreaListFragment extends BaseRecyclerViewFragment implements StringListAdapter.OnItemClickListener, NamedPage {
    private static final String FRAGMENT_NAME = "com.bilibili.bililive.videoliveplayer.ui.live.address.LiveAreaFragment";
    public static final String ARG_PROVINCE = __DecryptUtil.Do(new byte[]{});
    private static final String ARG_AREA = __DecryptUtil.Do(new byte[]{});
    private static final String ARG_AREAS = __DecryptUtil.Do(new byte[]{});
    private static final String EXTRA_ADDRESS = __DecryptUtil.Do(new byte[]{});

    private StringListAdapter adapter;
    private String province;
    private String area;
    private String selectedArea;
    private List<String> areas;

    public static Intent newIntent(Context context, String province, String area, ArrayList<String> areas) {
        Bundle bundle = new Bundle();
        bundle.putString(__DecryptUtil.Do(new byte[]{}), province);
        bundle.putString(__DecryptUtil.Do(new byte[]{}), area);
        // The list travels as a Serializable, so it has to be an ArrayList; onCreate casts it back
        // to ArrayList<String>.
        bundle.putSerializable(__DecryptUtil.Do(new byte[]{}), areas);
        return StubSingleFragmentActivity.createIntent(context, AreaListFragment.class, bundle);
    }

    private void setupRecycler(RecyclerView recyclerView) {
        LinearLayoutManager lm = new LinearLayoutManager(getActivity());
        lm.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(lm);
        recyclerView.addItemDecoration(new SpaceItemDecoration(getContext(), 0, 0));
    }

    @Override
    public String _getName() {
        try {
            return FRAGMENT_NAME;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onRecyclerViewCreated(RecyclerView recyclerView, @Nullable Bundle savedInstanceState) {
        super.onRecyclerViewCreated(recyclerView, savedInstanceState);
        setupRecycler(recyclerView);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(String area) {
        selectedArea = area;
        // Address combines the province and the value stored as area from the arguments with the
        // tapped entry; CityListFragment fills area with the city name.
        Address address = new Address(province, this.area, selectedArea);
        Intent intent = new Intent();
        intent.putExtra(__DecryptUtil.Do(new byte[]{}), address);
        // Result code -1 is the value CityListFragment.onActivityResult waits for before it
        // forwards this intent and closes itself.
        getActivity().setResult(-1, intent);
        getActivity().finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTitle(2131692083);
        Bundle bundle = getArguments();
        // Without arguments all three fields stay null: the adapter then reports zero rows, and
        // the province and area in any Address stay null.
        if (bundle != null) {
            province = bundle.getString(__DecryptUtil.Do(new byte[]{}));
            area = bundle.getString(__DecryptUtil.Do(new byte[]{}));
            areas = (ArrayList<String>) bundle.getSerializable(__DecryptUtil.Do(new byte[]{}));
        }
        // The adapter is created here, before the view exists, because onRecyclerViewCreated hands
        // this same instance to the RecyclerView.
        adapter = new StringListAdapter(getActivity(), areas);
        adapter.setListener(this);
    }
}
