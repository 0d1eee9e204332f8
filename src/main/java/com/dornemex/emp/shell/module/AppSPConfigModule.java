/*
 * Wraps one private SharedPreferences file with typed getters and setters that commit
 * synchronously. It also keeps the LAST_CUST3GNO value in memory, loading it from the file when
 * the cached copy is blank. The three masking prompt flags use keys built from that value plus
 * DfineAction.currentPersonId, so each combination of the two has its own flags. A request
 * timestamp is written to the file but read back only from memory.
 */
package com.dornemex.emp.shell.module;

import android.content.Context;
import android.content.SharedPreferences;

import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.eas.eclite.ui.utils.DfineAction;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

import java.util.LinkedHashSet;
import java.util.Set;

public class AppSPConfigModule {
	public static final String EMP_SHELL_SP_KEY = "EMP_SHELL_SP_KEY";
	public static final String LAST_CUST3GNO = "latestCust3gNo";
	public static final String CONTACT_MASKING_PROMPT = "contact_masking_prompt_";
	public static final String ORG_MASKING_PROMPT = "org_masking_prompt_";
	public static final String CONTACT_SELECT_MASKING_PROMPT = "contact_select_masking_prompt_";
	
	private Context context;
	private String latestCust3gNo;
	/**
	 * Created on the first getInstance call; the constructor needs EContactApplication's instance
	 * to exist by then.
	 */
	public static AppSPConfigModule instance = null;
	/**
	 * Set only by the no-argument setLastRequestTime; getLastRequestTime returns this field, not
	 * the saved value, so it is 0 until that call runs in this process.
	 */
	private long lastRequestTime;
	
	public static AppSPConfigModule getInstance(){
		if(instance == null){
			instance = new AppSPConfigModule();
		}
		return instance;
	}
	
	private AppSPConfigModule(){
        this.context = EContactApplication.getInstance().getApplicationContext();
	}
	
	public boolean fetchBoolean(String key){
		return fetchBoolean(key, false);
	}
	
	/**
	 * A missing key returns defaultValue. The other fetch methods default to 0, the empty string
	 * or a new empty set.
	 */
	public boolean fetchBoolean(String key ,boolean defaultValue){
		return shapre().getBoolean(key, defaultValue);
	}
	
	public int fetchInt(String key){
		return shapre().getInt(key, 0);
	}
	
	public long fetchLong(String key){
		return shapre().getLong(key, 0);
	}

	public String fetchString(String key){
		return shapre().getString(key, "");
	}
	
	public Set<String> fetchSet(String key){
		return shapre().getStringSet(key, new LinkedHashSet<String>());
	}
	
	/**
	 * Each put commits on the calling thread and returns false if the write failed.
	 */
	public boolean putInt(String key, int value){
		return prepare().putInt(key, value).commit();
	}

	public boolean putSet(String key, Set<String> value){
		return prepare().putStringSet(key, value).commit();
	}
	
	public boolean putBoolean(String key, boolean value){
		return prepare().putBoolean(key, value).commit();
	}
	
	public boolean putString(String key, String value){
		return prepare().putString(key, value).commit();
	}
	
	public boolean putLong(String key, long value){
		return prepare().putLong(key, value).commit();
	}
	/**
	 * Returns the cached value unless StringUtils.isStickBlank rejects it, then reloads from the
	 * file. An unsaved key yields the empty string, so the reload repeats on every call until a
	 * value is stored.
	 */
	public String getLastCust3gNo(){
		if(!StringUtils.isStickBlank(latestCust3gNo)){
			return latestCust3gNo;
		}
		load();
		return latestCust3gNo;
	}
	public void setLastCust3gNo(String latestCust3gNo){
		// The cache is updated only after a successful commit, so memory never holds a value the
		// file lacks.
		if(prepare().putString(LAST_CUST3GNO, latestCust3gNo).commit()){
			this.latestCust3gNo = latestCust3gNo;
		}
	}
	
	public void setMaskingPrompt(boolean masking_prompt){
		prepare().putBoolean(getMaskingPromptKey(), masking_prompt).commit();
	}
	
	/**
	 * Defaults to true when nothing is saved under the current key.
	 */
	public boolean isMaskingPrompt(){
		return shapre().getBoolean(getMaskingPromptKey(), true);
	}

	public void setOrgMaskingPrompt(boolean masking_prompt){
		prepare().putBoolean(getOrgMaskingPromptKey(), masking_prompt).commit();
	}
	
	public boolean isOrgMaskingPrompt(){
		return shapre().getBoolean(getOrgMaskingPromptKey(), true);
	}
	
	public void setColleagueSelMaskingPrompt(boolean masking_prompt){
		prepare().putBoolean(getContactSelectMaskingPromptKey(), masking_prompt).commit();
	}
	
	public boolean isColleagueSelMaskingPrompt(){
		return shapre().getBoolean(getContactSelectMaskingPromptKey(), true);
	}
	
	public void setLastRequestTime(){
		lastRequestTime = System.currentTimeMillis();
		prepare().putLong("latestRequestTime", lastRequestTime).commit();
	}
	
	/**
	 * Stores the time without updating the in-memory field, so getLastRequestTime does not reflect
	 * it.
	 */
	public void setLastRequestTime(long time){
		prepare().putLong("latestRequestTime",time).commit();
	}
	
	public long getLastRequestTime(){
		return lastRequestTime;
	}
	
	private SharedPreferences.Editor prepare() {
		return shapre().edit();
    }
	
	private SharedPreferences shapre() {
		return context.getSharedPreferences(EMP_SHELL_SP_KEY, Context.MODE_PRIVATE);
	}
	
	public void load(){
    	latestCust3gNo = shapre().getString(LAST_CUST3GNO, "");
	}
	

	/**
	 * For example, with the last number "A1" and currentPersonId "p9" this gives
	 * "contact_masking_prompt_A1_p9"; a change in either value selects a different flag.
	 */
	private String getMaskingPromptKey(){
		return CONTACT_MASKING_PROMPT + getLastCust3gNo() + "_"+DfineAction.currentPersonId;
	}
	
	private String getOrgMaskingPromptKey(){
		return ORG_MASKING_PROMPT + getLastCust3gNo() + "_"+DfineAction.currentPersonId;
	}
	
	private String getContactSelectMaskingPromptKey(){
		return CONTACT_SELECT_MASKING_PROMPT + getLastCust3gNo() + "_"+DfineAction.currentPersonId;
	}

}
