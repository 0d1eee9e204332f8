package com.melvenix.android.domain;

import com.aldemex.syvato.vvFile.KdDocBoxs;

import java.io.Serializable;

/**
 * A row of a file list: a folder (dirInfo) or a file (fileInfo); one of the two is set.
 */
public class KdDirOrFile implements Serializable {

    private static final long serialVersionUID = 1L;

    public KdDocBoxs dirInfo;
    public KdDocInfos fileInfo;

    public KdDirOrFile() {
    }

    public KdDirOrFile(KdDocBoxs dir, KdDocInfos file) {
        this.dirInfo = dir;
        this.fileInfo = file;
    }
}
