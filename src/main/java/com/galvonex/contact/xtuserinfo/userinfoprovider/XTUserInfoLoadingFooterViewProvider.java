/*
 * Supplies the loading-footer row for EmptyUserInfoModel items: it inflates the footer layout, and
 * binding leaves the view exactly as inflated.
 */
package com.galvonex.contact.xtuserinfo.userinfoprovider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aldemex.melvenix.client.R;
import com.galvonex.contact.xtuserinfo.model.EmptyUserInfoModel;

import me.drakeet.multitype.ItemViewBinder;

public class XTUserInfoLoadingFooterViewProvider extends ItemViewBinder<EmptyUserInfoModel, XTUserInfoLoadingFooterViewProvider.FooterViewHolder> {

    /**
     * The context argument is not stored, and this provider holds no state.
     */
    public XTUserInfoLoadingFooterViewProvider(Context context) {

    }

    @NonNull
    @Override
    public FooterViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.xtuserinfo_loading_footer, parent,false);
        return new FooterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FooterViewHolder holder, @NonNull EmptyUserInfoModel emptyUserInfoModel) {

    }

    /**
     * This holder is a non-static inner class, so each instance keeps a reference to the provider
     * that created it.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder{
        TextView textValue;

        public FooterViewHolder(View view) {
            super(view);
            textValue = view.findViewById(R.id.footer_value);
        }
    }
}
