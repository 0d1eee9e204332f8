package com.melvenix.android.packet.account;

import com.melvenix.android.network.HttpClientKDCommonGetPacket;
import com.melvenix.android.network.HttpClientKDCommonPostPacket;
import com.melvenix.android.network.HttpParameters;
import com.melvenix.android.packet.BusinessPacket;

/**
 * Users, their profile and who follows whom.
 */
public class AccountBusinessPacket extends BusinessPacket {

    public static HttpClientKDCommonGetPacket showUser(String userId) {
        return get("users/show.json", "user_id", userId);
    }

    public static HttpClientKDCommonPostPacket updateProfile(String name, String email, String description,
                                                             String department, String jobTitle) {
        return post("account/update_profile.json", "name", name, "email", email, "description", description,
                "department", department, "jobTitle", jobTitle);
    }

    /** Uploads a new profile picture as a multipart POST (form field "image" unless the file names one). */
    public static HttpClientKDCommonPostPacket updateProfileImage(HttpParameters.FileParameter image) {
        HttpClientKDCommonPostPacket packet = new HttpClientKDCommonPostPacket(true, true);
        packet.mInterfaceUrl = "account/update_profile_image.json";
        if (image.key == null) {
            image.key = "image";
        }
        packet.mHttpParameters.addFile(image.key, image);
        return packet;
    }

    public static HttpClientKDCommonGetPacket getInviterUserByToken(String token) {
        return get("invite/inviter.json", "token", token);
    }

    public static HttpClientKDCommonGetPacket getFriendsStatuses(String userId, int count, int cursor) {
        return get("statuses/friends.json", "user_id", userId, "count", String.valueOf(count),
                "cursor", String.valueOf(cursor));
    }

    public static HttpClientKDCommonGetPacket getFollowersStatuses(String userId, int count, int cursor) {
        return get("statuses/followers.json", "user_id", userId, "count", String.valueOf(count),
                "cursor", String.valueOf(cursor));
    }

    public static HttpClientKDCommonGetPacket existsFriendship(String userA, String userB) {
        return get("friendships/exists.json", "user_a", userA, "user_b", userB);
    }

    public static HttpClientKDCommonPostPacket createFriendship(String userId) {
        return post("friendships/create.json", "user_id", userId);
    }

    public static HttpClientKDCommonPostPacket destroyFriendship(String userId) {
        return post("friendships/destroy.json", "user_id", userId);
    }
}
