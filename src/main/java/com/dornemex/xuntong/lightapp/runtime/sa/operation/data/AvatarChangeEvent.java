package com.dornemex.xuntong.lightapp.runtime.sa.operation.data;

import com.galvonex.request.IProguardKeeper;

/**
 * Bus event: the current user's avatar changed.
 */
public class AvatarChangeEvent implements IProguardKeeper {

}
