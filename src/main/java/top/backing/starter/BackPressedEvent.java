package top.backing.starter;

/**
 * MainActivity 的返回键事件，订阅者可以先处理（如关闭弹窗）并取消传递
 */
public class BackPressedEvent {
}
