/*
 * Shows a ListView, inflated from common_list_popup, in a popup that is as wide as the screen and
 * a third as tall. Touching outside the popup closes it. Callers supply the adapter and item-click
 * listener, which go straight to the inner list.
 */
package top.backing.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import top.backing.base.R;
import top.backing.util.DisplayUtils;

public class ListPopupWindow extends PopupWindow {
    private View contentView;
    private ListView listView;
    private ListAdapter adapter;

    public ListPopupWindow(Context ctx) {
        contentView = LayoutInflater.from(ctx).inflate(R.layout.common_list_popup, null, false);
        listView = contentView.findViewById(R.id.list_view);
        setContentView(contentView);
        setWidth(DisplayUtils.getScreenWidth(ctx));
        // Integer division: on a 1920-pixel-tall screen the popup is 640 pixels high.
        setHeight(DisplayUtils.getScreenHeight(ctx) / 3);
        setOutsideTouchable(true);
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        // A null adapter is stored but leaves the list's previous adapter in place.
        if (adapter != null) {
            listView.setAdapter(adapter);
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        if (listener != null) {
            // A null listener is ignored, so an existing listener cannot be cleared through this
            // method.
            listView.setOnItemClickListener(listener);
        }
    }
}
