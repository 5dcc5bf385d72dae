/*
 * Binds a list of City objects to rows that show each city's name and passes a tap on the name to
 * the registered OnCityClickListener. onCreateViewHolder and onBindViewHolder delegate to
 * createHolder and bindHolder, which work with the inner holder type. setListener has to be called
 * before any row is tapped, since the click handler calls the listener directly.
 */
package app.live.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bilibili.bililive.videoliveplayer.ui.live.address.City;
import com.bonree.agent.android.harvest.crash.CrashTrail;

import java.util.List;

public class CityListAdapter extends RecyclerView.Adapter {
    public interface OnCityClickListener {
        void onItemClick(City city);
    }

    private List<City> cities;
    private OnCityClickListener listener;
    private LayoutInflater inflater;

    class CityViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;

        public CityViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.title);
        }

        public void bind(final City city) {
            nameView.setText(city.name);
            // A fresh click listener is set on each bind, so a recycled row always reports the
            // city it currently shows.
            nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap goes to two tracking hooks before the listener is called.
                    ClickTracker.onClick(v);
                    CrashTrail.getInstance().onClickEventEnter(v, CityListAdapter.class);
                    listener.onItemClick(city);
                }
            });
        }
    }

    public CityListAdapter(Context context, List<City> cities) {
        // The list is stored as given, not copied.
        this.cities = cities;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (cities == null) {
            return 0;
        }
        return cities.size();
    }

    public CityViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(2131428317, parent, false);
        return new CityViewHolder(view);
    }

    public void setListener(OnCityClickListener listener) {
        this.listener = listener;
    }

    public void bindHolder(CityViewHolder holder, int position) {
        holder.bind(cities.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates CityViewHolder instances.
        bindHolder((CityViewHolder) holder, position);
    }
}
