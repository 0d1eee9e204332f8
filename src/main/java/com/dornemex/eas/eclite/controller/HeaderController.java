package com.dornemex.eas.eclite.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 头像控制：为列表中的人员/公众号（Header）在后台加载头像图片到 logoBitmap，加载完成后通过 notifyLogoReady 通知界面刷新
 */
public class HeaderController {

    /**
     * 带头像的对象：photoUrl 为头像地址，photoId 为头像文件名，logoBitmap 为已加载的头像
     */
    public static class Header implements Serializable {
        private static final long serialVersionUID = 1L;

        public String photoUrl;
        public String photoId;
        public transient Bitmap logoBitmap;
    }

    /**
     * 以 layout 渲染每一项的列表适配器，子类在 render 中绑定数据
     */
    public abstract static class HeaderAdapter<T> extends BaseAdapter {
        protected Context context;
        protected int layoutId;
        protected List<T> dataList = new ArrayList<T>();

        public HeaderAdapter(Context context, int layoutId) {
            this.context = context;
            this.layoutId = layoutId;
        }

        public void reload(List<T> list) {
            dataList = list == null ? new ArrayList<T>() : list;
            notifyDataSetChanged();
        }

        public void reset() {
            dataList = new ArrayList<T>();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(layoutId, parent, false);
            }
            render(getItem(position), view, position);
            return view;
        }

        protected abstract void render(Object obj, View view, int position);
    }

    private ExecutorService executor;
    private final Set<String> loading = new HashSet<String>();
    private AbsListView listView;

    public void setup(AbsListView listView, Object unused) {
        this.listView = listView;
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
    }

    /**
     * 头像未加载时在后台加载
     */
    public void onMore(final Header header) {
        if (header == null || header.logoBitmap != null || TextUtils.isEmpty(header.photoUrl)) {
            return;
        }
        synchronized (loading) {
            if (executor == null || !loading.add(header.photoUrl)) {
                return;
            }
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(header.photoUrl).openConnection();
                    InputStream in = conn.getInputStream();
                    header.logoBitmap = BitmapFactory.decodeStream(in);
                    in.close();
                } catch (Exception ignored) {
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                    synchronized (loading) {
                        loading.remove(header.photoUrl);
                    }
                }
                if (header.logoBitmap != null) {
                    notifyLogoReady(header);
                }
            }
        });
    }

    protected void notifyLogoReady(Header header) {
        final AbsListView view = listView;
        if (view != null && view.getAdapter() instanceof BaseAdapter) {
            final BaseAdapter adapter = (BaseAdapter) view.getAdapter();
            view.post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    public void onDestroy() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
        listView = null;
    }
}
