package co.welvito.inhouse.common;

import android.app.Activity;

import co.welvito.inhouse.view.InHouseVideoView;

import java.util.TimerTask;

/**
 * Timer tick of the video countdown: runs on the Timer's thread and hands the update to the UI
 * thread.
 */
public class VideoTimerTask extends TimerTask {

    private Activity mActivity;
    private InHouseVideoView mVideoView;

    public VideoTimerTask(Activity activity, InHouseVideoView videoView) {
        mActivity = activity;
        mVideoView = videoView;
    }

    @Override
    public void run() {
        // Stops ticking once the activity is finishing.
        if (mActivity.isFinishing()) {
            cancel();
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mVideoView.updateTimeLine();
            }
        });
    }
}
