/*
 * Told how ChannelApi.login ended; a success carries the answer's data as JSON text.
 */
package com.velvonex.core.callback;

public interface LoginListener {
    void onLoginSuccess(String data);

    void onLoginFail(int code, String msg);
}
