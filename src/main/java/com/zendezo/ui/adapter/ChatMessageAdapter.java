/*
 * Binds a list of MessageRecord items to chat rows in a ListView and picks one of five layouts for
 * each record from its element type and read flag. On first use, getView inflates a layout and
 * caches its child views in a ViewHolder; recycled rows reuse that holder, and each row is passed
 * to a bind method for its element kind. A picture thumbnail comes from a disk file named after
 * the image uuid, from the in-memory ImageCache, or from an async download through ThumbCallback,
 * which writes the file with saveFile. Avatar and picture clicks go to AvatarClickListener and
 * ImageClickListener2, which read this adapter's package-private fields.
 */
package com.zendezo.ui.adapter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zendezo.R;
import com.zendezo.activity.BaseActivity;
import com.zendezo.im.ContactCache;
import com.zendezo.im.MessageRecord;
import com.zendezo.im.UserInfo2;
import com.zendezo.log.Logger;
import com.zendezo.log.StoragePaths;
import com.zendezo.mgr.cache.ImageCache;
import com.zendezo.ui.dialog.BitmapUtils;
import com.zendezo.ui.dialog.ImageLoaderUtils;
import com.zendezo.ui.widget.pulltorefresh.PullToRefreshListView;
import com.zendezo.util.DateUtil;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMGroupTipsElem;
import com.tencent.TIMGroupTipsElemGroupInfo;
import com.tencent.TIMGroupTipsGroupInfoType;
import com.tencent.TIMGroupTipsType;
import com.tencent.TIMImage;
import com.tencent.TIMImageElem;
import com.tencent.TIMImageType;
import com.tencent.TIMMessageStatus;
import com.tencent.TIMSNSSystemElem;
import com.tencent.TIMSNSSystemType;
import com.tencent.TIMTextElem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

public class ChatMessageAdapter extends BaseAdapter {
    /**
     * Also used as the log tag by the listeners and callbacks in this package.
     */
    static String TAG = ChatMessageAdapter.class.getSimpleName();

    BaseActivity activity;
    /**
     * Held by reference, so later changes the caller makes to this list show once the adapter is
     * notified.
     */
    ArrayList<MessageRecord> messages;
    /**
     * Only ThumbCallback reads this, to scroll after a thumbnail arrives. It stays null until
     * setListView is called.
     */
    PullToRefreshListView listView;

    private LayoutInflater inflater;
    /**
     * ImageClickListener2 sets this when a picture is tapped. That listener or OriginCallback
     * dismisses it, so only the most recent dialog is reachable from here.
     */
    ProgressDialog progressDialog;
    /**
     * ListView keeps one recycle pool per type, so this must equal the number of TYPE_ values
     * below, which run from 0 to 4.
     */
    private final int TYPE_COUNT = 5;

    private final int TYPE_TEXT_RIGHT = 0;
    private final int TYPE_TEXT_LEFT = 1;
    private final int TYPE_PIC_RIGHT = 2;
    private final int TYPE_PIC_LEFT = 3;
    private final int TYPE_TIPS = 4;
    
    /**
     * When true and a list view is set, each finished thumbnail download in ThumbCallback scrolls
     * the list to the bottom.
     */
    public boolean autoScroll = false;

    public ChatMessageAdapter(BaseActivity activity, ArrayList<MessageRecord> messages) {
        this.activity = activity;
        this.messages = messages;
    }
    
    /**
     * Looked up from the activity on first use, then reused.
     */
    private LayoutInflater getInflater() {
        if (inflater == null) {
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        return inflater;
    }
    
    @SuppressLint("InflateParams") 
    private View createItemView(int type) {
        View rootView = null;
        switch (getItemViewType(type)) {
            case TYPE_TEXT_RIGHT:
                rootView = getInflater().inflate(R.layout.list_chat_item_text_right, null);
                break;
            case TYPE_TEXT_LEFT:
                rootView = getInflater().inflate(R.layout.list_chat_item_text_left, null);
                break;
            case TYPE_PIC_RIGHT:
                rootView = getInflater().inflate(R.layout.list_chat_item_pic_right, null);
                break;
            case TYPE_PIC_LEFT:
                rootView = getInflater().inflate(R.layout.list_chat_item_pic_left, null);
                break;
            case TYPE_TIPS:
                rootView = getInflater().inflate(R.layout.list_chat_item_group_tips, null);
                break;
            default:
                rootView = getInflater().inflate(R.layout.list_chat_item_group_tips, null);
                break;
        }
        return rootView;
    }
    
    /**
     * Decodes the custom payload as UTF-8 JSON and shows its text field only when type is 1. For
     * example, {"type":1,"text":"hi"} shows hi, while {"type":2}, a null payload or a parse
     * failure keeps the update-the-app notice. desc is only logged.
     */
    private void bindCustomMsg(TIMElem customElem, ViewHolder holder, int i) {
        TIMCustomElem elem = (TIMCustomElem) customElem;
        String desc = elem.getDesc();
        byte[] buf = elem.getData();
        String content = "当前版本暂不支持查看此消息，请更新应用版本";
        if (buf != null) {
            try {
                String str = new String(buf, "utf-8");
                JSONObject json = new JSONObject(str);
                if (json.optInt("type") == 1) {
                    content = json.optString("text");
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        Logger.info(TAG, "DisplayCustom:" + content + " " + desc);
        // optString gives an empty string when text is absent, and the null check keeps setText
        // from receiving null.
        holder.contentView.setText(content == null ? "" : content);
    }

    /**
     * 显示图片内容
     * imageElem
     */
    private void bindImageMsg(TIMElem imageElem, boolean lastRead, TIMMessageStatus status, ViewHolder holder, int i) {
        TIMImageElem timImage = (TIMImageElem) imageElem;
        Logger.info(TAG, "DisplayPicMsg:");

        // Starts hidden, so a recycled row shows no earlier picture unless a branch below makes it
        // visible again.
        holder.picView.setVisibility(View.GONE);
        
        // While sending, a placeholder and the spinner are shown, and this bind attaches no click
        // listener.
        if(status == TIMMessageStatus.Sending) {
            holder.picView.setVisibility(View.VISIBLE);
            holder.picView.setImageResource(R.drawable.normal_pic_2);
            holder.progressBar.setVisibility(View.VISIBLE);
        } else if(status == TIMMessageStatus.SendFail) {
            holder.picView.setVisibility(View.VISIBLE);
            holder.picView.setImageResource(R.drawable.normal_pic_2);
        } else {
            holder.progressBar.setVisibility(View.GONE);
            // Only the first Thumb entry is used because the loop breaks after it. If there is
            // none, picView stays hidden.
            for (TIMImage image : timImage.getImageList()) {
                Logger.info(TAG, "image type: " + image.getType() + " image size: " + image.getSize()
                        + " image height: " + image.getHeight() + " image width: " + image.getWidth());
                if (image.getType() == TIMImageType.Thumb) {
                    // The file name comes from the image uuid, so a thumbnail already on disk is
                    // reused instead of downloaded again.
                    final String path = StoragePaths.cacheImageDir + image.getUuid() + ".jpg";
                    if(new File(path).exists()) {
                        holder.picView.setVisibility(View.VISIBLE);
                        Bitmap bitmap = ImageCache.get(path);
                        if(bitmap != null && !bitmap.isRecycled()) {
                            holder.picView.setImageBitmap(bitmap);
                        } else {
                            // On an ImageCache miss the file is decoded through BitmapUtils and
                            // stored back under the same path key.
                            bitmap = BitmapUtils.decodeFile(new File(path), 1);
                            if(bitmap != null && !bitmap.isRecycled()) {
                                ImageCache.put(path, bitmap);
                                holder.picView.setImageBitmap(bitmap);
                            }
                        }
                    } else {
                        // Async download. ThumbCallback saves the bytes to this path and then
                        // fills holder.picView.
                        image.getImage(new ThumbCallback(ChatMessageAdapter.this, holder, path));
                    }
                    break;
                }
            }
            
            holder.picView.setClickable(true);
            // The listener gets the whole element so it can fetch the Original image entry on tap.
            holder.picView.setOnClickListener(new ImageClickListener2(ChatMessageAdapter.this, timImage));
        }
    }
    
    /**
     * Writes buf to path, creating parent directories first. I/O errors are logged and swallowed,
     * so callers go on even when the write failed.
     */
    final void saveFile(String path, byte[] buf) {
        FileOutputStream out;
        try {
            File file = new File(path);
            if(!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            out = new FileOutputStream(file);
            out.write(buf);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, e.toString());
        }
    }
    /**
     * 显示系统消息
     * snsElem
     */
    private void bindSnsMsg(TIMElem contentElem, ViewHolder holder, int i) {
        // Only the add-friend subtype sets text; other subtypes are only logged.
        TIMSNSSystemElem snsElem = (TIMSNSSystemElem) contentElem;
        if (snsElem.getSubType() == TIMSNSSystemType.TIM_SNS_SYSTEM_ADD_FRIEND) {
            holder.contentView.setText("我通过了你的好友验证请求，现在我们可以开始聊天了");
        } else {
            Logger.info(TAG, "sns tips:" + snsElem.getSubType());
        }
    }

    /**
     * 显示群通知
     * 可以显示的信息包括进群/修改群资料/退群/踢出群/设置或取消管理员/禁言
     */
    private void bindGroupTips(TIMElem groupTipsElem, ViewHolder holder, int i) {
        // Builds one sentence per tips type from the operator's and members' display names,
        // falling back to the raw id when ContactCache has no entry. For a Join with operator a
        // and users b and c, the result is a邀请b,c加入了群聊. Commas go only between names, never after
        // the last one.
        TIMGroupTipsElem elem = (TIMGroupTipsElem) groupTipsElem;
        String content = "";
        Logger.info(TAG, "DisplayGroupTips:" + elem.getOpUser() + ":" + elem.getTipsType());
        String opUserName = elem.getOpUser();
        UserInfo2 user = ContactCache.getInstance().getUserInfo(elem.getOpUser());
        if(user != null) {
            opUserName = user.getDisplayName();
        }
        if (elem.getTipsType() == TIMGroupTipsType.Join) {//用户被邀请入群
            content = opUserName + "邀请";
            for (int j = 0; j < elem.getUserList().size(); j++) {
                String name = elem.getUserList().get(j);
                user = ContactCache.getInstance().getUserInfo(name);
                if(user != null) name = user.getDisplayName();
                content += name;
                if (j != elem.getUserList().size() - 1) {
                    content += ",";
                }
            }
            content += "加入了群聊";
        } else if (elem.getTipsType() == TIMGroupTipsType.ModifyGroupInfo) {//群资料变化
            Logger.info(TAG, "ModifyGroupInfo:" + elem.getGroupInfoList().size());
            // Each changed field appends its phrase and new value straight after the previous one,
            // with no separator.
            content = opUserName;
            for (int j = 0; j < elem.getGroupInfoList().size(); j++) {
                TIMGroupTipsElemGroupInfo info = elem.getGroupInfoList().get(j);
                Logger.info(TAG, info.getType() + ":" + info.getContent());
                if (info.getType() == TIMGroupTipsGroupInfoType.ModifyName) {
                    content += "修改群名称为";
                } else if (info.getType() == TIMGroupTipsGroupInfoType.ModifyIntroduction) {
                    content += "修改群简介为";
                } else if (info.getType() == TIMGroupTipsGroupInfoType.ModifyNotification) {
                    content += "修改群公告为";
                } else content += "修改群资料为";
                content += info.getContent();
            }
        } else if (elem.getTipsType() == TIMGroupTipsType.Quit) {//退群
            content = opUserName + "退出群聊";
        } else if (elem.getTipsType() == TIMGroupTipsType.Kick) {//踢出群
            // Kick names only the removed users, so the text starts from the empty string and
            // omits the operator.
            for (int j = 0; j < elem.getUserList().size(); j++) {
                String name = elem.getUserList().get(j);
                user = ContactCache.getInstance().getUserInfo(name);
                if(user != null) name = user.getDisplayName();
                content += name;
                if (j != elem.getUserList().size() - 1) {
                    content += ",";
                }
            }
            content += "被踢出群";
        } else if (elem.getTipsType() == TIMGroupTipsType.SetAdmin) {//设置管理员
            content = opUserName + "设置";
            Logger.info(TAG, "set admin:" + elem.getUserList().size());
            for (int j = 0; j < elem.getUserList().size(); j++) {
                String name = elem.getUserList().get(j);
                user = ContactCache.getInstance().getUserInfo(name);
                if(user != null) name = user.getDisplayName();
                content += name;
                if (j != elem.getUserList().size() - 1) {
                    content += ",";
                }
            }
            content += "为管理员";
        } else if (elem.getTipsType() == TIMGroupTipsType.CancelAdmin) {//取消管理员
            content = opUserName + "取消";
            for (int j = 0; j < elem.getUserList().size(); j++) {
                String name = elem.getUserList().get(j);
                user = ContactCache.getInstance().getUserInfo(name);
                if(user != null) name = user.getDisplayName();
                content += name;
                if (j != elem.getUserList().size() - 1) {
                    content += ",";
                }
            }
            content += "管理员身份";
        } else if(elem.getTipsType() == TIMGroupTipsType.ModifyMemberInfo) {//群成员资料变化（禁言通知）
            // No suffix follows the member names for this type.
            content = opUserName + "禁言";
            for (int j = 0; j < elem.getUserList().size(); j++) {
                String name = elem.getUserList().get(j);
                user = ContactCache.getInstance().getUserInfo(name);
                if(user != null) name = user.getDisplayName();
                content += name;
                if (j != elem.getUserList().size() - 1) {
                    content += ",";
                }
            }
        }
        // Types not matched above leave content empty, so the row shows blank text.
        holder.contentView.setText(content);

    }

    /**
     * 显示文本内容
     * txtElem
     */
    private void bindTextMsg(TIMElem txtElem, ViewHolder holder, int i) {
        TIMTextElem elem = (TIMTextElem) txtElem;
        holder.contentView.setText(elem.getText());
    }
    
    /**
     * Optional. Without it, ThumbCallback never scrolls.
     */
    public void setListView(PullToRefreshListView listView) {
        this.listView = listView;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return messages != null ? messages.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null when the list is null or position is at or past its end.
        if (messages != null && messages.size() > position) {
            return messages.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not distinguish rows.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        MessageRecord record = messages.get(position);
        if (record.elem.getType() == TIMElemType.Text) {
            return record.read ? TYPE_TEXT_RIGHT : TYPE_TEXT_LEFT;
        } else if (record.elem.getType() == TIMElemType.Image) {
            return record.read ? TYPE_PIC_RIGHT : TYPE_PIC_LEFT;
        } else if(record.elem.getType() == TIMElemType.GroupTips || record.elem.getType() == TIMElemType.SNSTips || record.elem.getType() == TIMElemType.Custom) {
            return TYPE_TIPS;
        }
        return -1;
    }
    
    @SuppressLint("InflateParams") 
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rootView = null;
        ViewHolder holder = null;
        // Computed once, this type drives both the child-view lookup on first inflate and the bind
        // dispatch below.
        int itemType = getItemViewType(position);
        
        // A new row inflates its layout, stores only the child views that layout has in a fresh
        // ViewHolder, and attaches the avatar listener once. A recycled row of the same type takes
        // the holder from its tag.
        if (convertView == null) {
            rootView = createItemView(position);
            holder = new ViewHolder();
            holder.timeView = (TextView) rootView.findViewById(R.id.tv_sendtime);
            switch (itemType) {
                case TYPE_TEXT_RIGHT:
                case TYPE_TEXT_LEFT:{
                    holder.avatarView = (ImageView) rootView.findViewById(R.id.iv_avatar);
                    holder.nameView = (TextView) rootView.findViewById(R.id.tv_username);
                    holder.contentView = (TextView) rootView.findViewById(R.id.tv_chatcontent);
                    break;
                }
                case TYPE_PIC_LEFT:
                case TYPE_PIC_RIGHT:{
                    holder.avatarView = (ImageView) rootView.findViewById(R.id.iv_avatar);
                    holder.nameView = (TextView) rootView.findViewById(R.id.tv_username);
                    holder.statusView = (ImageView) rootView.findViewById(R.id.iv_msg_status);
                    holder.picView = (ImageView) rootView.findViewById(R.id.iv_chat_item_content);
                    holder.progressBar = (ProgressBar) rootView.findViewById(R.id.pb_pic);
                    break;
                }
                // Tips and unknown types have only a message text view. avatarView stays null, so
                // bindClickListener attaches nothing.
                default: {
                    holder.contentView = (TextView) rootView.findViewById(R.id.tv_msg_content);
                    break;
                }
            }
            holder.bindClickListener();
            rootView.setTag(holder);
        } else {
            rootView = convertView;
            holder = (ViewHolder) rootView.getTag();
        }
        
        // Updated on every bind because the avatar listener reads it at click time.
        holder.position = position;
        
        MessageRecord msg = messages.get(position);
        TIMElem elem = msg.elem;
        // The time header shows on the first row and whenever DateUtil.isOverFiveMinutesApart
        // reports a gap from the previous record. Otherwise it is hidden, so a recycled row drops
        // its old header.
        if(position == 0) {
            holder.timeView.setText(DateUtil.formatTimeAgo(msg.timestamp, true));
            holder.timeView.setVisibility(View.VISIBLE);
        } else if(DateUtil.isOverFiveMinutesApart(msg.timestamp, messages.get(position - 1).timestamp)) { 
            holder.timeView.setText(DateUtil.formatTimeAgo(msg.timestamp, true));
            holder.timeView.setVisibility(View.VISIBLE);
        } else {
            holder.timeView.setVisibility(View.GONE);
        }
        switch (itemType) {
            case TYPE_TEXT_RIGHT:
            case TYPE_TEXT_LEFT:
            case TYPE_PIC_LEFT:
            case TYPE_PIC_RIGHT:{
                // Missing fields are filled from ContactCache and written back into the record:
                // peerId then holds the display name and summary the avatar URL or key. Later
                // binds of the same record skip the lookup.
                if (TextUtils.isEmpty(msg.peerId) || TextUtils.isEmpty(msg.summary)) {
                    UserInfo2 user = ContactCache.getInstance().getUserInfo(msg.senderId);
                    if (user != null) {
                        msg.peerId = user.getDisplayName();
                        msg.summary = user.getAvatar();
                    }
                }

                if (holder.nameView != null) {
                    holder.nameView.setText(msg.peerId == null ? "" : msg.peerId);
                    // The default avatar is set first, so the row shows it until ImageLoaderUtils
                    // supplies another image.
                    holder.avatarView.setImageResource(R.drawable.icon_avatar_default);
                    ImageLoaderUtils.displayImageWithResource(msg.summary, holder.avatarView, R.drawable.icon_avatar_default);
                    // 隐藏C2C对方的名字
                    if (msg.conversationType == TIMConversationType.C2C) {
                        holder.nameView.setVisibility(View.GONE);
                    } else {
                        holder.nameView.setVisibility(View.VISIBLE);
                    }
                }

                // 展示消息状态
                if (holder.statusView != null && msg.status == TIMMessageStatus.SendFail) {
                    holder.statusView.setVisibility(View.VISIBLE);
                } else if (holder.statusView != null) {
                    holder.statusView.setVisibility(View.GONE);
                }

                // The element type picks the bind method. The read flag only chose the layout
                // side, while image binding also uses status for its placeholder handling.
                if (elem.getType() == TIMElemType.Text) {
                    bindTextMsg(elem, holder, position);
                } else if (elem.getType() == TIMElemType.Image) {
                    bindImageMsg(elem, msg.read, msg.status, holder, position);
                }
                break;
            }
            default: {
                if (elem.getType() == TIMElemType.GroupTips) {
                    bindGroupTips(elem, holder, position);
                } else if (elem.getType() == TIMElemType.SNSTips) {
                    bindSnsMsg(elem, holder, position);
                } else if (elem.getType() == TIMElemType.Custom) {
                    bindCustomMsg(elem, holder, position);
                } else {
                    // Reached by the -1 type from getItemViewType, whose element matches none of
                    // the tips kinds.
                    holder.contentView.setText("当前版本暂不支持查看此消息，请更新应用版本");
                }
                break;
            }
        }
        return rootView;
    }

    /**
     * Caches a row's child views. Fields that the row's layout lacks stay null, and the bind code
     * checks them before use. It also carries the adapter and the current position, so listeners
     * and callbacks in the package can reach adapter state.
     */
    class ViewHolder {
        final ChatMessageAdapter adapter = ChatMessageAdapter.this;
        TextView timeView;
        ImageView avatarView;
        ImageView picView;
        TextView nameView;
        TextView contentView;
        ImageView statusView;
        ProgressBar progressBar;
        int position;

        private ViewHolder() {}

        /**
         * Called once per inflated row. Only text and picture rows have an avatar to attach to.
         */
        void bindClickListener() {
            if(avatarView != null)avatarView.setOnClickListener(new AvatarClickListener(this));
        }
    }
    
}
