/*
 * Search result contract that shows people and group counts, an empty state for a keyword, or the
 * matching people and groups.
 */
package com.melvenix.android.ui.appsort;

import app.medal.PersonInfo2;

import java.util.List;

/**
 * <pre>
 *     desc	  : 搜索结果页面
 * </pre>
 */
public interface SearchResultView {
  void showSearchResult(String peopleCount, String groupCount, boolean queriedResult);

  void showSearchEmpty(String keyword);

  void showSearchPeople(String keyword, List<PersonInfo2> data);

  void showSearchGroups(String keyword, List<PersonInfo2> data);
}
