/*
 * Shows local images, and optionally videos, full screen in a swipeable pager so the user can
 * select items, toggle the original-size flag, edit an image or send. State is shared with the
 * chooser screen through the static MultiImageChooseActivity.selectedItems and originalSelected,
 * which this screen reads and changes in place. onCreate reads the intent extras and then calls
 * initViews. In cursor mode initViews loads a media-store folder asynchronously through
 * GalleryModel; otherwise it pages over the list passed in "datas". Edits come back through
 * onActivityResult into editImageMap, which the adapter shares, and the screen closes with
 * RESULT_OK on send or RESULT_CANCELED on back.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.chrisbanes.photoview.BaseAnimCloseViewPager;
import com.github.chrisbanes.photoview.HackyViewPager;
import com.melvenix.android.event.MapEvent;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.model.GalleryModel;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.SigninEventTracker;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.kareluo.imaging.IMGEditActivity;

import ru.truba.touchgallery.GalleryWidget.BasePagerAdapter;
import ru.truba.touchgallery.GalleryWidget.KDUrlCursorPagerAdapter;
import ru.truba.touchgallery.GalleryWidget.KDUrlPagerAdapter;
import ru.truba.touchgallery.bean.MediaItem;

/**
 * 本地图片预览
 */
@NBSInstrumented
public class MultiImageChoosePreviewActivity extends MelveNixFragmentActivity implements View.OnClickListener {

    private RelativeLayout bottomBar;
    private CheckBox originalCheckBox;
    private TextView imageSizeText;
    private TextView sendButton;
    private TextView editButton;
    private HackyViewPager galleryPager;
    private TextView originalText;
    /**
     * Upper bound on selected items, replaced by the "max" extra. It only blocks adding in the
     * title-bar toggle; removing is never limited.
     */
    private int maxCount = 9;
    /**
     * Either a cursor-backed or a list-backed adapter, created once in initViews. Every later
     * lookup of the current or positioned item goes through it, so it must not be used before
     * initViews runs.
     */
    private ru.truba.touchgallery.GalleryWidget.GalleryPagerControl galleryAdapter;
    //true不显示bottombar，默认false
    private boolean hideBottomBar;
    private boolean hideTitleBar;
    /**
     * Duration limits are forwarded to GalleryModel.loadMedia only in cursor mode; the list mode
     * ignores them.
     */
    private int videoMaxDuration = Integer.MAX_VALUE;
    private int videoMinDuration = 0;
    //是否显示原图选择默认true
    private boolean showOriginal = true;
    //是否是全部图片，默认是false
    private boolean allImages = false;
    private GalleryModel galleryModel = new GalleryModel();
    private int showType = 0;//0:图片,1:图片和视频,2:视频
    //ImgEditActivity修改后的Map
    public Map<String, String> editImageMap = new HashMap<>();

    /**
     * NORMAL pages over the list given in the intent; CURSOR queries the media store for one
     * folder and pages over the resulting cursor.
     */
    private enum LoadType {
        NORMAL, CURSOR
    }

    /**
     * Shows the count of selected items after the label, e.g. 3 selected gives "Send(3)" and 0
     * gives the plain label. A null list leaves the text unchanged.
     */
    private void updateSendButtonText() {
        if (MultiImageChooseActivity.selectedItems == null) {
            return;
        }
        int size = MultiImageChooseActivity.selectedItems.size();
        if (size == 0)
            sendButton.setText(getString(R.string.send));
        else
            sendButton.setText(getString(R.string.send) + "(" + size + ")");
    }

    /**
     * Binds the views, builds the adapter for the chosen load type and wires the listeners. The
     * bar flags and showOriginal must already be read from the intent, because they are consulted
     * here.
     */
    private void initViews(LoadType type, List<MediaItem> datas, final int position, long bucketId) {
        sendButton = (TextView) findViewById(R.id.tv_send_image);
        sendButton.setOnClickListener(this);
        galleryPager = (HackyViewPager) findViewById(R.id.gallery);
        bottomBar = (RelativeLayout) findViewById(R.id.bottom_bar);
        originalCheckBox = (CheckBox) findViewById(R.id.bottom_original_pic);
        imageSizeText = (TextView) findViewById(R.id.bottom_img_size_tv);
        originalText = (TextView) findViewById(R.id.bottom_original_text);
        editButton = (TextView) findViewById(R.id.tv_edit);


        editButton.setOnClickListener(this);
        originalText.setOnClickListener(this);
        // INVISIBLE rather than GONE keeps the label's space in the bottom bar layout.
        originalText.setVisibility(showOriginal ? View.VISIBLE : View.INVISIBLE);

        // Drag-to-close handling: while a picture is dragged both bars hide, and releasing it
        // closes the screen with a downward exit animation.
        galleryPager.setiAnimClose(new BaseAnimCloseViewPager.IAnimClose() {
            @Override
            public void onPictureClick() {

            }

            @Override
            public void onPictureMove(float percent) {
                // The bars come back only when the drag fraction is exactly 1, which is the value
                // that marks the picture as fully restored. The bottom bar still respects
                // hideBottomBar.
                if (percent == 1f) {
                    titleBar.setVisibility(View.VISIBLE);
                    if (!hideBottomBar) {
                        bottomBar.setVisibility(View.VISIBLE);
                    }

                } else {
                    titleBar.setVisibility(View.INVISIBLE);
                    bottomBar.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPictureRelease(View view) {
                // Finishes without calling setResult, unlike the back and send paths.
                finish();
                overridePendingTransition(-1, R.anim.down_out);
            }

        });

        // Cursor mode: the adapter starts with no cursor and is filled once the query returns, so
        // no item can be looked up before onSuccess.
        if (type == LoadType.CURSOR) {
            galleryAdapter = new KDUrlCursorPagerAdapter(this, null);
            final GalleryModel.AlbumType finalAlbumType;
            // Maps showType to the album query: 1 queries images and videos, 2 queries only
            // videos, and 0 or any other value queries images.
            switch (showType) {
                case 0:
                    finalAlbumType = GalleryModel.AlbumType.IMAGE_ALBUM_ID;
                    break;
                case 1:
                    finalAlbumType = GalleryModel.AlbumType.IMAGE_AND_VIDEO_ALBUM_ID;
                    break;
                case 2:
                    finalAlbumType = GalleryModel.AlbumType.VIDEO_ALBUM_ID;
                    break;
                default:
                    finalAlbumType = GalleryModel.AlbumType.IMAGE_ALBUM_ID;
                    break;
            }

            // The folder id is passed as text; with no "extra_folder_id" extra it is "-1".
            galleryModel.loadMedia(this, finalAlbumType, false, bucketId + "", videoMaxDuration, videoMinDuration, new GalleryModel.LoadCallback<Cursor>() {
                @Override
                public void onSuccess(Cursor cursor) {
                    // The cursor must be attached before getItem(position), the selection-state
                    // refresh and setCurrentItem, because all of them read from it.
                    galleryAdapter.changeCursor(cursor);
                    galleryAdapter.setPosition(position);
                    galleryPager.setAdapter((PagerAdapter) galleryAdapter);
                    // Cursor mode hides the title text instead of showing the "n/total" counter
                    // that list mode sets.
                    titleBar.getTopTitleView().setVisibility(View.INVISIBLE);
                    updateSendButtonText();
                    updateItemState(galleryAdapter.getItem(position));
                    refreshSelectedSizes();
                    galleryAdapter.notifyDataSetChanged();
                    galleryPager.setCurrentItem(position);
                }

                // On failure the pager keeps no adapter and the screen stays empty.
                @Override
                public void onFail(String error) {

                }
            });
            // Registered immediately, before the query completes, so taps are handled as soon as
            // pages exist.
            if (galleryAdapter instanceof BasePagerAdapter) {
                ((BasePagerAdapter) galleryAdapter).setOnItemEventListener(new BasePagerAdapter.OnItemEventListener() {
                    @Override
                    public void onItemClick(int action, Object... values) {
                        if (MultiImageChoosePreviewActivity.this.isFinishing()) {
                            return;
                        }
                        // A tap toggles the title bar between VISIBLE and GONE. The bottom bar
                        // toggles the same way unless hideBottomBar keeps it hidden.
                        if (titleBar.getVisibility() == View.VISIBLE) {
                            titleBar.setVisibility(View.GONE);
                        } else {
                            titleBar.setVisibility(View.VISIBLE);
                        }
                        if (hideBottomBar) {
                            return;
                        }
                        if (bottomBar.getVisibility() == View.VISIBLE) {
                            bottomBar.setVisibility(View.GONE);
                        } else {
                            bottomBar.setVisibility(View.VISIBLE);
                        }

                    }

                    @Override
                    public void onItemAction(int action, Object... values) {
                    }

                    @Override
                    public void onItemChange(int action) {
                    }
                });
            }
        } else {
            // List mode is synchronous, so the pager, the counter and the selection state are
            // ready before initViews returns.
            galleryAdapter = new KDUrlPagerAdapter(MultiImageChoosePreviewActivity.this, datas);
            galleryAdapter.setPosition(position);
            galleryPager.setAdapter((PagerAdapter) galleryAdapter);
            galleryPager.setCurrentItem(position);
            // The counter is one-based, e.g. position 2 in a list of 5 shows "3/5".
            titleBar.setTopTitle(position + 1 + "/" + galleryAdapter.getCount());
            updateSendButtonText();
            updateItemState(galleryAdapter.getCurrentItem());
            refreshSelectedSizes();
        }
        // Runs in both modes. In cursor mode it runs before the query result arrives, so the
        // adapter already holds the map when pages are first drawn.
        galleryAdapter.setImageEditMap(editImageMap);
        if (hideBottomBar) {
            bottomBar.setVisibility(View.INVISIBLE);
        }

        originalCheckBox.setVisibility(showOriginal ? View.VISIBLE : View.INVISIBLE);
        // Starts from the static flag so the checkbox matches the state chosen on the chooser
        // screen.
        originalCheckBox.setChecked(MultiImageChooseActivity.originalSelected);
        originalCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Writes the shared static flag, so the chooser sees the change after this screen
                // closes.
                MultiImageChooseActivity.originalSelected = isChecked;
                if (isChecked) {
                    SigninEventTracker.trackEvent("image_original");

                    // While the size text is not shown, ticking the original option also selects
                    // the current item if it is not already selected, and updates the check icon
                    // and the send count.
                    if (imageSizeText.getVisibility() != View.VISIBLE) {
                        MediaItem checkItem = galleryAdapter.getCurrentItem();

                        if (!MultiImageChooseActivity.selectedItems.contains(checkItem)) {
                            MultiImageChooseActivity.selectedItems.add(checkItem);
                        }
                        titleBar.setRightBtnIcon(R.drawable.gallery_image_select_preview_big_check);
                        updateSendButtonText();
                    }
                }

                refreshSelectedSizes();
            }
        });


        // On each page change the counter and the check icon follow the new item. The
        // instrumentation enter and exit calls bracket the work.
        galleryPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                // Uses the same one-based "n/total" format as list mode, so in cursor mode the
                // counter is written once the user changes page.
                titleBar.setTopTitle(position + 1 + "/" + galleryAdapter.getCount());
                updateItemState(galleryAdapter.getItem(position));
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 设置裁剪编辑Map数据
     */
    private void updateEditImageMap(Map<String, String> editImageMap) {
        // Clears and refills the field instead of replacing it, so the adapter keeps referring to
        // the same instance. Callers pass a copy, because clearing first would empty the argument
        // if it were this same map.
        this.editImageMap.clear();
        this.editImageMap.putAll(editImageMap);
        galleryAdapter.setImageEditMap(this.editImageMap);
        galleryAdapter.notifyDataSetChanged();
    }


    /**
     * Marks the check icon by comparing file paths from getData, not object identity, so a
     * separately loaded item for the same file still shows as selected. Null entries and entries
     * without a path are skipped.
     */
    private void updateItemState(MediaItem item) {
        boolean isContain = false;
        if (MultiImageChooseActivity.selectedItems != null) {
            for (int i = 0; i < MultiImageChooseActivity.selectedItems.size(); i++) {
                MediaItem check = MultiImageChooseActivity.selectedItems.get(i);
                if (check == null) {
                    continue;
                }
                if (check.getData() == null) {
                    continue;
                }
                if (check.getData().equals(item.getData()))
                    isContain = true;
            }
        }

        if (isContain)
            titleBar.setRightBtnIcon(R.drawable.gallery_image_select_preview_big_check);
        else
            titleBar.setRightBtnIcon(R.drawable.gallery_image_select_preview_big_uncheck);

        // Editing is enabled only for media-store images; videos and a null item disable the
        // button.
        if (item != null && item.getMediaType() == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
            editButton.setEnabled(true);
        } else {
            editButton.setEnabled(false);
        }

    }

    /**
     * Sums the sizes of the selected items and skips negative sizes, e.g. sizes 100, -1 and 50 add
     * up to 150. An empty or null list skips the loop.
     */
    private void refreshSelectedSizes() {
        if (MultiImageChooseActivity.selectedItems != null && !MultiImageChooseActivity.selectedItems.isEmpty()) {
            long size = 0;
            for (MediaItem checkItem : MultiImageChooseActivity.selectedItems) {
                if (checkItem.getSize() >= 0) {
                    size += checkItem.getSize();
                }
            }
        }
    }

    /**
     * Styles the title bar for the dark preview and installs the right button, which selects or
     * deselects the current item.
     */
    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setSystemStatusBg(this);
        titleBar.setTitlebarBackground(getResources().getColor(R.color.fc1_50));
        titleBar.getTopTitleView().setTextColor(getResources().getColor(R.color.fc6));
        titleBar.setRightBtnIcon(R.drawable.gallery_image_select_preview_big_uncheck);
        titleBar.setRightBtnStatus(0);
        titleBar.setLeftBtnIcon(R.drawable.selector_nav_back_dark_v8);
        if (hideTitleBar) {
            titleBar.setRightBtnStatus(4);
        }
        titleBar.setRightBtnEnable(true);
        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                MediaItem checkItem = galleryAdapter.getCurrentItem();

                // the limit only blocks adding, an already selected item can still be removed
                if (MultiImageChooseActivity.selectedItems != null && !MultiImageChooseActivity.selectedItems.contains(checkItem)
                        && MultiImageChooseActivity.selectedItems.size() >= maxCount) {
                    // Example: with a limit of 9 and 9 items already selected, tapping an
                    // unselected item shows the toast and resets the icon to unchecked.
                    Toast.makeText(MultiImageChoosePreviewActivity.this, String.format(getString(R.string.max_choose_picture), maxCount), Toast.LENGTH_LONG).show();
                    titleBar.setRightBtnIcon(R.drawable.gallery_image_select_preview_big_uncheck);
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                // contains and remove here rely on MediaItem equality, while updateItemState
                // matches by path, so the two checks can disagree for different objects that refer
                // to the same file.
                if (MultiImageChooseActivity.selectedItems.contains(checkItem)) {
                    MultiImageChooseActivity.selectedItems.remove(checkItem);
                    titleBar.setRightBtnIcon(R.drawable.gallery_image_select_preview_big_uncheck);
                } else {
                    MultiImageChooseActivity.selectedItems.add(checkItem);
                    titleBar.setRightBtnIcon(R.drawable.gallery_image_select_preview_big_check);
                }

                refreshSelectedSizes();
                updateSendButtonText();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 100 is the one the edit button uses to start IMGEditActivity; any other
        // result is ignored here.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            Uri uri = data.getParcelableExtra("IMAGE_URI");
            if (uri == null || TextUtils.isEmpty(uri.getPath())) {
                return;
            }
            if (data.hasExtra("IMAGE_SAVE_PATH")) {
                String outputPath = data.getStringExtra("IMAGE_SAVE_PATH");
                if (outputPath == null || TextUtils.isEmpty(outputPath)) {
                    return;
                }
                // The key is the path of the URI that was sent to the editor, which is the
                // original file's path, so later edits of the same source overwrite the earlier
                // output path.
                editImageMap.put(uri.getPath(), outputPath);
                updateEditImageMap(new HashMap<>(editImageMap));
                // Subscribers on the bus receive their own copy of the map rather than this
                // screen's live instance.
                BusProvider.getBus().postOnMainThread(new MapEvent(new HashMap<>(editImageMap)));
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Back always reports RESULT_CANCELED, but changes already made to the shared selection
        // list stay in place.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.tv_send_image:
                // Sending with nothing selected adds the current item, so the chooser receives at
                // least that one item. A null list is left as it is.
                if (MultiImageChooseActivity.selectedItems != null && MultiImageChooseActivity.selectedItems.isEmpty()) {
                    MultiImageChooseActivity.selectedItems.add(galleryAdapter.getCurrentItem());
                }
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.bottom_original_text:
                // Tapping the label flips the checkbox, which runs its change listener just like a
                // direct tap.
                boolean isCheck = originalCheckBox.isChecked();
                originalCheckBox.setChecked(!isCheck);
                break;
            case R.id.tv_edit:
                Intent editIntent = new Intent(this, IMGEditActivity.class);
                // The editor receives a file URI built from the current item's path. Its output
                // goes to a new camera file whose name contains System.nanoTime(), so repeated
                // edits write to separate files.
                editIntent.putExtra("IMAGE_URI", Uri.fromFile(new File(galleryAdapter.getCurrentItem().getData())));
                File cameraFile = ImageUtils.createCameraFile("edit_" + System.nanoTime() + ".jpg");
                editIntent.putExtra("IMAGE_SAVE_PATH", cameraFile.getAbsolutePath());
                startActivityForResult(editIntent, 100);
                break;

            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(MultiImageChoosePreviewActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_multi_image_choose_preview);

        // Both bar flags are read before initTitleBar and initViews, which consult them.
        hideBottomBar = getIntent().getBooleanExtra("bottombarhide", false);
        hideTitleBar = getIntent().getBooleanExtra("titlebarhide", false);
        initTitleBar(this);
        int position = getIntent().getIntExtra("position", 0);
        // Defaults: first page, up to 9 items, no duration limits, and the original option shown.
        maxCount = getIntent().getIntExtra("max", 9);
        videoMaxDuration = getIntent().getIntExtra("extra_video_max_duration", Integer.MAX_VALUE);
        videoMinDuration = getIntent().getIntExtra("extra_video_mini_duration", 0);
        showOriginal = getIntent().getBooleanExtra("extra_show_origin_choose", true);
        allImages = getIntent().getBooleanExtra("extra_all_images", false);
        // A map of earlier edits passed in by the caller seeds editImageMap, so images edited
        // before stay mapped to their outputs.
        HashMap<String, String> hashMap = (HashMap<String, String>) getIntent().getSerializableExtra("extra_edit_image_map");
        if (hashMap != null) {
            editImageMap.putAll(hashMap);
        }
        // In all-images mode the "datas" list is still read and passed, but the cursor branch of
        // initViews pages over the query result instead of it.
        if (allImages) {
            showType = getIntent().getIntExtra("extra_show_type", 0);
            long bucketId = getIntent().getLongExtra("extra_folder_id", -1L);
            ArrayList<MediaItem> itemArrayList = (ArrayList<MediaItem>) getIntent().getSerializableExtra("datas");
            initViews(LoadType.CURSOR, itemArrayList, position, bucketId);
        } else {
            ArrayList<MediaItem> itemArrayList = (ArrayList<MediaItem>) getIntent().getSerializableExtra("datas");
            initViews(LoadType.NORMAL, itemArrayList, position, -1);
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter is created in initViews, so it can still be null here if that never ran.
        if (galleryAdapter != null) {
            galleryAdapter.clear();
        }
    }

    /**
     * This and the lifecycle overrides below only wrap the superclass calls with the
     * instrumentation agent's begin and end hooks.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,MultiImageChoosePreviewActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(MultiImageChoosePreviewActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(MultiImageChoosePreviewActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(MultiImageChoosePreviewActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(MultiImageChoosePreviewActivity.class.getName());
        super.onStop();
    }


}
