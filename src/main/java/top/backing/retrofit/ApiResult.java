/*
 * Wraps every server reply: a success flag, a message and a payload whose type depends on the
 * endpoint. Gson fills the fields from the JSON body.
 */
package top.backing.retrofit;

/**
 * 接口统一返回格式：{"success": true, "message": "...", "data": ...}
 */
public class ApiResult<T> {
    private boolean success;
    private String message;
    private T data;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
