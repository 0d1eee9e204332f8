/*
 * Separate row type for department groups, adding nothing to OrgGroupInfo.
 */
package com.galvonex.ui.activity.departmentGroup;

import com.galvonex.domain.OrgGroupInfo;

public class DeptGroupItem extends OrgGroupInfo {
}
