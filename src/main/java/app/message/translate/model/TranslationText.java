/*
 * Holds a text string set once at construction and read through getText.
 */
package app.message.translate.model;

public class TranslationText {
    private String text;
    public TranslationText(String text){
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
