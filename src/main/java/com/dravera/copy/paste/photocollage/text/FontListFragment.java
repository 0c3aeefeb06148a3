/*
 * Shows the font list in the font tab and, on a tap, applies the chosen font to the host
 * activity's editText. The adapter and the tap handler each read the FontFamily array on their
 * own, and the shared order of that array is what ties a tapped position to the font displayed.
 */
package com.dravera.copy.paste.photocollage.text;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravera.copy.paste.photocollage.R;
import com.dravera.copy.paste.photocollage.RecyclerItemClickListener;

public class FontListFragment extends Fragment {

    private TextActivity activity;
    private String[] fontFamilies;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a TextActivity or this cast throws; the reference is used later to
        // reach its editText.
        activity = (TextActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_fontlist, container, false);
        RecyclerView fontListView = root.findViewById(R.id.fontListView);
        fontListView.setAdapter(new FontListAdapter(activity));
        fontListView.setLayoutManager(new LinearLayoutManager(activity));
        fontListView.addOnItemTouchListener(
                new RecyclerItemClickListener(getContext(),new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), fontFamilies[position]);
                        activity.editText.setTypeface(typeface);
                    }
                }));
        // Loaded after the listener is attached, which is still in time, since taps only arrive
        // once the view is shown.
        fontFamilies = getResources().getStringArray(R.array.FontFamily);
        return root;
    }

}
