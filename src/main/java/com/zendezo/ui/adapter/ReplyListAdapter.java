/*
 * Shows the replies under a topic, one list_topic_reply_item row each. getView reuses rows through
 * a ReplyViewHolder kept in the row's tag. It builds the reply text from the author, an optional
 * reply target and the body, colors the name parts with spans, and shows a separate
 * author-replies-to line only when both names are present. The holder is also the click and touch
 * listener for all three text views: clicks pass the row position to the ReplyActionListener, and
 * touches tint the pressed view's background.
 */
package com.zendezo.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendezo.R;
import com.zendezo.model.NewsReply;

import java.util.List;

public class ReplyListAdapter extends BaseAdapter {

    private Context context;
    private List<NewsReply> replies;
    private LayoutInflater inflater = null;

    /**
     * Each callback takes the reply's index in the list this adapter shows.
     */
    public interface ReplyActionListener {
        void onReplyToClick(int position);
        void onReplyContentClick(int position);
        void onReplyAuthorClick(int position);
    }

    /**
     * May stay null, in which case clicks are ignored.
     */
    public ReplyActionListener listener;

    public ReplyListAdapter(Context context, List<NewsReply> replies) {
        this.context = context;
        this.replies = replies;
    }

    /**
     * Built once from the context's system service and reused.
     */
    private LayoutInflater getInflater() {
        if(inflater == null) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        return inflater;
    }

    public void setReplyActionListener(ReplyActionListener listener) {
        this.listener = listener;
    }

    public int getCount() {
        return replies != null ? replies.size() : 0;
    }

    public Object getItem(int position) {
        if (replies != null && replies.size() > position) {
            return replies.get(position);
        }
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        ReplyViewHolder holder;
        // A new row gets its three text views wired to the holder as both click and touch
        // listener; recycled rows reuse the holder from the tag.
        if (convertView == null) {
            View rowView = getInflater().inflate(R.layout.list_topic_reply_item, null);
            holder = new ReplyViewHolder();
            holder.contentText = (TextView) rowView.findViewById(R.id.reply_text);
            holder.authorText = (TextView) rowView.findViewById(R.id.reply_auth_text);
            holder.replyToText = (TextView) rowView.findViewById(R.id.reply_replyto_text);
            holder.authorText.setOnTouchListener(holder);
            holder.authorText.setOnClickListener(holder);
            holder.contentText.setOnTouchListener(holder);
            holder.contentText.setOnClickListener(holder);
            holder.replyToText.setOnClickListener(holder);
            holder.replyToText.setOnTouchListener(holder);
            rowView.setTag(holder);
            convertView = rowView;
        } else {
            holder = (ReplyViewHolder) convertView.getTag();
        }

        // Updated on every bind so the shared listeners report the row's current position.
        holder.position = position;

        String author = "";
        String replyTo = "";
        if (replies.get(position).author != null) {
            author = replies.get(position).author.nickname;
        }

        if (replies.get(position).replyTo != null) {
            replyTo = replies.get(position).replyTo.nickname;
        }
        String fullText;
        String authorPrefix = "";
        // The nickname itself may be null; then the prefix stays empty and no name span is set.
        if (author != null) {
            authorPrefix = author;
        }
        // For author "Al" replying to "Bo" with text "hi", fullText is "Al回复Bo：hi"; without a
        // target it is "Al：hi".
        if (!TextUtils.isEmpty(replyTo)) {
            fullText = authorPrefix + "回复" + replyTo + "：";
        } else {
            fullText = authorPrefix + "：";
        }

        if (replies.get(position).text != null) {
            fullText += replies.get(position).text;
        }

        SpannableString span = new SpannableString(fullText);
        // The first span covers the author name, which is indices 0 to 2 for "Al".
        if (author != null) {
            span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.transparent)), 0, author.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }

        // The second span starts after the name and covers the two-character connector plus the
        // target, so for "Al" and "Bo" it runs from 2 to 6.
        if (!TextUtils.isEmpty(replyTo) && author != null) {
            span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.transparent)), author.length(), author.length() + 2 + replyTo.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        holder.contentText.setText(span);
        holder.authorText.setText(author);
        // This line needs both names non-empty. The author part takes one color, the two connector
        // characters take t1_black, and the target keeps the text view's own color.
        if (!TextUtils.isEmpty(replyTo) && !TextUtils.isEmpty(author)) {
            SpannableString span1 = new SpannableString(author + "回复" + replyTo);
            span1.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.transparent)), 0, author.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            span1.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.t1_black)), author.length(), author.length() + 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            holder.replyToText.setText(span1);
            holder.replyToText.setVisibility(View.VISIBLE);
        } else {
            holder.replyToText.setVisibility(View.GONE);
        }

        return convertView;
    }

    private class ReplyViewHolder implements View.OnClickListener, View.OnTouchListener {
        TextView contentText;
        TextView authorText;
        TextView replyToText;
        int position;

        @Override
        public void onClick(View view) {
            // Dispatch is by view identity, so each of the three text views maps to one callback.
            if (view == authorText) {
                if (listener != null) {
                    listener.onReplyAuthorClick(position);
                }
            } else if (view == replyToText) {
                if (listener != null) {
                    listener.onReplyToClick(position);
                }
            } else if (view == contentText) {
                if (listener != null) {
                    listener.onReplyContentClick(position);
                }
            }
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // The pressed view's background turns b2_litegray on down and returns to white_color
            // on up or cancel. Returning false lets the click still fire.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    view.setBackgroundColor(context.getResources().getColor(R.color.b2_litegray));
                    break;
                case MotionEvent.ACTION_CANCEL:
                    view.setBackgroundColor(context.getResources().getColor(R.color.white_color));
                    break;
                case MotionEvent.ACTION_UP:
                    view.setBackgroundColor(context.getResources().getColor(R.color.white_color));
                    break;
                default:
                    break;
            }
            return false;
        }
    }
}
