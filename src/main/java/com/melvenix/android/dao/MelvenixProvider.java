/*
 * Routes content URIs under one authority to SQLite table names and MIME types for the provider
 * machinery in BaseProvider. Each public Uri constant names one path, and the static block
 * registers those paths with integer codes through addUriPath. getTableName and getType both
 * switch on the code that uriMatcher.match returns for a URI. Adding a path means a constant, a
 * registration and a case in each switch, with the same code in all three; a code with no case in
 * a switch falls to that switch's default and throws.
 */
package com.melvenix.android.dao;

import android.net.Uri;

/**
 * Maps content paths under the "com.aldemex.melvenix.client" authority to integer codes, and each
 * code to a table name and a MIME type. The codes registered in the static block are the ones both
 * switches below must match.
 */
public class MelvenixProvider extends BaseProvider {

    /**
     * Every constant shares the same authority, and only the last path segment differs. That
     * segment is what the static block registers, so the two spellings must stay identical for a
     * constant to resolve.
     */
    public static final Uri statusUri = Uri.parse("content://com.aldemex.melvenix.client/status");

    public static final Uri groupStatusUri = Uri.parse("content://com.aldemex.melvenix.client/groupstatus");

    public static final Uri groupsUri = Uri.parse("content://com.aldemex.melvenix.client/groups");

    public static final Uri userUri = Uri.parse("content://com.aldemex.melvenix.client/user");

    public static final Uri inboxUri = Uri.parse("content://com.aldemex.melvenix.client/inbox");

    public static final Uri todoUri = Uri.parse("content://com.aldemex.melvenix.client/todo");

    public static final Uri draftUri = Uri.parse("content://com.aldemex.melvenix.client/draft");

    public static final Uri topicUri = Uri.parse("content://com.aldemex.melvenix.client/topic");

    public static final Uri networkUri = Uri.parse("content://com.aldemex.melvenix.client/network");

    public static final Uri dmThreadUri = Uri.parse("content://com.aldemex.melvenix.client/dmthread");

    public static final Uri dmUri = Uri.parse("content://com.aldemex.melvenix.client/dm");

    public static final Uri signUri = Uri.parse("content://com.aldemex.melvenix.client/sign");

    public static final Uri directMessageLionUri = Uri.parse("content://com.aldemex.melvenix.client/directmessagelion");

    public static final Uri searchHistoryUri = Uri.parse("content://com.aldemex.melvenix.client/searchhistory");

    public static final Uri myCompanyUri = Uri.parse("content://com.aldemex.melvenix.client/mycompany");

    public static final Uri phonePeopleUri = Uri.parse("content://com.aldemex.melvenix.client/phonepeople");

    public static final Uri appCenterUri = Uri.parse("content://com.aldemex.melvenix.client/appcenter");

    public static final Uri appCategoryUri = Uri.parse("content://com.aldemex.melvenix.client/appcategory");
    /**
     * The out_ paths lead to the cache item tables that getTableName names for codes 18 to 22.
     */
    public static final Uri outGroupListUri = Uri.parse("content://com.aldemex.melvenix.client/out_grouplist");

    public static final Uri outMsgListUri = Uri.parse("content://com.aldemex.melvenix.client/out_msglist");

    public static final Uri outMsgUnreadUri = Uri.parse("content://com.aldemex.melvenix.client/out_msgunread");

    public static final Uri outParticipantUri = Uri.parse("content://com.aldemex.melvenix.client/out_participant");

    public static final Uri outPersonUri = Uri.parse("content://com.aldemex.melvenix.client/out_person");

    /**
     * The path keeps its capital E, and the registration in the static block uses the same
     * spelling.
     */
    public static final Uri emotionUri = Uri.parse("content://com.aldemex.melvenix.client/Emotion");

    public static final Uri contactPersonUri = Uri.parse("content://com.aldemex.melvenix.client/contact_person");

    /** The person cache (the out_person path), under the name the contact screens use. */
    public static final Uri PERSON_URI = outPersonUri;

    /** Older name of {@link #contactPersonUri}, still used by contact screens. */
    public static final Uri K = contactPersonUri;

    static {
        // These codes are the values uriMatcher.match hands to both switches. They need not be
        // registered in numeric order, as contact_person shows with 24 placed before 18. Each must
        // be unique, so that one code stands for exactly one path.
        addUriPath("status", 0);
        addUriPath("groupstatus", 1);
        addUriPath("groups", 2);
        addUriPath("user", 3);
        addUriPath("inbox", 4);
        addUriPath("todo", 5);
        addUriPath("draft", 6);
        addUriPath("topic", 7);
        addUriPath("network", 8);
        addUriPath("dmthread", 9);
        addUriPath("dm", 10);
        addUriPath("sign", 11);
        addUriPath("directmessagelion", 12);
        addUriPath("searchhistory", 13);
        addUriPath("mycompany", 14);
        addUriPath("phonepeople", 15);
        addUriPath("appcenter", 16);
        addUriPath("appcategory", 17);
        addUriPath("contact_person", 24);

        addUriPath("out_grouplist", 18);
        addUriPath("out_msglist", 19);
        addUriPath("out_msgunread", 20);
        addUriPath("out_participant", 21);
        addUriPath("out_person", 22);
        addUriPath("Emotion", 23);
    }

    @Override
    protected String getTableName(Uri uri) {
        // Starts as an empty string, so the cases that only break hand "" back to the caller
        // rather than null.
        String tableName = "";
        // Codes 1, 2, 3 and 12 have no case here. A groupstatus, groups, user or directmessagelion
        // URI therefore reaches the default and throws, even though getType answers for them. As
        // an example, statusUri matches 0 and yields status_timeline, while networkUri matches 8
        // and yields networks.
        switch (uriMatcher.match(uri)) {
            case 8: {
                tableName = "networks";
                break;
            }

            case 0: {
                tableName = "status_timeline";
                break;
            }

            case 4: {
                tableName = "inbox";
                break;
            }

            case 5: {
                tableName = "todo";
                break;
            }

            // these paths are registered but have no table name
            case 6:
            case 7:
            case 9:
            case 10:
            case 11: {
                break;
            }

            case 13: {
                tableName = "SearchHistory";
                break;
            }

            case 14: {
                tableName = "MyCompany";
                break;
            }

            case 15: {
                tableName = "PhonePeople";
                break;
            }

            case 16: {
                tableName = "AppCenter";
                break;
            }

            case 17: {
                tableName = "AppCategory";
                break;
            }

            case 18: {
                tableName = "GroupCacheItem";
                break;
            }

            case 19: {
                tableName = "MsgCacheItem";
                break;
            }

            case 20: {
                tableName = "MsgUnreadCacheItem";
                break;
            }

            case 21: {
                tableName = "ParticipantCacheItem";
                break;
            }

            case 22: {
                tableName = "PersonCacheItem";
                break;
            }

            case 23: {
                tableName = "Emotion";
                break;
            }

            case 24: {
                tableName = "XTContactExtPersonCacheItem";
                break;
            }

            // Also reached for a URI of another authority or an unregistered path, since its match
            // result is none of the codes above.
            default: {
                throw new IllegalArgumentException("Unknown URI " + uri);
            }
        }

        return tableName;
    }

    /**
     * Each registered code from 0 to 24 has a case, and each answers with a vnd.android.cursor.dir
     * type, so every path is typed as a collection of rows rather than a single item. The subtype
     * text follows each case literally, including its casing, such as SEARCHHISTORY or
     * Out_GroupList.
     */
    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case 0:
                return "vnd.android.cursor.dir/vnd.melvenix.status";

            case 1:
                return "vnd.android.cursor.dir/vnd.melvenix.groupstatus";

            case 2:
                return "vnd.android.cursor.dir/vnd.melvenix.groups";

            case 3:
                return "vnd.android.cursor.dir/vnd.melvenix.user";

            case 4:
                return "vnd.android.cursor.dir/vnd.melvenix.inbox";

            case 5:
                return "vnd.android.cursor.dir/vnd.melvenix.todo";

            case 6:
                return "vnd.android.cursor.dir/vnd.melvenix.draft";

            case 7:
                return "vnd.android.cursor.dir/vnd.melvenix.topic";

            case 8:
                return "vnd.android.cursor.dir/vnd.melvenix.network";

            case 9:
                return "vnd.android.cursor.dir/vnd.melvenix.dmthread";

            case 10:
                return "vnd.android.cursor.dir/vnd.melvenix.dm";

            case 11:
                return "vnd.android.cursor.dir/vnd.melvenix.sign";

            case 12:
                return "vnd.android.cursor.dir/vnd.melvenix.DirectMessageLion";

            case 13:
                return "vnd.android.cursor.dir/vnd.melvenix.SEARCHHISTORY";

            case 14:
                return "vnd.android.cursor.dir/vnd.melvenix.MyCompany";

            case 15:
                return "vnd.android.cursor.dir/vnd.melvenix.PhonePeople";

            case 16:
                return "vnd.android.cursor.dir/vnd.melvenix.AppCenter";

            case 17:
                return "vnd.android.cursor.dir/vnd.melvenix.AppCategory";

            case 18:
                return "vnd.android.cursor.dir/vnd.melvenix.Out_GroupList";

            case 19:
                return "vnd.android.cursor.dir/vnd.melvenix.Out_MsgList";

            case 20:
                return "vnd.android.cursor.dir/vnd.melvenix.Out_MsgUnread";

            case 21:
                return "vnd.android.cursor.dir/vnd.melvenix.Out_Participant";

            case 22:
                return "vnd.android.cursor.dir/vnd.melvenix.Out_Person";

            case 23:
                return "vnd.android.cursor.dir/vnd.melvenix.Emotion";

            case 24:
                return "vnd.android.cursor.dir/vnd.melvenix.contact_person";

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }
}
