/*
 * Lets the user pick one entry from a fixed option list, or type a min and max and submit them as
 * a range. selection starts as "不限" and ends up as either a raw opts element or a "min-max"
 * string; both paths dismiss the popup. The two-argument constructor hides the range inputs,
 * leaving only the list. The submit button is visible only while both range fields hold text.
 */
package top.backing.starter.partial;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.text.MessageFormat;
import java.util.List;

import top.backing.base.BasePopupWindow;
import top.backing.base.adapter.KBasicAdapter;
import top.backing.base.adapter.KViewHolder;
import top.backing.listener.NoRepeatClickListener;
import top.backing.listener.SimpleTextWatcher;
import top.backing.starter.R;

public class RangeListPopupWindow extends BasePopupWindow {
    /**
     * Holds "不限", an undecorated element of opts, or the typed range joined by "-".
     */
    private String selection;
    private final EditText mRangeMin;
    private final EditText mRangeMax;
    private final Button btnSubmit;

    public RangeListPopupWindow(Context context, List<String> opts) {
        // Delegates with empty hints, prefix and suffix, then hides range_wrapper so only the list
        // can set the selection.
        this(context, opts, "", "", "", "");
        contentView.findViewById(R.id.range_wrapper).setVisibility(View.GONE);
    }

    public RangeListPopupWindow(Context context, final List<String> opts, String minHint, String maxHint, final String prefix, final String suffix) {
        super(context);
        //默认值
        selection = "不限";

        mRangeMin = contentView.findViewById(R.id.range_min);
        mRangeMax = contentView.findViewById(R.id.range_max);
        btnSubmit = contentView.findViewById(R.id.btn_submit);

        mRangeMin.setHint(minHint);
        mRangeMax.setHint(maxHint);

        ListView listView = contentView.findViewById(R.id.list_view);
        KBasicAdapter<String> adapter = new KBasicAdapter<String>(opts) {
            @Override
            protected void renderItemView(Context itemContext, KViewHolder holder, int position, String item) {
                TextView textView = (TextView) holder.getConvertView();
                // Only the "不限" row skips decoration; with prefix "<", item "50" and suffix "m",
                // any other row shows "<50m".
                if ("不限".equals(item)) {
                    textView.setText(item);
                } else {
                    textView.setText(MessageFormat.format("{0}{1}{2}", prefix, item, suffix));
                }
                // Compares against the raw item, not the decorated text, because selection stores
                // raw opts elements.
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
                // Stores the undecorated element, so prefix and suffix never appear in selection.
                selection = opts.get(position);
                dismiss();
            }
        });

        mRangeMin.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // Each watcher checks its own new text plus the other field's current text; min
                // "10" with an empty max keeps the button hidden.
                if (s.length() > 0 && mRangeMax.getText().length() > 0) {
                    btnSubmit.setVisibility(View.VISIBLE);
                } else {
                    btnSubmit.setVisibility(View.GONE);
                }
            }
        });

        mRangeMax.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // Same rule mirrored for the max field, so the button state is right whichever
                // field the user edits last.
                if (s.length() > 0 && mRangeMin.getText().length() > 0) {
                    btnSubmit.setVisibility(View.VISIBLE);
                } else {
                    btnSubmit.setVisibility(View.GONE);
                }
            }
        });

        btnSubmit.setOnClickListener(new NoRepeatClickListener() {
            @Override
            protected void handleClick(View v) {
                // Values are joined as typed; min "10" and max "20" give "10-20", and the order of
                // the two numbers is not checked.
                selection = mRangeMin.getText().toString() + "-" + mRangeMax.getText().toString();
                dismiss();
            }
        });
    }

    @Override
    protected int bindLayoutId() {
        return R.layout.popup_range_selection;
    }

    @Override
    protected void initView() {
    }

    public String getSelection() {
        return selection;
    }

    public void setSelection(String selection) {
        this.selection = selection;
    }
}
