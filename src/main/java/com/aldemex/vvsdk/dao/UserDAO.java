/*
 * Stores the signed-in user through ORMLite and tracks the current user in preferences.
 * insertOrUpdate writes a UserPO copy of a User and records its id, token and name. queryForId
 * reads that saved id back to load the row, and updateUser rewrites a row by its id. SQL errors
 * are printed, not rethrown.
 */
package com.aldemex.vvsdk.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.aldemex.vvsdk.help.VVHelp;
import com.aldemex.vvsdk.model.User;
import com.aldemex.vvsdk.tools.PreferenceUtil;

import java.sql.SQLException;

public class UserDAO
{
    private DatabaseHelper databaseHelper_;
    private Context context_;

    private Dao<UserPO, Long> userPODao;

    public UserDAO(Context context) {
        context_ = context;
        init_();
    }


    private void init_() {
        // OpenHelperManager hands out one shared DatabaseHelper. If getDao fails, the DAO field
        // stays null, and later calls end in a NullPointerException instead of reaching the
        // SQLException handlers.
        databaseHelper_ = OpenHelperManager.getHelper(context_, DatabaseHelper.class);
        try {
            userPODao = databaseHelper_.getDao(UserPO.class);

        } catch (SQLException e) {
            Log.e("UserDAO_", "Could not create DAO userPODao", e);
        }
    }

    public void insertOrUpdate(User user)
    {
        try
        {
            UserPO userPO = new UserPO();
            userPO.setId(user.getId());
            userPO.setCn(user.getCn());
            userPO.setCustomizedCompany(user.getCustomizedCompany());
            userPO.setCreateTimestamp(user.getCreateTimestamp());
            userPO.setDepartmentName(user.getDepartmentName());
            userPO.setDepartmentNumber(user.getDepartmentNumber());
            userPO.setEmployeeNumber(user.getEmployeeNumber());
            userPO.setMail(user.getMail());
            userPO.setModifyTimestamp(user.getModifyTimestamp());
            userPO.setPmi(user.getPmi());
            userPO.setPmiPassword(user.getPmiPassword());
            userPO.setMobile(user.getMobile());
            userPO.setSmartAdaccount(user.getSmartAdaccount());
            userPO.setSmartAlias(user.getSmartAlias());
            userPO.setSmartEmpstatus(user.getSmartEmpstatus());
            userPO.setTitle(user.getTitle());
            userPO.setSmartGender(user.getSmartGender());
            userPO.setSmartStatus(user.getSmartStatus());
            userPO.setToken(user.getToken());
            userPO.setZoomPassword(user.getZoomPassword());

            // createOrUpdate inserts when no row has this id and updates the row otherwise. An
            // SQLException here skips the preference writes below, and the id is saved as its
            // decimal string.
            userPODao.createOrUpdate(userPO);

            //记录id,token,name
            PreferenceUtil.saveStringValue(VVHelp.pre, VVHelp.preId, userPO.getId() + "");
            PreferenceUtil.saveStringValue(VVHelp.pre, VVHelp.preToken, userPO.getToken());
            PreferenceUtil.saveStringValue(VVHelp.pre, VVHelp.preName, userPO.getCn());
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    public UserPO queryForId()
    {
        // With no saved id, the default "0" is looked up, which finds a row only if one has id 0.
        // A saved value that is not a number throws an uncaught NumberFormatException.
        String id=PreferenceUtil.readStringValue(VVHelp.pre,VVHelp.preId,"0");
        UserPO userPO = null;
        try
        {
            userPO = userPODao.queryForId(Long.parseLong(id));
            if (userPO == null)
            {
                return null;
            }
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        // Null means no matching row or a failed query.
        return userPO;
    }

    public void updateUser(UserPO userPO)
    {
        // Null is ignored; otherwise the row with userPO's id is rewritten, and the affected row
        // count is discarded.
        if (userPO == null)
        {
            return;
        }
        try
        {
            userPODao.update(userPO);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }
}
