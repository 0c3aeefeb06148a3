/*
 * Shrinks the edit text's font with an animation once its text is wider than linesLimit times the
 * view's content width, and grows it back when the text gets short again. Each text change
 * measures the text with a Paint fixed at the first measured font size and compares it with the
 * content width taken on the first measure. The result starts an ObjectAnimator that drives the
 * text size in pixels through the overridden setTextSize. While an animation runs, text changes
 * start no new animation, and Enter presses are swallowed so no line breaks are typed.
 */
package com.dravera.copy.paste.photocollage;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;

public class AutoScaleEditText extends AppCompatEditText {

    /**
     * Content width in pixels, taken once from the first measure that gives a non-zero value and
     * not updated after that.
     */
    private int viewWidth = 0;
    /**
     * Text size in pixels from the first measure, where 0 means not yet measured; growText
     * restores this size and shrinkText scales from it.
     */
    private float originalTextSize = 0;
    /**
     * True from the start of an animation to its end; onTextChanged skips its check while it is
     * set.
     */
    private boolean isAnimating = false;
    /**
     * Allowed text width counted in content widths; fractions such as 1.5 are allowed.
     */
    private float linesLimit = 2;
    private int animationDuration = 300;
    private float textScale = 0.7f;
    private Paint paint;

    public AutoScaleEditText(Context context) {
        super(context);
    }

    public AutoScaleEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public AutoScaleEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
    }

    /**
     * Set the number of lines the text should occupy before the autoscale takes effect.
     * @param linesLimit Float that represents the number of lines.
     */
    public void setLinesLimit(float linesLimit) {
        this.linesLimit = linesLimit;
    }

    /**
     * Set the text scale of the text when it gets auto-scaled.
     * @param textScale Float that represents the scale of the text
     */
    public void setTextScale(float textScale) {
        this.textScale = textScale;
    }

    /**
     * Set the duration of the scaling animation.
     * @param animationDuration Integer that represents the duration, in milliseconds, of the animation
     */
    public void setAnimationDuration(int animationDuration) {
        this.animationDuration = animationDuration;
    }

    /**
     * Only the constructors that take an AttributeSet call this, so the one-argument constructor
     * keeps the field defaults.
     */
    private void readAttributes(AttributeSet attrs) {
        TypedArray attributes = getContext().getTheme().obtainStyledAttributes(
                attrs, R.styleable.AutoscaleEditText, 0, 0);

        // The fallbacks match the field defaults.
        linesLimit = attributes.getFloat(R.styleable.AutoscaleEditText_linesLimit, 2f);
        textScale = attributes.getFloat(R.styleable.AutoscaleEditText_textScale, 0.7f);
        animationDuration = attributes.getInteger(R.styleable.AutoscaleEditText_animationDuration, 300);

        // The TypedArray must be recycled after use so the styled-attribute array can be reused.
        attributes.recycle();
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int lengthBefore, final int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);

        if (!isAnimating) {
            // Example: text 900 px wide in a 400 px content width gives 2.25, which is above the
            // default limit of 2, so the text shrinks; text 700 px wide gives 1.75 and the text
            // grows back.
            if (getTextRatio() > linesLimit) {
                shrinkText();
            } else {
                growText();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Disable 'Enter' by not passing the 'Enter' (keyCode 66) to super
        if (keyCode == KeyEvent.KEYCODE_ENTER)
            return true;
        else
            // Pass all other keys to super
            return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width is read only once, so later size changes of the view do not change the ratio's
        // divisor.
        if (viewWidth == 0) {
            viewWidth = getMeasuredWidth();
            viewWidth = viewWidth - (getPaddingRight() + getPaddingLeft());
        }
        // The paint is built only here, so before the first measure measureTextWidth returns 0.
        if (originalTextSize == 0) {
            originalTextSize = getTextSize();
            initPaint();
        }
    }

    /**
     * The paint keeps the original size, so the ratio is measured as if no scaling had happened;
     * measuring at the shrunk size would make long text look short enough to grow again, and it
     * would flip back and forth.
     */
    private void initPaint() {
        paint = new Paint();
        paint.setTypeface(getTypeface());
        paint.setTextSize(originalTextSize);
    }

    private void shrinkText() {
        // Example: an original size of 40 px with scale 0.7 gives 28 px; nothing animates if the
        // size is already at or below that.
        float shrinkTextSize = originalTextSize * textScale;

        float currentTextSize = getTextSize();
        if (currentTextSize > shrinkTextSize) {
            animateTextSize(currentTextSize, shrinkTextSize);
        }
    }

    private void growText() {
        float currentTextSize = getTextSize();
        if (currentTextSize < originalTextSize) {
            animateTextSize(currentTextSize, originalTextSize);
        }
    }

    private float getTextRatio() {
        return measureTextWidth() / viewWidth;
    }

    private float measureTextWidth() {
        float textWidth = 0;

        if (paint != null)
        {
            String textString = getText().toString();
            textWidth = paint.measureText(textString);
        }

        return textWidth;
    }

    /**
     * ObjectAnimator sets the "textSize" property through this one-argument setter. The override
     * makes the animated values pixels, matching getTextSize, instead of the default sp unit.
     */
    @Override
    public void setTextSize(float size) { // size in px
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * Animates from the current size to the target over animationDuration ms. The listener raises
     * isAnimating, so text typed during the run is checked again only on the first change after
     * the animation ends.
     */
    private void animateTextSize(float from, float to) {
        ObjectAnimator transformAnimation = ObjectAnimator.ofFloat(this, "textSize", from, to);
        transformAnimation.setTarget(this);
        transformAnimation.setDuration(animationDuration);
        transformAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) { }

            @Override
            public void onAnimationRepeat(Animator animation) { }
        });

        transformAnimation.start();
    }
}
