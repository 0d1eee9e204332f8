/*
 * Pairs a company name with a list of phone strings that starts empty rather than null.
 */
package com.galvonex.domain;

import java.util.ArrayList;
import java.util.List;

public class CompanyContacts {
    public String companyName;
    public List<String> phones = new ArrayList<>();
}
