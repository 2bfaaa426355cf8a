// Stand-in for the vendor customer-service SDK's conversation screen: lists the client info it
// was given and the unread messages, then marks them read. Built in code, no layout resource.
package com.meiqia.meiqiasdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.meiqia.core.MQManager;
import com.meiqia.core.bean.MQMessage;
import com.meiqia.core.callback.OnGetMessageListCallback;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MQConversationActivity extends Activity {
    /** Intent extra: HashMap<String, String> of client info. */
    public static final String EXTRA_CLIENT_INFO = "clientInfo";

    private LinearLayout lines;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lines = new LinearLayout(this);
        lines.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(lines);
        setContentView(scroll);

        // One "key: value" line per client info entry, in key order.
        Serializable extra = getIntent().getSerializableExtra(EXTRA_CLIENT_INFO);
        if (extra instanceof Map) {
            for (Map.Entry<?, ?> e : new TreeMap<>((Map<?, ?>) extra).entrySet()) {
                addLine(e.getKey() + ": " + e.getValue());
            }
        }
        final MQManager manager = MQManager.getInstance(this);
        manager.getUnreadMessages(new OnGetMessageListCallback() {
            @Override
            public void onSuccess(List<MQMessage> messages) {
                for (MQMessage message : messages) {
                    addLine(message.getContent());
                }
                manager.markAllRead();
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
    }

    private void addLine(String text) {
        TextView line = new TextView(this);
        line.setText(text);
        lines.addView(line);
    }
}
