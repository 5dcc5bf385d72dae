/*
 * Binds a list of album entries to RecyclerView rows, each showing a thumbnail, a title, a count
 * and a check mark. The constructor seeds the list with one placeholder album titled from a string
 * resource. setAlbums later replaces the whole list and refreshes every row. Each row's thumbnail
 * comes from the album's first media item, and taps go to the registered AlbumClickListener with
 * the row's position. selectedIndex is only stored and returned; binding never reads it.
 */
package app.live.ui;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bilibili.boxing.model.entity.AlbumEntity;
import com.bilibili.boxing.model.entity.impl.ImageMedia;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.facebook.drawee.view.StaticImageView;

import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter {
   /**
    * Created up front so that getItemCount and setAlbums work before any albums arrive.
    */
   private List<AlbumEntity> albums = new ArrayList<>();
   private AlbumClickListener itemClickListener;
   private LayoutInflater inflater;
   private int selectedIndex;

   public AlbumAdapter(Context context) {
      albums.add(createDefaultAlbum(context));
      inflater = LayoutInflater.from(context);
   }

   /**
    * Sets d to the all-albums title string, which onBindViewHolder shows in titleView, and sets b
    * to true so the row's check mark is visible; c is set to an empty string.
    */
   private AlbumEntity createDefaultAlbum(Context context) {
      AlbumEntity album = new AlbumEntity();
      album.c = "";
      album.d = context.getString(R.string.boxing_all_album_title);
      album.b = true;
      return album;
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return new AlbumViewHolder(inflater.inflate(R.layout.album_recycler_view_item, parent, false));
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
      AlbumViewHolder holder = (AlbumViewHolder) viewHolder;
      final AlbumEntity album = albums.get(position);
      // An album with no media items is skipped, so its recycled row keeps whatever an earlier
      // bind put there.
      if (album == null || album.e == null || album.e.size() <= 0) {
         return;
      }
      // Resets the thumbnail to the default image first, so a recycled row does not show the
      // previous album's picture while the new one loads.
      holder.thumbnail.setImageDrawable(holder.thumbnail.getResources().getDrawable(R.drawable.ic_boxing_default_image));
      holder.titleView.setText(album.d);

      final ImageMedia media = (ImageMedia) album.e.get(0);
      if (media != null) {
         // This is an identity comparison with Uri.EMPTY: only that exact instance falls back to
         // the string from d(), and any other Uri is loaded by its string form.
         if(media.i() == Uri.EMPTY) {
            ImageLoader.getInstance().displayUri(media.d(),holder.thumbnail);
         } else {
            ImageLoader.getInstance().displayUri(media.i().toString(),holder.thumbnail);
         }
      }

      // A new listener is set on every bind, and it reports the position captured when this row
      // was bound.
      holder.container.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            ClickTracker.onClick(v);
            CrashTrail.getInstance().onClickEventEnter(v, AlbumAdapter.class);
            if (itemClickListener != null) {
               itemClickListener.onClick(v, position);
            }
         }
      });
      if (album.b) {
         holder.checkMark.setVisibility(View.VISIBLE);
      } else {
         holder.checkMark.setVisibility(View.INVISIBLE);
      }
      holder.countView.setText(String.valueOf(album.a));
   }

   public void setItemClickListener(AlbumClickListener itemClickListener) {
      this.itemClickListener = itemClickListener;
   }

   @Override
   public int getItemCount() {
      if (albums != null) {
         return albums.size();
      }
      return 0;
   }

   /**
    * Copies the elements into the adapter's own list, which drops the placeholder album; passing
    * null makes addAll throw a NullPointerException.
    */
   public void setAlbums(List<AlbumEntity> albums) {
      this.albums.clear();
      this.albums.addAll(albums);
      notifyDataSetChanged();
   }

   /**
    * Returns the live list, so changes made through it are not followed by any notify call.
    */
   public List<AlbumEntity> getAlbums() {
      return albums;
   }

   public int getSelectedIndex() {
      return selectedIndex;
   }

   public void setSelectedIndex(int selectedIndex) {
      this.selectedIndex = selectedIndex;
   }

   public static class AlbumViewHolder extends RecyclerView.ViewHolder {
      StaticImageView thumbnail;
      TextView titleView;
      TextView countView;
      ImageView checkMark;
      View container;

      public AlbumViewHolder(View itemView) {
         super(itemView);
         thumbnail = (StaticImageView) itemView.findViewById(R.id.album_thumbnail);
         titleView = (TextView) itemView.findViewById(R.id.album_title);
         countView = (TextView) itemView.findViewById(R.id.album_count);
         container = itemView.findViewById(R.id.album_container);
         checkMark = (ImageView) itemView.findViewById(R.id.album_mark);
      }
   }

   public interface AlbumClickListener {
      void onClick(View v, int position);
   }
}
