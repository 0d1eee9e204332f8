/*
 * Downloads metadata from the "/api/v1/metadata" endpoints as SQLite database files.
 * getChangeMetadata posts a JSON request and passes the returned stream to readSqliteData, which
 * copies it to external storage. parseSqliteData then moves one owner's FilesINode rows from that
 * downloaded database into the app's database and returns the still-open app-side service.
 * getFolderMetadata instead writes its stream straight to "<dirPath>/<ownerid>.db" and reports
 * only success. Each public method closes the input stream it opened in a finally block.
 */
package com.huawei.sharedrive.sdk.android.service;

import android.content.Context;
import android.os.Environment;

import com.huawei.sharedrive.sdk.android.db.SqliteService4FilesINodeImpl;
import com.huawei.sharedrive.sdk.android.db.SqlteDBType;
import com.huawei.sharedrive.sdk.android.exception.ClientException;
import com.huawei.sharedrive.sdk.android.model.db.FilesINode;
import com.huawei.sharedrive.sdk.android.model.request.GetChangeMetadataRequest;
import com.huawei.sharedrive.sdk.android.network.HttpManager;
import com.huawei.sharedrive.sdk.android.util.JSONUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 同步客户端
 * 
 * 
 * 
 */
public class SyncClient {
    /**
     * Eager singleton; getInstance is the only entry point.
     */
    private static SyncClient instance = new SyncClient();

    /**
     * 构造函数
     */
    private SyncClient() {

    }

    /**
     * Joins segments with "/" after "/api/v1/metadata"; (true, "5", "100", "change") gives
     * "/api/v1/metadata/5/100/change".
     */
    private String buildRequestPath(boolean continueUri, String... uris) {
        StringBuilder uriBuilder = new StringBuilder();

        if (continueUri) {
            uriBuilder.append("/api/v1/metadata");
        }

        for (String uri : uris) {
            uriBuilder.append("/");
            uriBuilder.append(uri);
        }

        return uriBuilder.toString();
    }

    /**
     * 获取对象
     * 
     * @return SyncClient
     */
    public static SyncClient getInstance() {
        return instance;
    }

    /**
     * 从服务器读取信息存储于本地
     * 
     * 
     * @param context 上下文信息
     * @param fileName 本地文件名
     * @param in 输入流
     * @param ownerid 拥有者用户id
     * @return SqliteService4FilesINodeImpl
     * @throws ClientException IO异常，服务端异常
     * @throws IOException IO异常
     */
    private SqliteService4FilesINodeImpl readSqliteData(Context context, InputStream in,
        String fileName, final int ownerid)
        throws ClientException, IOException {
        // Stays null unless a non-empty download was parsed; in that case the fallback at the end
        // is skipped.
        SqliteService4FilesINodeImpl db = null;

        // 获取SDCard路径
        if (android.os.Environment.MEDIA_MOUNTED
            .equals(android.os.Environment.getExternalStorageState())) {
        } else {
            throw new ClientException("SDCard does not exist, please load the SDCard");
        }
        // The file goes to "<external storage>/database/<fileName>", and the folder is created
        // when missing.
        String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        String saveFolder = sdPath + "/database";
        String savePath = saveFolder + "/" + fileName;
        FileOutputStream out = null;
        File folderFile = new File(saveFolder);
        if (!folderFile.exists()) {
            folderFile.mkdirs();
        }
        File file = new File(savePath);
        if (!file.exists()) {
            try {
                file.createNewFile();
                out = new FileOutputStream(file);
                // Copies the stream in 1024-byte chunks until read returns -1, so the whole
                // response is on disk before its length is checked.
                byte[] buffer = new byte[1024];
                int len = -1;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                // 如果返回内容是空的，则直接报错
                if (file.length() != 0) {
                    // The downloaded file is needed only while parseSqliteData reads it, so it is
                    // deleted right after the rows are copied.
                    db = parseSqliteData(context, fileName, ownerid);// 获取metadata信息并更新到数据库
                    file.delete();
                } else {
                    // An empty download ends here with a ClientException carrying status 200 and
                    // code "906".
                    throw new ClientException(200, "906", "Data is empty");
                }
            } catch (IOException e) {
                // I/O errors while creating or writing the file are wrapped in ClientException,
                // and the finally block still closes the output stream.
                throw new ClientException(e);
            } finally {
                if (out != null) {
                    out.close();
                }
            }
        } else {
            // 文件已存在，先删除再重新读取
            file.delete();
            readSqliteData(context, in, fileName, ownerid);
        }

        // Opens the app-side database under the same file name, so the caller gets a service
        // object instead of null.
        if (db == null) {
            db = new SqliteService4FilesINodeImpl(context, fileName, SqlteDBType.DB_FROM_APP);
        }
        return db;
    }

    /**
     * 通过解析服务器返回的数据写入数据并返回抽象数据库类
     * 
     * 
     * 
     * @param context 上下文信息
     * @param fileName 本地文件名
     * @param ownerid 拥有者用户id
     * @return SqliteService4FilesINodeImpl
     */
    private SqliteService4FilesINodeImpl parseSqliteData(Context context, String fileName,
        final int ownerid) {
        // Opens the downloaded file as the server-side database only long enough to list the
        // owner's rows, and closes it before the app-side database with the same name is opened.
        SqliteService4FilesINodeImpl db_service =
            new SqliteService4FilesINodeImpl(context, fileName, SqlteDBType.DB_FROM_SERVER);

        // 获取服务器数据库中的metadata信息
        List<FilesINode> list = db_service.list(ownerid);
        db_service.close();

        // 打开手机本地的数据库
        db_service = new SqliteService4FilesINodeImpl(context, fileName, SqlteDBType.DB_FROM_APP);

        // 删除本地该用户的metadata数据，然后重新写入
        db_service.delte(ownerid);

        // 把请求所返回的metadata中的子节点信息逐个插入本地数据库中
        if (!list.isEmpty()) {
            // The owner's old rows were deleted just before, so stale entries are not kept next to
            // the new ones; with an empty list the owner's rows are simply removed.
            for (FilesINode iNode : list) {
                db_service.add(iNode);
            }
        }
        // Returned still open; the caller owns this service.
        return db_service;
    }

    /**
     * 获取变化的MetaData
     * 
     * @param context 上下文对象
     * @param spaceId 空间主键
     * @param parentId 父对象主键
     * @param authorization 授权
     * @param request 请求对象
     * @return SqliteService4FilesINodeImpl
     * @throws ClientException IO异常，服务端异常
     * @throws IOException IO异常
     */
    public SqliteService4FilesINodeImpl getChangeMetadata(Context context, String spaceId,
        String parentId, String authorization, GetChangeMetadataRequest request)
        throws ClientException, IOException {
        InputStream in = null;
        SqliteService4FilesINodeImpl db = null;
        try {
            // Path is "/api/v1/metadata/{spaceId}/{parentId}/change", and the request object
            // travels as a JSON body.
            String requestPath = buildRequestPath(true, spaceId, parentId, "change");
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Authorization", authorization);
            in = HttpManager.getMetadata(2, requestPath, headers, JSONUtil.toJson(request), null);

            // A null stream skips reading and returns null. spaceId must parse as an int because
            // it becomes the owner id of the rows; "abc" would throw NumberFormatException.
            if (in != null) {
                db =
                    readSqliteData(context, in, "SyvaTo_change_metadata.db",
                        Integer.valueOf(spaceId));
            }
        } catch (ClientException e) {
            throw e;
        } finally {
            if (in != null) {
                in.close();
            }
        }

        return db;
    }

    /**
     * 获取文件夹 <br>
     * 
     * @param spaceId 空间主键
     * @param nodeId 对象主键
     * @param authorization 授权
     * @param dirPath 路径
     * @param ownerid 所有者主键
     * @return boolean 是否成功
     * @throws ClientException IO异常，服务端异常
     * @throws IOException IO异常
     */
    public boolean getFolderMetadata(String spaceId, String nodeId, String authorization,
        String dirPath, String ownerid)
        throws ClientException, IOException {
        InputStream in = null;
        FileOutputStream out = null;
        try {
            // Path is "/api/v1/metadata/{spaceId}/{nodeId}", with no body.
            String requestPath = buildRequestPath(true, spaceId, nodeId);
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Authorization", authorization);
            in = HttpManager.getMetadata(0, requestPath, headers, null, null);
            if (in == null) {
                return false;
            }
            // The target is "<dirPath>/<ownerid>.db". Missing parent folders are created, and an
            // existing file is overwritten because FileOutputStream truncates it.
            File file = new File(dirPath + "/" + ownerid + ".db");
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int len = -1;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // On success the streams are closed here; the finally block also closes them, so they
            // are released when copying throws.
            out.close();
            if (in != null) {
                in.close();
            }
            return true;

        } catch (ClientException e) {
            throw e;
        } finally {
            if (out != null) {
                out.close();
            }
            if (in != null) {
                in.close();
            }
        }
    }
}
