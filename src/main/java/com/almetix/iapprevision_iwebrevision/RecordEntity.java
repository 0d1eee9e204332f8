package com.almetix.iapprevision_iwebrevision;

public class RecordEntity {
}
