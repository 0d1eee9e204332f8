/*
 * Parses UploadItem elements from an XML stream into TestSelectItem objects using the Android pull
 * parser. An UploadItem start tag creates an item carrying its id attribute, and nameCn and nameEn
 * start tags inside it fill the names from their text. The matching end tag adds the item to the
 * list and clears the current item. The current item and the result list are static fields
 * reassigned on each call, and tag names match case-insensitively.
 */
package com.huawei.sharedrive.sdk.android.util;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XMLHelper {

    private static final String UPLOADITEM = "UploadItem";
    private static final String ID = "id";
    private static final String NAMECN = "nameCn";
    private static final String NAMEEN = "nameEn";
    private static TestSelectItem uploadItem = null;
    private static ArrayList<TestSelectItem> uploadSelectItemlist = null;

    public static ArrayList<TestSelectItem> parseUploadItemXml(
            InputStream InStream) {
        // A fresh list is created on each call; the returned list also stays in the static field
        // until the next call.
        uploadSelectItemlist = new ArrayList<TestSelectItem>();
        // 1、得到pull解析器
        XmlPullParser parser = Xml.newPullParser();
        try {
            // 2、设置pull解析器的参数(inputstream,encoding编码格式)
            parser.setInput(InStream, "utf-8");
            // 3、用循环获取现在的事件类型
            int evenType = parser.getEventType();
            while (evenType != XmlPullParser.END_DOCUMENT) { // 4、END_DOCUMENT:代表xml文件的结束标签
                switch (evenType) {
                    case XmlPullParser.START_TAG: // 5、判断当前parser是否是开始标签。
                        String startTag = parser.getName();
                        // The id comes from the attribute: for example, an UploadItem with id="3"
                        // gives id "3", and a missing attribute gives null.
                        if (startTag.equalsIgnoreCase(UPLOADITEM)) { // 6、判断当前标签是否是UploadItem，如果是的话，那么抽取里面的数据，如果不是就忽略掉
                            uploadItem = new TestSelectItem();
                            uploadItem.setId(parser.getAttributeValue(null,
                                    ID)); // 7、抽取id
                        } else if (uploadItem != null) { // 8、当uploadItem不为null的时候，那么说明这个标签是uploadItem的子标签
                            if (startTag.equalsIgnoreCase(NAMECN)) {
                                // nextText reads the element's text and leaves the parser on its
                                // end tag. The following next() then moves past it, so the END_TAG
                                // case never sees nameCn or nameEn.
                                uploadItem.setItemNameCn(parser.nextText());
                            } else if (startTag.equalsIgnoreCase(NAMEEN)) {
                                uploadItem.setItemNameEn(parser.nextText());
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG: // 9、如果是结束标签的话，那么判断当前结束标签是否是uploadItem。假如是uploadItem的话，那么将数据添加到集合中去。
                        if (parser.getName()
                                .equalsIgnoreCase(UPLOADITEM)) {
                            if (uploadItem != null) {
                                uploadSelectItemlist.add(uploadItem); // 10、添加完成一个下拉项
                                uploadItem = null; // 11、清空已经存储进集合的数据
                            }
                        }
                        break;

                }
                evenType = parser.next(); // 12、获取下一个。
            }
        } catch (XmlPullParserException e1) {
            // On a parse or I/O error, the items completed before the error are still returned.
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return uploadSelectItemlist;
    }

}
