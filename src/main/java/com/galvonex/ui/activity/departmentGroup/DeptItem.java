/*
 * Separate row type for departments, adding nothing to OrgGroupInfo.
 */
package com.galvonex.ui.activity.departmentGroup;

import com.galvonex.domain.OrgGroupInfo;

public class DeptItem extends OrgGroupInfo {
}
