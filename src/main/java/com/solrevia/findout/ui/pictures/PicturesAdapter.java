package com.solrevia.findout.ui.pictures;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.i;
import com.bumptech.glide.load.o.j;
import com.bumptech.glide.q.h;
import com.solrevia.findout.R;
import com.solrevia.findout.beens.PixabayHighResolutionImageBeen;

import app.core.common.ui.OnItemClickListener;
import app.core.common.util.CacheKeyUrl;
import app.core.common.util.SizeCache;

import java.util.List;

/**
 * Shows the activity's list by reference; it is not copied.
 */
public class PicturesAdapter extends RecyclerView.Adapter<PicturesAdapter.PictureViewHolder> {
    Context context;
    List<PixabayHighResolutionImageBeen.HitsBean> pictures;
    OnItemClickListener listener;
    SizeCache sizeCache;
    h requestOptions;
    /**
     * 0 means the column width is not known yet.
     */
    int itemWidth = 0;

    public PicturesAdapter(Context context, List<PixabayHighResolutionImageBeen.HitsBean> pictures){
        this.context = context;
        this.pictures = pictures;
        sizeCache = new SizeCache(context);
        requestOptions = h
                .q0(j.b)
                .W(R.mipmap.ic_launcher);
    }



    @Override
    public void onBindViewHolder(PictureViewHolder holder, int position) {
        PixabayHighResolutionImageBeen.HitsBean bean = pictures.get(position);

        // calculate height;
        if (itemWidth == 0){
            if (sizeCache.getItemWidth() == 0){
                if (holder.imageView.getWidth()!= 0){
                    itemWidth = holder.imageView.getWidth();
                    sizeCache.saveItemWidth(holder.imageView.getWidth());
                }
            }else{
                itemWidth = sizeCache.getItemWidth();
            }
        }

        if (itemWidth != 0){
            // Keeps the image aspect ratio. For example, width 540 and a 1920x1280 image give
            // 540*1280/1920 = 360. Multiplying first avoids losing precision in integer division.
            int height = itemWidth* bean.getImageHeight()/bean.getImageWidth();
            ViewGroup.LayoutParams params  = holder.imageView.getLayoutParams();
            params.height = height;
        }

        com.bumptech.glide.q.m.a.a_2 drawableCrossFadeFactory =
                new com.bumptech.glide.q.m.a.a_2();
        drawableCrossFadeFactory.b(true);

        com.bumptech.glide.load.q.f.c_2 drawableCrossFadeTransition = new com.bumptech.glide.load.q.f.c_2();
        drawableCrossFadeTransition.g(drawableCrossFadeFactory);

        // The id hash plus a "web" or "pre" suffix gives each size its own cache key.
        i quality = com.bumptech.glide.b_2.u(context).s(new CacheKeyUrl(bean.getWebformatURL(), bean.getIdHash()+"web"));
        i thumbanil = com.bumptech.glide.b_2.u(context).s(new CacheKeyUrl(bean.getPreviewURL(), bean.getIdHash()+"pre")).b(requestOptions);
        // The small preview shows as a thumbnail until the webformat image arrives.
        quality.L0(thumbanil);
        i req = quality
                .b(requestOptions);
        req.M0(drawableCrossFadeTransition);
        req.A0(holder.imageView);
    }

    @Override
    public PictureViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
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
                        listener.onItemClick(view, getAdapterPosition());
                    }
                }
            });
        }


    }
}
