/*
 * Runs an HTTP request in the background and streams the response body into a file instead of a
 * string. It reuses the base task's client setup and callback dispatch, and sends only the first
 * request. On success content holds the file path; failures set errorCode to -2 for a socket
 * timeout, -3 for a connect timeout, -4 for a refused connection and -1 for anything else,
 * including a write error.
 */
package com.zendezo.net;

import com.zendezo.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;

/**
 * http请求下载文件任务
 */
public class DownloadToFileTask extends HttpRequestTask {

    /**
     * Destination for the body; an existing file there is overwritten from the start.
     */
    private String filePath;

    public DownloadToFileTask(TaskCallback callback, String filePath) {
        super(callback);
        this.filePath = filePath;
    }

    @Override
    protected TaskResult executeRequest(HttpRequestBase... requests) {
        Logger.debug(tag, "start download,filePath=" + filePath);
        TaskResult result = new TaskResult();
        // 创建HttpClient对象
        HttpClient client = createHttpClient();
        // 获取响应实体对象
        HttpEntity entity = null;
        try {
            HttpResponse httpResponse = client.execute(requests[0]);
            // 获取状态行对象
            StatusLine status = httpResponse.getStatusLine();
            // Set before the body is read, so a non-200 body is still written to the file and the
            // callback decides on both codes.
            result.statusCode = status.getStatusCode();

            entity = httpResponse.getEntity();
            if (entity != null) {
                InputStream is = entity.getContent();
                if (is != null) {
                    File dowloadFile = new File(filePath);
                    // filePath needs a directory part, since getParentFile is used without a null
                    // check.
                    if (!dowloadFile.getParentFile().exists()) {
                        dowloadFile.getParentFile().mkdirs(); // create parent
                                                              // directory if it
                                                              // does't exists.
                    }
                    if (!dowloadFile.exists()) {
                        dowloadFile.createNewFile();
                    }
                    // Copies in 1 KB chunks; read returns -1 at end of stream, and only the bytes
                    // actually read are written.
                    byte[] data = new byte[1024];
                    int len = 0;
                    FileOutputStream fos = null;

                    try {
                        fos = new FileOutputStream(filePath);
                        while ((len = is.read(data)) != -1) {
                            fos.write(data, 0, len);
                        }
                        // Set only after the whole body is copied, so a failed copy leaves content
                        // null.
                        result.content = filePath;
                    } catch (Exception e) {
                        e.printStackTrace();
                        result.errorCode = -1;
                    } finally {
                        try {
                            is.close();
                            if (fos != null) {
                                fos.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            result.errorCode = -2;
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            result.errorCode = -3;
        } catch (ConnectException e) {
            e.printStackTrace();
            result.errorCode = -4;
        } catch (Throwable e) {
            e.printStackTrace();
            result.errorCode = -1;
        } finally {
            // Each task builds its own client, so shutting down its manager frees only this
            // download's connections.
            ClientConnectionManager conMgr = client.getConnectionManager();
            if (conMgr != null) {
                conMgr.shutdown();
            }
        }
        return result;
    }

    @Override
    protected Object doInBackground(Object[] requests) {
        return executeRequest((HttpRequestBase[]) requests);
    }

}
