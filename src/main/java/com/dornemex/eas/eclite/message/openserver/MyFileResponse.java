package com.dornemex.eas.eclite.message.openserver;

import com.aldemex.syvato.vvFile.KdDirOrFile;
import com.melvenix.android.domain.KdFile;
import com.dornemex.eas.eclite.support.net.BaseResponse2;

import java.util.List;

import org.json.JSONObject;

/**
 * The document service's answer: the folders and files of the page asked for.
 */
public class MyFileResponse extends BaseResponse2 {

    public List<KdDirOrFile> dirOrFiles;

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        dirOrFiles = new KdFile(json).dirOrFiles;
    }
}
