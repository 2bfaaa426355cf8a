/*
 * Shows one list of type options loaded from the app metadata, with a single selection that starts
 * as "不限". Building happens in initView rather than in the constructor. Once the metadata callback
 * delivers meta.getType(), the list and its click handler are installed together. A row click
 * stores the item and dismisses the popup.
 */
package top.backing.starter.partial;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import top.backing.base.BasePopupWindow;
import top.backing.base.adapter.KBasicAdapter;
import top.backing.base.adapter.KViewHolder;
import top.backing.starter.App;
import top.backing.starter.MetaData;
import top.backing.starter.R;

public class TypePopupWindow extends BasePopupWindow {
    /**
     * Read inside renderItemView, so a value set through setSelection before the list draws
     * decides which row appears disabled.
     */
    private String selection;

    public TypePopupWindow(final Context context) {
        super(context);
        //默认值
        selection = "不限";
    }

    @Override
    protected void initView() {
        contentView.setPadding(0, 0, 0, 0);
        final ListView listView = contentView.findViewById(R.id.list_view);
        // No rows or click handling exist until this callback runs, so an early click has nothing
        // to select.
        App.getInst().getMeta(new App.MetaDataProvider() {
            @Override
            public void meta(MetaData meta) {
                final KBasicAdapter<String> adapter = new KBasicAdapter<String>(meta.getType()) {
                    @Override
                    protected void renderItemView(Context itemContext, KViewHolder holder, int position, String item) {
                        TextView textView = (TextView) holder.getConvertView();
                        textView.setText(item);
                        // The row equal to selection is drawn disabled to mark the current choice.
                        textView.setEnabled(!selection.equals(item));
                    }

                    @Override
                    protected int getItemLayoutId(int position) {
                        return R.layout.popup_list_item;
                    }
                };
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Uses the captured adapter rather than parent, and stores the raw item
                        // before closing; unlike MorePopupWindow, no notifyDataSetChanged is
                        // called.
                        selection = adapter.getItem(position);
                        dismiss();
                    }
                });
            }
        });
    }

    @Override
    protected int bindLayoutId() {
        return R.layout.common_list_popup;
    }

    /**
     * Returns "不限" until a row is clicked or setSelection is called.
     */
    public String getSelection() {
        return selection;
    }

    public void setSelection(String selection) {
        this.selection = selection;
    }
}
