/*
 * Receives the conference remaining-time reply and, only on status 100, stores the excess time and
 * countdown on the activity and posts a delayed call that switches its snack bar on when the
 * remaining time elapses.
 */
package meeting.confcloud.cn.bizaudiosdk.activity

import android.util.Log
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import meeting.confcloud.cn.bizaudiosdk.webservice.bean.ConfRemainedTimeEntity

class ConfRemaindTimeObserver(private val activity: CustomMeetingActivity) : Observer<ConfRemainedTimeEntity> {
    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(confRemainedTimeEntity: ConfRemainedTimeEntity) {
        Log.d(activity.mTag, confRemainedTimeEntity.toString())
        // Any other status is ignored, so nothing is scheduled and the activity fields keep their
        // earlier values.
        if (confRemainedTimeEntity.status == 100) {
            // Parsed as seconds, so "90" posts the snack-bar switch 90000 ms later.
            val remainedTime = confRemainedTimeEntity.remaind_time.toLong()
            activity.execessTiem = confRemainedTimeEntity.excess_time.toInt()
            activity.handler.postDelayed( { activity.switchSnackBar(true) }, remainedTime * 1000)
            activity.countdown = remainedTime
            Log.e(activity.mTag,"countdown:"+activity.countdown)
        }
    }

    override fun onError(e: Throwable) {}

    override fun onComplete() {}
}
