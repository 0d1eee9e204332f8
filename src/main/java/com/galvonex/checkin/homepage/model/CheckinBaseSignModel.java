/*
 * Base for check-in sign models: keeps the Context and builds a SignInPersistenceModelVV from it,
 * which subclasses use through persistenceModel to store sign records.
 */
package com.galvonex.checkin.homepage.model;

import android.content.Context;

import com.aldemex.checkin.model.SignInPersistenceModelVV;
import com.galvonex.checkin.oldversion.CheckinPersistenceModel;

public class CheckinBaseSignModel {
    public Context context;
    public SignInPersistenceModelVV persistenceModel;

    public CheckinBaseSignModel(Context context) {
        this.context = context;
        persistenceModel = new SignInPersistenceModelVV(context);
        new CheckinPersistenceModel(context);
    }
}
