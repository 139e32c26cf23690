// Small working replacement for the RxDownloader library, which no registry here serves: a plain
// HTTP GET of the url, on an I/O thread, into <external storage>/Download/<fileName>.
// It reports on the main thread, where callers touch views: it emits the saved file's path, then
// completes; an HTTP error status or an I/O failure goes to onError.
package com.esafirm.rxdownloader;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import rx.Observable;
import rx.schedulers.Schedulers;

public class RxDownloader {

    private static RxDownloader instance;

    public static synchronized RxDownloader getInstance(Context context) {
        if (instance == null) {
            instance = new RxDownloader();
        }
        return instance;
    }

    public Observable<String> download(final String url, final String fileName) {
        final Handler mainThread = new Handler(Looper.getMainLooper());
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws IOException {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try {
                    int status = connection.getResponseCode();
                    if (status != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + status + " for " + url);
                    }
                    File folder = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS);
                    folder.mkdirs();
                    File target = new File(folder, fileName);
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(target);
                    try {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    return target.getPath();
                } finally {
                    connection.disconnect();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.from(new Executor() {
            @Override
            public void execute(Runnable task) {
                mainThread.post(task);
            }
        }));
    }
}
