package com.huawei.syvato.sdk.android.db;

import java.util.List;

/**
 * 
 * 数据库操作接口
 */
public interface ISqliteOperate <T> {
	/**
	 * 新增T对象
	 */
	public void add(T info);
	/**
	 * 更新对象
	 * @param info
	 */
	public void update(T info);
	/**
	 * 根据id
	 * @param id
	 */
	public void delte(int id);
	
	/**
	 * 根据列和id删除
	 * @param col
	 * @param id
	 */
	public void delte(int col, int id);
	/**
	 * 根据id查询
	 * @param col
	 * @param id
	 */
	public T findById(Integer col, Integer id);
	
	/**
	 * 查询列表
	 * @param endPointSize
	 */
	public List<T> list(int endPointSize);
}
