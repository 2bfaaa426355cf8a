/*
 * An image view whose height follows its width through a ratio, set by the ratio attribute or
 * setRatio. The ratio here divides the width. A value of 0 turns it off and passes the parent's
 * height spec through unchanged.
 */
package top.backing.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import top.backing.base.R;

public class RatioImageView extends AppCompatImageView {

    private float mRatio = 0.0f;//宽高的比值

    public RatioImageView(Context context) {
        this(context, null);
    }

    public RatioImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView);
        mRatio = a.getFloat(R.styleable.RatioImageView_ratio, 0.0f);
        a.recycle();
    }

    public float getRatio() {
        return mRatio;
    }

    /**
     * Only stores the value; it takes effect at the next measure pass, which this setter does not
     * request.
     */
    public void setRatio(float ratio) {
        mRatio = ratio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is read from the spec, not measured: spec size 600 with ratio 1.5 forces an
        // exact height of 400.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        super.onMeasure(widthMeasureSpec, mRatio != 0 ?
                MeasureSpec.makeMeasureSpec((int) (width / mRatio), MeasureSpec.EXACTLY) : heightMeasureSpec);
    }
}
