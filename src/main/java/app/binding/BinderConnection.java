/*
 * Passes the binder from Android's service-connected callback to a waiting consumer through a
 * one-slot blocking queue. The hand-off runs on a shared background pool rather than on the
 * callback's thread.
 */
package app.binding;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 远程服务建立连接的Connection
 */
public final class BinderConnection implements ServiceConnection {

    public static final ThreadPoolExecutor EXECUTOR;

    static {
        // DiscardPolicy silently drops tasks once the 2048-slot queue is full; because the core
        // size is 0, idle threads end after 60 seconds.
        EXECUTOR = new ThreadPoolExecutor(
                0, 3, 60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(2048),
                new ThreadPoolExecutor.DiscardPolicy());
    }

    public boolean bound = false;
    /**
     * With capacity 1, offer does not block, so a binder that arrives while another is still
     * queued is dropped.
     */
    public final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<IBinder>(1);

    @Override
    public final void onServiceConnected(final ComponentName name, final IBinder service) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public final void run() {
                try {
                    binderQueue.offer(service);
                } catch (Throwable e) {
                }
            }
        });
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
    }
}
