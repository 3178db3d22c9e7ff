/*
 * Result holder: resultType 0 means success with an AreaNode callback; resultType 1 means failure
 * with a message.
 */
package com.zendezo.model;

import com.zendezo.util.AreaRepository.AreaNode;

public class ResourceResult {
  public int resultType;
  public String message;
  public AreaNode callback;
  public ResourceResult(AreaNode cbk) {
    this.callback = cbk;
    this.resultType = 0;
  }
  
  public ResourceResult(String reason) {
    this.message = reason;
    this.resultType = 1;
  }
}
