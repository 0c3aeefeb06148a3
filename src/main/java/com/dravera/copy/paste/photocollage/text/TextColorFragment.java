/*
 * Presents a grid of colour swatches in the colour tab and sets the tapped colour as the text
 * colour of the host activity's editText. The same colors array backs both the adapter and the tap
 * handler, so a position means the same colour in both. A private item decoration sets the gaps
 * between swatches from a spacing dimension and a column count read from resources.
 */
package com.dravera.copy.paste.photocollage.text;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravera.copy.paste.photocollage.R;
import com.dravera.copy.paste.photocollage.RecyclerItemClickListener;

public class TextColorFragment extends Fragment {

    private TextActivity activity;
    /**
     * Hex strings in display order; the index is both the grid position and the value applied on
     * tap.
     */
    private String[] colors ={
	    "#ffffff","#bbbbbb","#4e4e4e","#212121","#000000",
	    "#ffd7cd","#f9ab9d","#ec5c60","#cb3243","#cd181f","#ff0000",
	    "#fff2ca","#fde472","#f3af59","#fc7f3d","#ed3f0f",
	    "#fff1f1","#ffe1e4","#ffa4b9","#ff679f","#fb2c78",
	    "#e7d5e7","#d3a6d8","#ba66af","#a53b8e","#65218c",
	    "#99d2f9","#81adea","#2961a9","#0e2e89",
	    "#a5e7f6","#7ce3ff","#00b0d0","#058bc0","#08447e",
	    "#deeee9","#b3d0c5","#4daf9d","#21887c","#0f664e",
	    "#d3e5a6","#aace87","#a3af38","#6d822b","#366131",
	    "#e4d9c0","#d6c392","#a3815a","#72462f","#3e3129",
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires a TextActivity host; the reference reaches its editText on each tap.
        activity = (TextActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_text_color, container, false);
        RecyclerView colorRecyclerView = root.findViewById(R.id.textColorRecyclerView);
        colorRecyclerView.addItemDecoration(new ColorSpacingDecoration(
                getResources().getDimensionPixelSize(R.dimen.color_grid_spacing),
                getResources().getInteger(R.integer.color_grid_columns)));

        // The grid's column count is fixed here at 10, while the decoration takes its own count
        // from resources. Its first-row and edge rules line up with the grid only when both counts
        // are the same.
        colorRecyclerView.setLayoutManager(new GridLayoutManager(getContext(),10));
        colorRecyclerView.setAdapter(new TextColorAdapter(activity, colors));
        colorRecyclerView.addOnItemTouchListener(
		        new RecyclerItemClickListener(getContext(),new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
	                public void onItemClick(View view, int position) {
		                activity.editText.setTextColor(Color.parseColor(colors[position]));
	                }
                }));

        return root;
    }

    private class ColorSpacingDecoration extends RecyclerView.ItemDecoration{
        /**
         * Carries state from one getItemOffsets call to the next. It is set by a row's first
         * column and read by the second, so it depends on cells being measured in position order.
         */
        private boolean leftPending = false;
        private int spacing;
        private int spanCount;

        ColorSpacingDecoration(int spacing, int spanCount) {
            this.spacing = spacing;
            this.spanCount = spanCount;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Splits the spacing between neighbouring cells so the columns keep equal widths
            int width = (int) ((parent.getWidth() - (float)spacing * (spanCount - 1)) / spanCount);
            int gridWidth = parent.getWidth() / spanCount;
            // Worked example with width 1000 px, spacing 10 and 10 columns: width = (1000 - 90) /
            // 10 = 91, gridWidth = 100, difference = 9. Position 0 gets left 0, right 9; position
            // 1 gets left 10 - 9 = 1, right 5; positions 2 to 7 get 5 and 5; position 8 gets left
            // 5, right 1; position 9 gets left 9, right 0.
            int difference = gridWidth - width;
            int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
            // Only the first row gets no top gap; each later row is spaced from the row above.
            if(position < spanCount){
                outRect.top = 0;
            }else {
                outRect.top = spacing;
            }
            if(position % spanCount == 0){
                outRect.left = 0;
                outRect.right = difference;
                leftPending = true;
            }else if((position + 1) % spanCount == 0){
                leftPending = false;
                outRect.right = 0;
                outRect.left = difference;
            }else {
                if(leftPending){
                    leftPending =false;
                    outRect.left = spacing - difference;
                    if((position + 2) % spanCount == 0){
                        outRect.right = spacing - difference;
                    }else {
                        outRect.right = spacing / 2;
                    }
                }else {
                    if((position + 2) % spanCount == 0){
                        leftPending = false;
                        outRect.left = spacing / 2;
                        outRect.right = spacing - difference;
                    }else {
                        leftPending = false;
                        outRect.left = spacing / 2;
                        outRect.right = spacing / 2;
                    }
                }
            }
            outRect.bottom = 0;

        }
    }

}
