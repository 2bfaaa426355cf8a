/*
 * Fills each list row from a MallItemVO. A null item hides the row; otherwise the image is loaded
 * and the name, location, track text and formatted price are shown.
 */
package top.backing.starter.mall;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import top.backing.base.adapter.KBasicAdapter;
import top.backing.base.adapter.KViewHolder;
import top.backing.starter.R;
import top.backing.starter.Util;
import top.backing.util.ImageLoader;
import top.backing.util.StringHandler;

public class MallListAdapter extends KBasicAdapter<MallItemVO> {

    @Override
    protected void renderItemView(Context context, KViewHolder holder, int position, MallItemVO item) {
        // Visibility is set in both branches because rows are recycled, so a row hidden for a null
        // item must be shown again when it is reused.
        if (item == null) {
            holder.getConvertView().setVisibility(View.GONE);
        } else {
            holder.getConvertView().setVisibility(View.VISIBLE);
            ImageView img = holder.getSubView(R.id.img);
            TextView title = holder.getSubView(R.id.title);
            TextView tv_address = holder.getSubView(R.id.tv_address);
            TextView tv_desc = holder.getSubView(R.id.tv_desc);
            TextView tv_price = holder.getSubView(R.id.tv_price);

            ImageLoader.get(context, img, item.getImage());
            title.setText(StringHandler.avoidNull(item.getName()));
            tv_address.setText(StringHandler.avoidNull(item.getLocation()));
            tv_desc.setText(StringHandler.avoidNull(item.getTrack()));
            // The price is shown as Util.getPrice formats it, not as the raw value.
            tv_price.setText(Util.getPrice(item.getPrice()));
        }
    }

    @Override
    protected int getItemLayoutId(int position) {
        // Every row uses the same layout.
        return R.layout.item_house_list;
    }
}
