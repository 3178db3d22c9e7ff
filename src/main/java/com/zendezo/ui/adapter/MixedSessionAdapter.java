package com.zendezo.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendezo.R;
import com.zendezo.im.ContactCache;
import com.zendezo.im.ExtendedUserInfo;
import com.zendezo.im.UserInfo2;
import com.zendezo.model.ChatSessionSummary;
import com.zendezo.model.RedPacketRecord;
import com.zendezo.model.Snapshot;
import com.zendezo.manager.RedPointManager;
import com.zendezo.ui.dialog.ImageLoaderUtils;
import com.zendezo.ui.widget.CircleImageView;
import com.zendezo.ui.widget.RoundCornorImageView;
import com.zendezo.util.DateUtil;

import java.util.ArrayList;

/**
 * Adapter mixing person rows (count == 1) and session rows. Both share one layout, and each row
 * shows either the circle or the square avatar.
 */
public class MixedSessionAdapter extends BaseAdapter {
  protected Context context;
  protected LayoutInflater inflater;
  protected ArrayList<Snapshot> sessions;

  public MixedSessionAdapter(Context ctx,
                             ArrayList<Snapshot> list) {
    context = ctx;
    sessions = list;
  }

  protected LayoutInflater getInflater() {
    if (inflater == null)
      inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    return inflater;
  }

  @Override
  public int getCount() {
    return sessions != null ? sessions.size() : 0;
  }

  @Override
  public Object getItem(int position) {
    if (sessions != null && sessions.size() > position)
      return sessions.get(position);
    return null;
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  @SuppressLint("InflateParams")
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    MixedSessionHolder holder;
    boolean hideMargin = false;

    if (convertView == null) {
      convertView = getInflater().inflate(R.layout.list_session_item, null);

      holder = new MixedSessionHolder();
      holder.nameView = (TextView) convertView.findViewById(R.id.session_name);
      holder.detailView = (TextView) convertView.findViewById(R.id.session_detail);
      holder.timeView = (TextView) convertView.findViewById(R.id.session_time);
      holder.circleAvatar = (CircleImageView) convertView.findViewById(R.id.session_circle_avatar);
      holder.squareAvatar = (RoundCornorImageView) convertView.findViewById(R.id.session_square_avatar);
      holder.redPoint = (TextView) convertView.findViewById(R.id.session_red_point);
      holder.redPointIv = (ImageView) convertView.findViewById(R.id.session_redpoint_iv);
      holder.newIv = (ImageView) convertView.findViewById(R.id.session_new_iv);
      holder.divideMargin = convertView.findViewById(R.id.list_divide_margin);
      holder.divider = convertView.findViewById(R.id.list_divide);

      convertView.setTag(holder);
    } else {
      holder = (MixedSessionHolder) convertView.getTag();
    }
    // Reset on every bind because session rows in the top two positions switch it to another
    // drawable.
    convertView.setBackgroundResource(R.drawable.public_bg_change);


    Snapshot snapshot = sessions.get(position);
    // Any count other than 1 is treated as a session row and read from snapshot.detail.
    if (snapshot.count == 1) {
      // 人员对话项
      ExtendedUserInfo info = snapshot.info;
      if (null != info) {
        // A missing name or avatar is filled in from the contact cache, and this writes into the
        // shared info object.
        if (TextUtils.isEmpty(info.getName()) || TextUtils.isEmpty(info.getAvatar())) {
          // 获取到对应联系人的信息
          UserInfo2 contactInfo = ContactCache.getInstance().getUserInfo(info.getPeer());
          // 如果找到，将信息填充完全成
          if (null != contactInfo) {
            info.setName(contactInfo.getName());
            info.setAvatar(contactInfo.getAvatar());
          }
        }
        holder.nameView.setText(info.getDisplayName());
        if (info.getAlias() != null) {
          holder.detailView.setText(info.getAlias());
        } else {
          holder.detailView.setText("");
        }
        // The default image is set first so a recycled row never briefly shows the previous
        // person's avatar.
        holder.circleAvatar.setImageResource(R.drawable.icon_avatar_default);
        if (!TextUtils.isEmpty(info.getAvatar())) {
          ImageLoaderUtils.displayImageWithResource(info.getAvatar(), holder.circleAvatar, R.drawable.icon_avatar_default);
        }
        holder.timeView.setText(DateUtil.formatTimeAgo(info.getTime(), true));

        // Values above 99 show as three middle dots instead of a number, e.g. 120 -> "···" and 7
        // -> "7".
        long red = info.getLastModified();
        if (red > 0) {
          if (red > 99) {
            holder.redPoint.setText("\u00B7\u00B7\u00B7");
          } else {
            holder.redPoint.setText("" + red);
          }
          holder.redPoint.setVisibility(View.VISIBLE);
        } else {
          holder.redPoint.setVisibility(View.INVISIBLE);
        }

      } else {
        holder.circleAvatar.setImageResource(R.drawable.icon_avatar_default);
        holder.redPoint.setVisibility(View.INVISIBLE);
      }

      holder.circleAvatar.setVisibility(View.VISIBLE);
      holder.squareAvatar.setVisibility(View.GONE);
      holder.redPointIv.setVisibility(View.INVISIBLE);
    } else {
      // 会话对话项
      ChatSessionSummary session = snapshot.detail;

      holder.circleAvatar.setVisibility(View.GONE);
      holder.squareAvatar.setVisibility(View.VISIBLE);

      // Team or league sessions in the first two rows get their own background. The session id is
      // read before the null check below, so a null detail fails here.
      if (position < 2 && ("ST_TEAM".equals(session.sessionId)||"ST_LEAGUE".equals(session.sessionId))) {
        convertView.setBackgroundResource(R.drawable.public_bg_change2);

        // The divider margin is hidden when the next row is a person row or a session that is
        // neither team nor league. This ends the pinned group with a full divider.
        if (sessions.size() > position + 1 && 
            (sessions.get(position + 1).count == 1 || 
            !("ST_TEAM".equals(sessions.get(position + 1).detail.sessionId)||
             "ST_LEAGUE".equals(sessions.get(position + 1).detail.sessionId)))) {
          hideMargin = true;
        }
      }

      if (session != null) {
        if (session.name == null) {
          session.name = "";
        }
        holder.nameView.setText(session.name);
        if (session.detail == null) {
          session.detail = "";
        }
        holder.detailView.setText(session.detail);

        if (session.sessionType == 6 ||
            session.sessionType == 7) {
          holder.squareAvatar.setBackgroundResource(R.drawable.page_logo_bg);
          if (TextUtils.isEmpty(session.avatar)) {
            holder.squareAvatar.setImageResource(R.drawable.normal_pic_2);
          } else {
            ImageLoaderUtils.displayImageWithResource(session.avatar, holder.squareAvatar, R.drawable.normal_pic_2);
          }
        } else {
          holder.squareAvatar.setBackgroundDrawable(null);
          switch (session.sessionType) {
          case 1:
            ImageLoaderUtils.displayImageWithResource(session.avatar, holder.squareAvatar, R.drawable.page_icon_attention);
            break;
          case 3:
            ImageLoaderUtils.displayImageWithResource(session.avatar, holder.squareAvatar, R.drawable.page_icon_at_me);
            break;
          case 4:
            ImageLoaderUtils.displayImageWithResource(session.avatar, holder.squareAvatar, R.drawable.page_icon_zendezo);
            break;
          case 5:
            ImageLoaderUtils.displayImageWithResource(session.avatar, holder.squareAvatar, R.drawable.page_icon_cup_1);
            break;
          default:
            ImageLoaderUtils.displayImage(session.avatar, holder.squareAvatar);
            break;
          }
        }
        holder.timeView.setText(DateUtil.formatTimeAgo(session.lastTime, true));

        RedPacketRecord red = RedPointManager.getInstance().getRedPoint("MSG#" + session.sessionId);
        RedPointManager.getInstance().applyRedPoint(red, holder.redPointIv, holder.redPoint, holder.newIv);

      } else {
        holder.redPoint.setVisibility(View.INVISIBLE);
        holder.redPointIv.setVisibility(View.INVISIBLE);
      }
    }
    // A full divider is drawn on the last row or at the end of the pinned group; all other rows
    // show the margin.
    if (position != getCount() - 1 && 
         !hideMargin) {
      holder.divideMargin.setVisibility(View.VISIBLE);
      holder.divider.setVisibility(View.GONE);
    } else {
      holder.divideMargin.setVisibility(View.GONE);
      holder.divider.setVisibility(View.VISIBLE);
    }

    return convertView;
  }

  private class MixedSessionHolder {
    TextView nameView;
    TextView detailView;
    TextView timeView;
    CircleImageView circleAvatar;
    RoundCornorImageView squareAvatar;
    TextView redPoint;
    ImageView redPointIv, newIv;
    View divideMargin, divider;
  }
}
