package com.melvenix.android.dao;

import com.galvonex.account.login.dao.LoginPersonDao;
import com.melvenix.android.domain.LoginPersonTemp;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts that have logged in on this device ("login" table, see
 * {@link LoginPersonDao.LoginTable}): listed on the login screen, with their avatars kept up to
 * date when the user changes theirs.
 */
public class LoginUserDaoHelper {

    private static final String TABLE = "login";

    private final LoginPersonDao dao = new LoginPersonDao();

    public LoginUserDaoHelper() {
    }

    /** Remembers an account; an account already stored keeps its row. */
    public void insertLogin(String id, String name, String profile) {
        dao.insert(new LoginPersonTemp(id, name, profile));
    }

    /** Replaces the stored avatar of the account; returns the number of rows changed. */
    public int updateLogin(String id, String profile) {
        if (id == null) {
            return 0;
        }
        return dao.updateProfile(id, profile);
    }

    /** Forgets the account; returns the number of rows removed. */
    public int deleteLogin(String id) {
        if (id == null) {
            return 0;
        }
        synchronized (DatabaseManager.lock) {
            SQLiteDatabase db = DatabaseManager.getHelper().getWritableDatabase();
            return db.delete(TABLE, "id= ?", new String[]{id});
        }
    }

    /** Every stored account, most recently added first. */
    public List<LoginPersonTemp> queryAll() {
        return query(null, null);
    }

    /** The first stored account with this login name, or null. */
    public LoginPersonTemp queryFirstByName(String name) {
        if (name == null) {
            return null;
        }
        List<LoginPersonTemp> list = query("name= ?", new String[]{name});
        return list.isEmpty() ? null : list.get(0);
    }

    private List<LoginPersonTemp> query(String selection, String[] args) {
        List<LoginPersonTemp> list = new ArrayList<LoginPersonTemp>();
        synchronized (DatabaseManager.lock) {
            SQLiteDatabase db = DatabaseManager.getHelper().getWritableDatabase();
            Cursor cursor = null;
            try {
                cursor = db.query(TABLE, null, selection, args, null, null, "_id DESC");
                while (cursor != null && cursor.moveToNext()) {
                    list.add(new LoginPersonTemp(
                            cursor.getString(cursor.getColumnIndex("id")),
                            cursor.getString(cursor.getColumnIndex("name")),
                            cursor.getString(cursor.getColumnIndex("profile"))));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return list;
    }
}
