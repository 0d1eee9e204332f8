/*
 * Carries the remaining-time reply; the observer parses both time strings into numbers.
 */
package meeting.confcloud.cn.bizaudiosdk.webservice.bean

data class ConfRemainedTimeEntity(val status:Int,val message_en:String,val excess_time:String,
                                  val remaind_time:String,val message:String)
