/*
 * Lists discovered playback devices in a ListView, one name per row, tagged with the protocol of
 * each DevicesTv entry. getView reuses rows through a ViewHolder kept as the view's tag and takes
 * the name from the DLNA device or the AirPlay service info.
 */
package com.symetix.xue.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.symetix.xue.R;
import com.symetix.xue.bean.DevicesTv;

import java.util.List;

public class DeviceAdapter extends BaseAdapter{

	private Context mContext;
	private List<DevicesTv> mDevices;

	
	public DeviceAdapter(Context context,List<DevicesTv> devices) {
		this.mContext = context;
		this.mDevices = devices;
	}
	
	@Override
	public int getCount() {
		return mDevices == null ? 0 : mDevices.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext,R.layout.item_lv_main,null);
            convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// The lookup runs on every call, including calls for recycled rows.
		holder.tv_name_item=(TextView) convertView.findViewById(R.id.tv_name_item);
		
		DevicesTv device=mDevices.get(position);
		if(device.getDevice()!=null){
			holder.tv_name_item.setText(device.getDevice().getFriendlyName()+"(DLNA)");
		}
		// If both are set, the AirPlay name overwrites the DLNA one; if neither is set, a recycled
		// row keeps its previous text.
		if(device.getServiceInfo()!=null){
			holder.tv_name_item.setText(device.getServiceInfo().getName()+"(AirPlay)");
		}
		return convertView;
	}
	
	class ViewHolder{
		TextView tv_name_item;
	}

}
