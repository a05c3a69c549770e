/*
 * Binds each hit to an image cell in the grid. Each cell's height is set from the image's aspect
 * ratio, and a small preview is loaded as a thumbnail under the larger web-format image, with a
 * cross-fade. The cell width is learned once from the first image view that has been laid out. It
 * is kept in the itemWidth field and in FileStorage, so later runs can size cells on their first
 * bind. Clicks go to the registered listener with the holder's adapter position.
 */
package com.solrevia.findout.ui.pictures;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.solrevia.findout.R;
import com.solrevia.findout.beens.PixabayHighResolutionImageBeen;

import app.core.common.ui.OnItemClickListener;
import app.shared.core.data.FileStorage;
import app.storage.CachedImageKey;

import java.util.List;

public class PicturesAdapter extends RecyclerView.Adapter<PicturesAdapter.PictureViewHolder> {
    Context context;
    List<PixabayHighResolutionImageBeen.HitsBean> pictures;
    OnItemClickListener listener;
    FileStorage sizeCache;
    RequestOptions requestOptions;
    /**
     * Zero means the cell width is not known yet, and cells then keep their layout's own height.
     */
    int itemWidth = 0;

    public PicturesAdapter(Context context, List<PixabayHighResolutionImageBeen.HitsBean> pictures){
        this.context = context;
        this.pictures = pictures;
        sizeCache = new FileStorage(context);
        requestOptions = RequestOptions
                .diskCacheStrategyOf(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.ic_launcher);
    }



    @Override
    public void onBindViewHolder(PictureViewHolder holder, int position) {
        PixabayHighResolutionImageBeen.HitsBean bean = pictures.get(position);

        // calculate height;
        if (itemWidth == 0){
            if (sizeCache.getItemWidth() == 0){
                if (holder.imageView.getWidth()!= 0){
                    itemWidth = holder.imageView.getWidth();
                    sizeCache.setItemWidth(holder.imageView.getWidth());
                }
            }else{
                itemWidth = sizeCache.getItemWidth();
            }
        }

        if (itemWidth != 0){
            // Multiplying before dividing keeps integer precision. A 540-pixel cell with a
            // 1920x1280 image gives 540*1280/1920 = 360. The image width must be nonzero.
            int height = itemWidth* bean.getImageHeight()/bean.getImageWidth();
            ViewGroup.LayoutParams params  = holder.imageView.getLayoutParams();
            params.height = height;
        }

        DrawableCrossFadeFactory.Builder drawableCrossFadeFactory = new DrawableCrossFadeFactory.Builder();
        // With cross-fade enabled the outgoing drawable fades out as well, rather than staying
        // drawn beneath the new one.
        drawableCrossFadeFactory.setCrossFadeEnabled(true);

        DrawableTransitionOptions drawableCrossFadeTransition = new DrawableTransitionOptions();
        drawableCrossFadeTransition.crossFade(drawableCrossFadeFactory);

        // The "web" and "pre" suffixes give the two sizes of one hit different keys.
        RequestBuilder<Drawable> quality = Glide.with(context).load(new CachedImageKey(bean.getWebformatURL(), bean.getIdHash()+"web"));
        RequestBuilder<Drawable> thumbnail = Glide.with(context).load(new CachedImageKey(bean.getPreviewURL(), bean.getIdHash()+"pre")).apply(requestOptions);
        // The preview is shown until the web-format image finishes loading. Both requests use the
        // disk cache and placeholder options.
        quality.thumbnail(thumbnail);
        RequestBuilder<Drawable> req = quality
                .apply(requestOptions);
        req.transition(drawableCrossFadeTransition);
        req.into(holder.imageView);
    }

    @Override
    public PictureViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_image, viewGroup, false);
        return new PictureViewHolder(view);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return  pictures.size();
    }

    class PictureViewHolder extends RecyclerView.ViewHolder{
        ImageView imageView;
        public PictureViewHolder(View view){
            super(view);
            imageView = view.findViewById(R.id.imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener!=null){
                        // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the
                        // item is being removed or rebound.
                        listener.onItemClick(view, getAdapterPosition());
                    }
                }
            });
        }


    }
}
