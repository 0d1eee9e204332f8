/*
 * Picks a display name for a room. It uses the cached group's name when the room's groupId
 * resolves. Otherwise it uses the creator's name, taken from the current user when Me matches the
 * uid, else from the cached person, else "".
 */
package com.aldemex.metting.utils;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.aldemex.metting.videoaudio.model.RoomInfo;

public class RoomNameResolver {

    public static String getRoomDisplayName(RoomInfo room){
        Group group = Cache.getGroupById(room.groupId);
        if(group!=null){
            return group.groupName;
        }else {
            return getUserDisplayName(room.avCreator);
        }
    }

    public static String getUserDisplayName(String uid){
        if(Me.get().isCurrentMe(uid)){
            return Me.get().name;
        }else{
            PersonDetail person =Cache.getPersonByAltId(uid);
            if(person!=null){
                return person.name;
            }
        }
        // Reached when the uid is neither the current user nor found in the cache.
        return "";
    }
}
