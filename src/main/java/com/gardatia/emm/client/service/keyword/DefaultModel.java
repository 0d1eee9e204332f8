/*
 * Keeps a bundled certificate and two JSON keyword-model definitions as string constants, and
 * writes them as files into one directory under the application data dir. getRootDir builds that
 * directory path and creates the directory when nothing exists there. saveAssets calls getRootDir
 * first and then writes the three files in turn, each under the name constant paired with its
 * content constant. The class holds no state beyond these constants.
 */
package com.gardatia.emm.client.service.keyword;

import com.gardatia.sandbox.controller.util.FileUtils;
import com.gardatia.sandbox.controller.utility.AppEnv;

import java.io.File;

/**
 * Static-only holder. Both model payloads share one schema. unionRule joins bracketed rule names
 * with '|', and each name matches a ruleName in ruleList. A rule expression either joins bracketed
 * slot names the same way, each matching a slotName in slotList, or is a raw regex. The links are
 * only by name text, so renaming an entry means changing every place that names it.
 */
public class DefaultModel {
    /**
     * Directory name that getRootDir appends to AppEnv.getDataDir(). Changing it changes the
     * directory that saveAssets writes into.
     */
    private static final String PZAL_SDK_ROOT_DIR_NAME = "pazl_sdk";


    /**
     * Returns the path of this SDK directory under the app data dir, creating the directory first
     * if nothing exists at that path. The string is built before the check, so the same value is
     * returned whether or not creation took place.
     */
    public static String getRootDir() {
        // The path is built by plain concatenation with '/'. A data dir that already ends in a
        // slash therefore gives a doubled slash, e.g. "/data/" + "/" + "pazl_sdk" yields
        // "/data//pazl_sdk".
        String rootDir = AppEnv.getDataDir() + "/" + PZAL_SDK_ROOT_DIR_NAME;

        File workPath = new File(rootDir);
        // File.exists is also true for a plain file, so a non-directory already sitting at this
        // path is left as it is and not replaced.
        if (!workPath.exists()) {
            FileUtils.mkdirs(workPath, false);
        }
        // Returned without a trailing slash, so callers must add '/' before a file name, as
        // saveAssets does.
        return rootDir;
    }


    /**
     * File name under which saveAssets stores CRT_CONTENT in the root directory.
     */
    public static final String CRT_NAME = "20211229_pa18.com.crt";
    /**
     * PEM text with one base64 body between the BEGIN and END CERTIFICATE lines. Every line ends
     * in \n, including the last, and the content is written out exactly as given here.
     */
    public static final String CRT_CONTENT = "-----BEGIN CERTIFICATE-----\n" +
            "MIIG0jCCBbqgAwIBAgIQBCiOVFSYHcuVjVctOhV84jANBgkqhkiG9w0BAQsFADBf\n" +
            "MQswCQYDVQQGEwJVUzEVMBMGA1UEChMMRGlnaUNlcnQgSW5jMRkwFwYDVQQLExB3\n" +
            "d3cuZGlnaWNlcnQuY29tMR4wHAYDVQQDExVHZW9UcnVzdCBDTiBSU0EgQ0EgRzEw\n" +
            "HhcNMTkwOTMwMDAwMDAwWhcNMjExMjI5MTIwMDAwWjCBjzELMAkGA1UEBhMCQ04x\n" +
            "EjAQBgNVBAgTCUd1YW5nRG9uZzERMA8GA1UEBxMIU2hlblpoZW4xNjA0BgNVBAoT\n" +
            "LVBJTkcgQU4gSU5TVVJBTkNFKEdST1VQKSBDT01QQU5ZIE9GIENISU5BLExURDEM\n" +
            "MAoGA1UECxMDU1NMMRMwEQYDVQQDDAoqLnBhMTguY29tMIIBIjANBgkqhkiG9w0B\n" +
            "AQEFAAOCAQ8AMIIBCgKCAQEAxBNpeub57GjPh8kV+mXAryoFHQ9+FiyKhTrUE+UJ\n" +
            "fCZzdh4awRQX0FwTFaGAOJHU4SSbTi2pCY9oDuphTBt5nDRRP+GNAnV0aLCO9DhN\n" +
            "bw0/bbU/1RtN4TyFSMj0XkQfrLlOT/Ppwh/67sRiTXu07F/QpTCJF1i/i71MIyGg\n" +
            "zLD3jze0UFci/E4cRiyYzcfXJfiM2s8FikD0JDS4ZMJ0YCNSYCo/dL1JXtZ0nOJA\n" +
            "2l9SCgSxBB1Xf4VTbjeIzH2QWKZGhPxMJaCksPI4I8jIv5UUWz8oItpY5zro7t6r\n" +
            "m0g8g43cCfLtqqe2bc4azLaZ4UlDRlAhe8jhOygLK6FalwIDAQABo4IDVzCCA1Mw\n" +
            "HwYDVR0jBBgwFoAUkZ9eMRWuEJ+tYMH3wcyqSDQvDCYwHQYDVR0OBBYEFGXiiav6\n" +
            "+SPNbBf7z/BDD7ZuMNKUMB8GA1UdEQQYMBaCCioucGExOC5jb22CCHBhMTguY29t\n" +
            "MA4GA1UdDwEB/wQEAwIFoDAdBgNVHSUEFjAUBggrBgEFBQcDAQYIKwYBBQUHAwIw\n" +
            "dQYDVR0fBG4wbDA0oDKgMIYuaHR0cDovL2NybDMuZGlnaWNlcnQuY29tL0dlb1Ry\n" +
            "dXN0Q05SU0FDQUcxLmNybDA0oDKgMIYuaHR0cDovL2NybDQuZGlnaWNlcnQuY29t\n" +
            "L0dlb1RydXN0Q05SU0FDQUcxLmNybDBMBgNVHSAERTBDMDcGCWCGSAGG/WwBATAq\n" +
            "MCgGCCsGAQUFBwIBFhxodHRwczovL3d3dy5kaWdpY2VydC5jb20vQ1BTMAgGBmeB\n" +
            "DAECAjBvBggrBgEFBQcBAQRjMGEwIQYIKwYBBQUHMAGGFWh0dHA6Ly9vY3NwLmRj\n" +
            "b2NzcC5jbjA8BggrBgEFBQcwAoYwaHR0cDovL2NybC5kaWdpY2VydC1jbi5jb20v\n" +
            "R2VvVHJ1c3RDTlJTQUNBRzEuY3J0MAkGA1UdEwQCMAAwggF+BgorBgEEAdZ5AgQC\n" +
            "BIIBbgSCAWoBaAB3AO5Lvbd1zmC64UJpH6vhnmajD35fsHLYgwDEe4l6qP3LAAAB\n" +
            "bX/oUWIAAAQDAEgwRgIhANepUYYyQCUIsmQ2Y9zgAdWU6orAMCzNQyc9ckC9UiU6\n" +
            "AiEAmR75I4SJ5NobXl1Qcn1XcweaMusRV5LcS7N3Uh/NbqMAdgCHdb/nWXz4jEOZ\n" +
            "X73zbv9WjUdWNv9KtWDBtOr/XqCDDwAAAW1/6FHMAAAEAwBHMEUCIQDBcolnxUP+\n" +
            "PFnkIXqynYLVV+R/7mWm+/HRWNZdNZmoGwIgZAMpmwN0Wlq5oz33SJYUrCbRXjgm\n" +
            "Bvfvzwvwdmc3WeQAdQBElGUusO7Or8RAB9io/ijA2uaCvtjLMbU/0zOWtbaBqAAA\n" +
            "AW1/6FDRAAAEAwBGMEQCIB8yMpMXtESFmTXGijoM0JfckuGai+D8aFgrjQMyXagh\n" +
            "AiBUsAK2YxE7try8zHS5g5Uob+5MYAUb8VsaS6j9rKTyFTANBgkqhkiG9w0BAQsF\n" +
            "AAOCAQEAmCRXbQjMXC0slz+fFf91eNeakBqZvYpwKZrLtXUFS5C0xOElbJYncYz0\n" +
            "HZe8ro/b5goakDY4a5g9E4wpezMPT9md2Rd9h8e6dHejRam/aOJ13wEkc1ANdDjt\n" +
            "vT4OtxEn8uMjDdKm/9iSqNx9Jb+RybabDNW021FM3Jb2A1hBRaATjry7Z4wuzzwA\n" +
            "ADRiR5SptbfzdDNtv5KQbpD4Rd/t1coTL9bot4rQrYuFrfwaq40l9hT+CRXTYjz+\n" +
            "WHKADk/QExZvP3APardM2Ctcbd3ghi+N3NyqlknK+YuccGO2mXNQnRZ60IRYbmlZ\n" +
            "wrQ6Af+Aw0Y8n6kPnY1+U6PP0Am6vA==\n" +
            "-----END CERTIFICATE-----\n";

    /**
     * File name for PRD_CONTENT; it has no extension.
     */
    public static final String PRD_NAME = "default_prd";
    /**
     * The regex backslashes are escaped twice, once for Java and once for JSON. In rule_id, the
     * Java literal "\\\\d" leaves \\d in the string, and JSON decoding turns that into \d. That
     * rule is anchored with ^ and $ and accepts exactly 15 digits, exactly 18 digits, or 17 digits
     * followed by a digit, X or x. So "12345678901234567X" matches the third form, while a
     * 16-digit string matches none.
     */
    public static final String PRD_CONTENT = "[\n" +
            "    {\n" +
            "        \"idQcUnionModelModel\":\"9ee384696f8fffd2016fae79acdf0eb1\",\n" +
            "        \"status\":\"Y\",\n" +
            "        \"modelName\":\"\u8FDD\u7981\u8BCD\",\n" +
            "        \"qcSceneIdList\":[\n" +
            "\n" +
            "        ],\n" +
            "        \"unionRule\":\"[rule_\u8FB1\u9A82F]|[rule_1]|[rule_\u8D22\u52A1]|[rule_id]\",\n" +
            "        \"repairRule\":null,\n" +
            "        \"modelScope\":\"10000000\",\n" +
            "        \"prdModelId\":null,\n" +
            "        \"updatedDate\":\"2020-01-08 18:15:52.176\",\n" +
            "        \"updatedBy\":\"EXAMPLEUSER01\",\n" +
            "        \"ruleList\":[\n" +
            "            {\n" +
            "                \"ruleName\":\"rule_1\",\n" +
            "                \"ruleExpression\":\"[slot_1]|[slot_2]|[slot_\u51CF\u514D\u672C\u91D1]\",\n" +
            "                \"matchRole\":\"1\"\n" +
            "            },\n" +
            "            {\n" +
            "                \"ruleName\":\"rule_\u8D22\u52A1\",\n" +
            "                \"ruleExpression\":\"[slot_\u63D0\u73B0\u8D39]|[slot_\u8D22\u52A1\u5173\u7CFB]\",\n" +
            "                \"matchRole\":\"1\"\n" +
            "            },\n" +
            "            {\n" +
            "                \"ruleName\":\"rule_id\",\n" +
            "                \"ruleExpression\":\"(^\\\\d{15}$)|(^\\\\d{18}$)|(^\\\\d{17}(\\\\d|X|x)$)\",\n" +
            "                \"matchRole\":\"1\"\n" +
            "            },\n" +
            "            {\n" +
            "                \"ruleName\":\"rule_\u8FB1\u9A82F\",\n" +
            "                \"ruleExpression\":\"(\u64CD|\u65E5|\u5E72|\u8349|\u8279|\u9760|cao).{1,4}(\u5988|\u5A18|\u59B9|\u5927\u7237|\u6BCD|\u5A18|\u5976|\u59E5|ma)\",\n" +
            "                \"matchRole\":\"1\"\n" +
            "            }\n" +
            "        ],\n" +
            "        \"slotList\":[\n" +
            "            {\n" +
            "                \"slotName\":\"slot_2\",\n" +
            "                \"slotLexicon\":\"\u53BB\u4F60.{0,8}\u5355\u4F4D.{0,8}\u8C03\u67E5\"\n" +
            "            },\n" +
            "            {\n" +
            "                \"slotName\":\"slot_\u51CF\u514D\u672C\u91D1\",\n" +
            "                \"slotLexicon\":\"(?<!\u4E0D\u4F1A.{0,3}|\u4E0D\u53EF\u4EE5.{0,3}|\u4E0D.{0,3})\u51CF\u514D\u672C\u91D1\"\n" +
            "            },\n" +
            "            {\n" +
            "                \"slotName\":\"slot_1\",\n" +
            "                \"slotLexicon\":\"\u6253\u4F60[^\\\\\\\\u4e00-\\\\\\\\u9fff]{0,10}\u901A\u8BAF\u5F55\"\n" +
            "            },\n" +
            "            {\n" +
            "                \"slotName\":\"slot_\u8D22\u52A1\u5173\u7CFB\",\n" +
            "                \"slotLexicon\":\"\u628A\u94B1\u7ED9\u6211;\u628A\u94B1\u8F6C\u7ED9\u5BA2\u670D;\u628A\u94B1\u8F6C\u7ED9\u6211\u4EEC\u4E1A\u52A1\u5458;\u628A\u94B1\u8F6C\u7ED9\u6211\u4EEC;\u628A\u94B1\u8F6C\u6211\u5361;\u7ED9\u6211\u8F6C\u94B1;\u6B3E\u9879\u8F6C\u7ED9\u6211;\u4F60\u8F6C\u7ED9\u6211;\u94B1\u8F6C\u7ED9\u6211\u4EEC;\u94B1\u8F6C\u8FC7\u6765;\u6388\u6743\u8F6C\u7ED9\u6211;\u628A\u94B1\u8F6C\u7ED9\u6211;\u5FAE\u4FE1\u8F6C\u7ED9\u6211\"\n" +
            "            },\n" +
            "            {\n" +
            "                \"slotName\":\"slot_\u63D0\u73B0\u8D39\",\n" +
            "                \"slotLexicon\":\"\u7EA2\u5305\u7ED9\u6211;\u53D1\u7EA2\u5305\u7ED9\u6211;\u53D1\u6211\u7EA2\u5305;\u7ED9\u6211\u624B\u7EED\u8D39;\u7ED9\u6211\u63D0\u73B0\u8D39;\u624B\u7EED\u8D39\u7ED9\u6211;\u63D0\u73B0\u8D39\u7ED9\u6211\"\n" +
            "            }\n" +
            "        ]\n" +
            "    }\n" +
            "]";

    /**
     * File name for STG_CONTENT; like PRD_NAME it has no extension.
     */
    public static final String STG_NAME = "default_stg";
    /**
     * Same text as PRD_CONTENT except for the idQcUnionModelModel value, so an edit to rules or
     * slots in one must be repeated in the other to keep them alike. Slot lexicons come in two
     * forms: regex patterns, or phrase lists joined by ';'. The regex forms include a lookbehind
     * bounded by .{0,3} that excludes matches preceded by certain prefixes, and gaps of .{0,8}
     * between tokens. The last rule requires 1 to 4 characters between its two alternations, so
     * tokens placed directly next to each other do not match.
     */
    public static final String STG_CONTENT = "[\n" +
            "    {\n" +
            "        \"idQcUnionModelModel\":\"9e8c94366f453aa8016f464b11d71664\",\n" +
            "        \"status\":\"Y\",\n" +
            "        \"modelName\":\"\u8FDD\u7981\u8BCD\",\n" +
            "        \"qcSceneIdList\":[\n" +
            "\n" +
            "        ],\n" +
            "        \"unionRule\":\"[rule_\u8FB1\u9A82F]|[rule_1]|[rule_\u8D22\u52A1]|[rule_id]\",\n" +
            "        \"repairRule\":null,\n" +
            "        \"modelScope\":\"10000000\",\n" +
            "        \"prdModelId\":null,\n" +
            "        \"updatedDate\":\"2020-01-08 18:15:52.176\",\n" +
            "        \"updatedBy\":\"EXAMPLEUSER01\",\n" +
            "        \"ruleList\":[\n" +
            "            {\n" +
            "                \"ruleName\":\"rule_1\",\n" +
            "                \"ruleExpression\":\"[slot_1]|[slot_2]|[slot_\u51CF\u514D\u672C\u91D1]\",\n" +
            "                \"matchRole\":\"1\"\n" +
            "            },\n" +
            "            {\n" +
            "                \"ruleName\":\"rule_\u8D22\u52A1\",\n" +
            "                \"ruleExpression\":\"[slot_\u63D0\u73B0\u8D39]|[slot_\u8D22\u52A1\u5173\u7CFB]\",\n" +
            "                \"matchRole\":\"1\"\n" +
            "            },\n" +
            "            {\n" +
            "                \"ruleName\":\"rule_id\",\n" +
            "                \"ruleExpression\":\"(^\\\\d{15}$)|(^\\\\d{18}$)|(^\\\\d{17}(\\\\d|X|x)$)\",\n" +
            "                \"matchRole\":\"1\"\n" +
            "            },\n" +
            "            {\n" +
            "                \"ruleName\":\"rule_\u8FB1\u9A82F\",\n" +
            "                \"ruleExpression\":\"(\u64CD|\u65E5|\u5E72|\u8349|\u8279|\u9760|cao).{1,4}(\u5988|\u5A18|\u59B9|\u5927\u7237|\u6BCD|\u5A18|\u5976|\u59E5|ma)\",\n" +
            "                \"matchRole\":\"1\"\n" +
            "            }\n" +
            "        ],\n" +
            "        \"slotList\":[\n" +
            "            {\n" +
            "                \"slotName\":\"slot_2\",\n" +
            "                \"slotLexicon\":\"\u53BB\u4F60.{0,8}\u5355\u4F4D.{0,8}\u8C03\u67E5\"\n" +
            "            },\n" +
            "            {\n" +
            "                \"slotName\":\"slot_\u51CF\u514D\u672C\u91D1\",\n" +
            "                \"slotLexicon\":\"(?<!\u4E0D\u4F1A.{0,3}|\u4E0D\u53EF\u4EE5.{0,3}|\u4E0D.{0,3})\u51CF\u514D\u672C\u91D1\"\n" +
            "            },\n" +
            "            {\n" +
            "                \"slotName\":\"slot_1\",\n" +
            "                \"slotLexicon\":\"\u6253\u4F60[^\\\\\\\\u4e00-\\\\\\\\u9fff]{0,10}\u901A\u8BAF\u5F55\"\n" +
            "            },\n" +
            "            {\n" +
            "                \"slotName\":\"slot_\u8D22\u52A1\u5173\u7CFB\",\n" +
            "                \"slotLexicon\":\"\u628A\u94B1\u7ED9\u6211;\u628A\u94B1\u8F6C\u7ED9\u5BA2\u670D;\u628A\u94B1\u8F6C\u7ED9\u6211\u4EEC\u4E1A\u52A1\u5458;\u628A\u94B1\u8F6C\u7ED9\u6211\u4EEC;\u628A\u94B1\u8F6C\u6211\u5361;\u7ED9\u6211\u8F6C\u94B1;\u6B3E\u9879\u8F6C\u7ED9\u6211;\u4F60\u8F6C\u7ED9\u6211;\u94B1\u8F6C\u7ED9\u6211\u4EEC;\u94B1\u8F6C\u8FC7\u6765;\u6388\u6743\u8F6C\u7ED9\u6211;\u628A\u94B1\u8F6C\u7ED9\u6211;\u5FAE\u4FE1\u8F6C\u7ED9\u6211\"\n" +
            "            },\n" +
            "            {\n" +
            "                \"slotName\":\"slot_\u63D0\u73B0\u8D39\",\n" +
            "                \"slotLexicon\":\"\u7EA2\u5305\u7ED9\u6211;\u53D1\u7EA2\u5305\u7ED9\u6211;\u53D1\u6211\u7EA2\u5305;\u7ED9\u6211\u624B\u7EED\u8D39;\u7ED9\u6211\u63D0\u73B0\u8D39;\u624B\u7EED\u8D39\u7ED9\u6211;\u63D0\u73B0\u8D39\u7ED9\u6211\"\n" +
            "            }\n" +
            "        ]\n" +
            "    }\n" +
            "]";

    /**
     * Writes the certificate first, then the PRD model, then the STG model. Each target path is
     * the root directory, '/', and the matching name constant, e.g. <data
     * dir>/pazl_sdk/default_prd for the PRD model.
     */
    public static void saveAssets() {
        // Calling getRootDir first creates the directory when it is absent, before any of the
        // writes below need it.
        String rootDir = getRootDir();
        FileUtils.writeFile(rootDir + "/" + CRT_NAME, CRT_CONTENT);
        FileUtils.writeFile(rootDir + "/" + PRD_NAME, PRD_CONTENT);
        FileUtils.writeFile(rootDir + "/" + STG_NAME, STG_CONTENT);
    }
}
