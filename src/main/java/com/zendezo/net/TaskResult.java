/*
 * Outcome filled in by tasks; errorCode defaults to 0, meaning no failure.
 */
package com.zendezo.net;

/**
 * 该类作为网络任务执行后的结果结构体
 */
public class TaskResult {
    public int statusCode;
    public int errorCode = 0;
    public String content;
}
