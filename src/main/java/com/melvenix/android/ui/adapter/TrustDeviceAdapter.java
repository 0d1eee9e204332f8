/*
 * Lists trusted devices and removes one through a network request when the user confirms deletion.
 * Each row shows the name, identifier and a brand icon. The row for this device shows a
 * current-device tag and no delete control; other rows show the delete control only in edit mode.
 * Tapping delete goes through DeleteClickListener and DeleteConfirmListener, which call
 * deleteDevice here, and the list entry is removed only in the request's success callback.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.domain.TrustedDevice;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.ToastUtils2;
import com.aldemex.melvenix.client.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.DeleteDeviceRequest;
import com.galvonex.utils.DeviceIdManager;

import java.util.List;

public class TrustDeviceAdapter extends BaseAdapter {

    List<TrustedDevice> devices;

    private boolean editable = false;

    /**
     * Package-visible so DeleteClickListener can build its dialog and read strings from it.
     */
    Context context;

    private LayoutInflater inflater;

    public TrustDeviceAdapter(List<TrustedDevice> devices, Context context) {
        this.devices = devices;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * 移除受信任设备
     */
    final void deleteDevice(final int position) {
        // Captured before the request is sent, so the success callback works on this object rather
        // than on whatever sits at position later.
        final TrustedDevice device = devices.get(position);
        DeleteDeviceRequest request = new DeleteDeviceRequest(new Response.Callback2() {
            @Override
            protected boolean isCanceled() {
                // Reports true once the context is finishing, which the callback base class uses
                // as the cancelled state.
                return MessageTextUtils.isContextFinishing(context);
            }

            @Override
            protected void onError(NetworkException exception) {
                // On failure the list is left unchanged and only a toast is shown.
                ToastUtils2.showShortToast(context, context.getString(R.string.ext_186));
            }

            @Override
            protected void onSuccess(Object result) {
                // The captured device is removed, so changes to the list while the request was
                // pending do not affect which entry goes.
                devices.remove(device);
                notifyDataSetChanged();
                ToastUtils2.showShortToast(context, context.getString(R.string.ext_185));
            }
        });
        // Read from the same index as device just above, so both refer to the same entry.
        request.setDeviceId(devices.get(position).deviceId);
        request.setClientId(AppConfig.envUrl);
        NetworkManager.getInstance().submitRequest(request);
    }

    /**
     * Redraws because getView decides the delete control's visibility from editable.
     */
    public void setEditable(boolean isEditable) {
        this.editable = isEditable;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TrustDeviceViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.trustdevice_listview_item, null);
            viewHolder = new TrustDeviceViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TrustDeviceViewHolder) convertView.getTag();
        }
        viewHolder.nameView.setText(devices.get(position).deviceName);
        viewHolder.identifierView.setText(devices.get(position).deviceIdentifier);
        // deviceBrand must be non-null. Only the exact string "Apple" picks the iPhone icon; any
        // other brand gets the Android one.
        if (devices.get(position).deviceBrand.equals("Apple")) {
            viewHolder.brandIcon.setImageResource(R.drawable.trust_tip_iphone);
        } else {
            viewHolder.brandIcon.setImageResource(R.drawable.trust_tip_android);
        }
        // deviceId must be non-null. A match with this device's id shows the current tag and hides
        // delete whatever editable is.
        if (devices.get(position).deviceId.equals(DeviceIdManager.getInstance().getDeviceId())) {// 当前设备
            viewHolder.currentTag.setVisibility(View.VISIBLE);
            viewHolder.deleteView.setVisibility(View.GONE);
        } else {
            if (editable) {
                viewHolder.deleteView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.deleteView.setVisibility(View.GONE);
            }
            viewHolder.currentTag.setVisibility(View.GONE);
        }
        // A fresh listener is created on each bind with the current position, so a recycled view
        // deletes the row it now shows.
        viewHolder.deleteView.setOnClickListener(new DeleteClickListener(this, position));
        return convertView;
    }

    private class TrustDeviceViewHolder {
        public TextView nameView;

        public TextView identifierView;

        public TextView currentTag;

        public ImageView brandIcon;

        public TextView deleteView;

        public TrustDeviceViewHolder(View root) {
            nameView = (TextView) root.findViewById(R.id.tv_account_safe_devicename);
            identifierView = (TextView) root.findViewById(R.id.tv_account_safe_deviceid);
            currentTag = (TextView) root.findViewById(R.id.tv_current_device);
            brandIcon = (ImageView) root.findViewById(R.id.iv_trustdevice_photo);
            deleteView = (TextView) root.findViewById(R.id.tv_delete_device);
        }
    }
}
