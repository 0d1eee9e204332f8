/*
 * Queries the Android MediaStore on an RxJava io thread and hands results to a LoadCallback on the
 * main thread. loadImageBuckets builds the album list. It runs a grouped query that yields one row
 * per bucket, and puts a synthetic 'all pictures' row in front of those rows. For video-capable
 * types it also adds an 'all videos' row, each synthetic row carrying a total and a cover path.
 * Every row is then copied into a GalleryBucket. loadMedia lists the items of one chosen album,
 * where the ids "-1" and "-2" (the id loadImageBuckets gives its 'all videos' row) select whole
 * media types instead of one bucket. No state is kept between calls.
 */
package com.melvenix.android.ui.model;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.media.GalleryBucket;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.aldemex.melvenix.client.R;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class GalleryModel extends WeakClientModel<GalleryModel.LoadCallback, GalleryModel.UpdateType>{

    /**
     * Checks the standard camera feature; loadMedia uses it so the camera entry is only offered on
     * devices that have one.
     */
    public static boolean hasCamera(Context context) {
        return context.getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * 获取上级目录
     */
    private String parentDirectory(String str) {
        if (str == null)
            return "";
        // Cuts at the last slash: "/sdcard/DCIM/Camera/a.jpg" gives "/sdcard/DCIM/Camera". A name
        // with no slash, or one whose only slash is at index 0 such as "/a.jpg", gives "", as null
        // does above.
        int index = str.lastIndexOf("/");
        if (index > 0)
            return str.substring(0, index);
        else
            return "";
    }


    /**
     * 获取相册文件夹列表
     */
    public void loadImageBuckets(final Context context, final AlbumType albumType, final int max_duration , final int min_duration, final LoadCallback<List<GalleryBucket>> callback) {
        // The query runs inside subscribe on Schedulers.io() and the list reaches
        // callback.onSuccess on the main thread. Any exception thrown here is only printed by the
        // error consumer, so the callback is not told of failures.
        Observable.create(new ObservableOnSubscribe<List<GalleryBucket>>() {
            @Override
            public void subscribe(ObservableEmitter<List<GalleryBucket>> e) throws Exception {
                // the selections close the WHERE clause early so that the rows are grouped by bucket
                String selection;
                String[] selectionArgs;
                boolean isHasVideoCursor =false;
                // Only IMAGE leaves isHasVideoCursor false, so it is the only type without an 'all
                // videos' row. Every type not listed takes the same query as IMAGE_AND_VIDEO.
                switch (albumType){
                    case IMAGE_AND_VIDEO:
                        // The provider wraps the selection in its own parentheses, so this becomes
                        // WHERE ((media_type=? OR media_type=?) AND _size>0) GROUP BY (bucket_id)
                        // and each result row stands for one bucket.
                        selection = "(media_type=? OR media_type=?) AND _size>0) GROUP BY (bucket_id";
                        selectionArgs = ImageMediaQuery.IMAGE_AND_VIDEO_ARGS;
                        isHasVideoCursor =true;
                        break;
                    case IMAGE:
                        selection = "media_type=? AND _size>0) GROUP BY (bucket_id";
                        selectionArgs = ImageMediaQuery.typeArgs(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
                        break;
                    case VIDEO:
                        // Both duration bounds are exclusive: with max 60000 and min 3000 only
                        // durations 3001 to 59999 pass.
                        selection = "media_type=? AND _size>0 AND duration<? AND duration>?) GROUP BY (bucket_id";
                        selectionArgs = ImageMediaQuery.typeDurationArgs(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO,max_duration,min_duration);
                        isHasVideoCursor =true;
                        break;
                    default :
                        selection = "(media_type=? OR media_type=?) AND _size>0) GROUP BY (bucket_id";
                        selectionArgs = ImageMediaQuery.IMAGE_AND_VIDEO_ARGS;
                        isHasVideoCursor =true;
                        break;
                }
                //图片列表
                Cursor imageAllCursor = MelvenixApplication.getContext().getContentResolver().query(ImageMediaQuery.QUERY_URI, ImageMediaQuery.PROJECTION,
                        selection, selectionArgs, "datetaken DESC");
                //全部图片
                MatrixCursor imageExtraCursor = new MatrixCursor(ImageMediaQuery.COLUMNS);
                //全部视频
                MatrixCursor videoExtraCursor = new MatrixCursor(ImageMediaQuery.COLUMNS);

                //最终数据
                Cursor cursor = isHasVideoCursor ? new MergeCursor(new Cursor[]{imageExtraCursor, videoExtraCursor, imageAllCursor})
                        : new MergeCursor(new Cursor[]{imageExtraCursor, imageAllCursor});

                //部分cursor 转为 buckets
                int _id_index = cursor.getColumnIndex("bucket_id");
                // These indices come from the merged cursor's first part, imageExtraCursor built
                // on ImageMediaQuery.COLUMNS. They are reused below on imageAllCursor and
                // allVideoCursor, so PROJECTION must place these columns at the same positions. A
                // missing column gives -1, which every read below checks.
                int _display_name_index = cursor.getColumnIndex("bucket_display_name");
                int _data_index = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                int _media_type_index = cursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE);
                int _count_index = cursor.getColumnIndex("count");

                //获取图片总数与最近一张图_data
                int allImageCount = 0;
                String allImageFilePath = "";
                // Sums the per-bucket counts, e.g. buckets of 12, 5 and 3 give 20. If the query
                // returned null, the total stays 0 and the path "".
                if (imageAllCursor != null) {
                    while (imageAllCursor.moveToNext()) {
                        allImageCount += _count_index != -1 ? imageAllCursor.getInt(_count_index) : 0;
                    }
                    // The first row under datetaken DESC supplies the cover. The cursor is left
                    // there because the 'all pictures' row built next reads its media type from
                    // it, or uses "-1" when the cursor is null, empty or lacks the column.
                    if (imageAllCursor.moveToFirst()) {
                        allImageFilePath = _data_index != -1 ? imageAllCursor.getString(_data_index) : null;
                    }
                }
                //拓展'全部图片'
                imageExtraCursor.addRow(ImageMediaQuery.buildRow(EContactApplication.getInstance().getString(R.string.image_choose_all_picture), allImageFilePath,
                        allImageCount, imageAllCursor != null
                                && imageAllCursor.getCount() > 0
                                && _media_type_index != -1
                                ? "" + imageAllCursor.getInt(_media_type_index) : "-1"));

                Cursor allVideoCursor = null;
                // A second query, without GROUP BY, over videos inside the same duration bounds
                // gives the 'all videos' total and cover in the same way. That row's media type is
                // fixed to MEDIA_TYPE_VIDEO.
                if (isHasVideoCursor) {
                    int allVideoCount = 0;
                    String allVideoFilePath = "";
                    allVideoCursor = MelvenixApplication.getContext().getContentResolver().query(ImageMediaQuery.QUERY_URI, ImageMediaQuery.PROJECTION,
                            "media_type=? AND _size>0 AND duration<? AND duration>?", MediaQuery.videoDurationArgs(max_duration,min_duration), "datetaken DESC");
                    if (allVideoCursor != null) {
                        int _video_count_index = cursor.getColumnIndex("count");
                        int _video_data_index = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                        while (allVideoCursor.moveToNext()) {
                            allVideoCount += _video_count_index != -1 ? allVideoCursor.getInt(_video_count_index) : 0;
                        }
                        if (allVideoCursor.moveToFirst()) {
                            allVideoFilePath = _video_data_index != -1 ? allVideoCursor.getString(_video_data_index) : null;
                        }
                    }
                    //拓展'全部视频'
                    videoExtraCursor.addRow(ImageMediaQuery.buildRow(EContactApplication.getInstance().getString(R.string.image_choose_all_video), allVideoFilePath,
                            allVideoCount, MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO + ""));
                }


                List<GalleryBucket> imageBuckets = new ArrayList<>();
                // MergeCursor reads its parts only as it moves, so rows added to the two
                // MatrixCursors after it was built are seen here. Every merged row becomes a
                // bucket: index 0 is 'all pictures', then 'all videos' when present, then the real
                // buckets.
                if (cursor.moveToFirst() && cursor.getCount() > 0) {
                    do {
                        //每一行的信息 -> bucket
                        String bucketDisplayName = _display_name_index != -1 ? cursor.getString(_display_name_index) : null;
                        String filePath = _data_index != -1 ? cursor.getString(_data_index) : null;
                        int media_type = _media_type_index != -1 ? cursor.getInt(_media_type_index) : -1;
                        long bucketId = _id_index != -1 ? cursor.getLong(_id_index) : -1;
                        int count = _count_index != -1 ? cursor.getInt(_count_index) : 0;

                        GalleryBucket bucket = new GalleryBucket();
                        bucket.bucketDisplayName = bucketDisplayName;
                        bucket.count = count;
                        bucket.bucketId = bucketId;
                        bucket.data = filePath;
                        // The folder of the cover file, used below to recognise the DCIM camera
                        // folder.
                        bucket.galleryPath = parentDirectory(filePath);
                        bucket.mediaType = media_type;

                        imageBuckets.add(bucket);
                    } while (cursor.moveToNext());
                }
                //部分数据特殊处理
                for (int i = 0; i < imageBuckets.size(); i++) {
                    GalleryBucket ib = imageBuckets.get(i);
                    // A bucket named "Camera" under the external storage DCIM directory is moved
                    // to index 1, just after 'all pictures', pushing 'all videos' down when
                    // present. The row named with the localized 'all videos' label gets bucket id
                    // -2 and video type, the id loadMedia reads as all videos.
                    if ("Camera".equals(ib.bucketDisplayName)
                            && ((ib.galleryPath != null) && ib.galleryPath.startsWith(Environment.getExternalStorageDirectory().getPath() + "/DCIM"))) {
                        imageBuckets.remove(i);
                        imageBuckets.add(1, ib);
                    } else if (EContactApplication.getInstance().getString(R.string.image_choose_all_video).equals(ib.bucketDisplayName)) {
                        //在选项图片与选视频同时存在时，特殊处理的地方
                        ib.bucketId = -2;
                        ib.mediaType = MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
                    }
                }

                // Only the copied list leaves this method, so the cursors are closed before
                // emitting; closing the MergeCursor also closes its parts.
                if (!cursor.isClosed()) {
                    cursor.close();
                }
                if (isHasVideoCursor && allVideoCursor != null && !allVideoCursor.isClosed()) {
                    allVideoCursor.close();
                }
                if (imageAllCursor != null && !imageAllCursor.isClosed()) {
                    imageAllCursor.close();
                }

                e.onNext(imageBuckets);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<GalleryBucket>>() {
            @Override
            public void accept(List<GalleryBucket> galleryBuckets) throws Exception {
                callback.onSuccess(galleryBuckets);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * 获取所选相册的资源列表
     */
    public void loadMedia(final Context context, final AlbumType albumType, final boolean showCamera, final String selectedBucketId, final int max_duration, final int min_duration, final LoadCallback<Cursor> callback) {
        // Unlike loadImageBuckets, this passes the open cursor itself to onSuccess, positioned on
        // its first row, so the receiver owns it and must close it. Errors go to callback.onFail
        // with the exception message and are then printed.
        Observable.create(new ObservableOnSubscribe<Cursor>() {
            @Override
            public void subscribe(ObservableEmitter<Cursor> e) throws Exception {
                // showCamera only requests the camera entry; it is added only if the device also
                // has a camera.
                boolean hasCamera = showCamera && hasCamera(context);

                String selection = "media_type=? AND _size>0";
                String[] selectionArgs = null;
                // Any selectedBucketId other than the special ids is matched against bucket_id.
                // AUDIO and AUDIO_ALBUM_ID set neither selection nor arguments, so only
                // MediaQuery.QUERY_URI limits their query.
                switch (albumType) {
                    case ALL:
                        selection = "(media_type=? OR media_type=?) AND _size>0";
                        selectionArgs = MediaQuery.IMAGE_AND_VIDEO_ARGS;
                        break;
                    case IMAGE_AND_VIDEO:
                        selection = "(media_type=? OR media_type=?) AND _size>0";
                        selectionArgs = MediaQuery.IMAGE_AND_VIDEO_ARGS;
                        break;
                    case IMAGE:
                        selection = "media_type=? AND _size>0";
                        selectionArgs = MediaQuery.typeArgs(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
                        break;
                    case VIDEO:
                        selection = "media_type=? AND _size>0 AND duration<? AND duration>?";
                        selectionArgs = MediaQuery.videoDurationArgs(max_duration,min_duration);
                        break;
                    case AUDIO:
                        selection = null;
                        break;
                    case IMAGE_ALBUM_ID:
                        selection = "media_type=? AND  bucket_id=? AND _size>0";
                        if ("-1".equals(selectedBucketId)) {
                            selection = "media_type=? AND _size>0";
                            selectionArgs = MediaQuery.typeArgs(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
                        } else {
                            selectionArgs = MediaQuery.typeBucketArgs(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, selectedBucketId);
                        }
                        break;
                    case VIDEO_ALBUM_ID:
                        // Here -1 and -2 mean the same thing: all videos within the duration
                        // bounds.
                        if ("-1".equals(selectedBucketId) || "-2".equals(selectedBucketId)) {
                            selection = "media_type=? AND _size>0 AND duration<? AND duration>?";
                            selectionArgs = MediaQuery.videoDurationArgs(max_duration,min_duration);
                        } else {
                            selection = "media_type=? AND  bucket_id=? AND _size>0 AND duration<? AND duration>?";
                            selectionArgs = MediaQuery.typeBucketDurationArgs(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO, selectedBucketId, max_duration,min_duration);
                        }
                        break;
                    case AUDIO_ALBUM_ID:
                        selection = null;
                        break;
                    case IMAGE_AND_VIDEO_ALBUM_ID:
                        // In the mixed list -1 means images and videos together, while -2 narrows
                        // the list to videos, matching the two synthetic buckets.
                        if ("-1".equals(selectedBucketId)) {
                            selection = "(media_type=? OR media_type=?) AND _size>0";
                            selectionArgs = MediaQuery.IMAGE_AND_VIDEO_ARGS;
                        } else if ("-2".equals(selectedBucketId)) {
                            selection = "media_type=? AND _size>0 AND duration<? AND duration>?";
                            selectionArgs = MediaQuery.videoDurationArgs(max_duration,min_duration);
                        } else {
                            selection = "(media_type=? OR media_type=?) AND  bucket_id=? AND _size>0";
                            selectionArgs = MediaQuery.imageAndVideoBucketArgs(selectedBucketId);
                        }
                        break;
                }

                Cursor cursor = MelvenixApplication.getContext().getContentResolver().query(MediaQuery.QUERY_URI,
                        MediaQuery.PROJECTION, selection, selectionArgs, "datetaken DESC");

                // The camera row is merged in front so it shows ahead of the newest item.
                if (hasCamera) {
                    MatrixCursor extras = new MatrixCursor(MediaQuery.PROJECTION);
                    extras.addRow(MediaQuery.CAMERA_ROW);

                    Cursor cameraCursor = new MergeCursor(new Cursor[]{extras, cursor});
                    cameraCursor.moveToFirst();
                    e.onNext(cameraCursor);
                }else {
                    // A null query result becomes an empty cursor with the same columns, so
                    // onSuccess gets a cursor here, never null.
                    if (cursor != null) {
                        cursor.moveToFirst();
                    } else {
                        cursor = new MatrixCursor(MediaQuery.PROJECTION);
                    }
                    e.onNext(cursor);
                }

                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if(callback !=null && throwable !=null){
                    callback.onFail(throwable.getMessage());
                }
            }
        }).subscribe(new Consumer<Cursor>() {
            @Override
            public void accept(Cursor cursor) throws Exception {
                if(callback !=null){
                    callback.onSuccess(cursor);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * 文件夹列表类型
     */
    public enum AlbumType {
        /**
         * Only loadMedia handles the *_ALBUM_ID values, adding a bucket filter from
         * selectedBucketId. loadImageBuckets treats them, along with ALL and AUDIO, like
         * IMAGE_AND_VIDEO.
         */
        ALL,
        IMAGE_AND_VIDEO,
        IMAGE,
        VIDEO,
        AUDIO,
        IMAGE_ALBUM_ID,
        VIDEO_ALBUM_ID,
        AUDIO_ALBUM_ID,
        IMAGE_AND_VIDEO_ALBUM_ID
    }

    //回调
    public interface LoadCallback<T>{
        /**
         * loadImageBuckets calls only onSuccess; loadMedia calls onSuccess, or onFail when the
         * stream errors.
         */
        void onSuccess(T t);
        void onFail(String message);
    }

    /** The name the gallery screens give LoadCallback. */
    public interface Callback<T> extends LoadCallback<T> {
    }

    /**
     * Has no constants: this model reports through LoadCallback, and both overrides below are
     * empty.
     */
    public enum UpdateType{
    }

    @Override
    protected void onUpdate(LoadCallback callback, UpdateType um, Object... params) {

    }

    @Override
    protected void onHandleMessage(Message msg) {

    }
}
