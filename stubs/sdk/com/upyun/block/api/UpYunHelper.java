// Stand-in for the UpYun upload SDK: POSTs the file to the app's server stand-in at <server_base_url>upload?key=<remote key>; the server's answer goes to onSuccess.
package com.upyun.block.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zendezo.BaseApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class UpYunHelper {
    public interface OnUpYunListener {
        void onSuccess(String result);

        void onFailed(String code, String message);

        void onUploading(String key, long sent, long total);
    }

    private static final UpYunHelper INSTANCE = new UpYunHelper();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static UpYunHelper getInstance() {
        return INSTANCE;
    }

    /** Uploads on a background thread; the listener hears the outcome on the main thread. */
    public void upload(final String localPath, final String remoteKey, final OnUpYunListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String body = post(localPath, remoteKey, listener);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(body);
                        }
                    });
                } catch (final UploadException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailed(String.valueOf(e.code), e.getMessage());
                        }
                    });
                }
            }
        }, "UpYunHelper-upload").start();
    }

    private static final class UploadException extends Exception {
        final int code;

        UploadException(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private String post(String localPath, final String remoteKey, final OnUpYunListener listener) throws UploadException {
        Context context = BaseApplication.getAppContext();
        int id = context.getResources().getIdentifier("server_base_url", "string", context.getPackageName());
        if (id == 0) {
            throw new UploadException(-1, "no server_base_url resource");
        }
        final File file = new File(localPath == null ? "" : localPath);
        if (!file.isFile()) {
            throw new UploadException(-1, "no such file: " + localPath);
        }
        HttpURLConnection conn = null;
        try {
            URL url = new URL(context.getString(id) + "upload?key=" + URLEncoder.encode(remoteKey, "UTF-8"));
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            conn.setFixedLengthStreamingMode(file.length());
            OutputStream out = conn.getOutputStream();
            InputStream in = new FileInputStream(file);
            try {
                copy(in, out);
            } finally {
                in.close();
                out.close();
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onUploading(remoteKey, file.length(), file.length());
                }
            });
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new UploadException(status, "HTTP " + status);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream res = conn.getInputStream();
            try {
                copy(res, body);
            } finally {
                res.close();
            }
            return body.toString("UTF-8");
        } catch (IOException e) {
            throw new UploadException(-1, e.toString());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }
}
