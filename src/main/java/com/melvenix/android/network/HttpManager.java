package com.melvenix.android.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.melvenix.android.localTask.GJBaseTaskPacket;
import com.melvenix.android.network.UtilClass.GJHttpProgressListener;
import com.melvenix.android.network.base.GJHttpBasePacket;
import com.melvenix.android.network.exception.AbsException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

import oauth.signpost.OAuthConsumer;

/**
 * Runs the packet requests and local tasks of the older code side by side on a thread pool.
 * Each gets an id by which it can be cancelled (the ids of {@link TaskManager} tasks too); a
 * cancelled one tells its callback nothing.
 */
public class HttpManager {

    private static HttpManager instance;

    private final ConcurrentEngineManager concurrentEngineManager = new ConcurrentEngineManager();
    private volatile OAuthConsumer authConsumer;

    public static synchronized HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    public ConcurrentEngineManager getConcurrentEngineManager() {
        return concurrentEngineManager;
    }

    /** The OAuth consumer (with the user's token) that signs the requests. */
    public void setAuthConsumer(OAuthConsumer consumer) {
        this.authConsumer = consumer;
    }

    public OAuthConsumer getAuthConsumer() {
        return authConsumer;
    }

    public class ConcurrentEngineManager {

        private final ExecutorService executor = Executors.newFixedThreadPool(5);
        private final AtomicInteger nextId = new AtomicInteger(1);
        private final Map<Integer, Future<?>> futures = new ConcurrentHashMap<Integer, Future<?>>();
        private final Map<Integer, GJHttpEngine> engines = new ConcurrentHashMap<Integer, GJHttpEngine>();
        private final Handler main = new Handler(Looper.getMainLooper());

        public int putHttpEngine(GJHttpBasePacket packet, Context context, GJHttpCallBack<?> callBack) {
            return putHttpEngine(packet, context, callBack, null, null);
        }

        public int putHttpEngine(GJHttpBasePacket packet, Context context, GJHttpCallBack<?> callBack,
                                 GJHttpProgressListener progressListener, Object object) {
            int id = nextId.getAndIncrement();
            GJHttpEngine engine = new GJHttpEngine(id, context, packet, callBack, progressListener, object,
                    authConsumer);
            engines.put(id, engine);
            futures.put(id, executor.submit(engine));
            return id;
        }

        /** Runs the task's doTask on the pool, then its onSuccess or onFail on the main thread. */
        public <T> int putHttpEngine(final GJBaseTaskPacket<T> task, final Context context) {
            final int id = nextId.getAndIncrement();
            futures.put(id, executor.submit(new Runnable() {
                @Override
                public void run() {
                    AbsException error = null;
                    try {
                        task.doTask(task.getData(), context);
                    } catch (AbsException e) {
                        error = e;
                    } catch (RuntimeException e) {
                        error = new AbsException(e);
                    }
                    final AbsException failure = error;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (futures.remove(id) == null) {
                                return;
                            }
                            if (failure == null) {
                                task.onSuccess(id, task.getData());
                            } else {
                                task.onFail(id, task.getData(), failure);
                            }
                        }
                    });
                }
            }));
            return id;
        }

        /** Stops the request; its callback is not told. */
        public void cancelById(int id, boolean mayInterrupt) {
            GJHttpEngine engine = engines.remove(id);
            if (engine != null) {
                engine.cancel();
            }
            Future<?> future = futures.remove(id);
            if (future != null) {
                future.cancel(mayInterrupt);
            }
            TaskManager.getInstance().cancel(id, mayInterrupt);
        }

        void remove(int id) {
            engines.remove(id);
            futures.remove(id);
        }
    }
}
