package hk.sybevio.app.plugin;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Random;

/**
 * A TextView that reveals its text: show() fades each character in, in a random order, over the
 * duration set by setDuration. Text set while the reveal runs is shown at once and ends it.
 */
public class SecretTextView extends TextView {

    /**
     * Each character starts its fade at a random point in the first half of the duration and takes
     * the other half to become opaque.
     */
    private static final float FADE_PART = 0.5f;

    /**
     * Default reveal length: 2500 ms.
     */
    private int mDuration = 2500;
    private ValueAnimator mAnimator;
    private String mRevealedText;
    private float[] mStarts;
    private int mColor;
    private final Random mRandom = new Random();

    public SecretTextView(Context context) {
        super(context);
    }

    public SecretTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SecretTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Length of the reveal in milliseconds.
     */
    public void setDuration(int duration) {
        // A negative value is clamped to 0, so the reveal ends at once.
        mDuration = Math.max(0, duration);
    }

    /**
     * Reveals the current text over the set duration, starting from fully hidden.
     */
    public void show() {
        stopAnimation();
        mRevealedText = getText().toString();
        mColor = getCurrentTextColor();
        int length = mRevealedText.length();
        mStarts = new float[length];
        for (int i = 0; i < length; i++) {
            // Starts fall in [0, 0.5). With a fade of 0.5, every character is fully opaque by
            // fraction 1.
            mStarts[i] = mRandom.nextFloat() * (1f - FADE_PART);
        }
        // Hides every character before the first frame, so the full text is never drawn first.
        applyFraction(0f);

        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(mDuration);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Text set from outside ends the reveal and is left as it was set.
                if (!isStillRevealing()) {
                    stopAnimation();
                    return;
                }
                applyFraction((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Leaves the plain text without spans once every character is shown.
                if (animation == mAnimator && isStillRevealing()) {
                    setText(mRevealedText);
                }
            }
        });
        mAnimator.start();
    }

    /**
     * False once other text was set after show() started.
     */
    private boolean isStillRevealing() {
        // Compares plain strings, so the spanned copies that applyFraction sets still count as the
        // revealed text.
        return mRevealedText != null && TextUtils.equals(getText().toString(), mRevealedText);
    }

    private void applyFraction(float fraction) {
        SpannableString spannable = new SpannableString(mRevealedText);
        int baseAlpha = Color.alpha(mColor);
        for (int i = 0; i < mStarts.length; i++) {
            // Example: a start of 0.3 at fraction 0.55 gives (0.55 - 0.3) / 0.5 = 0.5, so the
            // character is drawn at half of the text colour's alpha.
            float progress = (fraction - mStarts[i]) / FADE_PART;
            progress = Math.max(0f, Math.min(1f, progress));
            // Uses the RGB of the text colour read at show(); only the alpha scales, up to the
            // colour's own alpha.
            int color = Color.argb((int) (baseAlpha * progress), Color.red(mColor), Color.green(mColor), Color.blue(mColor));
            spannable.setSpan(new ForegroundColorSpan(color), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(spannable);
    }

    private void stopAnimation() {
        if (mAnimator != null) {
            // mAnimator is cleared before cancel(). cancel() also calls onAnimationEnd, which then
            // sees a different animator and leaves the text alone.
            ValueAnimator animator = mAnimator;
            mAnimator = null;
            animator.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // A reveal still running when the view leaves the screen is ended with the text shown.
        if (mAnimator != null) {
            boolean revealing = isStillRevealing();
            stopAnimation();
            if (revealing) {
                setText(mRevealedText);
            }
        }
        super.onDetachedFromWindow();
    }
}
