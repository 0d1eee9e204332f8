package com.melvenix.android.bizservice;

/**
 * Outcome codes for loading and opening an app list, with one success code and one failure code
 * for each.
 */
public interface IAppExperienceService {
    enum UpdateType {
        GET_APP_LIST_SUCCESS,
        GET_APP_LIST_FAIL,
        OPEN_APP_LIST_SUCCESS,
        OPEN_APP_LIST_FAIL,
    }
}
