/*
 * Helpers over contact lists: id-based membership checks, building an index string of distinct
 * one-character sort letters, and filtering plus A-Z grouping of people. filterAndSortPersons is
 * the core, reached through sortPersons and sortPersonsByGroup. It drops null and blacklisted
 * entries, and optionally external people, then writes sortLetter (and pinyin when missing) onto
 * each kept person. It sorts the result unless the group is "B". The sortLetter values it sets are
 * the ones getSortLetters reads.
 */
package com.melvenix.android.util;

import com.melvenix.android.domain.PhonePeople;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.aldemex.melvenix.client.R;
import com.galvonex.contact.personselected.presenter.PersonSelectPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PersonListUtils {

    /**
     * 判断给定人员列表是否包含指定人员
     */
    public static boolean contains(
            PersonDetail person, List<PersonDetail> personList) {
        // Matches by id only; people with an empty id never match, so two id-less entries are not
        // treated as equal.
        if (person == null || personList == null || personList.isEmpty()) {
            return false;
        }
        String id = person.id;
        if (StringUtils2.isEmpty(id)) {
            return false;
        }
        for (int i = 0; i < personList.size(); i++) {
            String persalSelectedPersonId = personList.get(i).id;
            if (StringUtils2.isEmpty(persalSelectedPersonId)) {
                continue;
            }
            if (persalSelectedPersonId.equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the same id matching as contains, returning the first matching position or -1.
     */
    public static int indexOf(
            PersonDetail person, List<PersonDetail> personList) {
        if (person == null || personList == null || personList.isEmpty()) {
            return -1;
        }
        String id = person.id;
        if (StringUtils2.isEmpty(id)) {
            return -1;
        }
        for (int i = 0; i < personList.size(); i++) {
            String persalSelectedPersonId = personList.get(i).id;
            if (StringUtils2.isEmpty(persalSelectedPersonId)) {
                continue;
            }
            if (persalSelectedPersonId.equals(id)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 集合数据
     */
    public static String getSortLetters(List<PersonDetail> list) {
        // Collects distinct non-empty letters in first-seen order, then keeps only
        // single-character ones; e.g. letters A, B, A, # yield "AB#".
        if (null == list || list.size() <= 0) return "";
        List<String> temp = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < list.size(); i++) {
            if (!StringUtils2.isEmpty(list.get(i).sortLetter)) {
                if (!temp.contains(list.get(i).sortLetter)) {
                    temp.add(list.get(i).sortLetter);
                }
            }
        }

        if (temp.isEmpty()) return builder.toString();
        for (int i = 0; i < temp.size(); i++) {
            if (!StringUtils2.isBlank(temp.get(i))) {
                if (temp.get(i).length() == 1) {
                    builder.append(temp.get(i));
                }
            }
        }
        return builder.toString();
    }

    /**
     * 集合数据
     */
    public static String getSortLettersFromPhone(List<PhonePeople> list) {
        // Applies the same distinct, single-character filtering as getSortLetters to each
        // PhonePeople sort key.
        if (null == list || list.size() <= 0) return "";
        List<String> temp = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < list.size(); i++) {
            if (!StringUtils2.isEmpty(list.get(i).getSort_key())) {
                if (!temp.contains(list.get(i).getSort_key())) {
                    temp.add(list.get(i).getSort_key());
                }
            }
        }

        if (temp.isEmpty()) return builder.toString();
        for (int i = 0; i < temp.size(); i++) {
            if (!StringUtils2.isBlank(temp.get(i))) {
                if (temp.get(i).length() == 1) {
                    builder.append(temp.get(i));
                }
            }
        }
        return builder.toString();
    }

    /**
     * 对联系人进行分组A—Z，#
     */
    public static List<PersonDetail> sortPersons(List<PersonDetail> list) {
        return sortPersonsByGroup(list, "A");
    }

    /**
     * @param group 分组字符"B"时所有联系人归入同一分组且不排序，其他（如"A"）按A-Z#字母分组并排序
     */
    public static List<PersonDetail> sortPersonsByGroup(List<PersonDetail> list, String group) {
        return filterAndSortPersons(list, group, false);
    }

    /**
     * @param group 分组字符"B"时所有联系人归入同一分组且不排序，其他（如"A"）按A-Z#字母分组并排序
     * @param all   是否包含 外部人员
     */
    public static List<PersonDetail> filterAndSortPersons(List<PersonDetail> list, String group, boolean all) {
        // The input people are modified in place: their sortLetter is overwritten, and so is their
        // pinyin when it was empty.
        if (list != null && list.size() > 0) {
            List<PersonDetail> newList = new ArrayList<PersonDetail>();
            for (int i = 0; i < list.size(); i++) {
                PersonDetail person = list.get(i);
                if (person == null) {
                    continue;
                }
                // Blacklisted people are always dropped. Others are kept when all is true, when
                // they are not external, or when they are external but marked as a friend.
                if (PersonSelectPresenter.isBlacklisted(person)) {
                    continue;
                }
                if (all == true || (person.isExtPerson() == false || person.isExtFriend() == true)) {
                    // Group "B" gives everyone the same localized label and skips the letter
                    // computation.
                    if (group.equals("B")) {
                        person.sortLetter = AppUtils.getString2(R.string.contact_general_contact);
                    } else {
                        if (!StringUtils2.isEmpty(person.pinyin)) {
                            // The letter is the upper-cased first pinyin character, or # when that
                            // is not A-Z; e.g. pinyin "li" gives "L", and "9abc" gives "#".
                            String tmp = person.pinyin.substring(0, 1).toUpperCase();
                            if (tmp.matches("[A-Z]")) {
                                person.sortLetter = tmp.toUpperCase();
                            } else {
                                person.sortLetter = "#";
                            }
                        } else {
                            // Without pinyin, it is derived from the name and stored on the
                            // person; with neither, the letter is #.
                            if (!StringUtils2.isEmpty(person.name)) {
                                person.pinyin = PinyinUtils.toPinyin(person.name);
                                String tmp = person.pinyin.substring(0, 1).toUpperCase();
                                if (tmp.matches("[A-Z]")) {
                                    person.sortLetter = tmp.toUpperCase();
                                } else {
                                    person.sortLetter = "#";
                                }
                            } else {
                                person.sortLetter = "#";
                            }
                        }
                    }
                    newList.add(person);
                }
            }

            // The size check is always true, so every non-"B" result is sorted.
            if (!group.equals("B") && newList.size() >= 0) {
                Collections.sort(newList, new Comparator<PersonDetail>() {
                    public int compare(PersonDetail o1, PersonDetail o2) {
                        if (StringUtils2.isEmpty(o2.sortLetter) || StringUtils2.isEmpty(o1.sortLetter)) {
                            return -1;
                        }
                        // # entries sort after all lettered ones. Two # entries compare equal, and
                        // Collections.sort is stable, so they keep their input order.
                        if (o1.sortLetter.equals("#") && o2.sortLetter.equals("#")) {
                            return 0;
                        } else if (o2.sortLetter.equals("#")) {
                            return -1;
                        } else if (o1.sortLetter.equals("#")) {
                            return 1;
                        }
                        if (o2 == null || o1 == null) {//特殊判断
                            return -1;
                        }

                        // Missing pinyin is filled from the name here too, which also changes the
                        // people being compared.
                        if (StringUtils2.isEmpty(o1.pinyin)) {
                            o1.pinyin = PinyinUtils.toPinyin(o1.name);
                        }
                        if (StringUtils2.isEmpty(o2.pinyin)) {
                            o2.pinyin = PinyinUtils.toPinyin(o2.name);
                        }

                        // Lettered people are ordered by case-insensitive full pinyin. Their
                        // letter is the pinyin's first character, so they end up grouped by
                        // letter; e.g. "wang" comes before "zhang".
                        return o1.pinyin.toLowerCase().compareTo(o2.pinyin.toLowerCase());
                    }
                });
            }
            return newList;
        }
        // A null or empty input returns null, whereas input whose people are all filtered out
        // returns an empty list.
        return null;
    }
}
