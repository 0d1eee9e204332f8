/*
 * Lombok data holder for an app's asset configuration; equals, hashCode and toString ignore index
 * and intercept, so configs differing only there compare equal.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity;

import com.galvonex.request.IProguardKeeper;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode(exclude = {"index", "intercept"})
@ToString(exclude = {"index", "intercept"})
public class AssetConfigEntity implements IProguardKeeper {
    private String appId;
    private String appIndex;
    private String index;
    private String intercept;
    private String interceptPath;
    private String zipPath;
    private Object[] routers;
}
