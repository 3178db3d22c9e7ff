/*
 * Robolectric shadow of Instrumentation that routes every activity start through a Parcel round
 * trip and hands the rebuilt intent to the normal shadow start, so the started screen and its
 * caller never share extra objects.
 */
package com.zendezo;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;

/**
 * Starts activities with a copy of the intent, as Android does: the intent is parcelled to the
 * system when startActivity is called, so what the caller changes afterwards in the extras it put
 * (a list, say) does not reach the started screen. Use with @Config(shadows = ParcelledStarts.class).
 */
@Implements(Instrumentation.class)
public class ParcelledStarts extends ShadowInstrumentation {

	@Implementation
	@Override
	protected Instrumentation.ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token,
			Activity target, Intent intent, int requestCode, Bundle options) {
		Parcel parcel = Parcel.obtain();
		try {
			intent.writeToParcel(parcel, 0);
			// Writing leaves the read position at the end; rewinding to 0 lets createFromParcel
			// read the intent back from its first byte.
			parcel.setDataPosition(0);
			return super.execStartActivity(who, contextThread, token, target, Intent.CREATOR.createFromParcel(parcel),
					requestCode, options);
		} finally {
			// Recycled in finally, so the parcel goes back to the pool even when the start throws.
			parcel.recycle();
		}
	}
}
