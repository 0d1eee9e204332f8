/*
 * Orders contact items so that, when both are type 4 and cast to CompanyItem, one with an empty
 * company name sorts ahead of the other. Every other pair compares as equal, so a stable sort
 * keeps their existing order.
 */
package com.galvonex.ui.model;

import com.pelrofen.sdk.ContactInfo;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;

import java.util.Comparator;

/**
 * 公司比较器
 *
 */
public class CompanyItemComparator implements Comparator<ContactInfo.ContactItem> {
    @Override
    public int compare(ContactInfo.ContactItem contactItem, ContactInfo.ContactItem contactItem1) {
        if (contactItem.getType() == contactItem1.getType()) {
            if (contactItem.getType() == 4) {
                ContactInfo.CompanyItem companyItem0 = (ContactInfo.CompanyItem) contactItem;
                if (StringUtils2.isEmpty(companyItem0.getCompany())) {
                    // The first item is tested before the second, so when both companies are empty
                    // the result is -1.
                    return -1;
                }
                ContactInfo.CompanyItem companyItem1 = (ContactInfo.CompanyItem) contactItem1;
                if (StringUtils2.isEmpty(companyItem1.getCompany())) {
                    return 1;
                }
            }
        }
        return 0;
    }
}
