/*
 * ListView adapter that keeps its own list of items and notifies the list view after each change
 * through its add and remove methods. getView lets KViewHolder inflate or reuse a row, then hands
 * the row and its item to renderItemView.
 */
package top.backing.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class KBasicAdapter<Item> extends BaseAdapter {

    private List<Item> mDataList;

    public KBasicAdapter() {
        this(new ArrayList<Item>());
    }

    public KBasicAdapter(List<Item> dataList) {
        // Items are copied into a new list, so later changes to the caller's list do not reach the
        // adapter; null gives an empty adapter.
        mDataList = new ArrayList<Item>();
        if (dataList != null) {
            mDataList.addAll(dataList);
        }
    }

    public void remove(int position) {

        // Positions at or past the end are ignored, and a negative one makes ArrayList throw.
        if (position < mDataList.size()) {
            mDataList.remove(position);
            notifyDataSetChanged();
        }

    }

    public void add(Item item) {
        mDataList.add(item);
        notifyDataSetChanged();
    }

    public void add(int position, Item item) {
        mDataList.add(position, item);
        notifyDataSetChanged();
    }

    public void addAll(Collection<Item> collection) {
        if (collection != null && collection.size() > 0) {
            mDataList.addAll(collection);
            notifyDataSetChanged();
        }
    }

    public void removeAll() {
        if (mDataList != null) {
            mDataList.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Item getItem(int position) {

        // Out-of-range positions give null rather than throwing, and getView passes that null to
        // renderItemView.
        return mDataList != null && mDataList.size() > 0 && position < mDataList.size()
                ? mDataList.get(position)
                : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();

        // The layout id is used only when convertView is null and a new row is inflated.
        KViewHolder viewHolder = KViewHolder.newInstance(context, convertView, getItemLayoutId(position));

        renderItemView(context, viewHolder, position, getItem(position));

        return viewHolder.getConvertView();
    }

    public List<Item> getDataList() {

        // Returns the live internal list, so editing it directly skips notifyDataSetChanged.
        return mDataList;
    }

    protected abstract int getItemLayoutId(int position);

    protected abstract void renderItemView(Context context, KViewHolder viewHolder, int position, Item item);

}
