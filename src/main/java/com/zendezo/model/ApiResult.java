/*
 * Result holder: resultType 0 carries a FollowTarget handler, and resultType 1 carries a failure
 * message instead.
 */
package com.zendezo.model;

public class ApiResult {
  public FollowTarget handler;
  public String message;
  public int resultType;
  public ApiResult(FollowTarget handler) {
    this.handler = handler;
    this.resultType = 0;
  }
  
  public ApiResult(String reason) {
    this.message = reason;
    this.resultType = 1;
  }
}
