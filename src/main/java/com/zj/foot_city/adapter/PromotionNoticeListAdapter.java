/*
 * Binds a list of promotion notices to list rows, each showing the notice's title, content and
 * time. Rows are recycled by caching their three TextViews in a ViewHolder stored in the row's
 * tag.
 */
package com.zj.foot_city.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zj.foot_city.R;
import com.zj.foot_city.obj.PromotionNotice;
import com.zj.foot_city.ui.SelectPicPopupWindow;

import java.util.List;

public class PromotionNoticeListAdapter extends BaseAdapter {

	private List<PromotionNotice> notice;
	private Activity context;
	private LayoutInflater inflater;
	private SelectPicPopupWindow menuWindow;

	public PromotionNoticeListAdapter(Activity context,
			List<PromotionNotice> notice) {
		// The list is kept by reference, and getCount and getView read it on each call, so changes
		// to it appear after notifyDataSetChanged.
		this.notice = notice;
		this.context = context;
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return notice.size();
	}

	@Override
	public Object getItem(int position) {
		return notice.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row index, so it does not stay with a notice when the list is
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// views are looked up once; otherwise the holder cached in the tag is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.pronotion_notice_item, null);
			holder.tvNoticeTitle = (TextView) convertView.findViewById(R.id.promotion_notice_title);
			holder.tvNoticeContent = (TextView) convertView.findViewById(R.id.promotion_notice_content);
			holder.tvNoticeTime = (TextView) convertView.findViewById(R.id.promotion_notice_time);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A null or empty title hides the title view. Visibility is reset to VISIBLE in the other
		// branch because a recycled row may still be GONE from an earlier notice.
		if (notice.get(position).getTitle() == null || "".equals(notice.get(position).getTitle())) {
			holder.tvNoticeTitle.setVisibility(View.GONE);
		} else {
			holder.tvNoticeTitle.setVisibility(View.VISIBLE);
		}
		holder.tvNoticeTitle.setText(notice.get(position).getTitle());
		holder.tvNoticeContent.setText(notice.get(position).getContent());
		holder.tvNoticeTime.setText(notice.get(position).getTime());

		
		return convertView;
	}

	private class ViewHolder {
		TextView tvNoticeTitle, tvNoticeTime, tvNoticeContent;
	}

}
