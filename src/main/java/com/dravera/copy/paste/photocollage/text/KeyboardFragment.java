/*
 * Fills the pager's first page with a static layout. While its tab is selected the activity shows
 * the soft keyboard, so the page needs no logic.
 */
package com.dravera.copy.paste.photocollage.text;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravera.copy.paste.photocollage.R;

public class KeyboardFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_keyboard, container, false);
    }
}
