/*
 * Tests the search screen: hot keywords loaded from the stub server, Enter and keyword taps that
 * open SearchResultActivity, the kept search history, and the results screen's list, empty view
 * and title. Helpers read TextViews out of the RecyclerView rows, type into the search box and
 * press Enter, then check and launch the results Intent, waiting until its list fills or its empty
 * view shows.
 */
package top.backing.starter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import top.backing.starter.mall.MallDetailActivityV2;
import top.backing.starter.mall.MallItemVO;
import top.backing.starter.mall.QueryParams;
import top.backing.starter.mall.SearchResultActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SearchActivityTest extends AppTestCase {
    private static List<TextView> views(SearchActivity a, int id) {
        // Idling first lets pending adapter updates reach the laid-out rows before they are read.
        idle(50);
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        List<TextView> out = new ArrayList<>();
        // Only rows attached as children are read, so rows scrolled out of view are not seen.
        for (int i = 0; i < rv.getChildCount(); i++) {
            View v = rv.getChildAt(i).findViewById(id);
            // When the id names a container, such as the hot-keyword flow layout, each of its
            // children is taken as a TextView; rows without the id add nothing.
            if (v instanceof ViewGroup) {
                for (int j = 0; j < ((ViewGroup) v).getChildCount(); j++) out.add((TextView) ((ViewGroup) v).getChildAt(j));
            } else if (v != null) {
                out.add((TextView) v);
            }
        }
        return out;
    }

    private static List<String> texts(SearchActivity a, int id) {
        List<String> out = new ArrayList<>();
        for (TextView v : views(a, id)) out.add(v.getText().toString());
        return out;
    }

    private static Intent enter(SearchActivity a, String text) {
        EditText et = a.findViewById(R.id.et_search);
        et.setText(text);
        shadowOf(a).setCurrentFocus(et);
        // Only the key-down Enter is sent; the test expects that alone to start the search.
        et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // null when nothing was started, as for blank input.
        return shadowOf(a).getNextStartedActivity();
    }

    private static SearchResultActivity results(Intent i, String keyword) {
        assertEquals(SearchResultActivity.class.getName(), i.getComponent().getClassName());
        // The query travels as a serialised QueryParams under PARAMS_DATA.
        assertEquals(keyword, ((QueryParams) i.getSerializableExtra("PARAMS_DATA")).getKeyword());
        SearchResultActivity r = launch(SearchResultActivity.class, i);
        ListView lv = r.findViewById(R.id.list_view);
        // Either outcome ends the wait: rows arrived, or the empty view shows for no matches.
        waitFor(() -> lv.getAdapter().getCount() > 0 || r.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        return r;
    }

    // hot keywords come from the server; Enter opens the results of the query; a row opens the detail
    @Test
    public void hotKeywordsAndEnterSearchOpenResultsAndDetail() {
        SearchActivity a = launch(SearchActivity.class, null);
        waitFor(() -> !views(a, R.id.flow_layout).isEmpty());
        // The shown keywords must equal, in order, the list a fresh hotSearch call returns.
        assertEquals(App.getApi().hotSearch().toBlocking().first().getData(), texts(a, R.id.flow_layout));
        // The padded " 狮山 " is expected to reach the query trimmed to 狮山.
        SearchResultActivity r = results(enter(a, " 狮山 "), "狮山");
        ListView lv = r.findViewById(R.id.list_view);
        assertEquals(2, lv.getAdapter().getCount());
        // The server returns two matches for 狮山, and row 1 has id m13, which the detail Intent
        // carries as a plain string extra.
        assertEquals("m13", ((MallItemVO) lv.getAdapter().getItem(1)).getId());
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        Intent detail = shadowOf(r).getNextStartedActivity();
        assertEquals(MallDetailActivityV2.class.getName(), detail.getComponent().getClassName());
        assertEquals("m13", detail.getStringExtra("PARAMS_DATA"));
    }

    // a tapped keyword is searched and kept; history rows search again; clear empties the history
    @Test
    public void historyIsKeptShownAndCleared() {
        SearchActivity a = launch(SearchActivity.class, null);
        waitFor(() -> !views(a, R.id.flow_layout).isEmpty());
        // The keyword at flow-layout index 1 is tapped, and its text is the query the results must
        // carry.
        TextView hot = views(a, R.id.flow_layout).get(1);
        String kw = hot.getText().toString();
        hot.performClick();
        results(shadowOf(a).getNextStartedActivity(), kw);
        // This Enter's results are not opened; it only adds 相城大道 to the history.
        enter(a, "相城大道");
        SearchActivity b = launch(SearchActivity.class, null);
        // A new SearchActivity shows both entries, so the history outlives the first screen; both
        // lists are sorted since the test fixes no order.
        List<String> history = texts(b, R.id.tv_value);
        Collections.sort(history);
        List<String> expected = new ArrayList<>(Arrays.asList(kw, "相城大道"));
        Collections.sort(expected);
        assertEquals(expected, history);
        views(b, R.id.tv_value).get(0).performClick();
        // The expected keyword is row 0's text, read from the same list that was clicked.
        results(shadowOf(b).getNextStartedActivity(), texts(b, R.id.tv_value).get(0));
        // btn_clear is found inside a row, and the first match is clicked.
        views(b, R.id.btn_clear).get(0).performClick();
        assertEquals(Collections.emptyList(), texts(b, R.id.tv_value));
        // Once cleared, a fresh screen shows no clear button at all.
        assertEquals(Collections.emptyList(), texts(launch(SearchActivity.class, null), R.id.btn_clear));
    }

    // blank Enter searches nothing; a query without matches shows the empty view; a location without "-" is the title
    @Test
    public void blankEnterIsIgnoredAndNoMatchShowsEmptyView() {
        SearchActivity a = launch(SearchActivity.class, null);
        // Three spaces trim to nothing, so no activity starts.
        assertNull(enter(a, "   "));
        SearchResultActivity r = results(enter(a, "无此楼盘"), "无此楼盘");
        assertEquals(0, ((ListView) r.findViewById(R.id.list_view)).getAdapter().getCount());
        assertEquals(View.VISIBLE, r.findViewById(R.id.empty_view).getVisibility());
        // Gson builds a QueryParams with only location set; with no "-" in it, the whole location
        // is expected as the title.
        QueryParams at = new Gson().fromJson("{location:'工业园区'}", QueryParams.class);
        SearchResultActivity t = launch(SearchResultActivity.class, intent(SearchResultActivity.class, at));
        assertEquals("工业园区", ((TextView) t.findViewById(R.id.tv_title)).getText().toString());
    }
}
