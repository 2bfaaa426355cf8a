/*
 * Shows a two-tab price filter: btn_usage selects the UNIT_PRICE list and btn_type selects the
 * TOTAL_PRICE list, and both share one ListView. mFirstSel records the active tab and mSecondSel
 * records the item picked from that tab's list, with ALL meaning no item yet. Both adapters are
 * built inside the App.getMeta callback, so a tab can be clicked before its adapter exists. The
 * click handler skips null adapters, and the callback then installs whichever list matches
 * mFirstSel. Picking a row stores it in mSecondSel and dismisses the popup.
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

public class MorePopupWindow extends BasePopupWindow {
    /**
     * Holds either UNIT_PRICE or TOTAL_PRICE; nothing in this class assigns any other value.
     */
    private String mFirstSel;
    private String mSecondSel;

    /**
     * Both stay null until the metadata callback runs, which is why every setAdapter call outside
     * that callback checks them first.
     */
    private KBasicAdapter<String> unitPriceAdapter;
    private KBasicAdapter<String> totalPriceAdapter;
    private static final String TOTAL_PRICE = "总价";
    private static final String UNIT_PRICE = "单价";
    private static final String ALL = "不限";

    public MorePopupWindow(Context context) {
        super(context);
        // 默认值
        mFirstSel = UNIT_PRICE;
        // These must be set before the setEnabled calls below, which read mFirstSel to decide the
        // starting button states.
        mSecondSel = ALL;

        TextView btn_usage = contentView.findViewById(R.id.btn_usage);
        TextView btn_type = contentView.findViewById(R.id.btn_type);

        ListView lv_opts = contentView.findViewById(R.id.list_view);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any tab click resets the chosen item to ALL, so an item picked in one list never
                // carries over as the selection for the other list.
                mSecondSel = ALL;
                if (v.getId() == R.id.btn_usage) {
                    mFirstSel = UNIT_PRICE;
                    // The disabled button marks the active tab; after a btn_type click, btn_type
                    // is disabled and btn_usage is enabled again.
                    btn_usage.setEnabled(false);
                    btn_type.setEnabled(true);
                    if (null != unitPriceAdapter) {
                        lv_opts.setAdapter(unitPriceAdapter);
                    }
                } else if (v.getId() == R.id.btn_type) {
                    mFirstSel = TOTAL_PRICE;
                    btn_usage.setEnabled(true);
                    btn_type.setEnabled(false);
                    if (null != totalPriceAdapter) {
                        lv_opts.setAdapter(totalPriceAdapter);
                    }
                }
            }
        };

        // With the UNIT_PRICE default, btn_usage starts disabled and btn_type starts enabled.
        btn_usage.setEnabled(!UNIT_PRICE.equals(mFirstSel));
        btn_type.setEnabled(!TOTAL_PRICE.equals(mFirstSel));

        btn_usage.setOnClickListener(clickListener);
        btn_type.setOnClickListener(clickListener);

        App.getInst().getMeta(new App.MetaDataProvider() {
            @Override
            public void meta(MetaData meta) {

                unitPriceAdapter = new KBasicAdapter<String>(meta.getUnitPrice()) {
                    @Override
                    protected void renderItemView(Context itemContext, KViewHolder holder, int position, String item) {
                        TextView textView = (TextView) holder.getConvertView();
                        textView.setText(item);
                        // The row equal to mSecondSel is drawn disabled to mark the current
                        // choice; with the ALL default, only a row whose text equals ALL is
                        // disabled.
                        textView.setEnabled(!mSecondSel.equals(item));
                    }

                    @Override
                    protected int getItemLayoutId(int position) {
                        return R.layout.popup_list_item;
                    }
                };

                // unitPriceAdapter is shown at first, matching the UNIT_PRICE default.
                // totalPriceAdapter is shown after a btn_type click, or below when that click came
                // before this callback.
                lv_opts.setAdapter(unitPriceAdapter);

                totalPriceAdapter = new KBasicAdapter<String>(meta.getPrice()) {
                    @Override
                    protected void renderItemView(Context itemContext, KViewHolder holder, int position, String item) {
                        TextView textView = (TextView) holder.getConvertView();
                        textView.setText(item);
                        textView.setEnabled(!mSecondSel.equals(item));
                    }

                    @Override
                    protected int getItemLayoutId(int position) {
                        return R.layout.popup_list_item;
                    }
                };
                // Covers a btn_type click that happened before this callback ran, when
                // totalPriceAdapter was still null and the click could not set it.
                if (TOTAL_PRICE.equals(mFirstSel)) {
                    lv_opts.setAdapter(totalPriceAdapter);
                }
            }
        });

        lv_opts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads whichever adapter is currently set, so the stored item comes from the list
                // the user sees; both adapters are KBasicAdapter<String>, so the cast holds.
                KBasicAdapter<String> adapter = (KBasicAdapter<String>) lv_opts.getAdapter();
                mSecondSel = adapter.getItem(position);
                // Redraws the rows so the new choice is disabled the next time this list is shown.
                adapter.notifyDataSetChanged();
                dismiss();
            }
        });
    }

    @Override
    protected int bindLayoutId() {
        return R.layout.popup_more_selection;
    }

    /**
     * Left empty because all wiring happens in the constructor, which uses contentView right after
     * super(context).
     */
    @Override
    protected void initView() {

    }

    public String getSecondSel() {
        return mSecondSel;
    }

    /**
     * Only sets the field; rows reflect the new value when the list next redraws, and the tabs are
     * not changed.
     */
    public void setSecondSel(String mSecondSel) {
        this.mSecondSel = mSecondSel;
    }

    public String getFirstSel() {
        return mFirstSel;
    }

    /**
     * Only sets the field; the button states and the shown list stay as they are until a tab is
     * clicked.
     */
    public void setFirstSel(String mFirstSel) {
        this.mFirstSel = mFirstSel;
    }
}
