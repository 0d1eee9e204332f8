/*
 * Acts as the office engine's remote event listener. It opens and saves documents through
 * EncryptClass, choosing the encrypted or the plain routine, and decides whether each editing or
 * sharing action is permitted. Opening decides from the file's own trailing marker. Saving and
 * twelve copy-style permissions follow the ShellSPConfigModule open-mode flag, so turning that
 * flag on both encrypts saves and blocks those actions. Other actions depend on per-type switches
 * and an "at_path" prefix read from a SettingPreference, which is rebuilt from the service's
 * application context on each check.
 */
package cn.norvavio.moffice.demo.client;

import android.os.RemoteException;

import cn.norvavio.moffice.client.ActionType;
import cn.norvavio.moffice.client.AllowChangeCallBack;
import cn.norvavio.moffice.client.OfficeEventListener;
import cn.norvavio.moffice.client.OfficeInputStream;
import cn.norvavio.moffice.client.OfficeOutputStream;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.FileEncryptAndDecrypt;
import com.melvenix.android.util.MD5;
import com.dornemex.emp.shell.module.ShellSPConfigModule;


public class OfficeEventListenerImpl extends OfficeEventListener.Stub {
	
	/**
	 * Used only to reach the application context that each permission check builds its
	 * SettingPreference from.
	 */
	protected MOfficeClientService service;
	/**
	 * Gate for onOpenFile: while it is false, every open returns -1 without touching the file.
	 */
	private boolean mIsValidPackage = true;
	
	public OfficeEventListenerImpl
	(
			MOfficeClientService service
	) {
		super();
		this.service = service;
	}
	
	public int onOpenFile(String path, OfficeOutputStream output) throws RemoteException {
		int result = -1;
		if(!mIsValidPackage) return result;
		
		boolean isEncrypt = false;
		// An encrypted file is recognised by its tail. The MD5 string of the package name is
		// computed, a string of that same length is read from the file, and the two must match
		// exactly; any other tail takes the plain routine.
		isEncrypt = FileEncryptAndDecrypt.readFileLastByte(path, MD5.toMD5(MelvenixApplication.getContext().getPackageName()).length()).equals(MD5.toMD5(MelvenixApplication.getContext().getPackageName()));
		if(isEncrypt){
			result = EncryptClass.encryptOpenFile(path, output);
		}else{
			result = EncryptClass.normalOpenFile(path, output);
		}
		return result;
	}
	
	/**
	 * Unlike opening, saving ignores the file and follows the open-mode flag, so a document opened
	 * plain is still saved encrypted when the flag is on.
	 */
	public int onSaveFile(OfficeInputStream input, String path) throws RemoteException {
		boolean isEncrypt = false;
		isEncrypt = ShellSPConfigModule.getInstance().getWpsOpenMode();
		if (isEncrypt) {
			return EncryptClass.encryptSaveFile(input, path);
		} else {
			return EncryptClass.normalSaveFile(input, path);
		}
	}
	
	public int onCloseFile() throws RemoteException {
		return 0;
	}
	
	public boolean isActionAllowed(String path, ActionType type)
			throws RemoteException {
		boolean ret = false;
		SettingPreference settingPreference = new SettingPreference(service.getApplicationContext());  
		// Copy through save-as (twelve types) are each permitted only while the open-mode flag is
		// off; their own preference switches are not consulted.
		if (type.equals(ActionType.AT_COPY)) {
            if (!ShellSPConfigModule.getInstance().getWpsOpenMode())
            	ret = true;
        } else if (type.equals(ActionType.AT_CUT)) {
        	if (!ShellSPConfigModule.getInstance().getWpsOpenMode())
        		ret = true;
        } else if (type.equals(ActionType.AT_EDIT_TEXT)) {
        	if (!ShellSPConfigModule.getInstance().getWpsOpenMode())
        		ret = true;
        } else if (type.equals(ActionType.AT_EDIT_PICTURE)) {
        	if (!ShellSPConfigModule.getInstance().getWpsOpenMode())
        		ret = true;
        } else if (type.equals(ActionType.AT_MULTIDOCCHANGE)) {
        	if (!ShellSPConfigModule.getInstance().getWpsOpenMode())
        		ret =  true;
        } else if (type.equals(ActionType.AT_EDIT_SHAPE)) {
        	if (!ShellSPConfigModule.getInstance().getWpsOpenMode())
        		ret =  true;
        } else if (type.equals(ActionType.AT_EDIT_CHART)) {
        	if (!ShellSPConfigModule.getInstance().getWpsOpenMode())
        		ret = true;
        } else if (type.equals(ActionType.AT_PRINT)) {
        	if (!ShellSPConfigModule.getInstance().getWpsOpenMode())
        		ret = true;
        } else if (type.equals(ActionType.AT_SPELLCHECK)) {
        	if (!ShellSPConfigModule.getInstance().getWpsOpenMode())
        		ret = true;
        } else if (type.equals(ActionType.AT_PASTE)) {
        	if (!ShellSPConfigModule.getInstance().getWpsOpenMode())
        		ret = true;
        } else if (type.equals(ActionType.AT_SHARE)) {
        	if (!ShellSPConfigModule.getInstance().getWpsOpenMode())
        		ret = true;
        } else if (type.equals(ActionType.AT_SAVEAS)) {
        	if (!ShellSPConfigModule.getInstance().getWpsOpenMode())
        		ret = true;
        } else if (type.equals(ActionType.AT_CURSOR_MODEL) && settingPreference.getSettingParam(type.toString(), true)) {
        	ret = isCursorMode(path, type);
        } else if (type.equals(ActionType.AT_EDIT_REVISION)) {
            ret = isRevisionMode(path, type, settingPreference);
        } else {
        	// Allowed when the type's switch is on (default true); otherwise allowed only when the
        	// path does not start with at_path (default "/"). Example: switch off, at_path "/",
        	// path "/sdcard/a.doc" matches the prefix, so the action is denied; an empty path also
        	// counts as a match. The path must be non-null here.
        	boolean typeAT = settingPreference.getSettingParam(type.toString(), true);  
        	String pathAT = settingPreference.getSettingParam("at_path", "/");  
        	boolean pathMatch = path.startsWith(pathAT)||path.equals("")?true:false;  
        	if (typeAT || !pathMatch)
        		ret = true;
        }
		return ret;
	}

	/**
	 * Permits revision editing when the type's switch is on, or when the stored UserName setting
	 * (default empty) equals the path argument exactly; for example, with the switch off and
	 * UserName "", only an empty path is allowed.
	 */
	private boolean isRevisionMode(String path, ActionType type, SettingPreference settingPreference) {
        String docUserName = settingPreference.getSettingParam("UserName", "");
        boolean typeAT = settingPreference.getSettingParam(type.toString(), true);  
        boolean isSameOne = docUserName.equals(path);
        if (typeAT || isSameOne) {
            return true;
        } else {
            return false;
        }
    }
	
	/**
	 * Permits cursor mode for every path.
	 */
	private boolean isCursorMode(String path, ActionType type) throws RemoteException {  
        return true;  
    }

    /**
     * Reports false for every package pair.
     */
    public boolean isValidPackage(String originalPackage, String thirdPackage)
            throws RemoteException {
        return false;
    }

    public void setAllowChangeCallBack(AllowChangeCallBack allowChangeCallBack)
            throws RemoteException {
    }
	
}
