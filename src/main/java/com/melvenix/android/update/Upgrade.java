/*
 * Contract for version migrations: needsUpgrade decides whether to migrate, doUpgrade performs the
 * data changes.
 */
package com.melvenix.android.update;

/**
 * 升级接口，用于在检查到新版本安装后执行数据迁移等工作
 */
public interface Upgrade {

    /**
     * 检查是否需要从更早版本迁移
     */
    boolean needsUpgrade();

    void doUpgrade();

}
