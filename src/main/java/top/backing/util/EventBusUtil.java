/*
 * Wraps the default EventBus instance so that registering or unregistering the same object twice
 * is harmless.
 */
package top.backing.util;

import org.greenrobot.eventbus.EventBus;

/**
 * 注册事件订阅者封装
 */

public class EventBusUtil {
    // 注册_事件订阅者
    public static void register(Object object) {
        EventBus eventBus = EventBus.getDefault();
        // EventBus throws if an object is registered twice, so the check makes repeated calls a
        // no-op.
        if (!eventBus.isRegistered(object)) {
            eventBus.register(object);
        }
    }

    // 解除注册
    public static void unregister(Object object) {
        EventBus eventBus = EventBus.getDefault();
        if (eventBus.isRegistered(object)) {
            eventBus.unregister(object);
        }
    }

    //添加单一推送事件
    public static void post(Object object) {
        EventBus eventBus = EventBus.getDefault();
        // Delivered to the subscribers registered for the event's type at the time of posting.
        eventBus.post(object);
    }
}
