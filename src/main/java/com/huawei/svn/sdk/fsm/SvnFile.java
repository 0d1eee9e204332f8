package com.huawei.svn.sdk.fsm;

import java.io.File;

/**
 * Stand-in for the SVN SDK's file in its encrypted file system: a plain file here, with no
 * encryption.
 */
public class SvnFile extends File {

    public SvnFile(String path) {
        super(path);
    }

    public SvnFile(String parent, String child) {
        super(parent, child);
    }

    @Override
    public SvnFile getParentFile() {
        String parent = getParent();
        return parent == null ? null : new SvnFile(parent);
    }
}
