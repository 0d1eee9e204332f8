package com.gardatia.emm.sandboxprotocol.app.model.action;

import android.os.Parcel;

import com.gardatia.emm.sandboxprotocol.protocol.ProtocolWrapper;

/**
 * A file command the controller sends into an app's sandbox: its type, and the source and
 * destination paths it works on.
 */
public class ActionFile extends ActionBase {

    /** The file commands, by the value the engine reads. */
    public enum FileCommandType {
        EFile_GetAppInfo(1),
        EFile_Copy(2),
        EFile_Move(3),
        EFile_Del(4),
        EFile_Stat(5),
        EFile_Access(6),
        EFile_BackupData(7),
        EFile_RestoreData(8);

        public final int value;

        FileCommandType(int value) {
            this.value = value;
        }
    }

    private final String pkgName;

    private FileCommandType fileType;

    private String src;

    private String des;

    public ActionFile(String pkgName) {
        super(ActionType.FILE);
        this.pkgName = pkgName;
    }

    public String getPkgName() {
        return pkgName;
    }

    public FileCommandType getType() {
        return fileType;
    }

    public void setType(FileCommandType type) {
        this.fileType = type;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    @Override
    public void writeToParcel(Parcel parcel) {
        super.writeToParcel(parcel);
        parcel.writeInt(fileType == null ? 0 : fileType.value);
        ProtocolWrapper.writeCString(parcel, src);
        ProtocolWrapper.writeCString(parcel, des);
    }

    @Override
    public int sizeToParcel() {
        return super.sizeToParcel() + 3;
    }
}
