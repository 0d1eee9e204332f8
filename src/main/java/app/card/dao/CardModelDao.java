/*
 * Stores workbench card beans in the card_model table, one row per card, scoped by the network
 * value (the current user's openId) and the inherited category. saveCards first deletes every row
 * of that scope and then saves each card in list order through saveCard. saveCard looks the card
 * up with findCard and either inserts a new row or updates the matching network/category/id row.
 * Reads go through findCard for one card and findAllCards for the whole scope, and each rebuilds
 * beans from the cursor with WorkbenchCardBean.fromCursor.
 */
package app.card.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.melvenix.android.dao.AbstractDao2;
import com.melvenix.android.dao.DatabaseManager;
import com.melvenix.android.data.database.SqliteTable;
import com.dornemex.eas.eclite.model.Me;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.aldemex.workbench.bean.WorkbenchCardBean;

import java.util.ArrayList;
import java.util.List;

public class CardModelDao extends AbstractDao2<WorkbenchCardBean> {

    public static final class CardColumns implements BaseColumns {
        /**
         * The table name set here matches the card_model literal used by every query in this
         * class.
         */
        public static final SqliteTable cardTable = new com.melvenix.android.data.database.CacheTable("card_model");
    }

    public CardModelDao(String userId) {
        super(userId);
        // network is read from the signed-in user's openId once, when the DAO is built, so a DAO
        // kept across a user change still uses the old scope.
        network = Me.get().openId;
    }


    /**
     * The bean is stored whole as JSON, and id holds its card id as a string; network and category
     * come from the DAO's fields, not from the bean.
     */
    private ContentValues toValues(WorkbenchCardBean portalApp) {
        ContentValues values = new ContentValues();
        values.put("network", network);
        values.put("category", category);
        values.put("json", portalApp.toJson());
        values.put("id", String.valueOf(portalApp.getCardId()));
        return values;
    }

    /**
     * 新增或更新卡片
     */
    public void saveCard(WorkbenchCardBean card) {
        ContentValues v = toValues(card);
        // Looks up by network, category and id, and the update below matches the same columns.
        WorkbenchCardBean findCard = findCard(card.getCardId());
        if (findCard == null) {
            insertRow("card_model", v);
            return;
        }

        String[] whereArgs = new String[]{network, category, card.getCardId()};
        updateRows("card_model", v, "network=? AND category=? AND id=?", whereArgs);
    }

    /**
     * 保存卡片列表
     */
    public void saveCards(List<WorkbenchCardBean> cards) {
        // Deleting first makes the stored scope mirror the given list, so a null or empty list
        // leaves that scope with no cards at all.
        deleteByCategory();
        if (cards == null || cards.size() == 0) {
            return;
        }

        for (int i = 0; i < cards.size(); i++) {
            WorkbenchCardBean cardJson = cards.get(i);
            // seq is set to the list index before saving, so the first card gets 0, the second 1,
            // and so on, which keeps the list order in the saved bean.
            cardJson.setSeq(i);
            saveCard(cardJson);
        }
    }

    /**
     * 删除卡片由类别分
     */
    public int deleteByCategory() {
        // Deletes under DatabaseManager.lock directly on the writable database and returns the
        // number of rows removed.
        synchronized (DatabaseManager.lock) {
            SQLiteDatabase writableDatabase = DatabaseManager.getInstance().getWritableDatabase();
            String[] whereArgs = new String[]{network, category};
            return writableDatabase.delete("card_model", "network=? AND category=?", whereArgs);
        }
    }

    /**
     * 查找卡片
     */
    public WorkbenchCardBean findCard(String cardId) {
        String[] whereArgs = new String[]{network, category, cardId};
        Cursor queryRows = queryRows("card_model", null, "network=? AND category=? AND id=?", whereArgs, null);
        WorkbenchCardBean portalApp = null;
        // Only the first matching row is read; when no row matches, the method returns null.
        if (queryRows != null && queryRows.moveToFirst()) {
            portalApp = WorkbenchCardBean.fromCursor(queryRows);
        }
        queryRows.close();
        return portalApp;
    }

    /**
     * 查找所有卡片
     */
    public ArrayList<WorkbenchCardBean> findAllCards() {
        ArrayList<WorkbenchCardBean> cardBeans = new ArrayList<>();
        String[] whereArgs = new String[]{network, category};
        Cursor queryRows = queryRows("card_model", null, "network=? AND category=?", whereArgs, "network ASC");
        // Each row of the scope becomes one bean in cursor order; with no rows the result is an
        // empty list, never null.
        if (queryRows != null && queryRows.getCount() > 0) {
            while (queryRows.moveToNext()) {
                WorkbenchCardBean portalApp = WorkbenchCardBean.fromCursor(queryRows);
                cardBeans.add(portalApp);
            }
        }
        queryRows.close();
        return cardBeans;
    }
}
