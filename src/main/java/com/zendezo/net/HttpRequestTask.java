/*
 * Base AsyncTask that sends one Apache HttpClient request off the main thread and reports the
 * outcome to a TaskCallback on it. doInBackground calls executeRequest, which builds a fresh
 * client with createHttpClient, reads the whole body into a string and records the status and
 * error codes in a TaskResult. onPreExecute, onProgressUpdate and onPostExecute forward to
 * onStart, onProgress and then onSuccess or onFailure followed by onFinish. Subclasses override
 * executeRequest to handle the response differently while keeping the client setup and dispatch.
 */
package com.zendezo.net;

import android.os.AsyncTask;

import com.zendezo.log.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * 基本的网络请求任务
 */
public class HttpRequestTask extends AsyncTask {

    /**
     * Both defaults are in milliseconds: 15 * 1000 = 15 seconds.
     */
    private static int DEFAULT_CONNECT_TIMEOUT = 15 * 1000;
    private static int DEFAULT_SOCKET_TIMEOUT = 15 * 1000;

    protected String tag = getClass().getSimpleName();

    /**
     * May be null; every dispatch method checks it first.
     */
    private TaskCallback callback;

    private int connectTimeout = DEFAULT_CONNECT_TIMEOUT;
    private int socketTimeout = DEFAULT_SOCKET_TIMEOUT;

    /**
     * Read by createHttpClient to choose the https socket factory: true picks
     * CertificateSslSocketFactory, false picks SystemTrustSslSocketFactory.
     */
    private boolean useBundledCert = true;

    public HttpRequestTask(TaskCallback callback) {
        super();
        this.callback = callback;
    }

    protected TaskResult executeRequest(HttpRequestBase... requests) {
        TaskResult result = new TaskResult();
        // 创建HttpClient对象
        HttpClient client = createHttpClient();
        // 获取响应实体对象
        HttpEntity entity = null;
        try {
            // Only the first request is sent; an empty array throws here and is caught below as
            // errorCode -4.
            HttpResponse httpResponse = client.execute(requests[0]);
            // 获取状态行对象
            StatusLine status = httpResponse.getStatusLine();
            result.statusCode = status.getStatusCode();

            entity = httpResponse.getEntity();
            if (entity != null) {
                InputStream is = entity.getContent();
                if (is != null) {
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(is));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    try {
                        while ((line = reader.readLine()) != null) {
                            // readLine strips line endings, so each line gets a newline back, and
                            // the last line gains one even if the body had none.
                            sb.append(line + "\n");
                        }
                    } catch (IOException e) {
                        // A read error midway is passed on to the outer handlers, which set
                        // errorCode.
                        e.printStackTrace();
                        throw e;
                    } finally {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    Logger.debug(tag, "response=" + sb.toString());
                    // content stays null when there is no entity or stream, though statusCode is
                    // still set.
                    result.content = sb.toString();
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
            result.errorCode = -4;
        } finally {
            // Each call builds its own client, so shutting down its manager frees only this
            // request's connections.
            ClientConnectionManager conMgr = client.getConnectionManager();
            if (conMgr != null) {
                conMgr.shutdown();
            }
        }
        return result;
    }

    protected HttpClient createHttpClient() {

        HttpParams params = new BasicHttpParams();
        params.setParameter(HttpConnectionParams.CONNECTION_TIMEOUT,
                connectTimeout);
        params.setParameter(HttpConnectionParams.SO_TIMEOUT, socketTimeout);
        // 为HTTPClient的参数做配置 版本的提供
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        // With Expect: 100-continue a server can refuse a request body before it is sent.
        HttpProtocolParams.setUseExpectContinue(params, true);
        
        // 创建并初始化HTTPS注册信息对象
        SchemeRegistry schemes = new SchemeRegistry();
        schemes.register(new Scheme("http", PlainSocketFactory
                .getSocketFactory(), 80));
        if(useBundledCert) {
            schemes.register(new Scheme("https", CertificateSslSocketFactory.getTrustedFactory(), 443));
        } else {
            schemes.register(new Scheme("https", SystemTrustSslSocketFactory.getSystemTrustFactory(), 443));
        }
        ClientConnectionManager connMgr = new ThreadSafeClientConnManager(
                params, schemes);
        // 创建HttpClient对象
        HttpClient client = new DefaultHttpClient(connMgr, params);
        Logger.debug(tag, "getHttpClient: " + client);
        return client;

    }

    public void setTimeouts(int connectTimeout, int socketTimeout) {
        // Both values must exceed 1000 ms or neither is applied; for example setTimeouts(5000,
        // 800) keeps both 15-second defaults. They take effect only for clients built afterwards.
        if (connectTimeout > 1000 && socketTimeout > 1000) {
            this.connectTimeout = connectTimeout;
            this.socketTimeout = socketTimeout;
        }
    }

    /**
     * Success needs both errorCode 0 and status 200, so a 404 with errorCode 0 goes to onFailure.
     * If onSuccess or onFailure throws, errorCode becomes -1 and onFailure is called with the same
     * result; onFinish runs afterwards in either case.
     */
    protected void handleResult(TaskResult result) {
        super.onPostExecute(result);
        if (callback != null) {
            try {
                if (result.errorCode == 0 && result.statusCode == 200) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailure(result);
                }
            } catch (Throwable e) {
                e.printStackTrace();
                result.errorCode = -1;
                callback.onFailure(result);
            } finally {
                callback.onFinish();
            }
        }
    }

    public void setUseBundledCert(boolean useBundledCert) {
        this.useBundledCert = useBundledCert;
    }

    protected void dispatchProgress(Void... values) {
        super.onProgressUpdate(values);
        if (callback != null) {
            callback.onProgress(values);
        }
    }

    @Override
    protected Object doInBackground(Object[] requests) {
        return executeRequest((HttpRequestBase[]) requests);
    }

    @Override
    protected void onPostExecute(Object result) {
        // Runs on the main thread with the TaskResult returned by doInBackground.
        handleResult((TaskResult) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (callback != null) {
            callback.onStart();
        }
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        dispatchProgress((Void[]) values);
    }

}
