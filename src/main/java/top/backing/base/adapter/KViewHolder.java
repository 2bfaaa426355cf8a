/*
 * Row holder for adapter views: newInstance either inflates a layout and stores the new holder as
 * the root view's tag, or returns the holder already tagged on a reused view. getSubView caches
 * findViewById results by id in a SparseArray, so a found view is looked up only once per row.
 */
package top.backing.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

public class KViewHolder extends RecyclerView.ViewHolder {
    private View mConvertView;
    private SparseArray<View> mSubViews;

    private KViewHolder(View convertView) {
        super(convertView);
        mConvertView = convertView;
        mConvertView.setTag(this);
        mSubViews = new SparseArray<View>();
    }

    public static KViewHolder newInstance(Context context, View view, int layoutId) {
        if (view == null) {
            return new KViewHolder(View.inflate(context, layoutId, null));
        } else {
            // The reused view must carry a tag set by this class; any other tag causes a
            // ClassCastException.
            return (KViewHolder) view.getTag();
        }
    }

    public View getConvertView() {
        return mConvertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getSubView(int id) {
        View subView = mSubViews.get(id);
        if (subView == null) {
            subView = mConvertView.findViewById(id);
            mSubViews.append(id, subView);
        }
        return (T) subView;
    }


}
