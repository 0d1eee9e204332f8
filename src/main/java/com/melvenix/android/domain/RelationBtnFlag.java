/*
 * Wraps a boxed Boolean for showing the relation button; null remains a possible third value.
 */
package com.melvenix.android.domain;

public class RelationBtnFlag {

	public Boolean isShowRelationBtn;
	
	public RelationBtnFlag(Boolean isShow){
		isShowRelationBtn = isShow;
	}
}
