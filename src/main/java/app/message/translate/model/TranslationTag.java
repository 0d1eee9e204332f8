/*
 * Holds a tag string set at construction and exposes no accessor for it.
 */
package app.message.translate.model;

public class TranslationTag {
    private String tag;
    public TranslationTag(String tag){
        this.tag = tag;
    }
}
