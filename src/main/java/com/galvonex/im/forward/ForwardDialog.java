/*
 * Shows a forward confirmation dialog built from four swappable panels: a title showing targets or
 * persons, a message list, a bottom bar with extra text and send/cancel, and a detail panel that
 * replaces the other three when the list asks for it. Panels can be passed in the constructor, and
 * onCreate fills any missing ones with defaults, inflates them into their containers and wires
 * their listeners. Callers set messages, targets and persons before show(), because show() binds
 * them to the panels after the first-time create. On send the dialog either hands the text to a
 * SendListener, calls a ShareListener when there are no targets, or lets ForwardManager deliver
 * it.
 */
package com.galvonex.im.forward;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.aldemex.melvenix.client.R;
import com.galvonex.im.forward.api.BackListener;
import com.galvonex.im.forward.api.ForwardAction;
import com.galvonex.im.forward.api.TitlePanelView;

import java.util.List;

public class ForwardDialog extends Dialog {

    private Context context;
    private List<PersonDetail> personDetails;
    private com.galvonex.im.forward.api.ForwardResultView listView;
    private ForwardManager forwardManager;
    private FrameLayout titleContainer;
    private FrameLayout contentContainer;
    private FrameLayout bottomContainer;
    private FrameLayout detailContainer;
    private ProgressBar progressBar;

    private TitlePanelView titleView;
    private com.galvonex.im.forward.api.ForwardContainerView bottomView;
    private com.galvonex.im.forward.api.TextDetailView detailView;

    private SendListener sendListener;
    private ShareListener shareListener;
    private DismissListener dismissListener;
    private String mergeGroupId;

    /**
     * Leaves every panel null, so onCreate installs the default title, list, bottom and detail
     * panels.
     */
    public ForwardDialog(Context context) {
        super(context);
        this.context = context;
        forwardManager = new ForwardManager();
    }

    /**
     * Any panel passed as null is replaced by its default in initPresenters; the detail panel is
     * never injected and always uses the default.
     */
    public ForwardDialog(Context context,
                         int theme,
                         TitlePanelView titleView,
                         com.galvonex.im.forward.api.ForwardResultView listView,
                         com.galvonex.im.forward.api.ForwardContainerView bottomView
    ) {
        super(context, theme);
        this.context = context;
        this.titleView = titleView;
        this.listView = listView;
        this.bottomView = bottomView;
        forwardManager = new ForwardManager();
    }

    // 在详情面板和转发面板之间切换显示.
    private void setDetailMode(boolean showDetail) {
        // The containers are assigned in onCreate, so this must only run after the dialog has been
        // created.
        titleContainer.setVisibility(showDetail ? View.GONE : View.VISIBLE);
        contentContainer.setVisibility(showDetail ? View.GONE : View.VISIBLE);
        bottomContainer.setVisibility(showDetail ? View.GONE : View.VISIBLE);
        detailContainer.setVisibility(showDetail ? View.VISIBLE : View.GONE);
    }

    /**
     * Only fills gaps, so injected panels win; it must run before bindListeners, which calls
     * inflate on every panel.
     */
    private void initPresenters() {
        if (titleView == null) {
            titleView = new com.galvonex.im.forward.title.SingleTitlePanel();
        }
        if (listView == null) {
            listView = new com.galvonex.im.forward.content.TextContent();
        }
        if (bottomView == null) {
            bottomView = new com.galvonex.im.forward.extra.ExtraTextPanel();
        }
        if (detailView == null) {
            detailView = new com.galvonex.im.forward.text.TextDetailPanel();
        }
    }

    private void applyTargets() {
        if (forwardManager == null) { return; }
        final List<ForwardTarget> targets = forwardManager.getTargets();
        // Null or empty targets fall back to the person list, which may itself be null if
        // setPersonDetails was never called; one target uses bindItem, and two or more use
        // bindItems.
        if (targets == null || targets.size() == 0) {
            // 没有转发目标时按人员列表显示.
            titleView.bindPersons(context, personDetails);
        } else if (targets.size() == 1) {
            ForwardTarget target = targets.get(0);
            titleView.bindItem(context, target);
        } else {
            titleView.bindItems(context, targets);
        }
        // The list and the detail panel receive the same message list, so the detail view mirrors
        // what the list shows.
        listView.showItems(forwardManager.getMessages());
        detailView.showItems(forwardManager.getMessages());
    }

    private void bindListeners() {
        // Each panel inflates into its own container before listeners are attached.
        titleView.inflate(context, titleContainer);
        listView.inflate(context, contentContainer);
        bottomView.inflate(context, bottomContainer);
        detailView.inflate(context, detailContainer);

        // Back from the list opens the detail panel, and back from the detail panel returns to the
        // forward panels.
        listView.setListener(new BackListener() {
            @Override
            public void onBack() {
                setDetailMode(true);
            }
        });
        detailView.setListener(new BackListener() {
            @Override
            public void onBack() {
                setDetailMode(false);
            }
        });
        bottomView.setActionListener(new ForwardAction() {
            @Override
            public void onCancel() {
                dismiss();
            }

            @Override
            public void send(String extraMessage) {
                // A SendListener takes over completely: the dialog stays open and ForwardManager
                // is not used.
                if (sendListener != null) {
                    sendListener.onSend(extraMessage);
                } else {
                    // dismiss() runs first and also notifies the DismissListener before any
                    // sending starts.
                    dismiss();
                    final List<ForwardTarget> targets = forwardManager.getTargets();
                    if (targets == null || targets.size() == 0) {
                        // With no targets the text goes to the share listener, and nothing more
                        // happens if none was set.
                        if (shareListener != null) {
                            shareListener.onShare(extraMessage);
                        }
                    } else {
                        // The context is handed over here because ForwardManager needs it to start
                        // the chat screen; empty extra text becomes no extra message.
                        forwardManager.setContext(context);
                        forwardManager.setExtraMessage(extraMessage);
                        forwardManager.send();
                        // send() queues its delivery work in the background, so this toast appears
                        // without waiting for delivery.
                        ToastUtils2.showShortToast(context, context.getString(R.string.share_dialog_success_tv_share_text));
                    }
                }
            }
        });

    }

    @Override
    public void show() {
        // Dialog.show() runs onCreate on first display, which creates the panels that applyTargets
        // then binds; calling applyTargets before it would hit null panels. Every show rebinds.
        super.show();
        applyTargets();
    }

    @Override
    public void dismiss() {
        // The listener fires on every dismiss, including cancel and the send path.
        super.dismiss();
        if (dismissListener != null) {
            dismissListener.dismiss();
        }
    }

    public View getBottomStartView() {
        // With the single-argument constructor bottomView stays null until onCreate, so these
        // getters need the dialog created first.
        return bottomView.getHeaderView();
    }

    public View getBottomEndView() {
        return bottomView.getFooterView();
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public void setToChat(boolean toChat) {
        forwardManager.setToChat(toChat);
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setSendEnabled(boolean enabled) {
        // The flag is passed straight to the bottom panel's progress visibility.
        bottomView.setProgressVisible(enabled);
    }

    public void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View layout = LayoutInflater.from(context).inflate(R.layout.forward_dialog, null);
        setContentView(layout);

        titleContainer = layout.findViewById(R.id.forward_title);
        contentContainer = layout.findViewById(R.id.forward_content);
        bottomContainer = layout.findViewById(R.id.forward_bottom);
        detailContainer = layout.findViewById(R.id.forward_content_detail);
        progressBar = layout.findViewById(R.id.mydialog_progressBar);

        // Panels must exist before bindListeners inflates them into the containers found above.
        initPresenters();
        bindListeners();
    }

    public void setShareItems(List<SendMessageItem> items, String groupId) {
        mergeGroupId = groupId;
        forwardManager.setMessages(items, groupId);
    }

    public void setMergeMode(boolean merge) {
        forwardManager.setMergeMode(merge);
    }

    public void setPersonDetails(List<PersonDetail> persons) {
        personDetails = persons;
    }

    public void setSendListener(SendListener listener) {
        this.sendListener = listener;
    }

    public void setTargets(List<ForwardTarget> targets) {
        forwardManager.setTargets(targets);
    }

    /**
     * When set, replaces the built-in send path in the bottom panel's action.
     */
    public interface SendListener {
        void onSend(String extraMessage);
    }

    /**
     * Used only when send is pressed with no targets and no SendListener.
     */
    public interface ShareListener {
        void onShare(String extraMessage);
    }

    public interface DismissListener {
        void dismiss();
    }
}
