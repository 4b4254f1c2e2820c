// Stand-in for the JPush SDK's CustomMessage (cn.jpush, not served): a pass-through message.
package cn.jpush.android.api;

import java.io.Serializable;

public class CustomMessage implements Serializable {
    public String messageId;
    public String title;
    public String message;
    public String extra;
    public String contentType;
}
