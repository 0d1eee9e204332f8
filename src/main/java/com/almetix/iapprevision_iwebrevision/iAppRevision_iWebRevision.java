package com.almetix.iapprevision_iwebrevision;

public class iAppRevision_iWebRevision {
}
