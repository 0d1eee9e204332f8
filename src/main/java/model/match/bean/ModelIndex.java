/*
 * Holds one compiled rule plus string-keyed maps of compiled rules and of tags.
 */
package model.match.bean;

import java.util.HashMap;
import java.util.Map;

public class ModelIndex {

    public CompiledRule<String> rule;
    public Map<String, CompiledRule<String>> ruleMap = new HashMap<>();
    public Map<String, CompiledRule<String>> tagMap = new HashMap<>();
}
