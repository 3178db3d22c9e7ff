/*
 * When run, starts the activity's shake animation on its redpkgLayout.
 */
package com.zendezo.activity.langya;

class AnimationRunnable implements Runnable {
    final LangYaMainActivity activity;

    AnimationRunnable(LangYaMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.redpkgLayout.startAnimation(activity.shakeAnim);
    }
}
