package com.galvonex.camera.business;

/**
 * What the confirm step of a shot leads to: nothing, editing the photo, or sending it.
 */
public enum ShootCommitType {
    none, photo_edit, send
}
