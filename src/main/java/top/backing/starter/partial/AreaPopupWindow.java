/*
 * Shows one list of districts taken from the app's metadata and keeps the tapped entry as the
 * current selection, which starts as "不限". The rows are built inside the metadata callback, so the
 * list has no adapter until that callback runs. Tapping a row stores its text and closes the
 * popup; callers then read the value through getSelection.
 */
package top.backing.starter.partial;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import top.backing.base.adapter.KBasicAdapter;
import top.backing.base.adapter.KViewHolder;
import top.backing.starter.App;
import top.backing.starter.MetaData;
import top.backing.starter.R;

/**
 * 1，AreaPopupWindow 提供一个对外选择的视图。
 * 2，外部仅需初始化，getSelection() 即可。
 */
public class AreaPopupWindow extends top.backing.base.BasePopupWindow {
    @SuppressWarnings("CanBeFinal")
    private String selection = "不限";

    public AreaPopupWindow(Context context) {
        super(context);
    }

    @Override
    protected int bindLayoutId() {
        return R.layout.common_list_popup;
    }

    @Override
    protected void initView() {
        // Padding on the shared list layout is cleared so the rows fill the popup edge to edge.
        contentView.setPadding(0, 0, 0, 0);
        final ListView listView = contentView.findViewById(R.id.list_view);
        App.getInst().getMeta(new App.MetaDataProvider() {
            @Override
            public void meta(MetaData data) {
                final KBasicAdapter<String> adapter = new KBasicAdapter<String>(data.getDistrict()) {
                    @Override
                    protected void renderItemView(Context context, KViewHolder holder, int position, String item) {
                        TextView textView = (TextView) holder.getConvertView();
                        textView.setText(item);
                        // The row that equals the current selection is drawn disabled, which marks
                        // it as the chosen one.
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
                        // The value is stored before dismiss(), so code that runs when the popup
                        // closes already reads the new value.
                        selection = adapter.getItem(position);
                        dismiss();
                    }
                });
            }
        });
    }

    public String getSelection() {
        return selection;
    }

    @SuppressWarnings("unused")
    public void setSelection(String selection) {
        this.selection = selection;
    }
}
