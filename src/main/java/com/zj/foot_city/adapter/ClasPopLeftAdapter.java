/*
 * Feeds the left-hand list of area names, giving every row a minimum height. The first row shows
 * an icon, and the row at selectedPosition is drawn selected and pressed. setSelectedPosition only
 * stores the index; rows change only when getView runs again.
 */
package com.zj.foot_city.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zj.foot_city.R;
import com.zj.foot_city.obj.AreaObj;

import java.util.List;

public class ClasPopLeftAdapter extends BaseAdapter {
	List<AreaObj> list;
	Context ctxt;
	ClasViewLfet holder;
	/**
	 * -1 matches no row, so nothing is highlighted until a position is set.
	 */
	private int selectedPosition = -1;
	int minimumHeight;
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}
	public ClasPopLeftAdapter(List<AreaObj> list, Context ctxt,int minimumHeight) {
		this.list = list;
		this.ctxt = ctxt;
		this.minimumHeight=minimumHeight;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(ctxt).inflate(R.layout.clas_left,
					null);
			convertView.setMinimumHeight(minimumHeight);
			holder = new ClasViewLfet();
			holder.tv = (TextView) convertView.findViewById(R.id.tv_clas_left);
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.arear_all_iv);
			convertView.setTag(holder);
		} else {
			holder = (ClasViewLfet) convertView.getTag();
		}
		// Only row 0 shows the icon. INVISIBLE rather than GONE keeps its space, so text in all
		// rows lines up.
		if (position == 0) {
			holder.ivIcon.setVisibility(View.VISIBLE);
		} else {
			holder.ivIcon.setVisibility(View.INVISIBLE);
		}
		holder.tv.setText(list.get(position).getAreaName());
		if (selectedPosition == position ) {
			holder.tv.setSelected(true);
			holder.tv.setPressed(true);
			
		} else {
			holder.tv.setSelected(false);
			holder.tv.setPressed(false);
			// Unselected rows have their background cleared; selected rows keep whatever the
			// layout draws.
			convertView.setBackgroundResource(0);
		}
		return convertView;
	}

	/**
	 * Inside ClasPopLeftAdapter this member class shadows the package-level ClasViewLfet, so holder
	 * has ivIcon.
	 */
	class ClasViewLfet {
		ImageView ivIcon;
		TextView tv;
	}

}
