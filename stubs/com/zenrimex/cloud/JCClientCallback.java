/*
 * Stand-in for the Juphoon cloud SDK (com.zenrimex.cloud), which can't be had: client events.
 */
package com.zenrimex.cloud;

public interface JCClientCallback {
    void onLogin(boolean result, int reason);

    void onLogout(int reason);

    void onClientStateChange(int state, int oldState);

    void onOnlineMessageSendResult(int operationId, boolean result);

    void onOnlineMessageReceive(String userId, String content);
}
