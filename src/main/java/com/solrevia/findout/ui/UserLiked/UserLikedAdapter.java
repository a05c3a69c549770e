/*
 * Binds a list of hit JSON strings to image cells. Each bind decodes the string with Gson and
 * loads the hit's web-format image through Glide. The list is held by reference, so the activity
 * that owns it must call the adapter's notify methods after changing it.
 */
package com.solrevia.findout.ui.UserLiked;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.solrevia.findout.R;
import com.solrevia.findout.beens.PixabayHighResolutionImageBeen.HitsBean;

import app.storage.CachedImageKey;

import java.util.List;

/**
 * Shows each liked hit, kept as its JSON in the activity's list, as an image cell.
 */
public class UserLikedAdapter extends RecyclerView.Adapter<UserLikedAdapter.LikedViewHolder> {
    private final Context context;
    private final List<String> likedItems;
    private final Gson gson = new Gson();
    private LikedItemClickListener listener;

    public UserLikedAdapter(Context context, List<String> likedItems) {
        this.context = context;
        this.likedItems = likedItems;
    }

    public void setOnItemClickListener(LikedItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Decodes on every call, so a bind and a click on the same cell each parse the JSON again;
     * Gson throws on malformed JSON.
     */
    private HitsBean getItem(int position) {
        return gson.fromJson(likedItems.get(position), HitsBean.class);
    }

    @Override
    public LikedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LikedViewHolder(LayoutInflater.from(context).inflate(R.layout.item_image, parent, false));
    }

    @Override
    public void onBindViewHolder(LikedViewHolder holder, int position) {
        HitsBean hit = getItem(position);
        // The cache key is the id hash plus "web", so "abc" gives "abcweb" and a new URL for the
        // same hit still finds the cached image. The launcher icon shows until the load completes.
        Glide.with(context).load(new CachedImageKey(hit.getWebformatURL(), hit.getIdHash() + "web"))
                .placeholder(R.mipmap.ic_launcher).into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return likedItems.size();
    }

    class LikedViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        LikedViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            // The adapter position is read at click time rather than bind time, so a holder reused
            // for another row reports the row it currently shows.
            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(itemView, getAdapterPosition(), getItem(getAdapterPosition()));
                }
            });
        }
    }
}
