/*
 * Provides the style page: bold, italic and underline toggles, three alignment buttons and a size
 * slider, all acting on the host activity's editText. Bold and italic are tracked in two flags,
 * and each tap combines them into one of four typeface styles, so turning one off keeps the other.
 * Each toggle swaps its button icon to show its state, while the alignment buttons behave as a
 * single choice. The flags and fontSize are fields of the fragment, so they last only as long as
 * this instance does.
 */
package com.dravera.copy.paste.photocollage.text;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dravera.copy.paste.photocollage.R;

public class TextStyleFragment extends Fragment implements View.OnClickListener{

    private TextActivity activity;
    private ImageView btnBold,btnLeftAlign;
    private ImageView btnItalic,btnCenterAlign;
    private ImageView btnUnderline,btnRightAlign;
    /**
     * The toggle flags mirror what was last applied to editText. They start false and are not read
     * from the text, so they assume the text begins plain.
     */
    private boolean underlined = false;
    private boolean bold = false;
    private boolean italic = false;
    private SeekBar fontSizeSeekBar;
    /**
     * Slider value before scaling; the text size applied is this value times 1.5.
     */
    private float fontSize = 45f;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (TextActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_text_style, container, false);
        btnBold = root.findViewById(R.id.btn_bold);
        btnBold.setOnClickListener(this);
        btnItalic = root.findViewById(R.id.btn_italic);
        btnItalic.setOnClickListener(this);
        btnUnderline = root.findViewById(R.id.btn_underline);
        btnUnderline.setOnClickListener(this);
        btnRightAlign = root.findViewById(R.id.btn_right_align);
        btnRightAlign.setOnClickListener(this);
        btnLeftAlign = root.findViewById(R.id.btn_left_align);
        btnLeftAlign.setOnClickListener(this);
        btnCenterAlign = root.findViewById(R.id.btn_center_align);
        btnCenterAlign.setOnClickListener(this);

        final TextView textSizePreview = root.findViewById(R.id.textSizePreview);
        // Float concatenation shows one decimal place, for example 45.0.
        textSizePreview.setText(fontSize + "");
        fontSizeSeekBar = root.findViewById(R.id.fontSizeSeekBar);
        // The slider starts at 45 to match fontSize, but editText gets no size from here until the
        // slider moves.
        fontSizeSeekBar.setProgress((int) fontSize);
        fontSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Values of 14 or less are raised to 14, so the smallest size applied is 14 * 1.5
                // = 21sp. For example, progress 30 gives 45sp and progress 5 gives 21sp.
                fontSize = fontSizeSeekBar.getProgress();
                if(fontSize <= 14f){
                    fontSize = 14f;
                }
                textSizePreview.setText(fontSize + "");
                activity.editText.setTextSize(fontSize * 1.5f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        return root;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){

            case R.id.btn_bold:
                // Bold tap mapping: italic on and bold off applies BOLD_ITALIC; both off applies
                // BOLD; both on applies ITALIC; bold on alone applies NORMAL. The bold flag flips
                // in every branch.
                if(italic && !bold){
                    //Bold & Italic
                    activity.editText.setTypeface(activity.editText.getTypeface(), Typeface.BOLD_ITALIC);
                    btnBold.setImageResource(R.drawable.ic_bold_press);
                    bold = true;
                }else if(!bold) {
                    //Bold Only
                    activity.editText.setTypeface(activity.editText.getTypeface(), Typeface.BOLD);
                    btnBold.setImageResource(R.drawable.ic_bold_press);
                    bold = true;
                }else if(italic){
                    //Italic Only
                    bold = false;
                    activity.editText.setTypeface(activity.editText.getTypeface(), Typeface.ITALIC);
                    btnBold.setImageResource(R.drawable.ic_bold);
                }else{
                    bold = false;
                    // Typeface.create with NORMAL is applied first so the base typeface no longer
                    // carries the bold or italic style; passing NORMAL alone to setTypeface would
                    // keep it.
                    activity.editText.setTypeface(Typeface.create(activity.editText.getTypeface(), Typeface.NORMAL), Typeface.NORMAL);
                    btnBold.setImageResource(R.drawable.ic_bold);
                }

                break;
            case R.id.btn_underline:
                if(!underlined) {
                    underlined = true;
                    btnUnderline.setImageResource(R.drawable.ic_underline_hover);
                    // OR sets the underline bit and AND with its complement clears it, leaving the
                    // other paint flags unchanged.
                    activity.editText.setPaintFlags(activity.editText.getPaintFlags()|Paint.UNDERLINE_TEXT_FLAG);
                }else {
                    underlined = false;
                    btnUnderline.setImageResource(R.drawable.ic_underline);
                    activity.editText.setPaintFlags(activity.editText.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
                }
                break;

            case R.id.btn_italic:
                // Same four-way mapping as bold, seen from the italic flag: bold on and italic off
                // gives BOLD_ITALIC, both off gives ITALIC, both on gives BOLD, italic on alone
                // gives NORMAL.
                if(bold && !italic){
                    //Bold & Italic
                    italic = true;
                    activity.editText.setTypeface(activity.editText.getTypeface(), Typeface.BOLD_ITALIC);
                    btnItalic.setImageResource(R.drawable.ic_italic_hover);
                }else if(!italic) {
                    //Italic Only
                    italic = true;
                    activity.editText.setTypeface(activity.editText.getTypeface(), Typeface.ITALIC);
                    btnItalic.setImageResource(R.drawable.ic_italic_hover);
                }else if(bold){
                    //Bold Only
                    italic = false;
                    activity.editText.setTypeface(activity.editText.getTypeface(), Typeface.BOLD);
                    btnItalic.setImageResource(R.drawable.ic_italic);
                }else {
                    italic = false;
                    activity.editText.setTypeface(Typeface.create(activity.editText.getTypeface(), Typeface.NORMAL), Typeface.NORMAL);
                    btnItalic.setImageResource(R.drawable.ic_italic);
                }

                break;

            case R.id.btn_right_align:
                // Resetting all three icons first leaves only the chosen alignment highlighted.
                resetAlignIcons();
                btnRightAlign.setImageResource(R.drawable.ic_right_align_hover);
                // END and START follow the layout direction, so in right-to-left text these sides
                // are swapped.
                activity.editText.setGravity(Gravity.END);
                break;
            case R.id.btn_center_align:
                resetAlignIcons();
                btnCenterAlign.setImageResource(R.drawable.ic_center_align_hover);
                activity.editText.setGravity(Gravity.CENTER);
                break;
            case R.id.btn_left_align:
                resetAlignIcons();
                btnLeftAlign.setImageResource(R.drawable.ic_left_align_hover);
                activity.editText.setGravity(Gravity.START);
                break;
        }
    }

    private void resetAlignIcons() {
        btnLeftAlign.setImageResource(R.drawable.ic_left_align);
        btnCenterAlign.setImageResource(R.drawable.ic_center_align);
        btnRightAlign.setImageResource(R.drawable.ic_right_align);
    }
}
