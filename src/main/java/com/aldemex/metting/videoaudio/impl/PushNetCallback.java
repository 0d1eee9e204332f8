/*
 * Package-private abstract ResultCallback fixed to BaseResponse2 results, adding no members.
 */
package com.aldemex.metting.videoaudio.impl;

import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.ui.task.ResultCallback;

abstract class PushNetCallback extends ResultCallback<BaseResponse2> {
}
