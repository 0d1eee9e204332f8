/*
 * One key/value rule entry of a ModelInfo.
 */
package model.match.bean;

public class ModelRule {
    public String key;
    public String value;
}
