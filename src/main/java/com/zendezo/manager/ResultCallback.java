/*
 * Base callback whose onResult does nothing; subclasses override it to receive result codes.
 */
package com.zendezo.manager;

public abstract class ResultCallback {
	public void onResult(int type, Object content) {
		
	};
}
