/*
 * Opens MultiImagesFrameActivity for the JS bridge's image-preview call, built from one of two
 * request formats. A non-empty "images" array of objects takes priority. Otherwise a "urls" array
 * of strings is required. Each entry becomes a Picture, with local-resource URLs swapped for their
 * resolved paths where possible and a content type taken from the file extension. The "current"
 * URL is then matched against the thumbnails to choose the starting page. Errors are reported
 * through the response with error code 1 and callback() before returning, and the activity is
 * launched through a Bundle of flags.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.LocalFileUtils;
import com.dornemex.xuntong.lightapp.runtime.LocalResourceLoader;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.aldemex.melvenix.client.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.truba.touchgallery.bean.Picture;

public class ImagePreviewer extends BaseJsOperation {

    public ImagePreviewer(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(JsRequest2 request, JsResponse response) throws Exception {

        // The call is marked async before any checks, so every error path below sends its own
        // answer through callback().
        response.setAsync(true);
        JSONObject jsonObject = request.getParams();
        if (jsonObject == null) {
            response.setSuccess(false);
            response.setError(AppUtils.getString2(R.string.js_bridge_2));
            response.setErrorCode(1);
            response.callback();
            return;
        }

        List<Picture> pictures = new ArrayList<>();
        Bundle bundle = new Bundle();
        String current;

        // The object format wins only when "images" is a non-empty array, and only this format
        // turns on the extra_ori_btn flag.
        if (jsonObject.has("images") && jsonObject.optJSONArray("images") != null && jsonObject.optJSONArray("images").length() > 0) {
            bundle.putBoolean("extra_ori_btn", true);
            JSONArray images = jsonObject.optJSONArray("images");
            for (int i = 0; i < images.length(); i++) {
                JSONObject imageJson = images.optJSONObject(i);
                if (imageJson != null) {
                    Picture picture = new Picture();
                    picture.thumbnail_pic = imageJson.optString("url");
                    // A local-resource URL is replaced only if resolveLocalPath gives a non-null
                    // path; otherwise the URL is kept as it was.
                    if (LocalResourceLoader.getInstance().isLocalResourceUrl(picture.thumbnail_pic) && LocalResourceLoader.getInstance().resolveLocalPath(picture.thumbnail_pic)!=null){
                        picture.thumbnail_pic = LocalResourceLoader.getInstance().resolveLocalPath(picture.thumbnail_pic);
                    }
                    picture.original_pic = imageJson.optString("orignialUrl");
                    if (LocalResourceLoader.getInstance().isLocalResourceUrl(picture.original_pic) && LocalResourceLoader.getInstance().resolveLocalPath(picture.original_pic)!=null){
                        picture.original_pic = LocalResourceLoader.getInstance().resolveLocalPath(picture.original_pic);
                    }
                    picture.size_pic = imageJson.optInt("size");
                    // The extension is taken from original_pic, falling back to bmiddle_pic when
                    // original_pic is empty.
                    String fileExtension = LocalFileUtils.getFileExtension(TextUtils.isEmpty(picture.original_pic) ? picture.bmiddle_pic : picture.original_pic);
                    // Both jpg and png map to "image/jpg"; for example, "a.png" gets image/jpg,
                    // "b.gif" gets image/gif and "c.webp" gets an empty type.
                    if ("jpg".equals(fileExtension) || "png".equals(fileExtension)) {
                        picture.contentType = "image/jpg";
                    } else if ("gif".equals(fileExtension)) {
                        picture.contentType = "image/gif";
                    } else {
                        picture.contentType = "";
                    }
                    pictures.add(picture);
                }
            }
            // current is resolved the same way as the thumbnails, so a local URL still matches its
            // resolved thumbnail at the position search below.
            current = jsonObject.optString("current", "");
            if (LocalResourceLoader.getInstance().isLocalResourceUrl(current) && LocalResourceLoader.getInstance().resolveLocalPath(current)!=null){
                current = LocalResourceLoader.getInstance().resolveLocalPath(current);
            }
            if (current == null) {
                response.setSuccess(false);
                response.setError(AppUtils.getString2(R.string.analyse_error));
                response.setErrorCode(1);
                response.callback();
                return;
            }
        } else {
            if (!jsonObject.has("urls")) {
                response.setSuccess(false);
                response.setError(AppUtils.getString2(R.string.analyse_error_without_urls));
                response.setErrorCode(1);
                response.callback();
                return;
            }
            JSONArray tmpImageUrls = jsonObject.optJSONArray("urls");
            // A "urls" value that is not an array, or is an empty array, gets the format error.
            if (tmpImageUrls == null || tmpImageUrls != null && tmpImageUrls.length() == 0) {
                response.setSuccess(false);
                response.setError(AppUtils.getString2(R.string.analyse_error_urls_format_error));
                response.setErrorCode(1);
                response.callback();
                return;
            }


            // In this format current is not resolved to a local path, and neither are the URLs, so
            // they are compared exactly as given.
            current = jsonObject.optString("current", "");

            if (current == null) {
                response.setSuccess(false);
                response.setError(AppUtils.getString2(R.string.analyse_error));
                response.setErrorCode(1);
                response.callback();
                return;
            }

            for (int i = 0; i < tmpImageUrls.length(); i++) {
                // Empty entries are skipped, so picture positions can differ from positions in
                // "urls".
                if (!TextUtils.isEmpty(tmpImageUrls.optString(i))) {
                    String url = tmpImageUrls.optString(i);
                    Picture picture = new Picture();
                    picture.original_pic = url;
                    picture.thumbnail_pic = url;
                    String fileExtension = LocalFileUtils.getFileExtension(picture.original_pic);
                    // Here the extension check uses only the URL itself, which serves as both
                    // thumbnail and original.
                    if (fileExtension.equals("jpg") || fileExtension.equals("png")) {
                        picture.contentType = "image/jpg";
                    } else if (fileExtension.equals("gif")) {
                        picture.contentType = "image/gif";
                    } else {
                        picture.contentType = "";
                    }
                    pictures.add(picture);
                }
            }
        }
        // 指定要显示第几个图片
        int clickPosition = 0;
        // The starting page is the first thumbnail equal to current; for example, thumbnails [a,
        // b, b] with current "b" give 1, and no match leaves 0.
        for (int i = 0; i < pictures.size(); i++) {
            if (current.equals(pictures.get(i).thumbnail_pic)) {
                clickPosition = i;
                break;
            }
        }
        // Page index display defaults to on, and read-only mode defaults to off.
        boolean showIndex = jsonObject.optBoolean("showIndex", true);
        boolean isReadOnly = jsonObject.optBoolean("isReadOnly", false);
        // The key is spelled "click_positon" here.
        bundle.putInt("click_positon", clickPosition);
        bundle.putSerializable("pictures", (Serializable) pictures);
        bundle.putBoolean("extra_buttons", true);
        bundle.putBoolean("extra_index", showIndex);//显示index
        bundle.putBoolean("extra_from_js_bridge", true);//标识从Js Bridg调过来
        bundle.putBoolean("extra_read_only", isReadOnly);
        ActivityIntentTools.startActivityWithBundle(activity, MultiImagesFrameActivity.class, bundle);
    }
}
