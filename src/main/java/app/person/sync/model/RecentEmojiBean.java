package app.person.sync.model;

/**
 * One emoji a person used lately: when last and how often (a row of RecentEmojiDao).
 */
public class RecentEmojiBean {
    public int id;
    public String personId;
    public String emojiId;
    public int type;
    public long lastUseTs;
    public int count;
}
