package com.dornemex.eas.eclite.ui.contact.model;

/**
 * The organization of the current user under its other package; the same data as
 * bean.OrgInfo2.
 */
public class OrgInfo2 extends com.dornemex.eas.eclite.ui.contact.bean.OrgInfo2 {

    private static final long serialVersionUID = 1L;
}
