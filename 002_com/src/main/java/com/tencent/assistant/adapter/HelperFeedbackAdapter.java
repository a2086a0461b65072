/*
 * Feeds a list view with feedback entries, each row showing a question and its answer with their
 * times and authors. The entries are replaced by setFeedbackList or extended by
 * appendFeedbackList, and both notify the view. getView then inflates or reuses a row, keeps its
 * text views in a holder stored as the view's tag, and binds one Feedback to it. The listener from
 * setItemClickListener is attached to every row.
 */
package com.tencent.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.protocol.jce.Feedback;
import com.tencent.assistant.utils.TimeUtil;

import java.util.ArrayList;

public class HelperFeedbackAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	private ArrayList feedbackList;
	private Context context;
	private View.OnClickListener itemClickListener = null;
	
	public HelperFeedbackAdapter()
	{
		
	}
	
	public HelperFeedbackAdapter(Context c, ArrayList fl)
	{
		context = c;
		inflater = LayoutInflater.from(c);
		feedbackList = fl;
	}
	
	public void setItemClickListener(View.OnClickListener listener)
	{
		itemClickListener = listener;
	}
	
	/**
	 * Replaces the whole list, and a null list is ignored. The entries are copied first because
	 * list may be the adapter's own list, which clear() would empty before addAll could read it.
	 */
	public void setFeedbackList(ArrayList list)
	{
		if (list == null) return;
		ArrayList entries = new ArrayList(list);
		if (feedbackList != null)
		{
			feedbackList.clear();
		}
		else
		{
			feedbackList = new ArrayList();
		}
		feedbackList.addAll(entries);
		notifyDataSetChanged();
	}
	
	/**
	 * Appends without copying. list must not be null, because ArrayList.addAll throws
	 * NullPointerException on it.
	 */
	public void appendFeedbackList(ArrayList list)
	{
		if (feedbackList == null)
		{
			feedbackList = new ArrayList();
		}
		feedbackList.addAll(list);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return feedbackList != null ? feedbackList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return feedbackList != null ? feedbackList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FeedbackViewHolder holder = null;
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.feedback_list_item, null);
			holder = new FeedbackViewHolder();
			holder.time = (TextView) convertView.findViewById(R.id.feedback_time);
			holder.answerTime = (TextView) convertView.findViewById(R.id.feedback_answer_time);
			holder.questionAuthor = (TextView) convertView.findViewById(R.id.feedback_question_author);
			holder.question = (TextView) convertView.findViewById(R.id.feedback_question);
			holder.answerAuthor = (TextView) convertView.findViewById(R.id.feedback_answer_author);
			holder.answer = (TextView) convertView.findViewById(R.id.feedback_answer);
			convertView.setTag(holder);
		}
		else
		{
			holder = (FeedbackViewHolder) convertView.getTag();
		}
		// Set on every bind, not only on inflate, so a recycled row carries the current listener.
		convertView.setOnClickListener(itemClickListener);
		Object obj = getItem(position);
		bindViewHolder(holder, (Feedback) obj);
		return convertView;
	}

	private void bindViewHolder(FeedbackViewHolder holder, Feedback item)
	{
		if (holder == null || item == null) return;
		// times are stored in seconds
		holder.time.setText(TimeUtil.formatTime(Long.valueOf(item.questionTime * 1000L)));
		// Like the question time, multiplying by 1000L turns seconds into milliseconds in long
		// arithmetic, so 90 becomes 90000.
		holder.answerTime.setText(TimeUtil.formatTime(Long.valueOf(item.answerTime * 1000L)));
		holder.questionAuthor.setText(context.getResources().getText(R.string.feedback_list_question_author));
		holder.question.setText(item.question);
		holder.answerAuthor.setText(String.format(context.getResources().getString(R.string.feedback_list_answer_author), item.answerAuthor));
		holder.answer.setText(item.answer);
	}
}
