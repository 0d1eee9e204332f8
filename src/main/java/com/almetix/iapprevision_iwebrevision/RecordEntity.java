package com.almetix.iapprevision_iwebrevision;

/**
 * One record of a document list: its four comma-separated fields, in order.
 */
public class RecordEntity {
    private final String field0;
    private final String field1;
    private final String field2;
    private final String field3;

    public RecordEntity(String field0, String field1, String field2, String field3) {
        this.field0 = field0;
        this.field1 = field1;
        this.field2 = field2;
        this.field3 = field3;
    }

    public String getField0() {
        return field0;
    }

    public String getField1() {
        return field1;
    }

    public String getField2() {
        return field2;
    }

    public String getField3() {
        return field3;
    }
}
