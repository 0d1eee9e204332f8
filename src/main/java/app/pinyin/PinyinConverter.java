/*
 * Turns Chinese text into capitalised, toneless pinyin, with one syllable per character joined
 * together. toPinyin normalises punctuation and asks getPinyinArray for each character's readings.
 * For a character with several readings, it consults the phrase dictionary from PinyinDictionary
 * to pick the reading that fits the surrounding two- or three-character word. The instance is
 * created lazily and holds that dictionary.
 */
package app.pinyin;

import com.squareup.haha.guava.collect.ArrayListMultimap;
import com.aldemex.py4j.exception.IllegalPinyinException;

import app.pinyin2.PinyinDictionary;
import app.util.text.CharSequenceUtils;
import app.util.text.StringArrayUtils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinConverter {

    public static PinyinConverter instance;

    private final ArrayListMultimap<String, String> phraseDictionary;

    private PinyinConverter() {
        phraseDictionary = PinyinDictionary.getInstance().getDictionary();
    }

    /**
     * Upper-cases only the first character, so 'zhong' becomes 'Zhong'. Null or empty input gives
     * an empty string.
     */
    private String capitalize(String str) {
        if (str == null || str.length() == 0) {
            return "";
        }
        return str.substring(0, 1).toUpperCase() + str.substring(1);
    }

    public static PinyinConverter getInstance() {
        if (instance == null) {
            instance = new PinyinConverter();
        }
        return instance;
    }

    /**
     * Returns null for empty input and throws IllegalPinyinException when any character has no
     * reading.
     */
    public String toPinyin(final String chinese) throws IllegalPinyinException {
        if (CharSequenceUtils.isEmpty(chinese)) {
            return null;
        }

        String regex = "[\\.\\，\\,\\！\\·\\!\\？\\?\\；\\;\\(\\)\\（\\）\\[\\]\\:\\： ]+";
        // Each run of the listed punctuation or spaces collapses to one space, and leading and
        // trailing ones are dropped. For example, 'a.b' becomes 'a b', which converts to 'A B'
        // because the letters and the space pass through as themselves.
        String proc = chinese.replaceAll(regex, " ").trim();
        StringBuilder spellSb = new StringBuilder(32);
        char[] charArray = proc.toCharArray();
        for (int i = 0; i < charArray.length; i++) {
            String[] array = getPinyinArray(charArray[i]);
            if (array == null || array.length < 1) {
                throw new IllegalPinyinException("pinyin array is empty, char:" + charArray[i] + ",chinese:" + proc);
            } else {
                // One reading, or two identical ones, is used directly without consulting the
                // dictionary.
                if (array.length == 1) {
                    spellSb.append(capitalize(array[0]));
                } else if (array.length == 2 && array[0].equals(array[1])) {
                    spellSb.append(capitalize(array[0]));
                } else {
                    String suitable = null;
                    String candidate = null;
                    // Readings are tried in order, and for each one the phrase windows around
                    // position i are checked; the first hit ends the search. The windows are the
                    // two-character words ending and starting at i, then the three-character words
                    // centred on, ending at and starting at i. The bounds checks drop windows that
                    // would run past either end, so for a four-character proc at i = 3 only the
                    // windows ending at i are tested.
                    for (String temp : array) {
                        // 判断当前多音字是否是当前词语的正确发音
                        // 词典中的两字词语（多音字为最后一个字）
                        candidate = temp;
                        if ((i >= 1) && (i + 1 <= proc.length())) {
                            String sub1 = proc.substring(i - 1, i + 1);
                            if (phraseDictionary.containsValue(candidate) && phraseDictionary.containsEntry(sub1, candidate)) {
                                suitable = candidate;
                                break;
                            }
                        }
                        // 两字词语（多音字为第一个字）
                        candidate = temp;
                        if (i <= proc.length() - 2) {
                            String sub2 = proc.substring(i, i + 2);
                            if (phraseDictionary.containsValue(candidate) && phraseDictionary.containsEntry(sub2, candidate)) {
                                suitable = candidate;
                                break;
                            }
                        }
                        // 三字词语（多音字为中间的字）
                        candidate = temp;
                        if ((i >= 1) && (i + 2 <= proc.length())) {
                            String sub3 = proc.substring(i - 1, i + 2);
                            if (phraseDictionary.containsValue(candidate) && phraseDictionary.containsEntry(sub3, candidate)) {
                                suitable = candidate;
                                break;
                            }
                        }
                        // 三字词语（多音字为最后一个字）
                        candidate = temp;
                        if ((i >= 2) && (i + 1 <= proc.length())) {
                            String sub4 = proc.substring(i - 2, i + 1);
                            if (phraseDictionary.containsValue(candidate) && phraseDictionary.containsEntry(sub4, candidate)) {
                                suitable = candidate;
                                break;
                            }
                        }
                        // 三字词语（多音字为第一个字）
                        candidate = temp;
                        if (i <= proc.length() - 3) {
                            String sub5 = proc.substring(i, i + 3);
                            if (phraseDictionary.containsValue(candidate) && phraseDictionary.containsEntry(sub5, candidate)) {
                                suitable = candidate;
                                break;
                            }
                        }
                        // 单字读音，继续查找更匹配的词语
                        candidate = temp;
                        // A single-character entry records the reading but does not stop the loop.
                        // A later reading can still replace it through a phrase or through its own
                        // single-character entry.
                        if (phraseDictionary.containsValue(candidate) && phraseDictionary.containsEntry(String.valueOf(charArray[i]), candidate)) {
                            suitable = candidate;
                        }
                    }
                    // With no match, the first reading from getPinyinArray is used. In this branch
                    // suitable is empty, so the ternary always picks array[0].
                    if (CharSequenceUtils.isEmpty(suitable)) {
                        spellSb.append(capitalize(CharSequenceUtils.isNotEmpty(suitable) ? suitable : array[0]));
                    } else {
                        spellSb.append(capitalize(suitable));
                    }
                }
            }
        }
        return spellSb.toString();
    }

    public String[] getPinyinArray(char character) throws IllegalPinyinException {
        try {
            HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
            // Tones are stripped, output is lowercase and ü is written as v.
            format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
            format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
            format.setVCharType(HanyuPinyinVCharType.WITH_V);

            // Characters 32 to 125 (printable ASCII from space through '}') are returned
            // unchanged, so Latin letters, digits and the spaces left by toPinyin survive.
            if (character >= 32 && character <= 125) {
                return new String[]{String.valueOf(character)};
            }
            // Dropping tones can make a character's readings identical, and the array is passed
            // through StringArrayUtils.distinct before it is returned.
            String[] array = PinyinHelper.toHanyuPinyinStringArray(character, format);
            array = StringArrayUtils.distinct(array);
            return array;
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // Format errors are wrapped in IllegalPinyinException, the same type toPinyin throws
            // for characters without readings.
            throw new IllegalPinyinException(e);
        }
    }
}
