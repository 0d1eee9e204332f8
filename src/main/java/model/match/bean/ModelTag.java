/*
 * One key/value tag entry of a ModelInfo.
 */
package model.match.bean;

public class ModelTag {
    public String key;
    public String value;
}
