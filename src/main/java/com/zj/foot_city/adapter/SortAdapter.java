/*
 * City list adapter that puts a letter header above the first row of each initial letter. getView
 * asks getSectionForPosition for the row's letter and shows the header only if
 * getPositionForSection finds this row first. Headers come out once per letter only when the list
 * is sorted by sortLetters, so that each letter forms one block.
 */
package com.zj.foot_city.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.zj.foot_city.R;
import com.zj.foot_city.obj.CityObj;

import java.util.List;

/**
 * 城市列表，按拼音首字母分组，每组第一行上方显示字母
 */
public class SortAdapter extends BaseAdapter implements SectionIndexer {
	private List<CityObj> list;
	private Context mContext;

	public SortAdapter(Context mContext, List<CityObj> list) {
		this.mContext = mContext;
		this.list = list;
	}

	/**
	 * 数据变化时更新列表
	 */
	public void updateListView(List<CityObj> list) {
		// Keeps the caller's list itself and redraws from it.
		this.list = list;
		notifyDataSetChanged();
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
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		CityObj city = list.get(position);
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.sort_item, null);
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.sort_item_catalog);
			viewHolder.tvTitle = (TextView) view.findViewById(R.id.sort_item_title);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// 该行是分组的第一行时显示字母
		int section = getSectionForPosition(position);
		// The section is the character code of the first letter: for a row starting "B", section
		// is 66, and the header shows only if the scan finds this row as the first with 'B'.
		if (position == getPositionForSection(section)) {
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(city.getSortLetters());
		} else {
			// Hiding it matters because a recycled view may still have the header visible from an
			// earlier row.
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
		viewHolder.tvTitle.setText(city.getAreaName());
		return view;
	}

	final static class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
	}

	/**
	 * 该行的首字母
	 */
	@Override
	public int getSectionForPosition(int position) {
		// Returns the first character as an int, for example "A" gives 65; an empty sortLetters
		// string throws here.
		return list.get(position).getSortLetters().charAt(0);
	}

	/**
	 * 首字母为section的第一行，没有则返回-1
	 */
	@Override
	public int getPositionForSection(int section) {
		// Scans from the top on every call, and getView calls it for each row, so the work grows
		// with the list length.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		// No section objects are supplied; only the two position methods are implemented.
		return null;
	}
}
