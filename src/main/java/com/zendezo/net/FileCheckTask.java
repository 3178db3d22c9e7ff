/*
 * Compares a local file against an expected checksum, sending no request, through the same
 * background-task and callback path as the network tasks. FileVerifier's result maps to errorCode
 * as follows: 0 is success, 1 gives -4, 2 gives -3, 3 gives -2 and any other value gives -1.
 */
package com.zendezo.net;

import com.zendezo.log.Logger;
import com.zendezo.util.FileVerifier;

import java.io.File;

import org.apache.http.client.methods.HttpRequestBase;

public class FileCheckTask extends HttpRequestTask {
    private String filePath;
    private String expectedChecksum;
    public FileCheckTask(TaskCallback callback,String expectedChecksum, String filePath) {
        super(callback);
        this.filePath = filePath;
        this.expectedChecksum = expectedChecksum;
    }
    @Override
    protected TaskResult executeRequest(HttpRequestBase... requests) {
        Logger.debug(tag, "start download,filePath=" + filePath);
        TaskResult result = new TaskResult();

        int cmpResult = FileVerifier.verify(this.expectedChecksum,  new File(filePath));
        // statusCode must be 200 as well, because handleResult counts success only when errorCode
        // is 0 and the status is 200.
        if(0==cmpResult) {
            result.errorCode = 0;
            result.statusCode = 200;
        } else if (1 == cmpResult) {
            result.errorCode = -4;
        } else if (2 == cmpResult) {
            result.errorCode = -3;
        } else if (3 == cmpResult) {
            result.errorCode = -2;
        } else {
            result.errorCode = -1;
        }
        return result;
    }

    @Override
    protected Object doInBackground(Object[] requests) {
        return executeRequest((HttpRequestBase[]) requests);
    }
}
