/*
 * Generic response envelope holding a status code, a typed payload, paging counters and a message
 * behind plain getters and setters. Several beans here extend it to inherit these fields.
 */
package com.aldemex.metting.videoaudio.bean;

import java.io.Serializable;

public class BaseBean<T> implements Serializable {
    /**
     * Named success status; because it is not final, an assignment anywhere changes it for every
     * caller.
     */
    public static int BZCONF_SUCCESS = 100;
    //状态
    private int status;
    /**
     * Java serialization of the bean fails unless the object stored here is itself serializable.
     */
    private T data;

    //当前页
    private int currentPage;
    //分页大小
    private int pageSize;
    //总页数
    private int totalPage;
    private String message;
    //总条数
    private int totalItems;


    public int getCurrentPage() {
        return currentPage;
    }

    public T getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getStatus() {
        return status;
    }

    public int getTotalItems() {
        return totalItems;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTotalItems(int totalItems) {
        this.totalItems = totalItems;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}
