package com.dornemex.eas.eclite.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.GroupListResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.melvenix.android.Background;
import com.melvenix.android.Endpoints;
import com.melvenix.android.RecordingServer;
import com.melvenix.android.ui.activity.MultiImageChooseActivity;
import com.melvenix.android.ui.activity.MyFileActivity;
import com.melvenix.android.domain.KdFileInfo;
import android.widget.ListView;
import ru.truba.touchgallery.bean.ImageItem;
import android.graphics.Bitmap;
import android.os.Environment;
import org.robolectric.shadows.ShadowEnvironment;
import android.widget.GridView;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import com.aldemex.syvato.vvFile.FileShareLocalActivity;
import com.aldemex.syvato.vvFile.KdDirOrFile;
import com.melvenix.android.util.LocalFileUtils;
import e.k.a.file.FilePaths;
import com.aldemex.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatMediaTest {

    static final String GROUP = "{\"success\":true,\"errorCode\":0,\"data\":{\"count\":1,\"updateTime\":\"2026-01-01 10:00:00\",\"unreadTotal\":0,\"more\":false,\"list\":[{\"groupId\":\"g1\",\"groupType\":2,\"groupName\":\"Team\",\"unreadCount\":0,\"status\":3,\"participantIds\":[\"u2\",\"u3\"]}]}}";

    static void storeGroup() throws Exception {
        storeGroup("g1");
    }

    static void storeGroup(String groupId) throws Exception {
        GroupListResponse response = new GroupListResponse();
        response.decode(GROUP.replace("\"g1\"", "\"" + groupId + "\"").getBytes("UTF-8"));
        for (Group group : response.getGroups()) Cache.cacheGroup(group);
    }

    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && view.isShown()) out.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        return out.toString();
    }

    static GridView functionPanel(View view) {
        if (view instanceof GridView && ((GridView) view).getAdapter().getCount() >= 3) return (GridView) view;
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            GridView found = functionPanel(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Waits for the background work that the test started (requests, tasks, image loads). */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    @Test
    public void typedTextIsSentFromTheSendButton() throws Exception {
        try (RecordingServer server = new RecordingServer(); Endpoints endpoints = Endpoints.signedIn(server)) {
            storeGroup();
            ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("groupId", "g1")).setup().get();
            ((TextView) chat.findViewById(R.id.chat_bottom_edit_input)).setText("hello team");
            TextView send = chat.findViewById(R.id.chat_bottom_btn_send);
            assertTrue(send.isShown() && send.getText().length() > 0);
            send.performClick();
            String sent = server.await("/ecLite/convers/send.action");
            assertTrue(sent, sent.contains("content=hello%20team"));
        }
    }

    @Test
    public void pickedImageIsSentToTheChat() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        try (RecordingServer server = new RecordingServer(); Endpoints endpoints = Endpoints.signedIn(server)) {
            storeGroup();
            ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("groupId", "g1")).setup().get();
            GridView panel = functionPanel(chat.getWindow().getDecorView());
            panel.performItemClick(null, 0, 0);
            Intent choose = shadowOf(chat).getNextStartedActivityForResult().intent;
            assertEquals(MultiImageChooseActivity.class.getName(), choose.getComponent().getClassName());
            MultiImageChooseActivity chooser = Robolectric.buildActivity(MultiImageChooseActivity.class, choose).setup().get();
            File photo = new File(chat.getCacheDir(), "photo.png");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            ImageItem item = new ImageItem();
            item.setData(photo.getPath());
            MultiImageChooseActivity.selectedItems.add(item);
            chooser.findViewById(R.id.tv_send_image).performClick();
            shadowOf(chat).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
            shadowOf(Looper.getMainLooper()).idle();
            String upload = server.await("/ecLite/convers/sendFile.action");
            assertTrue(String.valueOf(server.requests), upload.contains("name=\"upload\"") && upload.contains("name=\"msgType\""));
            boolean stored = false;
            for (RecMessageItem message : Cache.loadMsgFromCache("g1", "20")) stored |= message.msgType == 4;
            assertTrue("the image row is stored", stored);
        }
    }

    @Test
    public void pickedFileIsSentToTheChat() throws Exception {
        try (RecordingServer server = new RecordingServer(); Endpoints endpoints = Endpoints.signedIn(server)) {
            storeGroup();
            server.answer("/docrest/doc/user/showmydoc", "{\"success\":true,\"errorCode\":0,\"data\":{\"docInfos\":[{\"fileId\":\"f9\","
                    + "\"fileName\":\"plan.pdf\",\"fileExt\":\"pdf\",\"length\":2048,\"uploadTime\":\"1767261600000\"}]}}");
            ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("groupId", "g1")).setup().get();
            functionPanel(chat.getWindow().getDecorView()).performItemClick(null, 2, 2);
            Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
            assertEquals(MyFileActivity.class.getName(), pick.getComponent().getClassName());
            MyFileActivity files = Robolectric.buildActivity(MyFileActivity.class, pick).setup().get();
            ListView list = files.findViewById(R.id.myfile_recent_list);
            long end = System.currentTimeMillis() + 10000;
            while (list.getAdapter().getCount() <= 2 && System.currentTimeMillis() < end) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            list.performItemClick(null, 1, 1);
            files.findViewById(R.id.myfile_sendFileBtn).performClick();
            shadowOf(chat).receiveResult(pick, shadowOf(files).getResultCode(), shadowOf(files).getResultIntent());
            String sent = server.await("msgType=8");
            assertTrue(String.valueOf(server.requests), sent.contains("%22file_id%22%3A%22f9%22"));
        }
    }

    @Test
    public void pickedLocalFileIsUploadedThenSent() throws Exception {
        try (RecordingServer server = new RecordingServer(); Endpoints endpoints = Endpoints.signedIn(server)) {
            storeGroup();
            server.answer("/docrest/doc/file/uploadfile", "{\"success\":true,\"data\":[{\"fileId\":\"f77\",\"fileName\":\"notes.txt\","
                    + "\"length\":11,\"uploadDate\":\"2026-01-02 10:00:00\"}]}");
            File local = new File(LocalFileUtils.getLocalFilePath(), "notes.txt");
            local.getParentFile().mkdirs();
            Files.write(local.toPath(), "hello notes".getBytes("UTF-8"));
            ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("groupId", "g1")).setup().get();
            functionPanel(chat.getWindow().getDecorView()).performItemClick(null, 2, 2);
            Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
            MyFileActivity files = Robolectric.buildActivity(MyFileActivity.class, pick).setup().get();
            // the phone's files: the file is ticked and sent
            files.findViewById(R.id.myfile_local).performClick();
            Intent localPick = shadowOf(files).getNextStartedActivityForResult().intent;
            FileShareLocalActivity phone = Robolectric.buildActivity(FileShareLocalActivity.class, localPick).setup().get();
            ListView list = phone.findViewById(R.id.fileListView);
            for (int i = 0; i < 200 && list.getAdapter().getCount() < 2; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            int row = 0;
            while (!"notes.txt".equals(((KdDirOrFile) list.getAdapter().getItem(row)).fileInfo.fileName)) row++;
            list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
            phone.findViewById(R.id.sendFileBtn).performClick();
            shadowOf(files).receiveResult(localPick, shadowOf(phone).getResultCode(), shadowOf(phone).getResultIntent());
            shadowOf(chat).receiveResult(pick, shadowOf(files).getResultCode(), shadowOf(files).getResultIntent());
            String upload = server.await("/docrest/doc/file/uploadfile");
            assertTrue(upload, upload.contains("filename=\"notes.txt\"") && upload.contains("hello notes"));
            String sent = server.await("msgType=8");
            assertTrue(sent, sent.contains("%22file_id%22%3A%22f77%22"));
        }
    }

    @Test
    public void fourShortReceivedTextsAllShowOnAPhone() throws Exception {
        try (RecordingServer server = new RecordingServer(); Endpoints endpoints = Endpoints.signedIn(server)) {
            storeGroup("g-texts"); // a chat of its own, with just these four texts
            List<RecMessageItem> items = new ArrayList<>();
            for (int i = 1; i <= 4; i++) {
                items.add(RecMessageItem.parse(new JSONObject().put("msgId", "m-text" + i).put("fromUserId", "u2")
                        .put("sendTime", "2026-01-01 10:0" + i + ":00").put("content", "hi " + i).put("msgType", 2).put("status", 1).put("direction", 0)));
            }
            Cache.saveMessagesBatch("g-texts", "2026-01-01 10:04:00", items);
            ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("groupId", "g-texts")).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            ListView list = chat.findViewById(R.id.listview); // the default screen, as a phone's
            for (int i = 1; i <= 4; i++) { // each row is shown whole, inside the list
                View row = null;
                for (int c = 0; c < list.getChildCount(); c++) if (texts(list.getChildAt(c)).contains("|hi " + i + "|")) row = list.getChildAt(c);
                assertTrue(list.getHeight() + ": " + texts(list), row != null && row.getTop() >= 0 && row.getBottom() <= list.getHeight());
            }
        }
    }

    @Test
    public void receivedSystemMessageWithoutKeywordsShowsItsText() throws Exception {
        try (RecordingServer server = new RecordingServer(); Endpoints endpoints = Endpoints.signedIn(server)) {
            storeGroup("g-sys");
            List<RecMessageItem> items = new ArrayList<>();
            items.add(RecMessageItem.parse(new JSONObject("{\"msgId\":\"m-sys1\",\"fromUserId\":\"u2\",\"sendTime\":\"2026-01-01 10:00:00\","
                    + "\"content\":\"Ann joined the group\",\"msgType\":0,\"status\":1,\"direction\":0,\"param\":{\"keywords\":null,\"buttons\":null}}")));
            Cache.saveMessagesBatch("g-sys", "2026-01-01 10:00:00", items);
            ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("groupId", "g-sys")).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(texts(chat.findViewById(R.id.listview)), texts(chat.findViewById(R.id.listview)).contains("Ann joined the group"));
        }
    }

    @Test
    public void receivedFileShowsItsCard() throws Exception {
        try (RecordingServer server = new RecordingServer(); Endpoints endpoints = Endpoints.signedIn(server)) {
            storeGroup("g-file"); // a chat of its own: no other test's later message scrolls the card away
            JSONObject msg = new JSONObject("{\"msgId\":\"m1\",\"fromUserId\":\"u2\",\"sendTime\":\"2026-01-01 10:00:00\",\"content\":\"[分享文件]:plan.pdf\",\"msgType\":8,\"status\":1,\"direction\":0,"
                    + "\"param\":{\"name\":\"plan.pdf\",\"ext\":\"pdf\",\"size\":\"2048\",\"file_id\":\"f1\",\"mtime\":\"2026-01-01 10:00:00\"}}");
            List<RecMessageItem> items = new ArrayList<>();
            items.add(RecMessageItem.parse(msg));
            Cache.saveMessagesBatch("g-file", "2026-01-01 10:00:00", items);
            Intent intent = new Intent().putExtra("groupId", "g-file");
            ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            ListView list = chat.findViewById(R.id.listview); // on a phone-sized screen the list shows the row
            assertTrue(list.getHeight() + " " + list.getChildCount(), list.getHeight() > 0 && list.getChildCount() > 0);
            TextView name = list.findViewById(R.id.fileName);
            assertTrue(name != null && name.isShown());
            assertEquals("plan.pdf", name.getText().toString());
            // the card sits in the row's bubble: no empty bubble beside it
            View card = list.findViewById(R.id.layout_sharefile), bubble = list.findViewById(R.id.layout_chatcontent);
            int[] at = new int[2], in = new int[2];
            card.getLocationInWindow(at);
            bubble.getLocationInWindow(in);
            assertTrue(!bubble.isShown() || at[1] >= in[1] && at[1] + card.getHeight() <= in[1] + bubble.getHeight());
            // a tap on the card opens the file's screen with it
            chat.findViewById(R.id.listview).findViewById(R.id.layout_sharefile).performClick();
            Intent preview = shadowOf(chat).getNextStartedActivity();
            assertEquals(FilePreviewActivity.class.getName(), preview.getComponent().getClassName());
            FilePreviewActivity file = Robolectric.buildActivity(FilePreviewActivity.class, preview).setup().get();
            KdFileInfo info = (KdFileInfo) preview.getSerializableExtra("previewfile");
            assertEquals("f1", info.getFileId());
            // Download: the file is fetched, kept under its final name and opened
            server.answer("/docrest/doc/user/downloadfile", "plan text");
            file.findViewById(R.id.actionBtn).performClick();
            Intent opened = null;
            for (int i = 0; i < 500 && (opened == null || !Intent.ACTION_VIEW.equals(opened.getAction())); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
                opened = shadowOf(file).getNextStartedActivity();
            }
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals("plan text", new String(Files.readAllBytes(new File(FilePaths.getFinalPath(info)).toPath()), "UTF-8"));
            for (int i = 0; i < 20; i++) { // the screens' last answers land before the test ends
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }
}
