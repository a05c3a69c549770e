/*
 * Binds category beans to grid cells, each showing a localized title and an image loaded with
 * Glide. Every bind decodes the item's drawable once: Palette uses the bitmap to colour the title,
 * and its aspect ratio sets the image height. That height depends on a cell width learned once
 * from a laid-out view and kept in FileStorage, so later binds and later launches can size cells
 * before the image loads. Each holder passes clicks, with its current adapter position, to the
 * listener set through setItemClickListener.
 */
package com.solrevia.findout.ui.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.solrevia.findout.R;
import com.solrevia.findout.beens.HomePicBean.MainPicsBean;

import app.core.common.ui.OnItemClickListener;
import app.shared.core.data.FileStorage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MainPicsAdapter extends RecyclerView.Adapter<MainPicsAdapter.ItemViewHolder> {

    Context context;
    List<MainPicsBean> mainPics;
    FileStorage widthStore;
    RequestOptions requestOptions;
    OnItemClickListener itemClickListener;
    /**
     * 0 means the cell width is not known yet; once set, it is kept for the adapter's lifetime.
     */
    int imageWidth = 0;

    public MainPicsAdapter(Context context, List<MainPicsBean> mainPics) {
        this.context = context;
        // The list is kept by reference, so the caller must call a notify method after changing
        // it.
        this.mainPics = mainPics;
        this.widthStore = new FileStorage(context);
        // Caches both source and transformed images on disk and shows the launcher icon while
        // loading.
        this.requestOptions = RequestOptions
                .diskCacheStrategyOf(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.ic_launcher);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_image, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        MainPicsBean bean = mainPics.get(position);
        holder.titleView.setVisibility(View.VISIBLE);
        // getLanguage returns "zh" for every Chinese locale regardless of region; any other
        // language shows the English name.
        if (Locale.getDefault().getLanguage().equals("zh")) {
            holder.titleView.setText(bean.getZh());
        } else {
            holder.titleView.setText(bean.getEn());
        }
        // The full drawable is decoded here because both the title colours and the height ratio
        // need its pixels and dimensions.
        Bitmap bitmap = BitmapFactory.decodeResource(holder.imageView.getResources(), bean.getPicRes());
        applyPaletteColors(holder.titleView, bitmap);
        if (imageWidth != 0) {
            ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
            // Keeps the cell at the image's aspect ratio with integer maths. For example, width
            // 540 and a 1000×750 bitmap give 540 * 750 / 1000 = 405.
            params.height = imageWidth * bitmap.getHeight() / bitmap.getWidth();
        }

        RequestBuilder<Drawable> builder = Glide.with(holder.imageView).load(bean.getPicRes()).apply(requestOptions);
        builder.transition(new DrawableTransitionOptions().crossFade());
        builder.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // The item width is taken from the stored value or, once laid out, from the view itself
                if (imageWidth == 0) {
                    // A stored width wins over a measured one; a measured width is used only once
                    // the view has been laid out, and is then saved for later binds and launches.
                    if (widthStore.getItemWidth() != 0) {
                        imageWidth = widthStore.getItemWidth();
                    } else if (holder.imageView.getWidth() != 0) {
                        imageWidth = holder.imageView.getWidth();
                        widthStore.setItemWidth(holder.imageView.getWidth());
                    }
                }
                // Repeats the sizing for cells bound before the width was known.
                if (imageWidth != 0) {
                    ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
                    params.height = imageWidth * bitmap.getHeight() / bitmap.getWidth();
                }
                // Returning false lets Glide place the drawable into the view itself.
                return false;
            }
        });

        builder.into(holder.imageView);
    }

    /**
     * Palette runs asynchronously. When it finishes, the first non-null swatch in list order sets
     * the background and body text colour; if every swatch is null, the view keeps its current
     * colours.
     */
    public void applyPaletteColors(final TextView textView, Bitmap bitmap) {
        new Palette.Builder(bitmap).generate(new Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(Palette palette) {
                List<Palette.Swatch> palettes = new ArrayList<>();
                palettes.add(palette.getLightVibrantSwatch());
                palettes.add(palette.getMutedSwatch());
                palettes.add(palette.getVibrantSwatch());
                palettes.add(palette.getDarkVibrantSwatch());
                palettes.add(palette.getVibrantSwatch());
                palettes.add(palette.getDominantSwatch());
                for (Palette.Swatch swatch : palettes) {
                    if (swatch != null) {
                        textView.setBackgroundColor(swatch.getRgb());
                        textView.setTextColor(swatch.getBodyTextColor());
                        break;
                    }
                }
            }
        });
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return mainPics.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView titleView;

        public ItemViewHolder(final View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            titleView = itemView.findViewById(R.id.textView);
            // The listener field is read at click time, so one set after holders are created still
            // receives clicks.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(itemView, getAdapterPosition());
                    }
                }
            });
        }
    }
}
