// Stand-in for the Tencent IM SDK: one size of an image element; its bytes come from the local file.
package com.tencent;

import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class TIMImage {
    private final TIMImageType type;
    private final String uuid;
    private final String path;

    TIMImage(TIMImageType type, String uuid, String path) {
        this.type = type;
        this.uuid = uuid;
        this.path = path;
    }

    public TIMImageType getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }

    public long getSize() {
        return new File(path).length();
    }

    public long getWidth() {
        return bounds().outWidth;
    }

    public long getHeight() {
        return bounds().outHeight;
    }

    private BitmapFactory.Options bounds() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    /** Reads the image file and answers on the main thread. */
    public void getImage(final TIMValueCallBack<byte[]> cb) {
        byte[] data = null;
        String error = null;
        try {
            // Unlike the Tencent IM SDK, which downloads the image from its server, this stub
            // reads the local file given to the element, so it fails once that file is gone.
            data = readFile(path);
        } catch (IOException e) {
            error = e.toString();
        }
        final byte[] bytes = data;
        final String desc = error;
        TIMManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (bytes != null) {
                    cb.onSuccess(bytes);
                } else {
                    cb.onError(-1, desc);
                }
            }
        });
    }

    private static byte[] readFile(String path) throws IOException {
        File file = new File(path);
        byte[] data = new byte[(int) file.length()];
        InputStream in = new FileInputStream(file);
        try {
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    throw new IOException("short read: " + path);
                }
                off += n;
            }
        } finally {
            in.close();
        }
        return data;
    }
}
