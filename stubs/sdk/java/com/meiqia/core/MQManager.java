// Stand-in for the vendor customer-service SDK's MQManager: keeps incoming messages in memory
// until the conversation screen is opened.
package com.meiqia.core;

import android.content.Context;

import com.meiqia.core.bean.MQMessage;
import com.meiqia.core.callback.OnGetMessageListCallback;

import java.util.ArrayList;
import java.util.List;

public class MQManager {
    private static MQManager instance;

    private final Context context;
    private final List<MQMessage> unread = new ArrayList<>();

    private MQManager(Context context) {
        this.context = context;
    }

    /** One manager per application; a new application (as in each test) gets a new one. */
    public static synchronized MQManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new MQManager(app);
        }
        return instance;
    }

    /** Answers with a copy of the messages not yet read. */
    public void getUnreadMessages(OnGetMessageListCallback callback) {
        List<MQMessage> copy;
        synchronized (unread) {
            copy = new ArrayList<>(unread);
        }
        callback.onSuccess(copy);
    }

    /** A message from the service arrives; it stays unread until the conversation is opened. */
    public void onMessageReceived(MQMessage message) {
        synchronized (unread) {
            unread.add(message);
        }
    }

    /** Called by the conversation screen once it has shown the messages. */
    public void markAllRead() {
        synchronized (unread) {
            unread.clear();
        }
    }
}
