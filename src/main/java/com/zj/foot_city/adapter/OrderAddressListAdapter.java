/*
 * Lists AddressInfo entries, each row showing name, phone, address, and a checkbox ticked when the
 * entry is the default address. A null list shows an empty list.
 */
package com.zj.foot_city.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zj.foot_city.R;
import com.zj.foot_city.obj.AddressInfo;
import com.zj.foot_city.ui.SelectPicPopupWindow;

import java.util.List;

public class OrderAddressListAdapter extends BaseAdapter {

    private List<AddressInfo> addresss;
    private LayoutInflater inflater;
    private Activity context;
    private SelectPicPopupWindow menuWindow;

    public OrderAddressListAdapter(Activity context, List<AddressInfo> addresss) {
        this.addresss = addresss;
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        // With a null list this reports 0, so getView is never called with a null list.
        return addresss == null ? 0 : addresss.size();
    }

    @Override
    public Object getItem(int position) {
        // With a null list this returns an empty string instead of an AddressInfo.
        return addresss == null ? "" : addresss.get(position);
    }

    @Override
    public long getItemId(int position) {
        return addresss == null ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // A new row is inflated only when no recycled view is offered; otherwise the cached holder
        // is taken from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.order_address_item, null);
            holder.tvAddressName = ((TextView) convertView.findViewById(R.id.order_address_tvName));
            holder.tvAddressTel = ((TextView) convertView.findViewById(R.id.order_address_tvTel));
            holder.tvAddress = ((TextView) convertView.findViewById(R.id.order_address_tvAddress));
            holder.cbDefault = (CheckBox) convertView.findViewById(R.id.order_address_cb_default);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvAddressName.setText(addresss.get(position).getName());
        holder.tvAddressTel.setText(addresss.get(position).getTel());
        holder.tvAddress.setText(addresss.get(position).getAddress());
        // The checkbox is set on every bind, ticked only when the flag equals 1 (0 unticks it).
        // This stops a recycled row from keeping the previous address's tick.
        holder.cbDefault.setChecked(addresss.get(position).getIsDefaultAddress() == 1);

        return convertView;
    }

    /**
     * Caches the row's four child views to avoid repeated lookups.
     */
    private class ViewHolder {
        TextView tvAddressName;//名字
        TextView tvAddressTel;//电话
        TextView tvAddress;//地址
        CheckBox cbDefault;//默认地址
    }

}
