package meeting.confcloud.cn.bizaudiosdk.activity;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * Fetches the live stream and closes the activity on click
 */
@NBSInstrumented
class GetLiveStreamClickListener implements View.OnClickListener {

    final LiveStreamActivity liveStreamActivity;

    GetLiveStreamClickListener(LiveStreamActivity liveStreamActivity) {
        this.liveStreamActivity = liveStreamActivity;
    }

    @Override
    public void onClick(View v) {
        // The Enter and Exit calls bracket the handler for the instrumentation agent, so any new
        // click logic belongs between them.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        liveStreamActivity.getLiveStream();
        // The activity closes right after getLiveStream returns, so that call must finish its work
        // or hand it off before then.
        liveStreamActivity.finish();
        NBSActionInstrumentation.onClickEventExit();
    }

}
