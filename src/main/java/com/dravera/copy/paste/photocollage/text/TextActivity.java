/*
 * Hosts a text editor whose styled text is rendered into an image. On start it focuses the edit
 * text and forces the soft keyboard up, then builds a four-page pager of keyboard, font, colour
 * and style pages linked to a tab bar. The font, colour and style pages change the shared editText
 * directly. A layout listener keeps the pager as tall as the keyboard, so the pages fill the space
 * the keyboard used. Done renders the preview layout to a private PNG file and finishes with a
 * result code; cancel just finishes.
 */
package com.dravera.copy.paste.photocollage.text;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dravera.copy.paste.photocollage.AutoScaleEditText;
import com.dravera.copy.paste.photocollage.R;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class TextActivity extends FragmentActivity implements View.OnClickListener{

    /**
     * Package-private so the fragments in this package can set its font, colour, size and style.
     */
    AutoScaleEditText editText;
    private RelativeLayout previewLayout;
    private InputMethodManager inputMethodManager;
    private ViewPager viewPager;
    /**
     * Icon for each tab, in the same order as the fragments added in setupViewPager.
     */
    private int [] drawableIds =
            {R.drawable.selector_keybord,
             R.drawable.selector_font,
             R.drawable.btn_color,
             R.drawable.selector_textstyle_setting};
    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);

        previewLayout = findViewById(R.id.textPreviewLyt);
        viewPager = findViewById(R.id.contentViewPager);
        inputMethodManager =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        View parentView = findViewById(R.id.parentLayout);
        editText = findViewById(R.id.editText);
        editText.requestFocus();
        editText.setFocusableInTouchMode(true);
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

        // The adapter must be set before setupWithViewPager, which creates one tab per page.
        // setupTabIcons must run after that, since it looks tabs up by index.
        setupViewPager(viewPager);
        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only the keyboard tab brings the soft keyboard back; every other page hides it,
                // so the page shows in the space the keyboard left.
                switch (tab.getPosition()){
                    case 0:inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
                        break;
                    case 1:inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                        break;
                    case 2:inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                        break;
                    case 3:inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        setupTabIcons();
        observeKeyboardHeight(parentView);

        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_done).setOnClickListener(this);

    }

	private void observeKeyboardHeight(final View parentView) {
        parentView.getViewTreeObserver().addOnGlobalLayoutListener( new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Point displaySize = new Point();
                getWindowManager().getDefaultDisplay().getSize(displaySize);
                Rect visibleRectSize = new Rect();
                parentView.getWindowVisibleDisplayFrame(visibleRectSize);
                // Keyboard height is the gap between the screen bottom and the bottom of the
                // visible window area. For example, a 1920 px tall display with the visible frame
                // ending at 1100 gives 820.
                int keyboardHeight = displaySize.y - visibleRectSize.bottom;
                adjustViewPagerHeight(keyboardHeight);
            }
        });
	}

    private void adjustViewPagerHeight(int keyboardHeight) {
        // Heights of 100 px or less leave the pager as it is, so once the keyboard hides, the
        // pager keeps the last measured keyboard height.
        if(keyboardHeight > 100){
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, keyboardHeight);
            viewPager.setLayoutParams(params);
        }
    }

	private void setupTabIcons(){
        if(tabLayout != null) {
            // An index with no tab is skipped instead of failing.
            for (int i = 0; i < drawableIds.length; i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab != null) {
                    tab.setIcon(drawableIds[i]);
                }
            }
        }
    }

	private void setupViewPager(ViewPager viewPager){
        // Insertion order sets the page and tab positions that the tab listener's switch relies
        // on: 0 keyboard, 1 font, 2 colour, 3 style.
        TextPagerAdapter pagerAdapter = new TextPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(new KeyboardFragment());
        pagerAdapter.addFragment(new FontListFragment());
        pagerAdapter.addFragment(new TextColorFragment());
        pagerAdapter.addFragment(new TextStyleFragment());
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Finishing without setResult leaves the caller with RESULT_CANCELED.
            case R.id.btn_cancel: finish(); break;
            case R.id.btn_done:
                // The cursor is hidden before the capture so it is not drawn into the saved image.
                editText.setCursorVisible(false);
                inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                boolean saved = saveViewAsImage(previewLayout);
                // The result intent carries no data. The image is passed only through the private
                // file, so a failed save returns RESULT_CANCELED.
                setResult(saved ? Activity.RESULT_OK : Activity.RESULT_CANCELED, new Intent());
	            StartAppAd.showAd(this);
                finish();
                break;
        }
    }

	private boolean saveViewAsImage(View view) {
        // Enabling the drawing cache makes getDrawingCache render the view into a bitmap. The
        // cache is disabled again after the write, whether or not the save succeeded.
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = view.getDrawingCache();
        boolean saved = false;
        try
        {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Any failure, including a null bitmap from a view with no size, is printed and leaves
            // saved false. PNG is lossless, so the quality value is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            String fileName = "myImage";

            // MODE_PRIVATE replaces any earlier file of this name in the app's private storage, so
            // each save overwrites the last image.
            FileOutputStream fo = openFileOutput(fileName,MODE_PRIVATE);
            try {
                fo.write(stream.toByteArray());
            } finally {
                // Closing in finally releases the stream even when the write throws; that
                // exception still reaches the catch below.
                fo.close();
            }
            saved = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        view.setDrawingCacheEnabled(false);
        return saved;
    }

    /**
     * Pager adapter that serves fragments from a list filled before it is attached. getItem
     * returns those same instances and creates no new ones.
     */
    private class TextPagerAdapter extends FragmentPagerAdapter{
        private final  List<android.support.v4.app.Fragment> fragments = new ArrayList<>();
        TextPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            return fragments.get(position);
        }
        @Override
        public int getCount() {
            return fragments.size();
        }
        private void addFragment(android.support.v4.app.Fragment fragment) {
            fragments.add(fragment);
        }
    }

}
