/*
 * Event object posted on EventBus that carries an int action code.
 */
package com.welmelor.app.jpush;

public class MsgJPushEvent {
    public int action;

    public MsgJPushEvent(int action) {
        this.action = action;
    }
}
