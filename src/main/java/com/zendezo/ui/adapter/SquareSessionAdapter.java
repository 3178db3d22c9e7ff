/*
 * Binds a list of chat session summaries to ListView rows, each showing name, detail, relative
 * time, an avatar chosen by session type and a red-point badge looked up by session id. Rows are
 * recycled through a holder stored as the view's tag, so each bind must reset every visual state
 * it can change. The list passed in is kept by reference and read on every call.
 */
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
import com.zendezo.model.ChatSessionSummary;
import com.zendezo.model.RedPacketRecord;
import com.zendezo.manager.RedPointManager;
import com.zendezo.ui.dialog.ImageLoaderUtils;
import com.zendezo.ui.widget.RoundCornorImageView;
import com.zendezo.util.DateUtil;

import java.util.ArrayList;

public class SquareSessionAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<ChatSessionSummary> sessions;

	public SquareSessionAdapter(Context ctx, ArrayList<ChatSessionSummary> list){
		context = ctx;
		sessions = list;
	}

	/**
	 * Created lazily on first use and reused for every later row.
	 */
	private LayoutInflater getInflater() {
		if (inflater == null)
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater;
	}
	
	@Override
	public int getCount() {
		return sessions != null ? sessions.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for positions past the end instead of throwing.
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
		SquareSessionHolder holder;
		
		if (convertView == null) {
			// Inflated with no parent, so the item layout's root layout params are ignored; view
			// lookups are cached once in the holder.
			convertView = getInflater().inflate(R.layout.list_session_item, null);

			holder = new SquareSessionHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.session_name);
			holder.detailView = (TextView) convertView.findViewById(R.id.session_detail);
			holder.timeView = (TextView) convertView.findViewById(R.id.session_time);
			holder.squareAvatar = (RoundCornorImageView) convertView.findViewById(R.id.session_square_avatar);
			holder.redPoint = (TextView) convertView.findViewById(R.id.session_red_point);
			holder.redPointIv = (ImageView) convertView.findViewById(R.id.session_redpoint_iv);
			holder.newIv = (ImageView) convertView.findViewById(R.id.session_new_iv);
			holder.divideMargin = convertView.findViewById(R.id.list_divide_margin);
			holder.divider = convertView.findViewById(R.id.list_divide);
			
			convertView.setTag(holder);
		} else {
			holder = (SquareSessionHolder) convertView.getTag();
		}
		
		ChatSessionSummary session = sessions.get(position);
		if(session != null) {
			// Null name and detail are replaced with empty strings in the model itself, so later
			// reads of this summary also see them as empty.
			if(session.name == null) {
				session.name = "";
			}
			holder.nameView.setText(session.name);
			if(session.detail == null) {
				session.detail = "";
			}
			holder.detailView.setText(session.detail);

			// Types 6 and 7 get a logo background and a local placeholder when the avatar URL is
			// empty; other types load the URL with a per-type fallback icon, e.g. type 3 falls
			// back to the at-me icon, while unlisted types load it with no fallback resource.
			if(session.sessionType == 6 ||
					session.sessionType == 7) {
				holder.squareAvatar.setBackgroundResource(R.drawable.page_logo_bg);
				if(TextUtils.isEmpty(session.avatar)) {
					holder.squareAvatar.setImageResource(R.drawable.normal_pic_2);
				} else {
					ImageLoaderUtils.displayImageWithResource(
							session.avatar, holder.squareAvatar, R.drawable.normal_pic_2);
				}
			} else {
				// Clears the logo background a recycled row may still carry from a type 6 or 7
				// session.
				holder.squareAvatar.setBackgroundDrawable(null);
				switch(session.sessionType) {
				case 1:
					ImageLoaderUtils.displayImageWithResource(
							session.avatar, holder.squareAvatar, R.drawable.page_icon_attention);
					break;
				case 3:
					ImageLoaderUtils.displayImageWithResource(
							session.avatar, holder.squareAvatar, R.drawable.page_icon_at_me);
					break;
				case 4:
					ImageLoaderUtils.displayImageWithResource(
							session.avatar, holder.squareAvatar, R.drawable.page_icon_zendezo);
					break;
				case 5:
					ImageLoaderUtils.displayImageWithResource(
							session.avatar, holder.squareAvatar, R.drawable.page_icon_cup_1);
					break;
				default:
					ImageLoaderUtils.displayImage(session.avatar, holder.squareAvatar);
					break;
				}
			}
			holder.timeView.setText(DateUtil.formatTimeAgo(session.lastTime,false));
			
			// Badge state is keyed by "MSG#" plus the session id, e.g. id 42 gives MSG#42, and the
			// manager applies the record to the three badge views.
			RedPacketRecord  red = RedPointManager.getInstance().getRedPoint("MSG#" + session.sessionId);
			RedPointManager.getInstance().applyRedPoint(red, holder.redPointIv, holder.redPoint, holder.newIv);
			
		} else {
			// For a null entry only these two badge views are hidden; name, detail, time and
			// avatar keep whatever the recycled row last showed.
			holder.redPoint.setVisibility(View.INVISIBLE);
			holder.redPointIv.setVisibility(View.INVISIBLE);
		}
		
		// The last row shows the full divider and hides the inset margin, every other row the
		// opposite; with 5 rows only position 4 gets the full divider.
		if(position==getCount()-1){
			holder.divideMargin.setVisibility(View.GONE);
			holder.divider.setVisibility(View.VISIBLE);
		}else{
			holder.divideMargin.setVisibility(View.VISIBLE);
			holder.divider.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	private class SquareSessionHolder {
		TextView nameView;
		TextView detailView;
		TextView timeView;
		RoundCornorImageView  squareAvatar;
		TextView redPoint;
		ImageView redPointIv,newIv;
		View divideMargin,divider;
	}
}
