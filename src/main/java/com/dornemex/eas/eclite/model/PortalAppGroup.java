/*
 * Holds a list of portal apps tagged with a source type; type_from starts at Type_Local, and
 * Type_Count counts the three types.
 */
package com.dornemex.eas.eclite.model;

import java.util.ArrayList;
import java.util.List;

public class PortalAppGroup {
	public static final int Type_Local = 0;
	public static final int Type_Qiye = 1;
	public static final int Type_Tuijian = 2;
	public static final int Type_Count = 3;
	
	public int type_from = 0;
    public List<PortalModel> apps = new ArrayList<PortalModel>();
}
