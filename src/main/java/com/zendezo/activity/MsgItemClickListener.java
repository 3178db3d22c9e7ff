/*
 * Opens the screen for a tapped row of the message list. Rows whose snapshot count is 0 use their
 * detail: the red point keyed "MSG#" plus the session id is cleared, then one of four activities
 * opens depending on the session id. Rows with any other count open IMChatActivity for the
 * conversation in snapshot.info.
 */
package com.zendezo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zendezo.manager.RedPointManager;
import com.zendezo.model.RedPacketRecord;
import com.zendezo.model.Snapshot;

class MsgItemClickListener implements AdapterView.OnItemClickListener {
   final FrameMsg msg;

   MsgItemClickListener(FrameMsg frameMsg) {
      this.msg = frameMsg;
   }

   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // The list view's positions include its header views, so their count is subtracted before
      // indexing displayItems, and taps on a header give a negative index that is ignored. For
      // example, with one header, position 3 maps to displayItems index 2.
      int index = position - this.msg.listView.getHeaderViewsCount();
      if(index >= 0 && index < this.msg.displayItems.size()) {
         Snapshot snapshot = this.msg.displayItems.get(index);
         if(snapshot.count == 0) {
            if(snapshot.detail != null) {
               // Only a red point of type 1 passes its num on as red_count; any other type, or no
               // red point, gives 0, and only the MessageActivity branch sends this extra.
               int redCount = 0;
               RedPacketRecord redPoint = RedPointManager.getInstance().getRedPoint("MSG#" + snapshot.detail.sessionId);
               if(redPoint != null && redPoint.type == 1) {
                  redCount = redPoint.num;
               }

               // The red point is read above before it is cleared here, so its count is kept for
               // the extra below.
               if(RedPointManager.getInstance().getRedPoint("MSG#" + snapshot.detail.sessionId) != null) {
                  RedPointManager.getInstance().clickRedPoint("MSG#" + snapshot.detail.sessionId);
               }

               Intent intent;
               if("ST_RECOM_FL".equals(snapshot.detail.sessionId)) {
                  intent = new Intent(this.msg.getActivity(), RecommandFollowActivity.class);
                  intent.putExtra("sessionid", snapshot.detail.sessionId);
                  intent.putExtra("session_name", snapshot.detail.name);
                  intent.putExtra("session_type", snapshot.detail.sessionType);
                  this.msg.startActivity(intent);
               } else if(!"ST_TEAM".equals(snapshot.detail.sessionId) && !"ST_LEAGUE".equals(snapshot.detail.sessionId)) {
                  if("ST_OFFICIAL".equals(snapshot.detail.sessionId)) {
                     intent = new Intent(this.msg.getActivity(), MessageOldActivity.class);
                     intent.putExtra("sessionid", snapshot.detail.sessionId);
                     intent.putExtra("session_name", snapshot.detail.name);
                     intent.putExtra("session_type", snapshot.detail.sessionType);
                     this.msg.startActivity(intent);
                  } else {
                     intent = new Intent(this.msg.getActivity(), MessageActivity.class);
                     intent.putExtra("sessionid", snapshot.detail.sessionId);
                     intent.putExtra("session_name", snapshot.detail.name);
                     intent.putExtra("session_type", snapshot.detail.sessionType);
                     intent.putExtra("leagueid", snapshot.detail.leagueId);
                     intent.putExtra("teamid", snapshot.detail.teamId);
                     intent.putExtra("session_avatar", snapshot.detail.avatar);
                     intent.putExtra("red_count", redCount);
                     this.msg.startActivity(intent);
                  }
               } else {
                  Intent sessionIntent = new Intent(this.msg.getActivity(), MsgSessionActivity.class);
                  sessionIntent.putExtra("sessionid", snapshot.detail.sessionId);
                  this.msg.startActivity(sessionIntent);
               }
            }
         } else {
            Intent chatIntent = new Intent(this.msg.getActivity(), IMChatActivity.class);
            chatIntent.putExtra("conversation_name", snapshot.info.getName());
            chatIntent.putExtra("conversation_peer", snapshot.info.getPeer());
            // conversation_type is 1 for a group and 0 otherwise, and a group that has a remark
            // also passes that remark as teamid.
            int conversationType;
            if(snapshot.info.isGroup()) {
               conversationType = 1;
            } else {
               conversationType = 0;
            }

            chatIntent.putExtra("conversation_type", conversationType);
            if(snapshot.info.isGroup() && snapshot.info.getRemark() != null) {
               chatIntent.putExtra("teamid", snapshot.info.getRemark());
            }

            this.msg.startActivity(chatIntent);
         }
      }

   }
}
