/*
 * Tests two service forms, the entrust form (ProxyActivity) and the put-in form (PutInActivity),
 * by tapping their 提交 menu and reading toasts. Each form checks its fields in a fixed order and
 * toasts the first missing one without sending anything. Once all fields pass, the request reaches
 * the test server. last() reads back the newest stored record of a kind, and tests compare it by
 * its toString.
 */
package top.backing.starter.service;

import android.app.Activity;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import top.backing.starter.AppTestCase;
import top.backing.starter.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class FormsTest extends AppTestCase {
    /** Taps "提交" and returns the toast it shows at once. */
    private static String submit(Activity a) {
        TextView menu = a.findViewById(R.id.tv_menu);
        assertEquals("提交", menu.getText().toString());
        menu.performClick();
        // Returns only the toast shown right away; the server's answer comes later, so tests wait
        // for it with waitFor.
        return toast();
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static Map<String, Object> last(String kind) {
        List<Map<String, Object>> records = server.records(kind);
        // Throws if the server holds no record of this kind.
        return records.get(records.size() - 1);
    }

    @Test // name, phone and need are checked in order, then the entrust reaches the server and its answer is toasted
    public void entrustChecksFieldsThenSubmits() {
        ProxyActivity a = launch(ProxyActivity.class, null);
        assertEquals("请输入姓名", submit(a));
        type(a, R.id.et_name, "委托人甲");
        assertEquals("请输入联系电话", submit(a));
        type(a, R.id.et_tel, "13900000321");
        assertEquals("请描述您的需求", submit(a));
        type(a, R.id.et_desc, "园区 200㎡ 餐饮");
        submit(a);
        waitFor(() -> "提交成功".equals(toast()));
        // The comparison runs on toString, so both the keys and their order must match.
        assertEquals("{name=委托人甲, phone=13900000321, demand=园区 200㎡ 餐饮}", last("entrust").toString());
    }

    @Test // fields checked in order; the server's refusal without an area is toasted; the area lists meta's districts
    public void putInChecksFieldsPicksAreaThenSubmits() {
        PutInActivity a = launch(PutInActivity.class, null);
        assertEquals("请输入姓名", submit(a));
        type(a, R.id.et_name, "业主乙");
        assertEquals("请输入联系电话", submit(a));
        type(a, R.id.et_phone, "13900000322");
        assertEquals("请输入面积", submit(a));
        type(a, R.id.et_size, "85");
        assertEquals("请填写是否具备资格", submit(a));
        type(a, R.id.et_desc, "临街一层，证照齐全");
        // Notes the record count before submitting, to show the refused request stored nothing.
        int stored = server.records("puton").size();
        submit(a);
        // Without an area the request still reaches the server, which refuses it; the server's
        // message is toasted as given.
        waitFor(() -> "请填写区域(district)".equals(toast()));
        assertEquals(stored, server.records("puton").size());
        a.findViewById(R.id.tv_area).performClick();
        waitFor(() -> latestPopup() != null);
        PopupWindow popup = latestPopup();
        ListView list = popup.getContentView().findViewById(R.id.list_view);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.append(((TextView) list.getAdapter().getView(i, null, list)).getText()).append(' ');
        }
        assertEquals("姑苏区 工业园区 高新区 吴中区 相城区 ", names.toString());
        // Row 1 is 工业园区. Picking it closes the popup and fills tv_area.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertFalse(popup.isShowing());
        assertEquals("工业园区", ((TextView) a.findViewById(R.id.tv_area)).getText().toString());
        submit(a);
        waitFor(() -> "提交成功".equals(toast()));
        // The area is sent as district and the size 85 as areaofuse.
        assertEquals("{name=业主乙, phone=13900000322, note=临街一层，证照齐全, district=工业园区, areaofuse=85}", last("puton").toString());
    }
}
