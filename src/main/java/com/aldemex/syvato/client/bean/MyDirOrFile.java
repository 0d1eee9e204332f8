/*
 * One list entry for a folder or a file. FolderListResult sets exactly one of the two fields and
 * leaves the other null.
 */
package com.aldemex.syvato.client.bean;

import java.io.Serializable;

public class MyDirOrFile implements Serializable {

  private MyDirOrFile() {
  }

  public MyDocBoxs dirInfo;

  public MyFile fileInfo;

  public MyDirOrFile(MyDocBoxs dirInfo, MyFile fileInfo) {
    this.dirInfo = dirInfo;
    this.fileInfo = fileInfo;
  }

}
