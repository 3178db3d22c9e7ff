/*
 * Opens MessageActivity for a tapped session in MsgSessionActivity after clearing the session's
 * red point. It passes the session's id, name, type, league and team ids, avatar and unread count.
 */
package com.zendezo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zendezo.manager.RedPointManager;
import com.zendezo.model.RedPacketRecord;

class SessionItemClickListener implements AdapterView.OnItemClickListener {
    final MsgSessionActivity activity;

    SessionItemClickListener(MsgSessionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int location, long l) {
        // Header rows are subtracted first. Taps that fall outside sessionList, such as on a
        // header, do nothing.
        int index = location - activity.listView.getHeaderViewsCount();
        if (index >= 0 && index < activity.sessionList.size()) {
            int redCount = 0;
            // Red points are keyed as MSG# followed by the session id, so session 12 uses MSG#12.
            // The count is read before clickRedPoint runs and is passed as red_count, or 0 when no
            // red point exists.
            RedPacketRecord info = RedPointManager.getInstance().getRedPoint("MSG#" + activity.sessionList.get(index).sessionId);
            if (info != null) {
                redCount = info.num;
            }
            if (RedPointManager.getInstance().getRedPoint("MSG#" + activity.sessionList.get(index).sessionId) != null) {
                RedPointManager.getInstance().clickRedPoint("MSG#" + activity.sessionList.get(index).sessionId);
            }
            Intent session_intent = new Intent(activity, MessageActivity.class);
            session_intent.putExtra("sessionid", activity.sessionList.get(index).sessionId);
            session_intent.putExtra("session_name", activity.sessionList.get(index).name);
            session_intent.putExtra("session_type", activity.sessionList.get(index).sessionType);
            session_intent.putExtra("leagueid", activity.sessionList.get(index).leagueId);
            session_intent.putExtra("teamid", activity.sessionList.get(index).teamId);
            session_intent.putExtra("session_avatar", activity.sessionList.get(index).avatar);
            session_intent.putExtra("red_count", redCount);
            activity.startActivity(session_intent);
        }
    }
}
