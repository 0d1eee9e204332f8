/*
 * A model as parsed from one JSON rule text, before compilation into a ModelConfig.
 */
package model.match.bean;

import java.util.ArrayList;
import java.util.List;

public class ModelInfo {
    public String id;
    public String name;
    public String desc;
    public String extra;
    public String status;
    public String unionRule;
    public List<ModelRule> rules = new ArrayList<>();
    public List<ModelTag> tags = new ArrayList<>();
}
