/*
 * One compiled model as kept in memory and stored in one config line by ModelStore.
 */
package model.match.bean;

import android.text.TextUtils;

public class ModelConfig {
    public String id;
    public String name;
    public String md5;
    public String regex;
    public String append;

    /**
     * Two configs are equal when id and md5 both match. name, regex and append are ignored, so
     * only a content change, via md5, tells versions apart.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ModelConfig) {
            ModelConfig o = (ModelConfig) obj;
            return TextUtils.equals(id, o.id) && TextUtils.equals(md5, o.md5);
        }
        return super.equals(obj);
    }
}
