/*
 * Provides a two-level location picker with two tabs, area and subway. Each tab swaps its own pair
 * of adapters and click listeners onto the same two lists. firstSelection holds the active tab's
 * label, secondSelection the name of the row picked in the first list, and thirdSelection the
 * string picked in the second list. Picking a first-list row refills the second list and redraws
 * the first list, whose renderer also refills the second list for the marked row. Row 0 of the
 * first list, or any second-list pick, closes the popup.
 */
package top.backing.starter.partial;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import top.backing.base.adapter.KBasicAdapter;
import top.backing.base.adapter.KViewHolder;
import top.backing.starter.R;
import top.backing.starter.mall.DistrictItem;
import top.backing.starter.mall.SubwayLine;

/**
 * 1，LocationPopupWindow 提供一个对外选择的视图。
 * 2，外部获取 getFirstSelection() 和 getThirdSelection() 即可。
 */
public class LocationPopupWindow extends top.backing.base.BasePopupWindow {
    private final ListView list_view_first;
    private final ListView list_view_second;
    private List<SubwayLine> mSubwayLines;
    private List<DistrictItem> mDistrictItems;
    /**
     * All adapters and listeners are created once in the constructor. Afterwards the tab buttons
     * only reassign them to the two lists.
     */
    private KBasicAdapter<DistrictItem> districtAdapter;
    private KBasicAdapter<String> areaAdapter;
    private AdapterView.OnItemClickListener districtItemClickListener;
    private AdapterView.OnItemClickListener areaItemClickListener;
    private KBasicAdapter<SubwayLine> subwayLineAdapter;
    private KBasicAdapter<String> subwayStationAdapter;
    private AdapterView.OnItemClickListener subwayLineItemClickListener;
    private AdapterView.OnItemClickListener stationItemClickListener;
    /**
     * Holds the active tab's label, which is compared with the tab buttons' text at the end of the
     * constructor.
     */
    @SuppressWarnings("CanBeFinal")
    private String firstSelection = "区域";
    @SuppressWarnings("CanBeFinal")
    private String secondSelection = "不限";
    @SuppressWarnings("CanBeFinal")
    private String thirdSelection = "不限";

    public LocationPopupWindow(Context context, List<SubwayLine> subwayLines, List<DistrictItem> districtItems) {
        super(context);
        // These listeners use the list and adapter fields only when clicked. Those fields are
        // assigned further down, before the performClick at the end.
        final TextView btn_area = contentView.findViewById(R.id.btn_area);
        final TextView btn_subway = contentView.findViewById(R.id.btn_subway);
        btn_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstSelection = "区域";
                secondSelection = "不限";
                btn_subway.setEnabled(true);
                // The disabled tab button marks the active tab, and the other tab is re-enabled.
                // Switching resets secondSelection and empties the second list until a first-level
                // row is picked, but leaves thirdSelection unchanged.
                v.setEnabled(false);
                areaAdapter.removeAll();
                list_view_first.setAdapter(districtAdapter);
                list_view_second.setAdapter(areaAdapter);
                list_view_first.setOnItemClickListener(districtItemClickListener);
                list_view_second.setOnItemClickListener(areaItemClickListener);
            }
        });
        btn_subway.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 地铁
                firstSelection = "地铁";
                secondSelection = "不限";
                btn_area.setEnabled(true);
                v.setEnabled(false);
                // Does the same as the area tab for the subway adapters: it clears the station
                // list so it stays empty until a line is picked.
                subwayStationAdapter.removeAll();
                list_view_first.setAdapter(subwayLineAdapter);
                list_view_second.setAdapter(subwayStationAdapter);
                list_view_first.setOnItemClickListener(subwayLineItemClickListener);
                list_view_second.setOnItemClickListener(stationItemClickListener);
            }
        });
        list_view_first = contentView.findViewById(R.id.list_view_first);
        list_view_second = contentView.findViewById(R.id.list_view_second);
        mSubwayLines = subwayLines;
        mDistrictItems = districtItems;
        districtAdapter = new KBasicAdapter<DistrictItem>(mDistrictItems) {
            @Override
            protected void renderItemView(Context context, KViewHolder holder, int position, DistrictItem item) {
                TextView textView = (TextView) holder.getConvertView();
                // 选中项目状态
                if (secondSelection.equals(item.getName())) {
                    textView.setEnabled(false);
                    areaAdapter.removeAll();
                    areaAdapter.addAll(item.getCommercialareas());
                } else {
                    textView.setEnabled(true);
                }

                textView.setText(item.getName());
            }

            @Override
            protected int getItemLayoutId(int position) {
                return R.layout.popup_list_item;
            }
        };
        areaAdapter = new KBasicAdapter<String>() {
            @Override
            protected void renderItemView(Context context, KViewHolder holder, int position, String item) {
                TextView textView = (TextView) holder.getConvertView();
                textView.setText(item);
                // Disables the row equal to thirdSelection, which marks it as the current pick.
                textView.setEnabled(!thirdSelection.equals(item));
            }

            @Override
            protected int getItemLayoutId(int position) {
                return R.layout.popup_list_item;
            }
        };
        districtItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is always taken as the no-limit entry, whatever its data. It resets both
                // lower levels, empties the second list and closes, and its name is never stored.
                if (position == 0) {
                    secondSelection = "不限";
                    thirdSelection = "不限";
                    areaAdapter.removeAll();
                    dismiss();
                    return;
                }

                DistrictItem districtItem = districtAdapter.getItem(position);
                // Picking a district keeps the popup open and leaves thirdSelection unchanged.
                // Only row 0 or a second-list pick closes the popup.
                secondSelection = districtItem.getName();
                // 更新第一个区域父项状态
                districtAdapter.notifyDataSetChanged();
                // 更新第二个区域迭代
                areaAdapter.removeAll();
                areaAdapter.addAll(districtItem.getCommercialareas());
            }
        };
        // second Level
        areaItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the string is stored here. secondSelection already holds the parent row's
                // name from the earlier first-list click.
                thirdSelection = areaAdapter.getItem(position);
                dismiss();
            }
        };
        subwayLineAdapter = new KBasicAdapter<SubwayLine>(subwayLines) {
            @Override
            protected void renderItemView(Context context, KViewHolder holder, int position, SubwayLine item) {
                TextView textView = (TextView) holder.getConvertView();
                // 选中项目状态
                if (secondSelection.equals(item.getName())) {
                    textView.setEnabled(false);
                    subwayStationAdapter.removeAll();
                    subwayStationAdapter.addAll(item.getStations());
                } else {
                    textView.setEnabled(true);
                }
                textView.setText(item.getName());
            }

            @Override
            protected int getItemLayoutId(int position) {
                return R.layout.popup_list_item;
            }
        };
        subwayStationAdapter = new KBasicAdapter<String>() {
            @Override
            protected void renderItemView(Context context, KViewHolder holder, int position, String item) {
                TextView listTextView = (TextView) holder.getConvertView();
                listTextView.setText(item);
                listTextView.setEnabled(!thirdSelection.equals(item));
            }

            @Override
            protected int getItemLayoutId(int position) {
                return R.layout.popup_list_item;
            }
        };
        subwayLineItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Mirrors the district listener. Row 0 counts as no limit whatever line it holds,
                // resets both lower levels, empties the station list and closes the popup.
                if (position == 0) {
                    secondSelection = "不限";
                    thirdSelection = "不限";
                    subwayStationAdapter.removeAll();
                    dismiss();
                    return;
                }

                SubwayLine subwayLine = subwayLineAdapter.getItem(position);
                secondSelection = subwayLine.getName();
                // The redraw enables the previously marked line and disables the new one. It also
                // refills the station list through the renderer.
                subwayLineAdapter.notifyDataSetChanged();
                subwayStationAdapter.removeAll();
                subwayStationAdapter.addAll(subwayLine.getStations());
            }
        };
        stationItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the tapped station and closes the popup. The line name stays in
                // secondSelection.
                thirdSelection = subwayStationAdapter.getItem(position);
                dismiss();
            }
        };
        // Starts on the area tab's adapters and listeners. The tab click below then sets the
        // button states.
        list_view_first.setAdapter(districtAdapter);
        list_view_second.setAdapter(areaAdapter);
        list_view_first.setOnItemClickListener(districtItemClickListener);
        list_view_second.setOnItemClickListener(areaItemClickListener);

        // firstSelection is still "区域" here. If btn_area shows that text, performClick runs the
        // area listener, which disables the area tab, enables the subway tab and empties the area
        // list. If neither button's text matches, both tabs stay enabled.
        if (firstSelection.equals(btn_area.getText().toString())) {
            btn_area.performClick();
        } else if (firstSelection.equals(btn_subway.getText().toString())) {
            btn_subway.performClick();
        }
    }

    /**
     * Returns the field, which holds the list the subway adapter was built from unless
     * setSubwayLines has since replaced it.
     */
    public List<SubwayLine> getSubwayLines() {
        return mSubwayLines;
    }

    @SuppressWarnings("unused")
    public void setSubwayLines(List<SubwayLine> mSubwayLines) {
        this.mSubwayLines = mSubwayLines;
    }

    public List<DistrictItem> getDistrictItems() {
        return mDistrictItems;
    }

    @SuppressWarnings("unused")
    public void setDistrictItems(List<DistrictItem> mDistrictItems) {
        this.mDistrictItems = mDistrictItems;
    }

    public String getFirstSelection() {
        return firstSelection;
    }

    @SuppressWarnings("unused")
    public void setFirstSelection(String firstSelection) {
        this.firstSelection = firstSelection;
    }

    public String getSecondSelection() {
        return secondSelection;
    }

    @SuppressWarnings("unused")
    public void setSecondSelection(String secondSelection) {
        this.secondSelection = secondSelection;
    }

    public String getThirdSelection() {
        return thirdSelection;
    }

    /**
     * Only the field changes. The lists show the new value the next time their rows are drawn.
     */
    public void setThirdSelection(String thirdSelection) {
        this.thirdSelection = thirdSelection;
    }

    @Override
    protected int bindLayoutId() {
        // The layout must provide btn_area, btn_subway, list_view_first and list_view_second,
        // which the constructor looks up.
        return R.layout.popup_location_selection;
    }

    @Override
    protected void initView() {

    }

}
