/*
 * Lists the font paths from the FontFamily string array as rows, each showing a fixed preview
 * string in that font, white at 22sp. The array is read once in the constructor and gives both the
 * row count and, by position, the asset path each row loads. FontListFragment reads the same
 * array, so a tapped position maps to the font shown in that row.
 */
package com.dravera.copy.paste.photocollage.text;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravera.copy.paste.photocollage.R;

public class FontListAdapter extends RecyclerView.Adapter<FontListAdapter.FontViewHolder> {

    private LayoutInflater inflater;
    private Context context;
    /**
     * Asset-relative font paths; index i is row i.
     */
    private String[] fontFamilies;

    public FontListAdapter(Context context){
        this.context = context;
        inflater = LayoutInflater.from(context);
        fontFamilies = context.getResources().getStringArray(R.array.FontFamily);
    }

    @Override
    public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View  itemView = inflater.inflate(R.layout.item_font_list, parent, false);

        return new FontViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(FontViewHolder holder, int position) {
        // The typeface is created from assets again on every bind, recycled rows included.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontFamilies[position]);
        holder.previewText.setTypeface(typeface);
        holder.previewText.setText(context.getResources().getString(R.string.font_preview_text));
        holder.previewText.setTextColor(Color.WHITE);
        holder.previewText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f);
    }

    @Override
    public int getItemCount() {
        return fontFamilies.length;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    class FontViewHolder extends RecyclerView.ViewHolder {
        final TextView previewText;
        FontViewHolder(View itemView) {
            super(itemView);
            previewText = itemView.findViewById(R.id.fontTextView);
        }
    }
}
