/*
 * Shows a file message row. After the entity parses its params, the name and formatted size are
 * URL-decoded into the text views and the icon is chosen from the extension. Taps are throttled
 * per view id and passed, with the entity, to the listener.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.vvsdk.R;
import com.galvonex.im.chat.adapter.action.FileMsgHandler;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.entity.FileMsgEntity;

import app.util2.CallThrottle;

import java.net.URLDecoder;

public class FileMsgHolder extends ContentHolder {
    private TextView fileNameText, fileSizeText;
    private ImageView fileIconView;
    private View fileLayout;

    private FileMsgHandler.FileMsgListener clickListener;

    public FileMsgHolder(View itemView, FileMsgHandler.FileMsgListener clickListener) {
        super(itemView);
        fileNameText = itemView.findViewById(R.id.fileName);
        fileSizeText = itemView.findViewById(com.aldemex.melvenix.client.R.id.fileSize);
        fileIconView = itemView.findViewById(R.id.fileIcon);
        fileLayout = itemView.findViewById(R.id.layout);
        this.clickListener = clickListener;
    }

    //解码文字
    private void setDecodedText(TextView edit, String name) {
        // An empty or null value returns early and leaves the view's earlier text in place.
        // URLDecoder.decode turns %XX escapes and '+' into characters; a malformed escape throws,
        // is logged, and also leaves the text unchanged.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        try {
            String decodedName = URLDecoder.decode(name);
            edit.setText(decodedName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null entity leaves the row untouched. parseParam runs before name, size and ext are read.
     */
    public void bind(FileMsgEntity entity) {
        if (entity == null) {
            return;
        }
        //显示文件名、大小
        entity.parseParam();
        setDecodedText(fileNameText, entity.name);
        setDecodedText(fileSizeText, StringUtils2.formatSize(entity.size));
        //显示图标
        fileIconView.setImageResource(ImageUitls.getFileIcon(entity.ext, false));
        //添加监听
        fileLayout.setTag(entity);
        // The handler reads the entity back from the view tag at tap time, so after a rebind it
        // gets the newest entity. Every return path closes the instrumentation enter with an exit.
        fileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                if(CallThrottle.isThrottled(view.getId())){
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                if (clickListener != null) {
                    FileMsgEntity entity = (FileMsgEntity) view.getTag();
                    clickListener.onFileClick(view, entity);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }
}
