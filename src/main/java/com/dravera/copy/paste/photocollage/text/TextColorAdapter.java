/*
 * Shows each colour string of the given array as a swatch cell, with the array length as the item
 * count. The array is the one TextColorFragment owns, so swatch positions line up with the colours
 * its tap handler applies.
 */
package com.dravera.copy.paste.photocollage.text;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dravera.copy.paste.photocollage.R;

public class TextColorAdapter extends RecyclerView.Adapter<TextColorAdapter.ColorViewHolder> {

    private final String[] colors;
    private final LayoutInflater inflater;

    TextColorAdapter(Context context, String[] colorArray) {
        colors = colorArray;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_text_color, parent, false);

        return new ColorViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ColorViewHolder holder, final int position) {
        // Color.parseColor needs a #RRGGBB or #AARRGGBB string or a named colour and throws
        // IllegalArgumentException otherwise, so each entry must take that form.
        holder.colorView.setBackgroundColor(Color.parseColor(colors[position]));
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    class ColorViewHolder extends RecyclerView.ViewHolder {
        final ImageView colorView;

        ColorViewHolder(View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.main_color_itemView);
        }
    }
}
