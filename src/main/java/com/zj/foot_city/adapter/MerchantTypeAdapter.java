/*
 * Expandable list adapter: groups are the names in headIndicator, in order, and each group's
 * children are looked up in typeChild under that name. Every child access goes through
 * getChildren, so the list and the map must use the same names. A group whose name has no map
 * entry still shows, with no children.
 */
package com.zj.foot_city.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.zj.foot_city.R;
import com.zj.foot_city.obj.TypeChildrenObj;

import java.util.List;
import java.util.Map;

/**
 * 商品分类：分组为大类名称，子项为小类，子项可点击
 */
public class MerchantTypeAdapter extends BaseExpandableListAdapter {
	private Context context;
	private List<String> headIndicator;
	/**
	 * Keyed by the group name strings held in headIndicator.
	 */
	private Map<String, List<TypeChildrenObj>> typeChild;

	public MerchantTypeAdapter(Context context, List<String> headIndicator,
			Map<String, List<TypeChildrenObj>> typeChild) {
		this.context = context;
		this.headIndicator = headIndicator;
		this.typeChild = typeChild;
	}

	/**
	 * Looks the group's name up in the map; returns null when the name has no entry.
	 */
	private List<TypeChildrenObj> getChildren(int groupPosition) {
		return typeChild.get(headIndicator.get(groupPosition));
	}

	@Override
	public int getGroupCount() {
		return headIndicator.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<TypeChildrenObj> children = getChildren(groupPosition);
		// A missing entry counts as zero children, so the group can still be shown and expanded.
		return children == null ? 0 : children.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return headIndicator.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getChildren(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions that change when the data changes, so the adapter reports them
		// as not stable.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.merchanttype_group, null);
		}
		// No holder here: the TextView is looked up on every call, recycled or not.
		TextView tv = (TextView) convertView.findViewById(R.id.merchanttype_group_tv);
		tv.setText(headIndicator.get(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.merchanttype_child, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.merchanttype_child_tv);
		// The child row shows the name of the TypeChildrenObj at that position in the group's
		// list.
		tv.setText(getChildren(groupPosition).get(childPosition).getName());
		return convertView;
	}

	/**
	 * 子项可选，否则点击事件不会回调
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
