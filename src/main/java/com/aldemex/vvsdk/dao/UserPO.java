/*
 * Maps one row of the ORMLite table tab_user_info_po to a Java object, keyed by a Long id with
 * every other column stored as a String. Lombok generates the accessors, and ORMLite reads and
 * writes each column through them instead of touching the fields directly.
 */
package com.aldemex.vvsdk.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import lombok.Data;

/**
 * Lombok's equals and hashCode compare all fields, so two instances with the same id but different
 * tokens are unequal.
 */
@Data
@DatabaseTable(tableName = "tab_user_info_po")
public class UserPO {
  /**
   * The primary key is not generated, so the caller must set it before create.
   */
  @DatabaseField(id = true, useGetSet = true)
  private Long id;

  @DatabaseField(useGetSet = true)
  private String token;

  @DatabaseField(useGetSet = true)
  private String cn;

  @DatabaseField(useGetSet = true)
  private String smartAdaccount;

  @DatabaseField(useGetSet = true)
  private String smartEmpstatus;

  @DatabaseField(useGetSet = true)
  private String mobile;

  @DatabaseField(useGetSet = true)
  private String mail;

  @DatabaseField(useGetSet = true)
  private String smartGender;

  @DatabaseField(useGetSet = true)
  private String smartStatus;

  /**
   * These timestamps are plain strings, so database comparisons and sorting on them are textual.
   */
  @DatabaseField(useGetSet = true)
  private String createTimestamp;

  @DatabaseField(useGetSet = true)
  private String modifyTimestamp;

  @DatabaseField(useGetSet = true)
  private String departmentNumber;

  @DatabaseField(useGetSet = true)
  private String departmentName;

  @DatabaseField(useGetSet = true)
  private String smartAlias;
  @DatabaseField(useGetSet = true)
  private String employeeNumber;

  @DatabaseField(useGetSet = true)
  private String customizedCompany;

  @DatabaseField(useGetSet = true)
  private String title;

  @DatabaseField(useGetSet = true)
  private String zoomPassword;

  @DatabaseField(useGetSet = true)
  private String pmi;

  @DatabaseField(useGetSet = true)
  private String pmiPassword;
}
