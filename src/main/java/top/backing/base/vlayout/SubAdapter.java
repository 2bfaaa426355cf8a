/*
 * Holds an ordered list of items for one section of a vlayout page and shows one row per item.
 * Every row is inflated from the same layout id and placed by the same layout helper. Callers fill
 * the list with addAll and empty it with clear, and both redraw the whole section. getItemCount
 * reads the list size, so an empty list makes the section take no space.
 */
package top.backing.base.vlayout;

import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import top.backing.base.adapter.KViewHolder;

/**
 * A list of rows of one layout in a vlayout page. Subclasses bind each row from getItem(position).
 */
public class SubAdapter<T> extends DelegateAdapter.Adapter<KViewHolder> {
    private final LayoutHelper layoutHelper;
    private final int layoutId;
    private final List<T> items = new ArrayList<>();

    public SubAdapter(LayoutHelper layoutHelper, int layoutId) {
        this.layoutHelper = layoutHelper;
        this.layoutId = layoutId;
    }

    /**
     * Returns null for a position outside the list.
     */
    public T getItem(int position) {
        // The bounds check turns a stale position into null instead of an exception, for example
        // position 3 after clear has left the size at 0.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public void addAll(Collection<T> collection) {
        // A null or empty collection leaves the list alone and skips the redraw.
        if (collection != null && !collection.isEmpty()) {
            items.addAll(collection);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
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
        // Rows are inflated with no parent, so their size is set here: full page width, height
        // wrapping the content.
        holder.itemView.setLayoutParams(new VirtualLayoutManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
