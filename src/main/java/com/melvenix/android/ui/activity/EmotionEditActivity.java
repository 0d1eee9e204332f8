/*
 * Hosts an editable four-column grid of emotion items and acts as the view for an
 * EmotionEditViewModel, which onCreate creates as an EmotionEditPresenter. The presenter drives
 * what is shown through the EmotionEditView callbacks, and the screen forwards user actions back
 * to it. Taps on an Add item start the add flow, and hideEmotionLoading opens a single-image
 * picker. The picked file comes back in onActivityResult: GIFs are uploaded unchanged, and other
 * images are decoded at 280x280, saved to a new file and uploaded from that path. The title's
 * right button toggles edit mode. The bottom bar's remove and sort buttons act on the current
 * selection and then leave edit mode. Presenter lifecycle calls follow the activity's onResume,
 * onPause, onStop and onDestroy.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.factory.DialogFactory;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.EmotionEditAdapter;
import com.melvenix.android.ui.appsort.EmotionEditView;
import com.melvenix.android.ui.entity.EmotionEditListItem;
import com.melvenix.android.ui.viewmodel.EmotionEditPresenter;
import com.melvenix.android.ui.viewmodel.EmotionEditViewModel;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.ToastUtils2;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import ru.truba.touchgallery.bean.MediaItem;

@NBSInstrumented
public class EmotionEditActivity extends SwipeBackActivity implements EmotionEditView, View.OnClickListener {

    private RecyclerView recyclerView;
    private EmotionEditAdapter adapter;
    private TextView removeText;
    private TextView sortText;
    private TextView countText;
    private View bottomBar;

    /**
     * Declared as the view-model type but assigned an EmotionEditPresenter in onCreate. Every
     * button and grid callback forwards to it.
     */
    private EmotionEditViewModel presenter;
    private final String pickAction = "getPicture";

    private void initViews() {
        countText = (TextView) findViewById(R.id.tv_count);
        removeText = (TextView) findViewById(R.id.tv_remove);
        sortText = (TextView) findViewById(R.id.tv_change_sort);
        removeText.setOnClickListener(this);
        sortText.setOnClickListener(this);
        bottomBar = findViewById(R.id.bottom_bar);
        recyclerView = (RecyclerView) findViewById(R.id.gallery_grid);
        // A GridLayoutManager with span 4 is held through its LinearLayoutManager supertype.
        // Vertical orientation gives four items per row, scrolling downward.
        LinearLayoutManager linearLayoutManager = new GridLayoutManager(this, 4);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new EmotionEditAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setCallback(new EmotionEditAdapter.ItemCallback<EmotionEditListItem>() {
            @Override
            public void onItemSelected(EmotionEditListItem item) {
                // An Add item starts the add flow, and any other item makes the presenter
                // recompute the selection from the adapter's full data list. onItemChecked then
                // runs for every tapped item, the Add item included.
                if (item.getItemType() == EmotionEditListItem.ItemType.Add) {
                    presenter.onAddClick();
                } else {
                    presenter.updateSelection(adapter.getData());
                }
                presenter.onItemChecked(item);
            }
        });
    }

    @Override
    public void setEditable(boolean editable) {
        sortText.setEnabled(editable);
    }

    @Override
    public void showEmotionName(final String name) {
        ToastUtils2.showShortToast(this, name);
    }

    @Override
    public void showEmotionList(final List<EmotionEditListItem> items) {
        // The whole list is replaced and redrawn with notifyDataSetChanged, so callers pass the
        // complete item list, not just the changes.
        adapter.setData(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showEmotionEmpty() {
        // Only dismisses the shared loading dialog. The grid keeps whatever data it last received.
        LoadingDialogManager.getInstance().dismiss();
    }

    @Override
    public void showEmotionDetail(String count, String remove, boolean removeEnable, boolean showBottom) {
        // Fills the bottom bar in one call: the count and remove label texts, whether remove can
        // be pressed, and whether the bar is shown at all. GONE, unlike INVISIBLE, also frees the
        // bar's layout space.
        countText.setText(count);
        removeText.setText(remove);
        removeText.setEnabled(removeEnable);
        bottomBar.setVisibility(showBottom ? View.VISIBLE : View.GONE);
    }

    @Override
    public void hideEmotionLoading() {
        // Opens MultiImageChooseActivity with "max" set to 1 under request code 0.
        // onActivityResult matches that code and reads the first chosen item.
        Intent intent = new Intent();
        intent.putExtra("max", 1);
        intent.setClass(EmotionEditActivity.this, MultiImageChooseActivity.class);
        startActivityForResult(intent, 0);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(R.string.emotion_edit_title);
        titleBar.setRightBtnText(R.string.emotion_edit_right_button_text);
        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Edit mode and the right button stay in step. In edit mode the button shows the
                // carry_out text in blue; otherwise it shows the default text in black.
                if (presenter.isEditMode()) {
                    presenter.setEditMode(false);
                    titleBar.setRightBtnText(R.string.emotion_edit_right_button_text);
                    titleBar.setRightBtnTextColor(R.color.text_black);
                } else {
                    presenter.setEditMode(true);
                    titleBar.setRightBtnText(R.string.carry_out);
                    titleBar.setRightBtnTextColor(R.color.text_blue);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        titleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                onBackPressed();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void showEmotionError(final String msg) {
        // Shows msg in the shared loading dialog, the same one that showEmotionEmpty dismisses.
        LoadingDialogManager.getInstance().showLoadingDialog(this, msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result for request code 0 is handled, and only the first entry of the
        // "result" list is used.
        if (resultCode == RESULT_OK && requestCode == 0) {
            List<MediaItem> mediaItemList = (List<MediaItem>) data.getExtras().get("result");
            File f = new File(mediaItemList.get(0).getData());
            // If the picked path is not an existing local file, the image-cache file for that path
            // is tried instead. When neither exists, nothing is uploaded.
            if (!f.exists()) {
                f = ru.truba.touchgallery.integration.GlideCacheUtils.getCacheFileForUrl(this, mediaItemList.get(0).getData());
            }
            if (f.exists()) {
                String fileName = f.getName();
                // The extension is taken from the last dot and lowercased; for example, "Anim.GIF"
                // gives ".gif". A name without a dot gives an empty type and takes the bitmap
                // route.
                String fileType = fileName.lastIndexOf(".") < 0 ? "" : fileName.substring(fileName.lastIndexOf("."), fileName.length()).toLowerCase();
                if (fileType.equals(".gif")) {
                    // GIFs are uploaded straight from their file, which keeps them out of the
                    // single-frame bitmap decode below.
                    presenter.uploadEmotion(f.getAbsolutePath());
                } else {
                    // Other images are decoded at 280x280 with both memory and disk caching turned
                    // off, so each pick is freshly decoded from the file.
                    Glide.with(this)
                            .asBitmap().load(f.getAbsolutePath())
                            .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).override(280, 280).into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            Date now = new Date(System.currentTimeMillis());
                            // The name is the literal IMG prefix followed by the date and time to
                            // the second, so two picks within the same second produce the same
                            // name string.
                            SimpleDateFormat sdf = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
                            String fileName = sdf.format(now);
                            // The bitmap is saved at quality 100, and the path this call returns
                            // is uploaded, not the original file.
                            String path = ImageUtils.saveBitmapToCamera(fileName, 100, resource);
                            presenter.uploadEmotion(path);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }
                    });
                }
            }

        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.tv_remove:
                String msg = "";
                // Deletion needs confirmation. Only the sure button deletes the checked items,
                // leaves edit mode and resets the right button's text.
                DialogFactory.createTwoButtonDialog(this, getString(R.string.ext_102), msg, getString(R.string.cancel), null, getString(R.string.sure), new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onButtonClick(View v) {
                        presenter.deleteChecked();
                        presenter.setEditMode(false);
                        titleBar.setRightBtnText(R.string.emotion_edit_right_button_text);
                    }
                });
                break;
            case R.id.tv_change_sort:
                // Sorting happens at once, with no dialog, and then leaves edit mode the same way
                // deletion does.
                presenter.sortSelected();
                presenter.setEditMode(false);
                titleBar.setRightBtnText(R.string.emotion_edit_right_button_text);
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(EmotionEditActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_emotion_edit_layout);
        initActionBar(this);
        initViews();
        // The views are built before the presenter exists. setView runs after presenter.onCreate,
        // so the presenter receives its view only once its own creation step has run.
        presenter = new EmotionEditPresenter();
        presenter.onCreate();
        presenter.setView(EmotionEditActivity.this);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is torn down after the activity's own onDestroy has run.
        presenter.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(EmotionEditActivity.class.getName());
        super.onResume();
        presenter.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(EmotionEditActivity.class.getName());
        super.onStop();
        presenter.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, EmotionEditActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(EmotionEditActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(EmotionEditActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }
}
