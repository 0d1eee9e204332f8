/*
 * Drives the overlay views inside a caller-supplied RelativeLayout for one video slot: a busy
 * label, a portrait image and a frame animation, which initView looks up by id. setMode records
 * the requested MaskMode and switches the views to one of three states: the key person's portrait
 * with the animation running, the busy label, or everything hidden with a transparent container.
 * The key person and forceMask are only read when setMode runs, so changes to them take effect on
 * the next setMode call. The key person's account is mirrored into the container's tag.
 */
package com.galvonex.meeting.video.bean;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.image.ImageUrlUtils;
import com.melvenix.client.R;
import com.galvonex.meeting.common.bean.MeetingPerson;

public class LiveMaskView {

    private View busyView;
    private ImageView portraitView;
    private ImageView animView;

    private Context context;
    private RelativeLayout container;
    private MeetingPerson keyPerson;
    private MaskMode mode;

    /**
     * Read only in the MODE_HIDE branch of setMode; setting it does not refresh the views by
     * itself.
     */
    private boolean forceMask;

    public LiveMaskView(Context context, RelativeLayout container) {
        this.context = context;
        this.container = container;
        mode = MaskMode.MODE_HIDE;

        // Must run before any setMode call, because every mode dereferences the looked-up views;
        // findViewById returns null for an id the container lacks, which would surface later as a
        // NullPointerException.
        initView();
    }

    private void showPortrait() {
        // With no person or no detail the method returns without touching any view, so whatever
        // was shown before stays visible.
        if (keyPerson == null || keyPerson.personDetail == null)
            return;
        String photoUrl = ImageUrlUtils.formatPhotoUrl(keyPerson.personDetail.getPhotoUrl());
        ImageLoader.displayImage(context, photoUrl, portraitView, R.drawable.common_img_people);
        // Setting the background again replaces the drawable, so each call starts the animation
        // afresh rather than resuming an earlier instance.
        animView.setBackgroundResource(R.drawable.animation_video_meeting_portrait);
        if (animView.getBackground() instanceof AnimationDrawable) {
            ((AnimationDrawable) animView.getBackground()).start();
        }
        portraitView.setVisibility(View.VISIBLE);
        animView.setVisibility(View.VISIBLE);
    }

    private void hideMask() {
        //隐藏遮罩并隐藏等待接听动画和头像
        if (animView.getBackground() instanceof AnimationDrawable) {
            // Stopping first keeps the animation from running on while its view is gone.
            if (((AnimationDrawable) animView.getBackground()).isRunning()) {
                ((AnimationDrawable) animView.getBackground()).stop();
            }
        }
        busyView.setVisibility(View.GONE);
        // Resets the container to transparent; nothing in this class sets another colour.
        container.setBackgroundColor(MelvenixApplication.getContext().getResources().getColor(R.color.transparent));
        portraitView.setVisibility(View.GONE);
        animView.setVisibility(View.GONE);
    }

    private void initView() {
        busyView = container.findViewById(R.id.live_invite_view_tv_busy);
        portraitView = (ImageView) container.findViewById(R.id.live_invite_view_portrait);
        animView = (ImageView) container.findViewById(R.id.live_invite_view_anim);
    }

    public MeetingPerson getKeyPerson() {
        return keyPerson;
    }

    //操作mask模式或者是否遮罩
    public void setMode(MaskMode mode) {
        this.mode = mode;
        // Each branch only changes the views it touches: MODE_BUSY freezes the animation but
        // leaves the portrait and animation views visible, and the portrait path leaves the busy
        // label as it was.
        switch (mode) {
            case MODE_HIDE:
                //非强制遮罩且有关键人员时显示头像，否则隐藏遮罩
                if (!forceMask && keyPerson != null) {
                    showPortrait();
                } else {
                    hideMask();
                }
                break;
            case MODE_BUSY:
                //停止等待动画并显示忙碌提示
                if (animView.getBackground() instanceof AnimationDrawable) {
                    if (((AnimationDrawable) animView.getBackground()).isRunning()) {
                        ((AnimationDrawable) animView.getBackground()).stop();
                    }
                }
                busyView.setVisibility(View.VISIBLE);
                break;
            case MODE_MASK:
                // Unlike MODE_HIDE, forceMask is ignored here, so a key person always gets the
                // portrait in this mode.
                if (keyPerson != null) {
                    showPortrait();
                } else {
                    hideMask();
                }
                break;
        }
    }

    public boolean isForceMask() {
        return forceMask;
    }

    public MaskMode getMode(){
        return mode;
    }

    public void setKeyPerson(MeetingPerson keyPerson) {
        this.keyPerson = keyPerson;
        // Stores the account in the container's tag so getTag can identify which person a mask
        // belongs to; passing null clears the tag.
        setTag(keyPerson == null ? null : keyPerson.account);
    }

    public Object getTag() {
        return container.getTag();
    }

    public void setForceMask(boolean forceMask){
        this.forceMask = forceMask;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        container.setOnClickListener(listener);
    }

    public void setTag(Object object) {
        container.setTag(object);
    }

    public enum MaskMode {
        MODE_MASK,
        MODE_BUSY,
        MODE_HIDE
    }
}
