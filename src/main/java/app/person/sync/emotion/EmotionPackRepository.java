package app.person.sync.emotion;

import app.database.dao.RecentEmojiDao;
import app.person.sync.model.RecentEmojiBean;

import com.melvenix.android.data.d.Item;
import com.melvenix.android.data.e.ItemRegistry;
import com.melvenix.android.data.f.RecentEmojiSection;
import com.melvenix.android.data.f.Section;
import com.melvenix.android.ui.view.emotion.EmotionPageWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

/**
 * The emojis each person used lately, for the "recent" page of the emotion panel.
 */
public final class EmotionPackRepository {

    private static final String CATEGORY = "recent_emoji";

    /** Emojis per page of the recent tab, as on the other character-emoji pages. */
    private static final int PAGE_SIZE = 21;

    private EmotionPackRepository() {
    }

    /** Records a use of the emoji by the person (in the background). */
    public static void addRecentEmoji(final String personId, final String emojiId) {
        Completable.fromAction(new Action() {
            @Override
            public void run() {
                RecentEmojiDao dao = new RecentEmojiDao(CATEGORY);
                RecentEmojiBean bean = dao.findByPersonAndEmoji(personId, emojiId);
                if (bean == null) {
                    bean = new RecentEmojiBean();
                    bean.personId = personId;
                    bean.emojiId = emojiId;
                }
                bean.count++;
                bean.lastUseTs = System.currentTimeMillis();
                dao.upsert(bean);
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /** How many different emojis the person used lately. */
    public static Observable<Integer> getPackageCount(final String personId) {
        return Observable.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() {
                List<RecentEmojiBean> recent = new RecentEmojiDao(CATEGORY).findByPerson(personId);
                return recent == null ? 0 : recent.size();
            }
        });
    }

    /**
     * The person's recent emojis, latest first, as pages of the emotion panel's "recent" tab
     * (emojis no longer offered by the panel are left out). Reads the database on this thread.
     */
    public static List<EmotionPageWrapper> loadRecentPages(String personId) {
        List<Item> items = new ArrayList<>();
        List<RecentEmojiBean> recent = new RecentEmojiDao(CATEGORY).findByPerson(personId);
        if (recent != null) {
            List<Section> sections = ItemRegistry.getInstance().getFrequentItems();
            for (RecentEmojiBean bean : recent) {
                Item item = findItem(sections, bean.emojiId);
                if (item != null) {
                    items.add(item);
                }
            }
        }
        Section section = new RecentEmojiSection(items);
        List<EmotionPageWrapper> pages = new ArrayList<>();
        for (int start = 0; start < items.size(); start += PAGE_SIZE) {
            EmotionPageWrapper page = new EmotionPageWrapper();
            page.setEmotionDataSet(section);
            page.setEmotionDataItems(items.subList(start, Math.min(start + PAGE_SIZE, items.size())));
            pages.add(page);
        }
        return pages;
    }

    private static Item findItem(List<Section> sections, String emojiId) {
        for (Section section : sections) {
            for (Item item : section.getItems()) {
                if (item.getDisplayText() != null && item.getDisplayText().equals(emojiId)) {
                    return item;
                }
            }
        }
        return null;
    }
}
