/*
 * List adapter for filter names, one TextView row per string in the given order, with the TextView
 * kept as the row's tag for reuse.
 */
package com.zj.foot_city.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zj.foot_city.R;

import java.util.List;

/**
 * 分类筛选列表，第0行为全部
 */
public class TypePopuListAdapter extends BaseAdapter {
	private List<String> names;
	private Context context;

	public TypePopuListAdapter(List<String> names, Context context) {
		this.names = names;
		this.context = context;
	}

	@Override
	public int getCount() {
		// Exactly one row per name, with nothing added; an "all" entry at row 0 has to be in the
		// list itself.
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		return names.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.type_popu_item, null);
			tv = (TextView) convertView.findViewById(R.id.type_popu_item_tv);
			// The tag holds the TextView, so the reuse branch casts it back directly.
			convertView.setTag(tv);
		} else {
			tv = (TextView) convertView.getTag();
		}
		tv.setText(names.get(position));
		return convertView;
	}

}
