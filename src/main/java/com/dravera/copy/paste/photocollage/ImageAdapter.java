/*
 * Binds drawable resource ids to the image items of a RecyclerView strip; the array is held by
 * reference and drives both the item count and the binding.
 */
package com.dravera.copy.paste.photocollage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Shows each drawable id of the array in an ImageView, in array order, so a position in the strip
 * is an index into the same array.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {

    private final LayoutInflater inflater;
    private final int[] imageIds;

    public ImageAdapter(Context context, int[] imageIds) {
        this.inflater = LayoutInflater.from(context);
        this.imageIds = imageIds;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // false because the RecyclerView attaches the item itself; the layout's root must be an
        // ImageView, or the holder's cast throws ClassCastException.
        return new ImageViewHolder(inflater.inflate(R.layout.item_image, parent, false));
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        // Only the image changes on rebinding, so a recycled holder shows the id for its new
        // position.
        holder.imageView.setImageResource(imageIds[position]);
    }

    @Override
    public int getItemCount() {
        return imageIds.length;
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        ImageViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView;
        }
    }
}
