/*
 * Shows a list of provinces and passes a picked city back to the activity that opened it. Once the
 * RecyclerView exists, it sets up a linear layout and ProvinceAdapter, then asks ProvinceCache to
 * load provinces, with this fragment receiving the load-success or load-failure callback. Tapping
 * a province opens the city list with request code 272; an OK result for that code becomes this
 * activity's result, and the activity finishes.
 */
package app.live.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.bilibili.bililive.videoliveplayer.ui.StubSingleFragmentActivity;
import com.bilibili.bililive.videoliveplayer.ui.live.address.Province;

import java.util.List;

public class ProvinceFragment extends BaseRecyclerViewFragment implements ProvinceCache.ProvinceListener, ProvinceAdapter.ProvinceClickListener, Named {

   /**
    * Returned by _getName as this screen's name.
    */
   private static final String fragmentClassName = "com.bilibili.bililive.videoliveplayer.ui.live.address.LiveProvinceFragment";

   public static final String decodedText = StringDecoder.decode(new byte[]{});
   private ProvinceAdapter provinceAdapter;
   private RecyclerView recyclerView4;

   public static Intent createIntent(Context context) {
      // Opens this fragment inside a single-fragment host activity, with no arguments.
      return StubSingleFragmentActivity.createIntent(context, ProvinceFragment.class, null);
   }

   private void configureList(RecyclerView list) {
      LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
      layoutManager.setSmoothScrollbarEnabled(true);
      list.setLayoutManager(layoutManager);
      list.addItemDecoration(new SpaceItemDecoration(getContext(), 0, 0));
   }

   private void setupList() {
      configureList(recyclerView4);
      provinceAdapter = new ProvinceAdapter(getActivity());
      provinceAdapter.setClickListener(this);
      recyclerView4.setAdapter(provinceAdapter);
   }

   @Override
   public String _getName() {
      try {
         return fragmentClassName;
      } catch (Exception e) {
         return null;
      }
   }

   @Override
   public void onLoadFailed() {
      // The load result can arrive after the activity has gone or is finishing; the toast is then
      // skipped.
      if (getActivity() == null || getActivity().isFinishing())
         return;

      ToastUtils.showShort(getActivity(), 2131692078);
   }

   @Override
   public void onRecyclerViewCreated(RecyclerView recyclerView, @Nullable Bundle savedInstanceState) {
      super.onRecyclerViewCreated(recyclerView, savedInstanceState);
      recyclerView4 = recyclerView;
      // The adapter must exist before loading starts, because onProvincesLoaded hands the result
      // straight to provinceAdapter.
      setupList();
      ProvinceCache.loadProvinces(getActivity(), this);
   }

   @Override
   public void onProvinceSelected(Province province) {
      Intent intent = CityListFragment.newIntent(getActivity(), province.name, province.cities);
      // 272 is the request code onActivityResult checks to forward the chosen city.
      startActivityForResult(intent, 272);
   }

   @Override
   public void onProvincesLoaded(List<Province> provinces) {
      if (getActivity() == null || getActivity().isFinishing())
         return;

      provinceAdapter.setProvinces(provinces);
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      // Only an OK result for request 272 is passed on; the city list's data becomes this
      // activity's result, so the caller gets the pick directly.
      if (Activity.RESULT_OK == resultCode && 272 == requestCode) {
         getActivity().setResult(Activity.RESULT_OK, data);
         getActivity().finish();
      }
   }

   @Override
   public void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Sets the title on the host activity, since this fragment fills that whole screen.
      getActivity().setTitle(2131692085);
   }

   @Override
   public void onDestroy() {
      ProvinceCache.clear();
      super.onDestroy();
   }
}
