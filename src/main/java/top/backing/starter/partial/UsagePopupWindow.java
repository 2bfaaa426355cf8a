/*
 * Shows one list of options from meta.getFormat() and keeps a single selection that starts as
 * "不限". It follows the same steps as TypePopupWindow. initView requests the metadata, and the
 * callback installs the adapter and the row click handler together. A click stores the item and
 * dismisses the popup.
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

/**
 * 用途分类
 */
public class UsagePopupWindow extends BasePopupWindow {
    /**
     * Read in renderItemView, so the row matching this value is drawn disabled whenever the list
     * renders.
     */
    private String selection;

    public UsagePopupWindow(Context context) {
        super(context);
        //默认值
        selection = "不限";
    }

    @Override
    protected void initView() {
        // Padding is zeroed on the content view before the list is looked up, the same as in
        // TypePopupWindow.
        contentView.setPadding(0, 0, 0, 0);
        final ListView listView = contentView.findViewById(R.id.list_view);
        // The list stays empty and unclickable until this callback supplies the format options.
        App.getInst().getMeta(new App.MetaDataProvider() {
            @Override
            public void meta(MetaData meta) {
                final KBasicAdapter<String> adapter = new KBasicAdapter<String>(meta.getFormat()) {
                    @Override
                    protected void renderItemView(Context itemContext, KViewHolder holder, int position, String item) {
                        TextView textView = (TextView) holder.getConvertView();
                        textView.setText(item);
                        // The current selection shows as a disabled row; with the default, only a
                        // row whose text equals "不限" is disabled.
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
                        // Stores the raw item from the captured adapter; the rows are not redrawn
                        // here before dismissing.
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

    public String getSelection() {
        return selection;
    }

    /**
     * Only sets the field; existing rows keep their enabled state until they are rendered again.
     */
    public void setSelection(String selection) {
        this.selection = selection;
    }
}
