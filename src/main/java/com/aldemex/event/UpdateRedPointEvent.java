/*
 * Event type with no fields; implementing IProguardKeeper is its only content.
 */
package com.aldemex.event;

import com.galvonex.request.IProguardKeeper;

public class UpdateRedPointEvent implements IProguardKeeper {
}
