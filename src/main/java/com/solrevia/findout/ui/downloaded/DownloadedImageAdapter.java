/*
 * Binds the hits list to image tiles, loading each image with Glide from its stored URI string and
 * setting tile height from the image's aspect ratio. The first known column width is kept in a
 * field and saved in FileStorage, so later binds and later adapter instances reuse it. A tapped
 * tile is reported to the listener given through setOnItemClickListener, along with its position
 * and record.
 */
package com.solrevia.findout.ui.downloaded;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.shared.core.data.FileStorage;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.solrevia.findout.R;
import com.solrevia.findout.beens.PixabayHighResolutionImageBeen;

import java.util.List;

public class DownloadedImageAdapter extends RecyclerView.Adapter<DownloadedImageAdapter.ImageViewHolder> {

    /**
     * Zero means unknown; it is set once from storage or from a laid-out view and kept after that.
     */
    int columnWidth = 0;
    Context context;
    List<PixabayHighResolutionImageBeen.HitsBean> hits;
    FileStorage prefs;
    OnItemClickListener itemClickListener;
    /**
     * Built once so every bind shares the same full disk caching and launcher-icon placeholder.
     */
    RequestOptions requestOptions;

    public DownloadedImageAdapter(Context context, List<PixabayHighResolutionImageBeen.HitsBean> hits) {
        this.context = context;
        this.hits = hits;
        requestOptions = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL).placeholder(R.mipmap.ic_launcher);
        prefs = new FileStorage(context);
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        PixabayHighResolutionImageBeen.HitsBean hitsBean = hits.get(position);
        // A fresh cross-fade transition is built on every bind so each load fades in over the
        // placeholder.
        DrawableCrossFadeFactory.Builder drawableCrossFadeFactory = new DrawableCrossFadeFactory.Builder();
        drawableCrossFadeFactory.setCrossFadeEnabled(true);
        DrawableTransitionOptions drawableTransitionOptions = new DrawableTransitionOptions();
        drawableTransitionOptions.crossFade(drawableCrossFadeFactory);

        // A stored width wins; otherwise a laid-out view's width is used and saved. Before layout
        // getWidth is 0, so heights are left untouched until a width is known. Example: width 540
        // with a 1920x1080 image gives 540*1080/1920 = 303 in integer math, multiplying first to
        // keep precision.
        if (columnWidth == 0) {
            if (prefs.getItemWidth() != 0) {
                columnWidth = prefs.getItemWidth();
            } else if (holder.imageView.getWidth() != 0) {
                columnWidth = holder.imageView.getWidth();
                prefs.setItemWidth(holder.imageView.getWidth());
            }
        }
        // keep the image's aspect ratio within the column width
        if (columnWidth != 0)
            holder.imageView.getLayoutParams().height = columnWidth * hitsBean.getImageHeight() / hitsBean.getImageWidth();

        // The image URL field holds a URI string here, so it is parsed before loading.
        RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(Uri.parse(hitsBean.getImageURL())).apply(requestOptions);

        requestBuilder.transition(drawableTransitionOptions);
        requestBuilder.into(holder.imageView);


    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_image, parent, false);
        return new ImageViewHolder(view);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return hits.size();
    }

    /**
     * Forwards a tap on the whole tile, not just the image, to the listener if one is set.
     */
    class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public ImageViewHolder(final View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        // The position is read at click time, so it reflects any moves since the
                        // tile was bound.
                        itemClickListener.onItemClick(itemView, getAdapterPosition(), hits.get(getAdapterPosition()));
                    }
                }
            });
        }
    }
}
