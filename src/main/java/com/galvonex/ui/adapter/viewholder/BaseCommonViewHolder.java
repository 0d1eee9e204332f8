/*
 * The base for RecyclerView holders that receive untyped data. bind checks the object against the
 * type argument that the concrete subclass declares. It passes a match on to bindData typed, and
 * logs a warning for a null or mismatched object.
 */
package com.galvonex.ui.adapter.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.logsdk.SyncLog;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class BaseCommonViewHolder<Data> extends RecyclerView.ViewHolder {
    protected BaseCommonViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The type argument is read by reflection from the direct superclass. For example,
     * RoleViewHolder extends BaseCommonViewHolder<RoleItem>, so a RoleItem passes and a String
     * yields null. A subclass that extends another subclass, or passes on a type variable, has no
     * Class argument to check against, so every bind on it fails.
     */
    private Data convertData(Object data) {
        if (data == null) {
            return null;
        }
        Data convertData = null;
        Class clazz = getClass();
        Type superclass = clazz.getGenericSuperclass();
        if (superclass instanceof ParameterizedType) {
            Type[] types = ((ParameterizedType) superclass).getActualTypeArguments();
            if (types != null && types.length > 0 && types[0] instanceof Class && ((Class) types[0]).isInstance(data)) {
                convertData = (Data) data;
            }
        }
        return convertData;
    }

    public void bind(Object data, int index) {
        @SuppressWarnings("unchecked")
        Data realData = convertData(data);
        if (realData != null) {
            bindData(realData, index);
        } else {
            SyncLog.warn("BaseCommonViewHolder", getClass().getSimpleName() + "  convert error!");
        }
    }

    public abstract void bindData(Data data, int index);
}
