/*
 * Value callback for fetching one conversation's messages. On success it adds the first message
 * not marked deleted to the message page, together with the conversation and session captured at
 * construction, so the asynchronous result is tied to the entry it was requested for. On error it
 * only logs.
 */
package com.zendezo.activity;

import com.zendezo.im.UserInfo2;
import com.zendezo.log.Logger;
import com.tencent.TIMConversation;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;
import com.tencent.TIMValueCallBack;

import java.util.Iterator;
import java.util.List;

class MsgFetchCallback implements TIMValueCallBack {
   final FrameMsg msg;
   final TIMConversation conversation;
   final UserInfo2 session;

   MsgFetchCallback(FrameMsg frameMsg, TIMConversation timConversation, UserInfo2 userInfo) {
      this.msg = frameMsg;
      this.conversation = timConversation;
      this.session = userInfo;
   }

   public void handleMessages(List<TIMMessage> messages) {
      // An empty result adds no entry; onSuccess casts the value to a list before it gets here.
      if(messages.size() >= 1) {
         Iterator iterator = messages.iterator();

         // take the first message that has not been deleted
         TIMMessage message;
         // Deleted messages are skipped. If every message is deleted, message ends as null and no
         // entry is added.
         while(true) {
            if(iterator.hasNext()) {
               message = (TIMMessage)iterator.next();
               if(message.status() == TIMMessageStatus.HasDeleted) {
                  continue;
               }
            } else {
               message = null;
            }

            if(message != null) {
               this.msg.addMessageEntity(message, this.conversation, this.session);
            }
            // The loop stops here after at most one entry is added; only the continue above makes
            // it go round again.
            break;
         }

      }
   }

   @Override
   public void onError(int code, String desc) {
      Logger.error(this.msg.pageName, "get msgs failed");
   }

   @Override
   public void onSuccess(Object value) {
      this.handleMessages((List)value);
   }
}
