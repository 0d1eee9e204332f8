package com.galvonex.camera.business;

/**
 * What the confirm step of a shot leads to
 */
public enum ShootCommitType {
     nothing, editing the photo, or sending it.:none, photo_edit, send
}
