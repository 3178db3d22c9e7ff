/*
 * Runs a one-to-one or group chat screen on the Tencent IM SDK. onCreate reads the conversation
 * type, peer id and name from the intent and builds the views in handleBack. It then opens the
 * conversation at once, or logs the SDK in first and leaves the opening to ChatInitCallback.
 * initConversation fetches history through loadMessages and registers a listener for incoming
 * messages. addMessageElements turns each TIMMessage into one MessageRecord per displayable
 * element in the shared messages list that ChatMessageAdapter renders. Text is sent from the
 * keyboard's send action; images come from the camera, or from the album through a preview screen,
 * and are sent in onActivityResult.
 */
package com.zendezo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendezo.BaseApplication;
import com.zendezo.R;
import com.zendezo.im.ContactCache;
import com.zendezo.im.IMManager;
import com.zendezo.im.MessageRecord;
import com.zendezo.im.UserInfo2;
import com.zendezo.log.Logger;
import com.zendezo.log.MainThreadHandler;
import com.zendezo.log.StoragePaths;
import com.zendezo.manager.PlayerManager;
import com.zendezo.ui.adapter.ChatMessageAdapter;
import com.zendezo.ui.dialog.ImagePicker;
import com.zendezo.ui.dialog.ToastUtils;
import com.zendezo.ui.widget.pulltorefresh.PullToRefreshListView;
import com.zendezo.util.DeviceInfo;
import com.zendezo.util.FileUtil;
import com.zendezo.util.NetworkUtils;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMMessageStatus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 聊天页面
 */

public class IMChatActivity extends TitleBarActivity implements View.OnClickListener {

    /**
     * Values of EXTRA_CONVERSATION_TYPE. onCreate defaults to TYPE_C2C, and initConversation opens
     * a group conversation for any value other than TYPE_C2C, not only for TYPE_GROUP.
     */
    public static final int TYPE_C2C = 0;
    public static final int TYPE_GROUP = 1;

    public static final String EXTRA_CONVERSATION_TYPE = "conversation_type";
    public static final String EXTRA_CONVERSATION_PEER = "conversation_peer";
    public static final String EXTRA_CONVERSATION_NAME = "conversation_name";

    int conversationType = TYPE_C2C;
    String conversationName;
    String conversationPeer;
    private String teamId;
    /**
     * Null until initConversation gets one from the SDK; loadMessages, sendText and sendImage each
     * return early while it is null.
     */
    TIMConversation conversation;
    ChatMessageAdapter messageAdapter;
    /**
     * ChatMessageAdapter is constructed over this list, so appending records here and then calling
     * notifyDataSetChanged is how new rows reach the screen.
     */
    ArrayList<MessageRecord> messages = new ArrayList<MessageRecord>();
    PullToRefreshListView messageListView;
    EditText messageInput;
    private ImageView moreButton;
    private TextView pictureButton;
    private TextView cameraButton;

    /**
     * Static, so the 222 dp height computed by the first chat screen is reused by later instances;
     * only a value of zero or less triggers the computation in handleBack.
     */
    static int panelHeight = 0;
    LinearLayout parentLayout;

    private final int pageSize = 20;
    /**
     * Starts at one page of 20 and is the count passed to getMessage, so the first load asks the
     * SDK for 20 messages with no anchor message.
     */
    int messageCount = pageSize;
    boolean isLoading = false;
    boolean hasMoreHistory = true;
    boolean isRefreshable = true;
    /**
     * onDestroy removes this from the main handler when it is set, so it cannot run after the
     * screen is gone.
     */
    Runnable pendingRunnable;
    /** 有一条文字消息正在发送，SendMessageCallback2收到结果后清除 */
    boolean isSending = false;

    boolean isKeyboardShown = false;
    private LinearLayout morePanel;
    private boolean isMorePanelShown = false;

    /**
     * Kept because the camera branch of onActivityResult sends the photo from this stored path,
     * not from anything in the returned intent.
     */
    private String cameraImagePath;
    /**
     * Time of the last accepted camera or album click; isValideToDoAction compares it with the
     * current time before another click is accepted.
     */
    private long lastClickTime = 0L;

    /**
     * Builds one record per non-null element, each copying the message's sender, status, timestamp
     * and the conversation type. A null message or one with HasDeleted status adds nothing. For a
     * sender not found in ContactCache and a non-null userList, an object with type 0 and the
     * sender id is appended unless one with that id is already there, so a sender who sent several
     * messages is added once.
     */
    final void addMessageElements(TIMMessage msg, JSONArray userList) {
        if (msg == null || msg.status() == TIMMessageStatus.HasDeleted) return;
        long size = msg.getElementCount();
        for (int i = 0; i < size; i++) {
            TIMElem e = msg.getElement(i);
            if (e == null) continue;
            MessageRecord r = new MessageRecord();
            r.read = msg.isSelf();
            r.senderId = msg.getSender();
            // Own messages take the cached self profile, others are looked up by sender id; the
            // record's peerId field receives the display name and summary the avatar.
            UserInfo2 info = r.read ? ContactCache.getInstance().getSelfInfo() : ContactCache.getInstance().getUserInfo(r.senderId);
            if (info != null) {
                r.peerId = info.getDisplayName();
                r.summary = info.getAvatar();
            } else if (userList != null) {
                boolean contains = false;
                for (int j = 0; j < userList.length(); j++) {
                    JSONObject jo = userList.optJSONObject(j);
                    if (r.senderId.equals(jo.opt("id"))) {
                        contains = true;
                        break;
                    }
                }
                if (!contains) {
                    try {
                        JSONObject jo = new JSONObject();
                        jo.put("type", 0);
                        jo.put("id", r.senderId);
                        userList.put(jo);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            }
            r.elem = e;
            r.message = msg;
            r.status = msg.status();
            r.timestamp = msg.timestamp();
            r.conversationType = conversation.getType();
            // Records for other element types are built but dropped here, after any userList entry
            // for their sender has already been appended; only group tips, SNS tips, image, text
            // and custom elements reach the list.
            if (e.getType() != TIMElemType.GroupTips && e.getType() != TIMElemType.SNSTips &&
                    e.getType() != TIMElemType.Image && e.getType() != TIMElemType.Text &&
                    e.getType() != TIMElemType.Custom) continue;
            messages.add(r);
        }
    }

    /**
     * Returns false and closes the screen when the SDK gives no conversation. Otherwise it starts
     * the first history load and then registers messageListener, which stays registered until
     * onDestroy.
     */
    final boolean initConversation() {
        conversation = TIMManager.getInstance().getConversation(
                conversationType == TYPE_C2C ? TIMConversationType.C2C : TIMConversationType.Group, conversationPeer);
        if (conversation == null) {
            ToastUtils.getInstance().showToast("err! conversation is null.");
            finish();
            return false;
        }
        loadMessages(false);
        TIMManager.getInstance().addMessageListener(messageListener);
        return true;
    }

    /**
     * MessageFetchCallback receives the result together with the sync flag. Without a conversation
     * the pull-to-refresh spinner is just ended, so the list does not stay stuck refreshing.
     */
    void loadMessages(boolean sync) {
        Logger.i(TAG, "getMessage begin");
        if (conversation == null) {
            messageListView.onRefreshComplete();
            return;
        }
        conversation.getMessage(messageCount, null, new MessageFetchCallback(this, sync));
    }

    /**
     * The same instance is added in initConversation and removed in onDestroy, so replacing it in
     * between would leave the first one registered.
     */
    private TIMMessageListener messageListener = new NewMessageListener2(this);

    @SuppressLint("ClickableViewAccessibility")
    private void handleBack() {
        initTitleBar();
        moreButton = (ImageView) findViewById(R.id.et_msg_more);
        messageInput = (EditText) findViewById(R.id.et_msg_input);
        parentLayout = (LinearLayout) findViewById(R.id.parent_layout);
        morePanel = (LinearLayout) findViewById(R.id.more_panel_ly);
        pictureButton = (TextView) findViewById(R.id.more_panel_picture);
        cameraButton = (TextView) findViewById(R.id.more_panel_camera);
        messageListView = (PullToRefreshListView) findViewById(R.id.lv_msg_items);//初始化消息列表
        //设置按钮透明效果
        setViewTouchAlph(moreButton);
        setViewTouchAlph(pictureButton);
        setViewTouchAlph(cameraButton);

        moreButton.setOnClickListener(this);
        pictureButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);

        if (panelHeight <= 0) {
            panelHeight = DeviceInfo.dpToPx(this, 222.0F);
        }
        adjustPanelHeight();

        messageInput.clearFocus();
        // IME_ACTION_SEND gives the keyboard a send key, whose action SendEditorActionListener
        // handles.
        messageInput.setImeOptions(EditorInfo.IME_ACTION_SEND);
        messageInput.setOnEditorActionListener(new SendEditorActionListener(this));

        // KeyboardLayoutListener is called on each layout pass of the parent layout.
        parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(this));

        messageAdapter = new ChatMessageAdapter(this, messages);
        messageAdapter.setListView(messageListView);

        messageListView.setAdapter(messageAdapter);
        LinearLayout layout = (LinearLayout) findViewById(R.id.message_layout);
        layout.setClickable(true);
        layout.setFocusable(true);
        messageListView.setOnTouchListener(new HideKeyboardTouchListener(this));
        messageListView.setOnRefreshListener(new LoadMoreRefreshListener(this));
    }

    /**
     * Blank text or a missing conversation sends nothing and leaves the input as it is. Otherwise
     * the message is shown locally before the SDK sends it: autoScroll is set and the list jumps
     * to its last row. SendMessageCallback2 gets the outcome.
     */
    void sendText(String text) {
        if (!TextUtils.isEmpty(text) && conversation != null) {
            messageInput.setText("");
            TIMMessage msg = IMManager.getInstance().createTextMessage(text);
            if (msg != null) {
                addMessageElements(msg, null);
                messageAdapter.autoScroll = true;
                messageAdapter.notifyDataSetChanged();
                if (messages.size() > 0) messageListView.setSelection(messages.size() - 1);
            }
            setSending(true);
            conversation.sendMessage(msg, new SendMessageCallback2(this));
        }
    }

    void setSending(boolean sending) {
        isSending = sending;
    }

    /**
     * Files larger than 204800 bytes (200 KB) get type 1, others type 2. A 300 KB file is 307200
     * bytes and gets type 1; a 150 KB file gets type 2. Unlike text, the image is not added to
     * messages here; only a toast is shown before the send.
     */
    private void sendImage(String imagePath) {
        long fSize = FileUtil.getFileSize(imagePath);
        int type = 2;
        if (fSize > 204800L)//200K
        {
            type = 1;
        }
        if (conversation == null) return;
        TIMMessage msg = IMManager.getInstance().createImageMessage(imagePath, type);
        ToastUtils.getInstance().showToast("正在发送图片");
        conversation.sendMessage(msg, new SendMessageCallback(this));
    }

    /**
     * Visibility changes only when the requested state differs from isMorePanelShown, keeping flag
     * and view in step; GONE makes the panel give up its layout space.
     */
    void setMorePanelVisible(boolean visible) {
        if (visible != isMorePanelShown) {
            isMorePanelShown = visible;
            if (isMorePanelShown) {
                morePanel.setVisibility(View.VISIBLE);
            } else {
                morePanel.setVisibility(View.GONE);
            }
        }
    }

    private void initTitleBar() {
        showBackButton();
        // Uses conversationName as read from the intent; for a C2C chat without a name, onCreate
        // later sets the title from the cached profile.
        setTitle(conversationName);

        if (conversationType == TYPE_GROUP) {//如果是群聊
            //显示球队主页入口
            showRightIcon(R.drawable.top_bar_home_icon);
        } else {//如果不群聊
            //显示对方主页入口
            showRightIcon(R.drawable.page_icon_people_1);
        }
    }

    /**
     * The panel's own LayoutParams are updated so that the panel takes panelHeight.
     */
    final void adjustPanelHeight() {
        // Needs morePanel already bound, which is why handleBack calls this only after its
        // findViewById calls.
        ViewGroup.LayoutParams p = morePanel.getLayoutParams();
        p.height = panelHeight;
        morePanel.setLayoutParams(p);
    }

    @Override
    protected void onRightViewClick() {
        super.onRightViewClick();
        // A group chat with a team id opens the team page. Every other case, including a group
        // chat without a team id, opens the player page with the peer id as qballid.
        if (conversationType == TYPE_GROUP && !TextUtils.isEmpty(teamId)) {
            Intent intent = new Intent(IMChatActivity.this, TeamPageActivity.class);
            intent.putExtra("teamid", teamId);
            startActivity(intent);
        } else if (!TextUtils.isEmpty(conversationPeer)) {
            Intent intent = new Intent(IMChatActivity.this, PlayerPageActivity.class);
            intent.putExtra("qballid", conversationPeer);
            startActivity(intent);
        }
    }

    /**
     * Request codes that onActivityResult uses to tell the camera, album and preview results
     * apart.
     */
    private int requestCamera = 1;
    private int requestAlbum = 2;
    private int requestPreview = 3;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The panel is hidden on every result, including cancelled ones, since the camera and
        // album were opened from it.
        setMorePanelVisible(false);
        Logger.i(TAG, "onActivityResult,requestCode:" + requestCode + " resultCode:" + resultCode);

        if (resultCode == android.app.Activity.RESULT_OK) {
            if (requestCode == requestCamera) {//相机
                String path = cameraImagePath;
                if (!TextUtils.isEmpty(path)) {
                    sendImage(path);
                }
            } else if (requestCode == requestAlbum) {//相册
                if (data != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        // The album URI is resolved to a file path through the DATA column. When
                        // the query returns no cursor, the URI's own path is used. A missing
                        // column or an empty cursor gives a null path, which ends the flow without
                        // a preview.
                        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                        String path;
                        if (cursor != null) {
                            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                            path = cursor.moveToFirst() && column_index >= 0 ? cursor.getString(column_index) : null;
                            cursor.close();
                        } else {
                            path = uri.getPath();
                        }
                        if (!TextUtils.isEmpty(path)) {
                            // Album picks go through PhotoPreviewActivity with editing allowed;
                            // its result returns under requestPreview with the path to send in
                            // image_path.
                            Intent intent = new Intent(this, PhotoPreviewActivity.class);
                            intent.putExtra("image_path", path);
                            intent.putExtra("can_edit", true);
                            startActivityForResult(intent, requestPreview);
                        }
                    }
                }
            } else if (requestCode == requestPreview) {
                if (data != null) {
                    String path = data.getStringExtra("image_path");
                    if (!TextUtils.isEmpty(path)) {
                        sendImage(path);
                    }
                }
            }
        }
    }

    private void openCamera() {
        String path = StoragePaths.imDirPath;
        // The file name is the current time in whole seconds, e.g. 12345678 ms gives 12345, so two
        // captures within the same second share a path.
        path += String.valueOf(System.currentTimeMillis() / 1000);
        cameraImagePath = path;
        ImagePicker.captureImage(this, requestCamera, path);
    }

    private void openAlbum() {
        ImagePicker.pickImage(this, requestAlbum);
    }

    @Override
    public void onClick(View v) {
        // While the keyboard is up, it is hidden first and the panel is opened 200 ms later
        // through ShowBottomButtonRunnable, but only if the panel was not already shown. Without
        // the keyboard the button simply toggles the panel.
        if (v == moreButton) {
            if (isKeyboardShown) {
                hideKeyBoard();
                if (!isMorePanelShown) {
                    MainThreadHandler.getMainHandler().postDelayed(new ShowBottomButtonRunnable(this), 200);
                }
            } else {
                setMorePanelVisible(!isMorePanelShown);
            }
        } else if (isValideToDoAction(lastClickTime, System.currentTimeMillis())) {
            lastClickTime = System.currentTimeMillis();
            if (v == cameraButton) {
                openCamera();
            } else if (v == pictureButton) {
                openAlbum();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置内容到activity界面
        setContentView(R.layout.activity_im_message);
        //判断是否是已登录状态
        if (!PlayerManager.getInstance().isLoggedIn()) {
            // A user who is not logged in leaves the screen before any intent data, views or SDK
            // calls are touched.
            finish();
            return;
        }
        //获取聊天类型， 1 ：群聊， 其他为私聊
        conversationType = getIntent().getIntExtra(EXTRA_CONVERSATION_TYPE, TYPE_C2C);
        //获取会话名称，私聊是聊天对象昵称，群聊是群聊名称
        conversationName = getIntent().getStringExtra(EXTRA_CONVERSATION_NAME);
        //获取会话对手id，群聊群聊id， 私聊对方id
        conversationPeer = getIntent().getStringExtra(EXTRA_CONVERSATION_PEER);
        //获取群聊id
        teamId = getIntent().getStringExtra("teamid");
        //若会话对手id为空
        if (TextUtils.isEmpty(conversationPeer)) {
            // Past this check the peer id is non-empty. The views are then built, and the
            // conversation opens at once when IMManager.isLoggingIn returns true; otherwise it
            // opens after login2 reports to ChatInitCallback.
            Logger.w(TAG, "mConversationPeer is null");
            finish();
            return;
        }
        //初始化界面
        handleBack();
        //判断腾讯聊天sdk是否已经登录
        if (IMManager.getInstance().isLoggingIn()) {
            //初始化会话
            initConversation();
        } else {
            //sdk登录, 填入自己的账户ID,UserSig
            IMManager.getInstance().login2(BaseApplication.getInstance().getId(),
                    BaseApplication.getInstance().getIMUserSig(), new ChatInitCallback(this));
        }
        //判断是否是私聊
        if (conversationType == TYPE_C2C) {
            //根据会话对手id获取会话对手信息
            UserInfo2 info = ContactCache.getInstance().getUserInfo(conversationPeer);
            // C2C only: a cached profile fills in the title when the intent gave no name; without
            // one, the profile is requested and PeerInfoCallback receives it.
            if (info != null) {
                if (TextUtils.isEmpty(conversationName)) {
                    conversationName = info.getDisplayName();
                    setTitle(conversationName);
                }
            } else
                //请求会话对手信息
                ContactCache.getInstance().requestProfile(conversationPeer, false, new PeerInfoCallback(this));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener added in initConversation and cancels any pending runnable so
        // neither acts on the closed screen.
        TIMManager.getInstance().removeMessageListener(messageListener);
        if (pendingRunnable != null) MainThreadHandler.getMainHandler().removeCallbacks(pendingRunnable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //判断网络是否可用
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.getInstance().showToast("网络连接不可用！");
        }
    }


}
