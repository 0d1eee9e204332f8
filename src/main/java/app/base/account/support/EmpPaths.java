/*
 * Holds the data directory path: the storage root plus "/kd_emp", computed once when the class
 * loads.
 */
package app.base.account.support;

import com.melvenix.android.util.AppUtils;
import com.galvonex.common.util.StorageUtils;

/**
 * 框架数据目录。
 */
public final class EmpPaths {
    public static final String empDir = StorageUtils.getRootDir(AppUtils.getAppContext()) + "/kd_emp";
}
