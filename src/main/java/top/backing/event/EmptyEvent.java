package top.backing.event;

/**
 * 空事件，保证订阅者至少有一个订阅方法
 */
public class EmptyEvent {
}
