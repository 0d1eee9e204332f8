/*
 * Turns a JSON array of feed items into DailyBestFragmentEntity objects and exposes the parsed
 * values through getters and setters. parseList walks the array in order and creates one entity
 * per element. It copies each known key only when the key is present and not JSON null, and
 * rewrites image URLs through ActivityIntentTools.checkUrlVpn. Several keys write to the same
 * field, so the order of the copy steps decides which value wins. Getters return whatever
 * parseList or a caller stored; nothing is computed or cached.
 */
package com.aldemex.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.melvenix.android.util.ActivityIntentTools;

/**
 * Plain mutable holder with no validation: every field starts as null, zero or false except
 * pageSize, and setters overwrite values without checks.
 */
public class DailyBestFragmentEntity {
    private String id;
    private String text;
    private int general;
    private int read;
    private int eval;
    private String publishTime;
    private String creator;
    private String cateName;
    private String catetype;
    private String href;
    /**
     * Stays null when the item has no image key or that key is JSON null; an empty JSON array
     * yields an empty list instead.
     */
    private List<String> images;
    private boolean isImages;
    private String created;
    private String cate;
    private String dept;
    private String docDeptName;
    private int docReadCount;
    private String cateText;
    private String number;
    private String company;
    private String level;
    private String version;
    private String contractor;
    private String cateHref;

    /**
     * Set only when the element carries a non-null type key; otherwise it stays null.
     */
    private String type;
    /**
     * Defaults to 1000 and changes only through setPageSize; parseList never touches it.
     */
    private int pageSize = 1000;
    private String fdField2;

    /**
     * Returns a new list with exactly one entity per array element, in array order. Throws
     * JSONException when an element is not an object or a present value cannot be converted, for
     * example a non-numeric general. One bad element therefore aborts the whole parse, and no
     * partial list is returned.
     */
    public static ArrayList<DailyBestFragmentEntity> parseList(JSONArray jsonArray, String type) throws JSONException {
        ArrayList<DailyBestFragmentEntity> results = new ArrayList<>();
        // An empty array skips the loop and yields an empty list; a null array fails with
        // NullPointerException at length().
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            // Both branches copy the same set of keys; the only difference is that this branch
            // stores the element's type string on the entity. The has plus isNull guard treats an
            // explicit JSON null like a missing key.
            if (jsonObject.has("type") && !jsonObject.isNull("type")) {
                String mtype = jsonObject.getString("type");
                DailyBestFragmentEntity entity = new DailyBestFragmentEntity();
                if (jsonObject.has("image") && !jsonObject.isNull("image")) {
                    // getJSONArray throws JSONException if image holds something other than an
                    // array, such as a single string.
                    JSONArray images = jsonObject.getJSONArray("image");
                    List<String> imageList = new ArrayList<>();
                    for (int j = 0; j < images.length(); j++) {
                        String s = images.getString(j);
                        // Each URL is checked separately. When the check reports a match, the URL
                        // it returns replaces the original; otherwise the original string is kept
                        // as it is.
                        VPNCheckItem vpnCheckItem = ActivityIntentTools.checkUrlVpn(s);
                        if (vpnCheckItem.getMatched()) {
                            String vpnUrl = vpnCheckItem.getUrl();
                            s = vpnUrl;
                        }
                        imageList.add(s);
                    }
                    entity.setImages(imageList);
                }
                entity.setType(mtype);
                if (jsonObject.has("id") && !jsonObject.isNull("id")) {
                    entity.setId(jsonObject.getString("id"));
                }
                if (jsonObject.has("text") && !jsonObject.isNull("text")) {
                    entity.setText(jsonObject.getString("text"));
                }
                // getInt accepts a JSON number or a numeric string and throws JSONException
                // otherwise; a fractional value such as 3.7 is truncated to 3.
                if (jsonObject.has("general") && !jsonObject.isNull("general")) {
                    entity.setGeneral(jsonObject.getInt("general"));
                }
                if (jsonObject.has("fdField2") && !jsonObject.isNull("fdField2")) {
                    entity.setFdField2(jsonObject.getString("fdField2"));
                }
                // read is copied here and again further down, after docReadCount; only the later
                // copy decides the final value.
                if (jsonObject.has("read") && !jsonObject.isNull("read")) {
                    entity.setRead(jsonObject.getInt("read"));
                }
                if (jsonObject.has("eval") && !jsonObject.isNull("eval")) {
                    entity.setEval(jsonObject.getInt("eval"));
                }
                if (jsonObject.has("publishTime") && !jsonObject.isNull("publishTime")) {
                    entity.setPublishTime(jsonObject.getString("publishTime"));
                }
                if (jsonObject.has("creator") && !jsonObject.isNull("creator")) {
                    entity.setCreator(jsonObject.getString("creator"));
                }
                if (jsonObject.has("catetype") && !jsonObject.isNull("catetype")) {
                    entity.setCatetype(jsonObject.getString("catetype"));
                }
                if (jsonObject.has("href") && !jsonObject.isNull("href")) {
                    entity.setHref(jsonObject.getString("href"));
                }
                if (jsonObject.has("created") && !jsonObject.isNull("created")) {
                    entity.setCreated(jsonObject.getString("created"));
                }
                if (jsonObject.has("cate") && !jsonObject.isNull("cate")) {
                    entity.setCate(jsonObject.getString("cate"));
                }
                if (jsonObject.has("dept") && !jsonObject.isNull("dept")) {
                    entity.setDept(jsonObject.getString("dept"));
                }
                if (jsonObject.has("docDeptName") && !jsonObject.isNull("docDeptName")) {
                    entity.setDocDeptName(jsonObject.getString("docDeptName"));
                }
                // docReadCount is stored in the read field, not in docReadCount. With docReadCount
                // 40 and read 7, the entity ends with read 7 because the repeated read copy below
                // overwrites it; with docReadCount 40 alone, it ends with 40.
                if (jsonObject.has("docReadCount") && !jsonObject.isNull("docReadCount")) {
                    entity.setRead(jsonObject.getInt("docReadCount"));
                }
                // catename is also stored in cate, after cate was copied above, so catename wins:
                // cate "A" and catename "B" leave cate as "B".
                if (jsonObject.has("catename") && !jsonObject.isNull("catename")) {
                    entity.setCate(jsonObject.getString("catename"));
                }
                // This repeat is what gives read priority over docReadCount; removing it would let
                // docReadCount win whenever both keys are present.
                if (jsonObject.has("read") && !jsonObject.isNull("read")) {
                    entity.setRead(jsonObject.getInt("read"));
                }
                if (jsonObject.has("cateText") && !jsonObject.isNull("cateText")) {
                    entity.setCateText(jsonObject.getString("cateText"));
                }
                if (jsonObject.has("number") && !jsonObject.isNull("number")) {
                    entity.setNumber(jsonObject.getString("number"));
                }
                if (jsonObject.has("company") && !jsonObject.isNull("company")) {
                    entity.setCompany(jsonObject.getString("company"));
                }
                if (jsonObject.has("level") && !jsonObject.isNull("level")) {
                    entity.setLevel(jsonObject.getString("level"));
                }
                if (jsonObject.has("version") && !jsonObject.isNull("version")) {
                    entity.setVersion(jsonObject.getString("version"));
                }
                if (jsonObject.has("contractor") && !jsonObject.isNull("contractor")) {
                    entity.setContractor(jsonObject.getString("contractor"));
                }
                // The entity is added whether or not any other known key matched, so output
                // positions line up with input positions.
                results.add(entity);
            } else {
                // Elements without a usable type still produce an entity; its type stays null,
                // which callers can test with getType.
                DailyBestFragmentEntity entity = new DailyBestFragmentEntity();
                if (jsonObject.has("image") && !jsonObject.isNull("image")) {
                    JSONArray images = jsonObject.getJSONArray("image");
                    List<String> imageList = new ArrayList<>();
                    for (int j = 0; j < images.length(); j++) {
                        String s = images.getString(j);
                        // Same URL rewrite as in the typed branch; any change to the URL handling
                        // must be made in both places.
                        VPNCheckItem vpnCheckItem = ActivityIntentTools.checkUrlVpn(s);
                        if (vpnCheckItem.getMatched()) {
                            String vpnUrl = vpnCheckItem.getUrl();
                            s = vpnUrl;
                        }
                        imageList.add(s);
                    }
                    entity.setImages(imageList);
                }
                if (jsonObject.has("id") && !jsonObject.isNull("id")) {
                    entity.setId(jsonObject.getString("id"));
                }
                if (jsonObject.has("text") && !jsonObject.isNull("text")) {
                    entity.setText(jsonObject.getString("text"));
                }
                if (jsonObject.has("general") && !jsonObject.isNull("general")) {
                    entity.setGeneral(jsonObject.getInt("general"));
                }
                if (jsonObject.has("read") && !jsonObject.isNull("read")) {
                    entity.setRead(jsonObject.getInt("read"));
                }
                if (jsonObject.has("eval") && !jsonObject.isNull("eval")) {
                    entity.setEval(jsonObject.getInt("eval"));
                }
                if (jsonObject.has("fdField2") && !jsonObject.isNull("fdField2")) {
                    entity.setFdField2(jsonObject.getString("fdField2"));
                }
                if (jsonObject.has("publishTime") && !jsonObject.isNull("publishTime")) {
                    entity.setPublishTime(jsonObject.getString("publishTime"));
                }
                if (jsonObject.has("creator") && !jsonObject.isNull("creator")) {
                    entity.setCreator(jsonObject.getString("creator"));
                }
                if (jsonObject.has("catetype") && !jsonObject.isNull("catetype")) {
                    entity.setCatetype(jsonObject.getString("catetype"));
                }
                if (jsonObject.has("href") && !jsonObject.isNull("href")) {
                    entity.setHref(jsonObject.getString("href"));
                }
                if (jsonObject.has("created") && !jsonObject.isNull("created")) {
                    entity.setCreated(jsonObject.getString("created"));
                }
                if (jsonObject.has("cate") && !jsonObject.isNull("cate")) {
                    entity.setCate(jsonObject.getString("cate"));
                }
                if (jsonObject.has("dept") && !jsonObject.isNull("dept")) {
                    entity.setDept(jsonObject.getString("dept"));
                }
                if (jsonObject.has("docDeptName") && !jsonObject.isNull("docDeptName")) {
                    entity.setDocDeptName(jsonObject.getString("docDeptName"));
                }
                // Same precedence as the typed branch: read wins over docReadCount, and catename
                // wins over cate.
                if (jsonObject.has("docReadCount") && !jsonObject.isNull("docReadCount")) {
                    entity.setRead(jsonObject.getInt("docReadCount"));
                }
                if (jsonObject.has("catename") && !jsonObject.isNull("catename")) {
                    entity.setCate(jsonObject.getString("catename"));
                }
                if (jsonObject.has("read") && !jsonObject.isNull("read")) {
                    entity.setRead(jsonObject.getInt("read"));
                }
                if (jsonObject.has("cateText") && !jsonObject.isNull("cateText")) {
                    entity.setCateText(jsonObject.getString("cateText"));
                }
                if (jsonObject.has("number") && !jsonObject.isNull("number")) {
                    entity.setNumber(jsonObject.getString("number"));
                }
                if (jsonObject.has("company") && !jsonObject.isNull("company")) {
                    entity.setCompany(jsonObject.getString("company"));
                }
                if (jsonObject.has("level") && !jsonObject.isNull("level")) {
                    entity.setLevel(jsonObject.getString("level"));
                }
                if (jsonObject.has("version") && !jsonObject.isNull("version")) {
                    entity.setVersion(jsonObject.getString("version"));
                }
                if (jsonObject.has("contractor") && !jsonObject.isNull("contractor")) {
                    entity.setContractor(jsonObject.getString("contractor"));
                }
                // An element with none of the known keys yields an entity holding only defaults
                // rather than being skipped.
                results.add(entity);
            }

        }
        // The list is built fresh on every call, so the caller may modify it freely.
        return results;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * The only way to change the 1000 default; there is no bounds check, so zero or negative
     * values are stored as given.
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    /**
     * parseList calls this for both the read and docReadCount keys.
     */
    public void setRead(int read) {
        this.read = read;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getCate() {
        return cate;
    }

    public String getFdField2() {
        return fdField2;
    }

    public String getHref() {
        return href;
    }

    /**
     * Returns the stored list itself, so a caller that modifies it changes this entity's images;
     * returns null when no image key was parsed.
     */
    public List<String> getImages() {
        return images;
    }

    public int getPageSize() {
        return pageSize;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public int getRead() {
        return read;
    }

    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }

    /**
     * parseList calls this for both the cate and catename keys.
     */
    public void setCate(String cate) {
        this.cate = cate;
    }

    public void setCateText(String cateText) {
        this.cateText = cateText;
    }

    public void setCatetype(String catetype) {
        this.catetype = catetype;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setContractor(String contractor) {
        this.contractor = contractor;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setDept(String dept) {
        this.dept = dept;
    }

    public void setDocDeptName(String docDeptName) {
        this.docDeptName = docDeptName;
    }

    public void setEval(int eval) {
        this.eval = eval;
    }

    public void setFdField2(String fdField2) {
        this.fdField2 = fdField2;
    }

    public void setGeneral(int general) {
        this.general = general;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Keeps the reference passed in; parseList always passes a freshly built list.
     */
    public void setImages(List<String> images) {
        this.images = images;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    /**
     * The catename and docReadCount labels print the cateName and docReadCount fields. parseList
     * stores the catename and docReadCount keys in cate and read, so those parsed values appear
     * under the cate and read labels.
     */
    @Override
    public String toString() {
        return "DailyBestFragmentEntity{" +
                "id='" + id + '\'' +
                ", text='" + text + '\'' +
                ", general=" + general +
                ", read=" + read +
                ", eval=" + eval +
                ", publishTime='" + publishTime + '\'' +
                ", creator='" + creator + '\'' +
                ", catename='" + cateName + '\'' +
                ", catetype='" + catetype + '\'' +
                ", href='" + href + '\'' +
                ", images=" + images +
                ", isImages=" + isImages +
                ", created='" + created + '\'' +
                ", cate='" + cate + '\'' +
                ", dept='" + dept + '\'' +
                ", docDeptName='" + docDeptName + '\'' +
                ", docReadCount=" + docReadCount +
                ", cateText='" + cateText + '\'' +
                ", number='" + number + '\'' +
                ", company='" + company + '\'' +
                ", level='" + level + '\'' +
                ", version='" + version + '\'' +
                ", contractor='" + contractor + '\'' +
                ", cateHref='" + cateHref + '\'' +
                '}';
    }
}
