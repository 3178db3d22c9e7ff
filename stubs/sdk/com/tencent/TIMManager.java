// Stand-in for the Tencent IM SDK: an in-process IM service; callbacks and listeners run on the main thread.
package com.tencent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<TIMConversation> conversations = new ArrayList<TIMConversation>();
    private final List<TIMMessageListener> messageListeners = new ArrayList<TIMMessageListener>();
    private TIMConnListener connListener;
    private TIMUserStatusListener userStatusListener;
    private Context context;
    private volatile String loginUser;

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    void post(Runnable r) {
        handler.post(r);
    }

    String loginUser() {
        return loginUser;
    }

    /**
     * The env value is ignored, unlike the Tencent IM SDK, which picks the server environment with
     * it.
     */
    public void setEnv(int env) {
        // a single in-process environment
    }

    public void init(Context context, int sdkAppId, String accountType) {
        this.context = context;
    }

    public void setConnectionListener(TIMConnListener listener) {
        connListener = listener;
    }

    public void setUserStatusListener(TIMUserStatusListener listener) {
        // The listener is stored but never called in this stub, since without a server no other
        // login can force this one off.
        userStatusListener = listener;
    }

    public synchronized void addMessageListener(TIMMessageListener listener) {
        if (!messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public synchronized void removeMessageListener(TIMMessageListener listener) {
        messageListeners.remove(listener);
    }

    /** Logs in without a server: any identifier with a non-empty sig is accepted once init has run. */
    public void login(int sdkAppId, TIMUser user, String userSig, final TIMCallBack cb) {
        final String id = user == null ? null : user.getIdentifier();
        // Unlike the Tencent IM SDK, no server checks the sig or the app id: any non-empty
        // identifier and sig succeed once init has run.
        final boolean ok = context != null && !TextUtils.isEmpty(id) && !TextUtils.isEmpty(userSig);
        if (ok) {
            loginUser = id;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (!ok) {
                    cb.onError(-1, context == null ? "not initialized" : "empty identifier or sig");
                    return;
                }
                cb.onSuccess();
                if (connListener != null) {
                    connListener.onConnected();
                }
            }
        });
    }

    public void logout() {
        loginUser = null;
    }

    public void logout(final TIMCallBack cb) {
        logout();
        post(new Runnable() {
            @Override
            public void run() {
                cb.onSuccess();
            }
        });
    }

    /** Returns the conversation, creating it on first use. */
    public synchronized TIMConversation getConversation(TIMConversationType type, String peer) {
        for (TIMConversation c : conversations) {
            if (c.getType() == type && c.getPeer().equals(peer)) {
                return c;
            }
        }
        TIMConversation c = new TIMConversation(type, peer);
        conversations.add(c);
        return c;
    }

    public synchronized long getConversationCount() {
        return conversations.size();
    }

    public synchronized TIMConversation getConversationByIndex(long index) {
        return index >= 0 && index < conversations.size() ? conversations.get((int) index) : null;
    }

    public synchronized boolean deleteConversation(TIMConversationType type, String peer) {
        for (int i = 0; i < conversations.size(); i++) {
            TIMConversation c = conversations.get(i);
            if (c.getType() == type && c.getPeer().equals(peer)) {
                conversations.remove(i);
                return true;
            }
        }
        return false;
    }

    /**
     * What the network would do: stores a message from sender in the conversation and tells the
     * message listeners on the main thread.
     */
    public void receiveMessage(TIMConversationType type, String peer, String sender, TIMMessage msg) {
        msg.sender = sender;
        msg.self = sender != null && sender.equals(loginUser);
        msg.status = TIMMessageStatus.SendSucc;
        msg.timestamp = System.currentTimeMillis() / 1000;
        getConversation(type, peer).add(msg);
        final List<TIMMessage> msgs = new ArrayList<TIMMessage>();
        msgs.add(msg);
        post(new Runnable() {
            @Override
            public void run() {
                List<TIMMessageListener> listeners;
                synchronized (TIMManager.this) {
                    listeners = new ArrayList<TIMMessageListener>(messageListeners);
                }
                for (TIMMessageListener l : listeners) {
                    if (l.onNewMessages(msgs)) {
                        break;
                    }
                }
            }
        });
    }
}
