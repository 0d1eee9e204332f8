/*
 * Declares an empty type with no fields or methods.
 */
package app.message.translate.model;

public class TranslationRecord {
}
