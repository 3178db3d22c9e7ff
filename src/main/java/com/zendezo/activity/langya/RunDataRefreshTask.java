/*
 * When run, reloads area data through AreaRepository.loadAreas; the enroll info activity it holds
 * is not used.
 */
package com.zendezo.activity.langya;

import com.zendezo.util.AreaRepository;

class RunDataRefreshTask implements Runnable {
    final LangyaEnrollInfoActivity activity;

    RunDataRefreshTask(LangyaEnrollInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AreaRepository.loadAreas();
    }
}
