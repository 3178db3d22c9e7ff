// Stand-in for the Umeng push SDK: a pushed message (custom payload, or a notification with extras).
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {
    public String title;
    public String custom;
    public Map<String, String> extra = new HashMap<String, String>();
    public int builder_id;
    public boolean play_sound = true;
    public boolean play_vibrate = true;

    @Override
    public String toString() {
        return "UMessage{title=" + title + ", custom=" + custom + ", extra=" + extra + ", builder_id=" + builder_id
                + ", play_sound=" + play_sound + ", play_vibrate=" + play_vibrate + "}";
    }
}
