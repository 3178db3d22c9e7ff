package com.zendezo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zendezo.manager.RedPointManager;
import com.zendezo.model.RedPacketRecord;
import com.zendezo.model.Snapshot;

class MsgItemClickListener implements AdapterView.OnItemClickListener {
   final FrameMsg msg;

   MsgItemClickListener(FrameMsg var1) {
      this.msg = var1;
   }

   @Override
   public void onItemClick(AdapterView<?> var1, View var2, int var3, long var4) {
      // List positions include header views, so the header count is subtracted before indexing
      // displayItems.
      int var6 = var3 - this.msg.listView.getHeaderViewsCount();
      if(var6 >= 0 && var6 < this.msg.displayItems.size()) {
         Snapshot var8 = (Snapshot)this.msg.displayItems.get(var6);
         // count 0 rows are server sessions, routed by sessionId; other rows are IM conversations.
         if(var8.count == 0) {
            if(var8.detail != null) {
               int var11 = 0;
               // The unread count is passed on only for type 1 red points; other types send 0.
               RedPacketRecord var10 = RedPointManager.getInstance().getRedPoint("MSG#" + var8.detail.sessionId);
               if(var10 != null && var10.type == 1) {
                  var11 = var10.num;
               }

               // Clicking the red point clears its badge.
               if(RedPointManager.getInstance().getRedPoint("MSG#" + var8.detail.sessionId) != null) {
                  RedPointManager.getInstance().clickRedPoint("MSG#" + var8.detail.sessionId);
               }

               Intent var15;
               // Recommended-follow sessions open their own screen.
               if("ST_RECOM_FL".equals(var8.detail.sessionId)) {
                  var15 = new Intent(this.msg.getActivity(), RecommandFollowActivity.class);
                  var15.putExtra("sessionid", var8.detail.sessionId);
                  var15.putExtra("session_name", var8.detail.name);
                  var15.putExtra("session_type", var8.detail.sessionType);
                  this.msg.startActivity(var15);
               } else if(!"ST_TEAM".equals(var8.detail.sessionId) && !"ST_LEAGUE".equals(var8.detail.sessionId)) {
                  if("ST_OFFICIAL".equals(var8.detail.sessionId)) {
                     var15 = new Intent(this.msg.getActivity(), MessageOldActivity.class);
                     var15.putExtra("sessionid", var8.detail.sessionId);
                     var15.putExtra("session_name", var8.detail.name);
                     var15.putExtra("session_type", var8.detail.sessionType);
                     this.msg.startActivity(var15);
                  } else {
                     // Every remaining session opens the general message screen with full context.
                     var15 = new Intent(this.msg.getActivity(), MessageActivity.class);
                     var15.putExtra("sessionid", var8.detail.sessionId);
                     var15.putExtra("session_name", var8.detail.name);
                     var15.putExtra("session_type", var8.detail.sessionType);
                     var15.putExtra("leagueid", var8.detail.leagueId);
                     var15.putExtra("teamid", var8.detail.teamId);
                     var15.putExtra("session_avatar", var8.detail.avatar);
                     var15.putExtra("red_count", var11);
                     this.msg.startActivity(var15);
                  }
               } else {
                  Intent var12 = new Intent(this.msg.getActivity(), MsgSessionActivity.class);
                  var12.putExtra("sessionid", var8.detail.sessionId);
                  this.msg.startActivity(var12);
               }
            }
         } else {
            Intent var7 = new Intent(this.msg.getActivity(), IMChatActivity.class);
            var7.putExtra("conversation_name", var8.info.getName());
            var7.putExtra("conversation_peer", var8.info.getPeer());
            int var9;
            // The conversation type is sent as an int: 1 for group, 0 for one-to-one.
            if(var8.info.isGroup()) {
               var9 = 1;
            } else {
               var9 = 0;
            }

            var7.putExtra("conversation_type", var9);
            // For groups, the remark field is passed as teamid.
            if(var8.info.isGroup() && var8.info.getRemark() != null) {
               var7.putExtra("teamid", var8.info.getRemark());
            }

            this.msg.startActivity(var7);
         }
      }

   }
}
