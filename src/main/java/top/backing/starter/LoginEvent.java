package top.backing.starter;

/**
 * 登录成功后发布
 */
public class LoginEvent {
}
