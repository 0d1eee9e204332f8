package com.huawei.svn.sdk.fsm.thirdpart.zip;

import com.huawei.svn.sdk.fsm.SvnFile;

import java.io.FileNotFoundException;
import java.io.RandomAccessFile;

/**
 * Stand-in for the SVN SDK's random-access file in its encrypted file system: a plain
 * RandomAccessFile here, with no encryption.
 */
public class SvnRandomAccessFile extends RandomAccessFile {

    public SvnRandomAccessFile(SvnFile file, String mode) throws FileNotFoundException {
        super(file, mode);
    }
}
