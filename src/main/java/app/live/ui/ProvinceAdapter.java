/*
 * Lists provinces in a RecyclerView, one name per row, and reports a tapped province through a
 * ProvinceClickListener. The list stays null and the count zero until setProvinces supplies one
 * and refreshes every row. Each bind attaches a click handler to the name view that logs the click
 * with two trackers and then calls the listener, if one is set.
 */
package app.live.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bilibili.bililive.videoliveplayer.ui.live.address.Province;
import com.bonree.agent.android.harvest.crash.CrashTrail;

import java.util.List;

public class ProvinceAdapter extends RecyclerView.Adapter {

   private LayoutInflater inflater;

   /**
    * Null until setProvinces is called; getItemCount treats null as an empty list.
    */
   private List<Province> provinces;

   private ProvinceClickListener clickListener;

   public ProvinceAdapter(Context context) {
      this.inflater = LayoutInflater.from(context);
   }

   @Override
   public int getItemCount() {
      return provinces == null ? 0 : provinces.size();
   }

   public ProvinceViewHolder inflateHolder(ViewGroup viewGroup, int viewType) {
      return new ProvinceViewHolder(inflater.inflate(2131428309, viewGroup, false));
   }

   public void setClickListener(ProvinceClickListener clickListener) {
      this.clickListener = clickListener;
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
      return inflateHolder(viewGroup, viewType);
   }

   public void bindItem(ProvinceViewHolder holder, int position) {
      holder.bind(provinces.get(position));
   }

   public void setProvinces(List<Province> provinces) {
      // Keeps the caller's list itself, so later edits to that list show up only after another
      // notify call.
      this.provinces = provinces;
      notifyDataSetChanged();
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
      // The cast holds because onCreateViewHolder only ever builds ProvinceViewHolder.
      bindItem((ProvinceViewHolder) viewHolder, i);
   }

   class ProvinceViewHolder extends RecyclerView.ViewHolder {
      private TextView nameView;

      public ProvinceViewHolder(View itemView) {
         super(itemView);

         nameView = (TextView) itemView.findViewById(R.id.name);
      }

      public void bind(final Province province) {
         nameView.setText(province.name);
         // A new handler replaces the old one on each bind, so a recycled row always reports the
         // province it currently shows.
         nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               ClickTracker.onClick(view);
               CrashTrail.getInstance().onClickEventEnter(view, ProvinceAdapter.class);
               // With no listener set, a tap is only recorded by the trackers.
               if (clickListener != null) {
                  clickListener.onProvinceSelected(province);
               }
            }
         });
      }
   }

   public interface ProvinceClickListener {
      public void onProvinceSelected(Province province);
   }
}
