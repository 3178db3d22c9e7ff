// Stand-in for the Umeng push SDK: keeps the enabled state, registers a token made here, and runs the app's handlers for a message delivered with deliver().
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.entity.UMessage;

public class PushAgent {
    private static PushAgent instance;

    private Context context;
    private boolean enabled;
    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler();

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        } else {
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    public void onAppStart() {
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    public void enable() {
        enable(null);
    }

    /** Registers the device token (made once on this machine) and tells the callback on the main thread. */
    public void enable(final IUmengRegisterCallback callback) {
        enabled = true;
        final String token = UmengRegistrar.register(context);
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onRegistered(token);
                }
            });
        }
    }

    public void disable() {
        enabled = false;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * What the push server would do: hands the message to the app's handler, as a custom message
     * when msg.custom is set, else as a notification. Nothing happens while push is disabled.
     */
    public boolean deliver(UMessage msg) {
        if (!enabled) {
            return false;
        }
        if (msg.custom != null) {
            messageHandler.dealWithCustomMessage(context, msg);
        } else {
            messageHandler.dealWithNotificationMessage(context, msg);
        }
        return true;
    }

    /** What a tap on a shown notification would do: runs the app's click handler. */
    public void clickNotification(UMessage msg) {
        clickHandler.dealWithCustomAction(context, msg);
    }
}
