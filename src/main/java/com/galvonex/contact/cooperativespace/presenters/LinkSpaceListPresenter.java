/*
 * Fetches every link space in one request, keeps the result in spaceList and filters that cached
 * list locally by space name, sending each outcome to a SpaceListView. setView must be called
 * before loadSpaces or filter, because both use the view without a null check. filter works only
 * on data from the last successful load, and a failed load leaves spaceList unchanged.
 */
package com.galvonex.contact.cooperativespace.presenters;

import android.content.Context;
import android.text.TextUtils;

import com.melvenix.android.util.ToastUtils2;
import com.galvonex.contact.cooperativespace.request.LinkSpaceGetAllRequest;
import com.galvonex.contact.domain.SpaceInfo;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;

import java.util.ArrayList;
import java.util.List;

public class LinkSpaceListPresenter implements SpaceListContract {
    private SpaceListView view;
    private List<SpaceInfo> spaceList;
    private Context context;

    public LinkSpaceListPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void filter(String key) {
        // Before any successful load, or when the server returned nothing, the view gets null
        // whatever the key.
        if (spaceList == null || spaceList.isEmpty()) {
            view.showSpaces(null, false);
            return;
        }

        if (TextUtils.isEmpty(key)) {
            view.showSpaces(spaceList, false);
            return;
        }

        // Matching is a case-sensitive substring test, so key "Lab" keeps "Lab A" and "My Lab" but
        // not "lab B". Spaces with no name never match.
        List<SpaceInfo> newList = new ArrayList<>();
        for (int i = 0; i < spaceList.size(); i++) {
            SpaceInfo spaceInfo = spaceList.get(i);
            // 过滤
            if (!TextUtils.isEmpty(spaceInfo.getSpaceName()) && spaceInfo.getSpaceName().contains(key)) {
                newList.add(spaceInfo);
            }
        }

        view.showSpaces(newList, true);
    }

    @Override
    public void setView(SpaceListView view) {
        this.view = view;
    }

    @Override
    public void loadSpaces() {

        LinkSpaceGetAllRequest request = new LinkSpaceGetAllRequest(new Response.Callback2<List<SpaceInfo>>() {
            @Override
            protected void onSuccess(List<SpaceInfo> spaceInfoList) {
                spaceList = spaceInfoList;
                view.showSpaces(spaceList, false);
            }

            @Override
            protected void onError(NetworkException error) {
                ToastUtils2.showLongToast(context, error.getErrorMessage());
            }
        });

        request.setKey("");
        request.setPage(1);
        // Asking for page 1 with size 10000 fetches everything at once, so filter never has to
        // page.
        request.setSize(10000);
        NetworkManager.getInstance().submitRequest(request);
    }
}
