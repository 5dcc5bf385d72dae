/*
 * Shows the cities of one province and, when one is picked, opens AreaListFragment for that city's
 * areas, then hands the area screen's result unchanged back to its own caller. newIntent packs the
 * province and the city list into arguments for a single-fragment host activity. onCreate restores
 * them and creates the adapter that onRecyclerViewCreated attaches. startActivityForResult and
 * onActivityResult must use the same request code, 272, for the round trip to work.
 */
package app.live.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.bilibili.bililive.videoliveplayer.ui.StubSingleFragmentActivity;
import com.bilibili.bililive.videoliveplayer.ui.live.address.City;

import java.util.ArrayList;
import java.util.List;

public class CityListFragment extends BaseRecyclerViewFragment implements CityListAdapter.OnCityClickListener, NamedPage {
    private static final String FRAGMENT_NAME = "com.bilibili.bililive.videoliveplayer.ui.live.address.LiveCityFragment";
    public static final String ARG_PROVINCE = __DecryptUtil.Do(new byte[]{});
    private static final String ARG_CITIES = __DecryptUtil.Do(new byte[]{});
    private static final String EXTRA_CITY = __DecryptUtil.Do(new byte[]{});

    private CityListAdapter adapter;
    private String province;
    private List<City> cities;

    public static Intent newIntent(Context context, String province, ArrayList<City> cities) {
        Bundle bundle = new Bundle();
        bundle.putString(__DecryptUtil.Do(new byte[]{}), province);
        bundle.putSerializable(__DecryptUtil.Do(new byte[]{}), cities);
        return StubSingleFragmentActivity.createIntent(context, CityListFragment.class, bundle);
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
    public void onItemClick(City city) {
        // The city's name becomes the area argument and its areas list is passed along, so the
        // next screen receives the province, the city and that city's areas.
        Intent intent = AreaListFragment.newIntent(getActivity(), province, city.name, city.areas);
        startActivityForResult(intent, 272);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a -1 result for this request is passed on; any other result, such as the area list
        // being closed with no pick, leaves the city list open.
        if (-1 == resultCode && 272 == requestCode) {
            // data already carries the Address built by AreaListFragment, so it goes on as it is
            // and this screen closes as well.
            getActivity().setResult(-1, data);
            getActivity().finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTitle(2131692084);
        Bundle bundle = getArguments();
        // Without arguments, province and cities stay null and the adapter shows no rows.
        if (bundle != null) {
            province = bundle.getString(__DecryptUtil.Do(new byte[]{}));
            cities = (ArrayList<City>) bundle.getSerializable(__DecryptUtil.Do(new byte[]{}));
        }
        // Created before the view exists so that onRecyclerViewCreated can attach it.
        adapter = new CityListAdapter(getActivity(), cities);
        adapter.setListener(this);
    }
}
