/*
 * Shows one picture from a list passed in the intent, lets the user turn it in 90-degree steps or
 * delete it, and returns the updated list and the index of the changed entry to the caller. The
 * static launch helpers always tag the intent as a watermark request. For such a request, onCreate
 * starts a background task that stamps a band with the time, a name and a location or status line
 * onto the bitmap, rewrites the thumbnail and then finishes. Rotation is kept in two fields:
 * baseRotation, the degrees the picture was stored with, and currentRotation, the user's turns on
 * top of the already upright display bitmap. saveAndFinish adds the two and writes a rotated copy
 * into the image folder. The bitmap field is shared by the click handlers, the worker task and
 * onDestroy, which recycles it and cancels the task.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.KDBaseActivity;
import com.melvenix.android.util.ImageRotationUtil;
import com.melvenix.android.util.ImageSaveUtils;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.LocalFileUtils;
import com.melvenix.android.util.MediaUtils;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.DateUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import app.environment.EnvironmentHolder;
import app.kit.base.async.Task;
import e.k.a.task.TaskManager;

@NBSInstrumented
public class PhotoFilterActivity extends KDBaseActivity {
   
    
    /**
     * currentBitmap is what the view shows, what rotations replace and what the watermark is drawn
     * on. tempBitmap holds the neighbour picture loaded by the delete handler.
     */
    private Bitmap currentBitmap,tempBitmap;
    
    private ImageView picImageView,deleteImageView,turnLeftImageView,turnRightImageView,saveImageView;
    private ArrayList<ImageUrl> imageUrls;
    
    /**
     * baseRotation is the stored degree of the shown entry, and currentRotation is the user's
     * extra turn relative to the upright display bitmap. modifiedIndex stays -1 unless a rotation
     * was recorded. filterTaskId is kept so onDestroy can cancel the watermark task.
     */
    private int currentRotation=0, currentIndex=0, modifiedIndex=-1, baseRotation=0, filterTaskId;
    private String  waterMarkLocation = "",fromWhere;

    /**
     * Set by any delete, so the back key then returns a result instead of simply finishing.
     */
    private boolean deleted=false;
    
    /**
     * Matched case-insensitively against from_inner, from_amend, from_not_network and
     * from_feedback. It stays empty when the intent carries no "from" extra.
     */
    private String fromSource = "";

    /**
     * Shows a loading dialog, then submits the watermark task and stores its id. On success the
     * task's callback saves the result and closes the screen. On failure only the dialog is
     * dismissed and the screen stays open.
     */
    private void startWaterMarkTask() {
        LoadingDialogManager.getInstance().showLoading(
                PhotoFilterActivity.this, 
                PhotoFilterActivity.this.getString(R.string.ext_148), 
                false, 
                false);
        filterTaskId=TaskManager.getInstance()
                .getThreadPool()
                .submit(new Task<Object>(null) {

                    // Set on the worker thread and read in onSuccess, so it is volatile. It lets
                    // onSuccess tell a caught drawing error apart from a normal finish.
                    private volatile boolean drawFailed = false;

                    @Override
                    public void doInBackground(Object data, Context context) throws AbsException {
                        try {
                            // Canvas drawing needs a mutable bitmap, so the field is replaced by a
                            // mutable RGB_565 copy before drawWaterMark paints on it.
                            currentBitmap = currentBitmap.copy(Bitmap.Config.RGB_565, true);
                            if (currentBitmap == null) {
                                return;
                            }
                            drawWaterMark(context);
                        } catch (Exception e) {
                            e.printStackTrace();
                            drawFailed = true;
                        }

                    }

                    @Override
                    public void onSuccess(int code, Object data) {
                        // A failed draw leaves the screen open with the dialog closed and nothing
                        // saved.
                        if (drawFailed) {
                            LoadingDialogManager.getInstance().dismissLoading();
                            return;
                        }
                        // After this swap, saveAndFinish adds the two fields to zero, and a
                        // non-multiple of 360 still marks the entry modified. For example, base 90
                        // gives current 90 and base -90, so the stored degree becomes 0 and
                        // modifiedIndex is set.
                        currentRotation = baseRotation;
                        baseRotation = -baseRotation;
                        picImageView.setImageBitmap(currentBitmap);
                        LoadingDialogManager.getInstance().dismissLoading();
                        saveAndFinish();
                    }

                    @Override
                    public void onError(int code, Object data, AbsException exception) {
                        LoadingDialogManager.getInstance().dismissLoading();

                    }
                }, getApplicationContext());
    }
    
    /**
     * Removes the same-named copy in the image folder and then the file itself. When the original
     * already lives in that folder, both paths are the same file and the second exists check
     * fails.
     */
    private void deleteOriginalFile(File originalFile){
        File thumb = new File(LocalFileUtils.IMAGE_DIR + originalFile.getName());
        if(thumb.exists()){
            thumb.delete();
        }
        if(originalFile!=null&&originalFile.exists()){
            originalFile.delete();
        }
    }
    /**
     * Builds the watermark's location line from fromSource. from_inner and from_amend prefix the
     * given location with a label. from_not_network replaces it with a fixed text. from_feedback
     * maps a status code such as LATE or ABSENCE to its text, with a fallback text for any other
     * code. Any other source returns the location unchanged.
     */
    private String getWaterMarkText(Context context,String location){
        if(!TextUtils.isEmpty(fromSource) && fromSource.equalsIgnoreCase("from_inner")){
            location = context.getString(R.string.water_mark_inner_text) + location;
        }else if(!TextUtils.isEmpty(fromSource) && fromSource.equalsIgnoreCase("from_amend")){
            location = context.getString(R.string.water_mark_outter_text) + location;
        }else if(!TextUtils.isEmpty(fromSource) && fromSource.equalsIgnoreCase("from_not_network")){
            location = context.getString(R.string.water_mark_notnetwork_text);
        }else if(!TextUtils.isEmpty(fromSource) && fromSource.equalsIgnoreCase("from_feedback")){
            if("LATE".equalsIgnoreCase(location)){
                location = context.getString(R.string.water_mark_late_text);
            }else if("EARLYLEAVE".equalsIgnoreCase(location)){
                location = context.getString(R.string.water_mark_earlyleave_text);
            }else if("NOTCLOCKIN_MORNING".equalsIgnoreCase(location)){
                location = context.getString(R.string.water_mark_notclockin_morning_text);
            }else if("NOTCLOCKIN_AFTERNOON".equalsIgnoreCase(location)){
                location = context.getString(R.string.water_mark_notclockin_afternoon_text);
            }else if("ABSENCE".equalsIgnoreCase(location)){
                location = context.getString(R.string.water_mark_absence_text);
            }else{
                location = context.getString(R.string.water_mark_else_text);
            }
        }
        return location;
    }
    
    /**
     * Wraps the path in a one-entry list whose original and thumbnail point to the same file, with
     * the rotation read from the file. Because "fromwhere" is "waterMark", the screen draws the
     * watermark as soon as it is created. No "ipl" extra is sent, so index 0 is used.
     */
    public static void launch(Activity context,String imagePath, int requestCode){
        ArrayList<ImageUrl> imageUrl = new ArrayList<ImageUrl>();
        int rotateDegree=ImageRotationUtil.readRotateDegree(imagePath);
        ImageUrl attachment=new ImageUrl(imagePath);
        attachment.setThumbUrl(imagePath);
        attachment.setRotateDegree(rotateDegree);
        imageUrl.add(attachment);
        Intent intent = new Intent();
        intent.setClass(context, PhotoFilterActivity.class);
        intent.putExtra("sl", imageUrl);
        intent.putExtra("fromwhere", "waterMark");
        context.startActivityForResult(intent, requestCode);
    }
    
    /**
     * Same as launch, plus the "from" source that picks the watermark wording and the clock used.
     */
    public static void launchWithFrom(Activity context,String imagePath, int requestCode,String from){
        ArrayList<ImageUrl> imageUrl = new ArrayList<ImageUrl>();
        int rotateDegree=ImageRotationUtil.readRotateDegree(imagePath);
        ImageUrl attachment=new ImageUrl(imagePath);
        attachment.setThumbUrl(imagePath);
        attachment.setRotateDegree(rotateDegree);
        imageUrl.add(attachment);
        Intent intent = new Intent();
        intent.setClass(context, PhotoFilterActivity.class);
        intent.putExtra("sl", imageUrl);
        intent.putExtra("from", from);
        intent.putExtra("fromwhere", "waterMark");
        context.startActivityForResult(intent, requestCode);
    }
    
    /**
     * Same as launchWithFrom, plus the location text that getWaterMarkText turns into the
     * watermark's last line.
     */
    public static void launchWithLocation(Activity context,String imagePath, int requestCode,String from,String location){
        ArrayList<ImageUrl> imageUrl = new ArrayList<ImageUrl>();
        int rotateDegree=ImageRotationUtil.readRotateDegree(imagePath);
        ImageUrl attachment=new ImageUrl(imagePath);
        attachment.setThumbUrl(imagePath);
        attachment.setRotateDegree(rotateDegree);
        imageUrl.add(attachment);
        Intent intent = new Intent();
        intent.setClass(context, PhotoFilterActivity.class);
        intent.putExtra("sl", imageUrl);
        intent.putExtra("from", from);
        intent.putExtra("waterMark_location",location );
        intent.putExtra("fromwhere", "waterMark");
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the filter on a taken picture. The bitmap is first written to the image folder, since
     * the screen works on files; a picture that can't be written opens nothing.
     */
    public static void startForResult(Activity context, Bitmap bitmap, int requestCode, String from) {
        String path = saveToImageDir(bitmap);
        if (path != null) {
            launchWithFrom(context, path, requestCode, from);
        }
    }

    /** As startForResult, with the feature as the watermark's location line. */
    public static void startWithFeature(Activity context, Bitmap bitmap, int requestCode, String from, String feature) {
        String path = saveToImageDir(bitmap);
        if (path != null) {
            launchWithLocation(context, path, requestCode, from, feature);
        }
    }

    /**
     * Returns null for a null bitmap or a failed save. The current time in milliseconds keeps file
     * names distinct between calls.
     */
    private static String saveToImageDir(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        File file = ImageSaveUtils.saveBitmap(bitmap, LocalFileUtils.IMAGE_DIR, "filter_" + System.currentTimeMillis() + ".png");
        return file == null ? null : file.getAbsolutePath();
    }
    
    /**
     * The index defaults to 0. fromSource keeps its empty default unless "from" is present, while
     * waterMarkLocation and fromWhere become null when their extras are missing.
     */
    private void readIntentExtras() {
        currentIndex=getIntent().getIntExtra("ipl", 0);
        fromWhere=getIntent().getStringExtra("fromwhere");
        waterMarkLocation=getIntent().getStringExtra("waterMark_location");
        
        imageUrls=(ArrayList<ImageUrl>)getIntent().getSerializableExtra("sl");
        if(getIntent().hasExtra("from")){
            fromSource = getIntent().getStringExtra("from");
        }
    }
    
    /**
     * Adds the fixed dp padding (18 + 3×6 + 2 = 38 dp) to one line at the large text size, two
     * lines at the small size, and a further 17 dp. Text sizes scale against a 750 px reference
     * width, so a 1500 px wide picture uses 72 px and 48 px text.
     */
    private float getWaterMarkHeight(Context context,float deviceWidth){
        float height = 0;
        height += MediaUtils.dip2px(context, 18) + MediaUtils.dip2px(context, 6) * 3 + MediaUtils.dip2px(context, 2);//文字上下padding
        Paint paint = new Paint(); 
        paint.setAntiAlias(true);// 设置画笔的锯齿效果
        paint.setDither(true);
        paint.setARGB(100, 0, 0, 0);
        paint.setTextSize(deviceWidth * 36 / 750);
        height += Math.ceil(paint.getFontMetrics().bottom - paint.getFontMetrics().top);//第一行高度
        paint.setTextSize(deviceWidth * 24 / 750);
        height += Math.ceil(paint.getFontMetrics().bottom - paint.getFontMetrics().top) * 2;//第二行第三行高度
        height += MediaUtils.dip2px(context, 17);
        return height;
    }
    
    /**
     * Only sets the result. The callers call finish themselves.
     */
    private void setResultAndReturn(){
        Intent intent = new Intent();
        intent.putExtra("mdp", modifiedIndex);
        intent.putExtra("sl", imageUrls);
        this.setResult(RESULT_OK, intent);
    }
    
    /**
     * Writes any pending rotation and then always returns the list and finishes. A null or empty
     * list, as after deleting the last picture, skips the file work but still returns.
     */
    private void saveAndFinish(){
        if(imageUrls!=null&&imageUrls.size()!=0){
            String imgPath=imageUrls.get(currentIndex).getOriginalUrl();
            String  fileName=new File(imgPath).getName();
                
                // Example: stored 90 and one right turn gives current 90, so 180 is recorded and
                // written. Four left turns give -360, which skips this branch and falls to the
                // next one.
                if(currentRotation % 360 != 0){
                    modifiedIndex = currentIndex;

                    imageUrls.get(currentIndex).setRotateDegree(currentRotation + baseRotation);
                    
                    saveRotatedImage(fileName,currentRotation + baseRotation);
                    
                } else if(baseRotation != 0) {
                    // An unturned picture that was stored rotated is still written upright, but
                    // modifiedIndex is left at -1.
                    saveRotatedImage(fileName,baseRotation);
                }
        }
        
           setResultAndReturn();    
           finish();
          
    }

    private void saveThumbnail() {
        // save file
        
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Encoding as JPEG at quality 40 and decoding again makes the written thumbnail carry that
        // compression loss. The decoded bitmap is then written to the thumbnail path with
        // baseRotation.
        currentBitmap.compress(Bitmap.CompressFormat.JPEG, 40, baos);
        Bitmap resampledBitmap = NBSBitmapFactoryInstrumentation.decodeStream(new ByteArrayInputStream(baos.toByteArray()),null, null);
        
        ImageUtils.saveBitmapWithOrientation(resampledBitmap, baseRotation, imageUrls.get(currentIndex).getThumbUrl(), null);
    }
    
    /**
     * Copies the original into the image folder under its own name and points the thumbnail at the
     * copy, unless the original is already that path. The file at that path is then turned by the
     * degree normalised to 0–359. The parameter hides the field of the same name.
     */
    private void saveRotatedImage(String fileName,int currentRotation) {
        String originalPath = imageUrls.get(currentIndex).getOriginalUrl();
        String rotatedFilePath = LocalFileUtils.IMAGE_DIR + fileName;
        //先拷贝大图，再旋转
        if (originalPath != null && !originalPath.equals(rotatedFilePath)) {
            LocalFileUtils.copyFile(originalPath, rotatedFilePath, true);
            imageUrls.get(currentIndex).setThumbUrl(rotatedFilePath);
        }
        if(currentRotation < 0){
            // Negative degrees are lifted by whole turns. For example, -90 becomes (0+1)×360-90 =
            // 270 and -450 becomes (1+1)×360-450 = 270. Positive degrees use the remainder, so 450
            // becomes 90.
            currentRotation = (-currentRotation / 360 + 1) * 360 + currentRotation;
        } else {
            currentRotation = currentRotation % 360;
        }  
        ImageRotationUtil.rotateImageFile(rotatedFilePath,currentRotation);
    }
    
    /**
     * Runs on the worker thread. It paints a band across the bottom of currentBitmap and then lays
     * the lines out upward from a baseline 18 dp above the bottom edge: time, a short bar, and the
     * name in the larger size. When a location line exists, it is wrapped below them. The
     * thumbnail is then saved and compressed, and the entry's thumbnail path and size are updated.
     */
    private void drawWaterMark(Context context) throws Exception {
        Canvas canvas = new Canvas(currentBitmap);
        Paint paint = new Paint(); 
        paint.setAntiAlias(true);// 设置画笔的锯齿效果
        paint.setDither(true);
        paint.setColor(context.getResources().getColor(R.color.checkin_photo_watermark));
        float bitmapWidth = (float) currentBitmap.getWidth();
        float bitmapHeight = currentBitmap.getHeight();
        float waterMarkHeight = getWaterMarkHeight(context,bitmapWidth);
        // The band's top edge. It uses the same height that getWaterMarkHeight computes for this
        // width.
        float bottomY = bitmapHeight - waterMarkHeight;//距离底部水印高度
        float baseY = bitmapHeight - MediaUtils.dip2px(context, 18);//距离底部的基准高度
        canvas.drawRect(0, bottomY, bitmapWidth, bitmapHeight, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(bitmapWidth * 24 / 750);


        String currentClockinTime = "";
        // Without a network the device clock is used. Otherwise the time comes from
        // EnvironmentHolder.
        if(!TextUtils.isEmpty(fromSource) && fromSource.equalsIgnoreCase("from_not_network")){//没网
            currentClockinTime = DateUtils.formatDateTime(new Date());
        }else{
            currentClockinTime = DateUtils.formatDateTime(new Date(EnvironmentHolder.getInstance().getCurrentTime()));
        }
        String currentClockinAddress = getWaterMarkText(context, waterMarkLocation);
        // With a location line, the time and name move up one extra small-line height to leave
        // room for the wrapped text below them.
        if(!StringUtils2.isBlank(currentClockinAddress)){  //水印加文字具体位置
            float textHeight = (float) Math.ceil(paint.getFontMetrics().bottom - paint.getFontMetrics().top);
            canvas.drawText(currentClockinTime, MediaUtils.dip2px(context, 24), baseY - textHeight - MediaUtils.dip2px(context, 7), paint);
            canvas.drawRect(MediaUtils.dip2px(context, 24), baseY - textHeight * 2 - MediaUtils.dip2px(context, 6) * 2 - MediaUtils.dip2px(context, 2), MediaUtils.dip2px(context, 24) * 2, baseY - textHeight * 2 - MediaUtils.dip2px(context, 6) * 2, paint);
            paint.setTextSize(bitmapWidth * 36 / 750);
            canvas.drawText(Me.get().name, MediaUtils.dip2px(context, 24), baseY - textHeight * 2 - MediaUtils.dip2px(context, 6) * 2 - MediaUtils.dip2px(context, 2) - MediaUtils.dip2px(context, 12), paint);
            
            //具体位置 样式
            TextPaint textPaint = new TextPaint();
            textPaint.setColor(Color.WHITE);
            textPaint.setAntiAlias(true);// 设置画笔的锯齿效果
            textPaint.setDither(true);
            textPaint.setTextSize(bitmapWidth * 24 / 750);
            
            // Wraps the location to the width right of the 24 dp left margin, so a long address
            // continues on more lines.
            StaticLayout layout = new StaticLayout(currentClockinAddress, textPaint,(int)(bitmapWidth - MediaUtils.dip2px(context, 24)), Layout.Alignment.ALIGN_NORMAL, 1.0F, 1.0F, false);
            // Moves the origin to the left margin near the baseline, so the layout draws its first
            // line there.
            canvas.translate(MediaUtils.dip2px(context, 24), baseY - MediaUtils.dip2px(context, 12) * bitmapWidth / 750); 
            layout.draw(canvas);
            canvas.translate(0, 0);
        }else{
            float textHeight = (float) Math.ceil(paint.getFontMetrics().bottom - paint.getFontMetrics().top);
            canvas.drawText(currentClockinTime, MediaUtils.dip2px(context, 24), baseY  - MediaUtils.dip2px(context, 6), paint);
            canvas.drawRect(MediaUtils.dip2px(context, 24), baseY - textHeight - MediaUtils.dip2px(context, 6) - MediaUtils.dip2px(context, 2), MediaUtils.dip2px(context, 24) * 2, baseY - textHeight - MediaUtils.dip2px(context, 6), paint);
            paint.setTextSize(bitmapWidth * 36 / 750);
            canvas.drawText(Me.get().name, MediaUtils.dip2px(context, 24), baseY - textHeight - MediaUtils.dip2px(context, 6) - MediaUtils.dip2px(context, 2) - MediaUtils.dip2px(context, 12), paint);
        }
        canvas.save(); 
        canvas.restore();
        // The thumbnail must exist before compressImage reads it. A null from the compressor
        // leaves the uncompressed thumbnail and its size in place.
        saveThumbnail();
        
        String compressThumbPath =  ImageUtils.compressImage(imageUrls.get(currentIndex).getThumbUrl());
        if(compressThumbPath!=null){
            imageUrls.get(currentIndex).setSize(new File(compressThumbPath).length());
            imageUrls.get(currentIndex).setThumbUrl(compressThumbPath);
        }
    }
    
    @Override
    public void finish() {
        super.finish();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(PhotoFilterActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_photo_filter);
        
        readIntentExtras();        
        // Reads the entry chosen by "ipl". Both fields start at its stored degree until the
        // display bitmap is turned upright below.
        currentRotation = imageUrls.get(currentIndex).getRotateDegree();
        baseRotation = currentRotation;
        
        picImageView = (ImageView) this
                .findViewById(R.id.imgPicFilter);
        
        currentBitmap = ImageUtils.loadBitmap( getApplicationContext(), imageUrls.get(currentIndex).getThumbUrl());
        // Turns the display bitmap upright and zeroes currentRotation, so later turns count only
        // the user's change while baseRotation keeps the stored degree.
        if(currentRotation%360 != 0){
            currentBitmap = ImageRotationUtil.rotateBitmap(currentRotation, currentBitmap);
            currentRotation = 0;
        }

        picImageView.setImageBitmap(currentBitmap);
        
        saveImageView = (ImageView) this
                .findViewById(R.id.img_save);
        // Saving keeps any turns and returns the list to the caller.
        saveImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                saveAndFinish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
      
        turnLeftImageView = (ImageView) this.findViewById(R.id.ib_turn_left);
        turnLeftImageView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                
                // The view is switched to the rotated bitmap before the old one is recycled, so
                // the view is never left showing a recycled bitmap.
                Bitmap tempBitmap=Bitmap.createBitmap(currentBitmap);
                tempBitmap = ImageRotationUtil.rotateBitmap(-90, tempBitmap);
                // Every left turn subtracts 90. saveAndFinish later normalises negative totals.
                currentRotation = currentRotation - 90;
                picImageView.setImageBitmap(tempBitmap);
                
                if (currentBitmap != null) {
                    currentBitmap.recycle();
                }
                currentBitmap = tempBitmap;
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        turnRightImageView = (ImageView) this.findViewById(R.id.ib_turn_right);
        turnRightImageView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Bitmap tempBitmap=Bitmap.createBitmap(currentBitmap);
                tempBitmap = ImageRotationUtil.rotateBitmap(90, tempBitmap);
                // Every right turn adds 90.
                currentRotation = currentRotation +90;
                picImageView.setImageBitmap(tempBitmap);
                
                if (currentBitmap != null) {
                    currentBitmap.recycle();
                }
                currentBitmap = tempBitmap;
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        
        // Both rotate handlers dereference currentBitmap, so they stay disabled when the picture
        // could not be loaded.
        if(currentBitmap==null){
            turnLeftImageView.setEnabled(false);
            turnRightImageView.setEnabled(false);
        }
        
        deleteImageView = (ImageView) this.findViewById(R.id.img_delete);
        deleteImageView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Any delete marks the screen as changed, so the back key returns the shortened
                // list.
                deleted=true;
                if(tempBitmap!=null&&tempBitmap!=currentBitmap&&!tempBitmap.isRecycled()){
                    tempBitmap.recycle();
                }
                // Deleting the only picture removes its files, empties the list and returns the
                // empty list at once.
                if(imageUrls.size()==1){   
                    modifiedIndex=-1;
                    deleteOriginalFile(new File(imageUrls.get(0).getOriginalUrl()));
                    imageUrls.clear();
                    saveAndFinish();
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                
                int displayIndex=0;
                // From the first entry, the next one is shown. Once the first entry is removed,
                // that next one becomes index 0. For example, with three entries at index 0, entry
                // 1 is shown and the index stays 0.
                if(currentIndex==0){
                    displayIndex=currentIndex+1;
                    
                    tempBitmap= ImageUtils.loadBitmap(getApplicationContext(),
                            imageUrls.get(displayIndex).getThumbUrl()); 
                    // The neighbour's rotation state replaces the old one in the same way as in
                    // onCreate: its stored degree goes into baseRotation, and currentRotation is
                    // zeroed once the bitmap is upright.
                    currentRotation = imageUrls.get(displayIndex).getRotateDegree();
                    baseRotation = currentRotation;
                    if(currentRotation%360 != 0){
                        tempBitmap = ImageRotationUtil.rotateBitmap(currentRotation, tempBitmap);
                        if(currentBitmap != null) {
                            currentBitmap.recycle();
                        }
                        currentBitmap = tempBitmap;
                        currentRotation = 0;
                        picImageView.setImageBitmap(currentBitmap);
                    }
                    else{
                        picImageView.setImageBitmap(tempBitmap); 
                        if(currentBitmap != null) {
                            currentBitmap.recycle();
                        }
                        currentBitmap = tempBitmap;
                    }
                    deleteOriginalFile(new File(imageUrls.get(currentIndex).getOriginalUrl()));
                    imageUrls.remove(currentIndex);
                    currentIndex = 0;
                       
                }else{
                    // From any later entry, the previous one is shown. Its index does not shift
                    // when the later entry is removed. For example, with three entries at index 2,
                    // entry 1 is shown and the index becomes 1.
                    displayIndex=currentIndex-1;
                    tempBitmap= ImageUtils.loadBitmap(getApplicationContext(),
                            imageUrls.get(displayIndex).getThumbUrl()); 
                    
                    currentRotation = imageUrls.get(displayIndex).getRotateDegree();
                    baseRotation = currentRotation;
                    if(currentRotation%360 != 0){
                        tempBitmap = ImageRotationUtil.rotateBitmap(currentRotation, tempBitmap);
                        
                        if(currentBitmap != null){
                            currentBitmap.recycle();
                        }
                        currentBitmap = tempBitmap;
                        currentRotation = 0;
                        picImageView.setImageBitmap(currentBitmap);
                    }
                    else{
                        picImageView.setImageBitmap(tempBitmap); 
                        if(currentBitmap != null){
                            currentBitmap.recycle();
                        }
                        currentBitmap = tempBitmap;
                    }
                
                    deleteOriginalFile(new File(imageUrls.get(currentIndex).getOriginalUrl()));
                    imageUrls.remove(currentIndex);
                    currentIndex=displayIndex;               
                }
                // The neighbour's bitmap may fail to load, so the rotate buttons follow whether
                // one is shown.
                turnLeftImageView.setEnabled(currentBitmap != null);
                turnRightImageView.setEnabled(currentBitmap != null);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        
        // Only intents tagged by the launch helpers start the watermark. A failure to submit the
        // task shows a toast and leaves the screen open.
        if ("waterMark".equals(fromWhere)) {
            try {
                startWaterMarkTask();
            } catch (Exception e) {
            	ToastUtils2.showToast(this, getString(R.string.ext_149));
            }
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        // Frees the shown bitmap and closes any loading dialog. It then cancels the watermark task
        // by the id stored when it was submitted.
        if(currentBitmap!=null&&!currentBitmap.isRecycled()){
            currentBitmap.recycle();
        }
        currentBitmap=null;
        LoadingDialogManager.getInstance().dismissLoading(); 
        TaskManager.getInstance().getThreadPool().cancelTask(filterTaskId,true);
        super.onDestroy();
        
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,"com.melvenix.android.ui.activity.PhotoFilterActivity");
        // Back after a delete saves and returns the result. Otherwise the screen closes without
        // setting one, and any turns are discarded.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(deleted){               
                saveAndFinish();
            }
            else{
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each of these lifecycle overrides only wraps the platform call with tracing hooks.
     */
    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns("com.melvenix.android.ui.activity.PhotoFilterActivity");
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns("com.melvenix.android.ui.activity.PhotoFilterActivity");
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted("com.melvenix.android.ui.activity.PhotoFilterActivity");
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped("com.melvenix.android.ui.activity.PhotoFilterActivity");
        super.onStop();
    }
    
}
