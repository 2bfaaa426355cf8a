// Stand-in for the vendor search SDK's HttpResponseListener: receives the answer of one search.
package com.tencent.lbssearch.httpresponse;

public interface HttpResponseListener {
    void onSuccess(int status, BaseObject result);

    void onFailure(int status, String message, Throwable error);
}
