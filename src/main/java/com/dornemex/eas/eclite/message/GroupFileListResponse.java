package com.dornemex.eas.eclite.message;

/**
 * The files of a conversation; decoded as FileListResponse.
 */
public class GroupFileListResponse extends FileListResponse {
}
