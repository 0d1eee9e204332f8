/*
 * Screen-scoped holder for the role list and the bind result, kept by the ViewModel store across
 * configuration changes; each method hands its LiveData to ErpRoleService, which fills it on the
 * main thread.
 */
package com.galvonex.erp.model;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.galvonex.erp.entity.ErpRoleType;

import java.util.List;

public class ErpViewModel extends ViewModel {

    /**
     * Set either from a network load or directly by the activity from its intent extra.
     */
    private MutableLiveData<List<ErpRoleType>> roleTypes = new MutableLiveData<>();
    /**
     * True or false from the bind response; stays unset if the request throws.
     */
    private MutableLiveData<Boolean> bindResult = new MutableLiveData<>();

    public void bindRole(String roleId) {
        ErpRoleService.bindErpRole(bindResult, roleId);
    }

    public MutableLiveData<Boolean> getBindResult() {
        return bindResult;
    }

    public void loadRoleTypes() {
        ErpRoleService.loadErpRoleTypes(roleTypes);
    }

    public MutableLiveData<List<ErpRoleType>> getRoleTypes() {
        return roleTypes;
    }
}
