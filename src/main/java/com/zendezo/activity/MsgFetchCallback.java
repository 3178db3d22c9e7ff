package com.zendezo.activity;

import com.zendezo.im.UserInfo2;
import com.zendezo.log.Logger;
import com.tencent.TIMConversation;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;
import com.tencent.TIMValueCallBack;

import java.util.Iterator;
import java.util.List;

/**
 * Receives the fetched messages of one conversation and adds at most one entry for it.
 */
class MsgFetchCallback implements TIMValueCallBack {
   final FrameMsg msg;
   final TIMConversation conversation;
   final UserInfo2 session;

   MsgFetchCallback(FrameMsg var1, TIMConversation var2, UserInfo2 var3) {
      this.msg = var1;
      this.conversation = var2;
      this.session = var3;
   }

   public void handleMessages(List<TIMMessage> var1) {
      // An empty list adds nothing.
      if(var1.size() >= 1) {
         Iterator var2 = var1.iterator();

         // take the first message that has not been deleted
         TIMMessage var3;
         // Deleted messages are skipped. If every message is deleted, var3 ends as null and no
         // entry is added.
         while(true) {
            if(var2.hasNext()) {
               var3 = (TIMMessage)var2.next();
               if(var3.status() == TIMMessageStatus.HasDeleted) {
                  continue;
               }
            } else {
               var3 = null;
            }

            if(var3 != null) {
               this.msg.addMessageEntity(var3, this.conversation, this.session);
            }
            break;
         }

      }
   }

   @Override
   public void onError(int var1, String var2) {
      Logger.error(this.msg.pageName, "get msgs failed");
   }

   @Override
   public void onSuccess(Object var1) {
      // The callback is raw, so the result is cast unchecked to a message list.
      this.handleMessages((List)var1);
   }
}
