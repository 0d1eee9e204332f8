/*
 * Official data set; its name keeps its cached items apart.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.set;

public class OfficialDataSet extends BaseDataSet {

    @Override
    public String getEnvName() {
        return "OfficialEnv";
    }

}
