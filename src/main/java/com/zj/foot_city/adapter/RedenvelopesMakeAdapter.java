/*
 * Shows red envelopes as rows with their amount, creation time and a tick image that is visible
 * only when the item's check flag is set. Rows are recycled through a ViewHolder kept in the view
 * tag.
 */
package com.zj.foot_city.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zj.foot_city.R;
import com.zj.foot_city.obj.RedenvelopesShare;
import com.zj.foot_city.ui.SelectPicPopupWindow;

import java.util.List;

public class RedenvelopesMakeAdapter extends BaseAdapter {

	private List<RedenvelopesShare> reds;
	private Activity context;
	private LayoutInflater inflater;
	private SelectPicPopupWindow menuWindow;

	public RedenvelopesMakeAdapter(Activity context,
			List<RedenvelopesShare> reds) {
		this.reds = reds;
		this.context = context;
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return reds.size();
	}

	@Override
	public Object getItem(int position) {
		return reds.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The layout is inflated and its views are looked up only when no recycled row is given;
		// later binds reuse the holder stored in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater
					.inflate(R.layout.redenvelopes_make_item, null);
			holder.tvNumber = (TextView) convertView
					.findViewById(R.id.order_makered_item_rednum);
			holder.tvTime = (TextView) convertView
					.findViewById(R.id.order_makered_item_ivMakeTime);
			holder.ivChecked = (ImageView) convertView
					.findViewById(R.id.order_makered_item_ivRight);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tvNumber.setText(reds.get(position).getRedNumber());
		holder.tvTime.setText(reds.get(position).getMakeTime());
		// Visibility is set in both branches so a recycled row never keeps a tick from the
		// envelope it showed before. After changing isCheck on an item, notifyDataSetChanged is
		// needed to repaint.
		holder.ivChecked
				.setVisibility(reds.get(position).isCheck() ? View.VISIBLE
						: View.GONE);

		return convertView;
	}

	private class ViewHolder {
		TextView tvNumber;
		TextView tvTime;
		ImageView ivChecked;

	}

}
