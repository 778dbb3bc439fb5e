/*
 * List adapter for market names, one TextView row per MarketObj in list order. New rows are
 * inflated with the minimum height given to the constructor, and the row's TextView is kept as the
 * view's tag so reused rows skip the lookup.
 */
package com.zj.foot_city.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zj.foot_city.R;
import com.zj.foot_city.obj.MarketObj;

import java.util.List;

/**
 * 美食城（市场）列表，商圈筛选的右侧一栏
 */
public class ClasPopRightAdapter extends BaseAdapter {
	List<MarketObj> list;
	Context ctxt;
	/**
	 * Applied only when a row is inflated; reused rows keep the height they got then.
	 */
	int minimumHeight;

	public ClasPopRightAdapter(List<MarketObj> list, Context ctxt, int minimumHeight) {
		this.list = list;
		this.ctxt = ctxt;
		this.minimumHeight = minimumHeight;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv;
		if (convertView == null) {
			convertView = LayoutInflater.from(ctxt).inflate(R.layout.clas_right, null);
			convertView.setMinimumHeight(minimumHeight);
			tv = (TextView) convertView.findViewById(R.id.tv_clas_right);
			// The tag holds the TextView itself, so the reuse branch casts the tag straight to
			// TextView.
			convertView.setTag(tv);
		} else {
			tv = (TextView) convertView.getTag();
		}
		tv.setText(list.get(position).getMarketName());
		return convertView;
	}

}
