/*
 * Pairs a folder record with a file record; KdFile fills exactly one and passes null for the
 * other.
 */
package com.aldemex.syvato.vvFile;

import java.io.Serializable;

public class KdDirOrFile implements Serializable {
	private static final long serialVersionUID = -9162046388154887678L;
	public KdDocBoxs dirInfo;
	public KdDocInfos fileInfo;

	public KdDirOrFile() {

	}

	public KdDirOrFile(KdDocBoxs dir, KdDocInfos file) {
		this.dirInfo = dir;
		this.fileInfo = file;
	}

}
