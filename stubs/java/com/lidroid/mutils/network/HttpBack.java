// Stand-in for MUtils (com.lidroid.mutils) HttpBack: the empty-bodied request callback base that callers
// override (onSuccess with the body, onFailure on a transport error, then onHttpOver).
package com.lidroid.mutils.network;

public class HttpBack<T> {
    public void onSuccess(T t) {
    }

    public void onFailure(String errorNo, String strMsg) {
    }

    public void onHttpOver() {
    }
}
