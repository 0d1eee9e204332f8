/*
 * Callback a RecommendView is attached to; receives persons and company role tags.
 */
package app.contact.callback;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.domain.CompanyRoleTagInfo;

import java.util.List;

public interface RoleTagCallback {
    void onPersonsLoaded(List<PersonDetail> personDetails);

    void onRoleTagsLoaded(List<CompanyRoleTagInfo> roleTagInfos);
}
