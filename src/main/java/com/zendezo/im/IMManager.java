/*
 * Singleton facade over the Tencent IM SDK. ensureInitialized sets up the SDK once and registers
 * the connection, user-status and message listeners; login2 and logout2 drive the session; the
 * helpers build text and image messages and summarize them. Login state lives in package-private
 * fields that LoginCallBack, LogoutCallBack and UserStatusListener read and write. userId, userSig
 * and loginCallback are kept so that a later login can reuse them.
 */
package com.zendezo.im;

import android.text.TextUtils;

import com.zendezo.BaseApplication;
import com.zendezo.log.Logger;
import com.zendezo.ui.dialog.ToastUtils;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMImageElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMTextElem;
import com.tencent.TIMUser;

import java.io.File;

public class IMManager {
	private boolean initialized = false;

	/**
	 * True from login2 until LoginCallBack reports the final outcome. While it is set,
	 * UserStatusListener suppresses its toast and LogoutCallBack logs in again.
	 */
	boolean loggingIn = false;
	/** Set while the one new login after error 6208 is under way. */
	boolean retriedLogin = false;

	String userId;
	String userSig;
	TIMCallBack loginCallback;

	/**
	 * Set on login success; cleared by logout2, by a login failure and by a forced offline.
	 */
	boolean connected = false;

	static final String TAG = IMManager.class.getSimpleName();

	private IMManager() {

	}

	/**
	 * The holder class defers building the instance until the first getInstance call.
	 */
	private static class InstanceHolder {
		private static final IMManager INSTANCE = new IMManager();
	}

	public static IMManager getInstance() {
		return InstanceHolder.INSTANCE;
	}

	/**
	 * Runs only through ensureInitialized. The listeners receive this manager so they can update
	 * its login fields.
	 */
	private void init2() {
		TIMManager.getInstance().setEnv(0);
		TIMManager.getInstance().init(BaseApplication.getAppContext(),
				BaseApplication.getInstance().getIMSdkAppid(),
				BaseApplication.getInstance().getIMAccType());
		initConnectionListener();
		initUserStatusListener();
		initMessageListener();
	}

	private void initConnectionListener() {
		TIMManager.getInstance().setConnectionListener(new ConnectionListener(this));
	}

	private void initUserStatusListener() {
		TIMManager.getInstance().setUserStatusListener(new UserStatusListener(this));
	}

	private void initMessageListener() {
		TIMMessageListener listener = new BottomListItemClickListener(this);
		TIMManager.getInstance().addMessageListener(listener);
	}

	/**
	 * Returns null for empty text, for text over 1024 UTF-8 bytes (after showing a toast), for an
	 * encoding error, or when addElement fails. The limit counts bytes, not characters: 400
	 * Chinese characters at 3 bytes each are 1200 bytes and are rejected.
	 */
	public TIMMessage createTextMessage(String text) {
		if (!TextUtils.isEmpty(text)) {
			try {
				if (text.getBytes("utf8").length > 1024) {
					ToastUtils.getInstance().showToast("消息太长，最多1024个字符");
					return null;
				}
			} catch (Throwable e) {
				e.printStackTrace();
				return null;
			}

			TIMMessage msg = new TIMMessage();

			TIMTextElem elem = new TIMTextElem();
			elem.setText(text);

			// 将elem添加到消息
			int ret = msg.addElement(elem);
			if (ret == 0) {
				return msg;
			} else {
				Logger.d(TAG, "add element error:" + ret);
			}
		}

		return null;
	}

	/**
	 * A missing file also reports length 0, so a missing or empty path returns null. Any exception
	 * or non-zero addElement result also returns null. level goes to setLevel unchanged.
	 */
	public TIMMessage createImageMessage(String data, int level) {
		if (data != null && data.length() != 0) {
			File file = new File(data);
			Logger.info(TAG, "getImageMsg, len:" + file.length());
			if (file.length() == 0) {
				Logger.d(TAG, "getImageMsg, file empty!");
			} else {
				TIMMessage msg = new TIMMessage();
				try {
					TIMImageElem imageElem = new TIMImageElem();

					Logger.info(TAG, "getImageMsg, pic level:" + level);
					imageElem.setLevel(level);
					imageElem.setPath(data);

					int ret = msg.addElement(imageElem);
					if (ret == 0) {
						return msg;
					} else {
						Logger.d(TAG, "getImageMsg, add image element error");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * Looks only at the first element. Text returns its text, image and sound return fixed labels,
	 * and custom or any other type returns the caller's summary.
	 */
	public String getMessageSummary(TIMMessage msg, String summary) {
		if (msg != null) {
			switch (msg.getElement(0).getType()) {
				case Text:
					return ((TIMTextElem) msg.getElement(0)).getText();
				case Image:
					return "[图片]";
				case Sound:
					return "[语音]";
				case Custom:
					((TIMCustomElem) msg.getElement(0)).getDesc();
					break;
			}
		}
		return summary;
	}

	/**
	 * Clears connected and the contact cache right after issuing logout, without waiting for the
	 * callback.
	 */
	public void logout2(TIMCallBack callBack) {
		if (callBack == null) {
			TIMManager.getInstance().logout();
		} else {
			TIMManager.getInstance().logout(callBack);
		}
		connected = false;
		ContactCache.getInstance().clear();
	}

	public void updateUserInfo(String nickName, String avatarUrl) {
		ContactCache.getInstance().updateSelfInfo(nickName, avatarUrl);
	}

	/**
	 * An empty id or sig does nothing and the callback is never called. Credentials and callback
	 * are stored before the SDK call so that LoginCallBack's retry and LogoutCallBack's re-login
	 * can reuse them.
	 */
	public void login2(String id, String sig, TIMCallBack callBack) {
		if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(sig)) {
			userId = id;
			userSig = sig;
			loginCallback = callBack;
			loggingIn = true;
			TIMUser timUser = new TIMUser();
			timUser.setAccountType(BaseApplication.getInstance().getIMAccType());
			timUser.setAppIdAt3rd(String.valueOf(BaseApplication.getInstance().getIMSdkAppid()));
			timUser.setIdentifier(id);
			TIMManager.getInstance().login(BaseApplication.getInstance().getIMSdkAppid(), timUser,
					sig, new LoginCallBack(this, callBack, id, sig));
		}
	}

	/**
	 * Synchronized, so concurrent callers run init2 only once; returns true on every call.
	 */
	public synchronized boolean ensureInitialized() {
		if (!initialized) {
			init2();
			initialized = true;
		}

		return true;
	}

	public boolean deleteConversation2(String peer, TIMConversationType type) {
		if (!TextUtils.isEmpty(peer)) {
			return TIMManager.getInstance().deleteConversation(type, peer);
		}
		return false;
	}

	public boolean isInitialized() {
		return initialized;
	}

	/**
	 * Reports connected, which is true only from a successful login until logout2, a login failure
	 * or a forced offline.
	 */
	public boolean isLoggingIn() {
		return connected;
	}
}
