package top.backing.base.vlayout;

import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;

import top.backing.base.adapter.KViewHolder;

/**
 * One row of a vlayout page, shown once it has data. Subclasses bind the row from {@link #data}.
 */
public class SingleAdapter<T> extends DelegateAdapter.Adapter<KViewHolder> {
    private final LayoutHelper layoutHelper;
    private final int layoutId;
    protected T data;

    public SingleAdapter(LayoutHelper layoutHelper, int layoutId) {
        this(layoutHelper, layoutId, null);
    }

    public SingleAdapter(LayoutHelper layoutHelper, int layoutId, T data) {
        this.layoutHelper = layoutHelper;
        this.layoutId = layoutId;
        this.data = data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    @Override
    public KViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return KViewHolder.newInstance(parent.getContext(), null, layoutId);
    }

    @Override
    public void onBindViewHolder(KViewHolder holder, int position) {
        // The row is inflated without a parent, so its size is given here.
        holder.itemView.setLayoutParams(new VirtualLayoutManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : 1;
    }
}
