/*
 * A FrameLayout whose height can be forced to a multiple of its width, taken from the rv_ratio
 * attribute. When the attribute is absent the sentinel -1 stays, and the height from the parent's
 * spec is used instead.
 */
package top.backing.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import top.backing.base.R;

//高度可自己设置
public class RatioFrameLayout extends FrameLayout {
    //宽和高的比率
    private float ratio = -1;


    public RatioFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public RatioFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioView);
        // The field's -1 serves as the default, so a missing attribute leaves the ratio off.
        ratio = a.getFloat(R.styleable.RatioView_rv_ratio, ratio);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With minimum size 0, each dimension takes the spec's size under AT_MOST or EXACTLY and 0
        // under UNSPECIFIED.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (ratio != -1) {
            // The ratio is height over width: width 400 with ratio 0.5 gives height 200.
            height = (int) (width * ratio);
        }
        // The height always goes on as EXACTLY, even without a ratio, so children are measured
        // against a fixed height.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
