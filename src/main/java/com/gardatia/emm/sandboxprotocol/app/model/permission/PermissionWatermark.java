/*
 * Models a watermark permission: display settings (rotation, font sizes, colors, show time, style,
 * flag), the text-source fields and an activity whitelist, all read from and written to a nested
 * "act" JSON object. In the parcel, the numeric settings follow the PermissionBase fields and are
 * followed by one text string and the whitelist. The dark style sends its raw text; other styles
 * send a prefix from the shared sAdapter followed by text built in getText. getText either walks
 * the comma-separated seq codes through getSeqText or falls back to the plain text plus the user
 * name, and it may append fixed marker strings. isValid accepts only the light and dark styles,
 * each with its own checks.
 */
package com.gardatia.emm.sandboxprotocol.app.model.permission;

import android.os.Parcel;
import android.text.TextUtils;
import android.util.JsonReader;

import com.gardatia.emm.sandboxprotocol.app.model.base.IPermissionAdapter;
import com.gardatia.emm.sandboxprotocol.app.model.base.PermissionType;
import com.gardatia.emm.sandboxprotocol.protocol.ProtocolWrapper;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class PermissionWatermark extends PermissionBase
{

    private int markType = sMarkType_None;
    /**
     * Defaults stay in place when a key is absent, because readAct only overwrites them with
     * non-empty values.
     */
    private int markRotation = -45;
    private int markFontSize = 50;
    private int markFontEageSize = 3;
    /**
     * Stored as 32-bit ints; readAct parses the hex text through a long so values above 0x7FFFFFFF
     * still fit.
     */
    private int markFontColor = 0x050000FF;
    private int markFontEageColor = 0xFFFF0000;
    private int markShowTime = 1;
    private String markTxt;
    /**
     * Comma-separated codes 0 to 4, read by getSeqText. When non-empty, it replaces the plain
     * text-plus-user-name composition.
     */
    private String markSeq;
    private int markStyle = sMarkStyle_Light;
    private int flag = 0;
    private String whiteListActivitys;

    public static final int sMarkType_None = 1;
    public static final int sMarkType_UserName = 2;
    public static final int sMarkType_Zid = 3;

    private static final int sMarkStyle_Light = 1;
    private static final int sMarkStyle_Dark = 2;

    /**
     * Appended to the composed text as literal strings by getText and getSeqText.
     */
    private final String flagTimeStamp = "uuTimeStamp";
    private final String flagSeq = "uuSeq";
    private final String flagZid = "uuZid";


    public PermissionWatermark()
    {
        super(PermissionType.Watermark);
    }

    /**
     * Skips null and empty content, so callers can chain appends without checks.
     */
    private StringBuilder appendString(StringBuilder builder, String content)
    {
        if(TextUtils.isEmpty(content))
            return builder;
        builder.append(content);
        return builder;
    }

    /**
     * Gives the prefix for non-dark text. A null adapter or a null or empty answer yields "". The
     * info getters below follow the same pattern, passing null as the adapter argument.
     */
    private String getConfigText()
    {
        String markPrefix = sAdapter != null ? sAdapter.getWaterMarkTextPre(null) : null;
        if(TextUtils.isEmpty(markPrefix))
            markPrefix = "";
        return markPrefix;
    }

    private String getInfoName()
    {
        String infoName = sAdapter != null ? sAdapter.getWaterMarkInfoName(null) : null;
        if(TextUtils.isEmpty(infoName))
            infoName = "";
        return infoName;
    }

    private String getInfoUserGroup()
    {
        String infoUserGroup = sAdapter != null ? sAdapter.getWaterMarkInfoUserGroup(null) : null;
        if(TextUtils.isEmpty(infoUserGroup))
            infoUserGroup = "";
        return infoUserGroup;
    }

    private String getInfoPhoneNumber()
    {
        String phoneNumber = sAdapter != null ? sAdapter.getWaterMarkInfoPhoneNumber(null) : null;
        if(TextUtils.isEmpty(phoneNumber))
            phoneNumber = "";
        return phoneNumber;
    }

    /**
     * Maps one seq code to a piece of text: 0 the stored text, 1 the name, 2 the user group, 3 the
     * phone number, 4 the literal time-stamp marker; other numbers add nothing. A non-numeric code
     * such as " 1" throws in parseInt, is printed, and leaves the builder unchanged.
     */
    private StringBuilder getSeqText(StringBuilder builder, String seq)
    {
        try
        {
            int value = Integer.valueOf(Integer.parseInt(seq));
            switch (value)
            {
                case 0:
                {
                    return appendString(builder, this.markTxt);
                }
                case 1:
                {
                    return appendString(builder, getInfoName());
                }
                case 2:
                {
                    return appendString(builder, getInfoUserGroup());
                }
                case 3:
                {
                    return appendString(builder, getInfoPhoneNumber());
                }
                case 4:
                {
                    return appendString(builder, this.flagTimeStamp);
                }
                default:
                {
                    return builder;
                }
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
        return builder;
    }

    /**
     * Example: seq "0,,3" with text "abc" and phone "555" yields "abc555uuSeq", and the empty
     * token is skipped. Without seq, type UserName gives the text followed by the user name. The
     * Zid marker is appended in either case when markType is Zid.
     */
    private String getText()
    {
        StringBuilder builder = new StringBuilder();
        if(!TextUtils.isEmpty(this.markSeq))
        {
            try
            {
                String[] arr_seq = markSeq.split(",");
                for (int n = 0; n < arr_seq.length; n++)
                {
                    if (TextUtils.isEmpty(arr_seq[n]))
                        continue;
                    builder = getSeqText(builder, arr_seq[n]);
                }
            }
            catch (Throwable e)
            {
                e.printStackTrace();
            }

            // The seq marker is added only when some code produced text, so a seq made only of
            // unknown codes adds no marker.
            if(!TextUtils.isEmpty(builder))
            {
                builder = appendString(builder, this.flagSeq);
            }
        }
        else
        {
            builder = appendString(builder, this.markTxt);
            if(this.markType == sMarkType_UserName)
            {
                builder = appendString(builder, getUserName());
            }
        }

        if(this.markType == sMarkType_Zid)
        {
            builder = appendString(builder, this.flagZid);
        }

        return builder.toString();
    }

    private String getUserName()
    {
        String userName = sAdapter != null ? sAdapter.getUserName(null) : null;
        if(TextUtils.isEmpty(userName))
            userName = "";
        return userName;
    }

    /**
     * Accepts 1 to 20 ASCII letters or digits and nothing else, since the pattern is anchored at
     * both ends: "abc123" passes, while "abc-1" and any 21-character string fail.
     */
    private boolean isValidDarkText(final String text)
    {
        if(TextUtils.isEmpty(text))
            return  false;
        try
        {
            Pattern p = Pattern.compile("^[0-9a-zA-Z]{1,20}$");
            Matcher m = p.matcher(text);
            return m.find();
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
        return false;
    }

    /**
     * Reads the "act" object; numeric settings arrive as strings, and empty strings keep the
     * defaults. A parse failure such as "fsize":"x" is caught and printed, which ends the loop:
     * keys already read keep their new values and later keys are not read.
     */
    private void readAct(JsonReader reader) throws IOException
    {
        String text = null;
        reader.beginObject();
        try
        {
            while (reader.hasNext())
            {
                String name = reader.nextName();

                if ("text".equals(name))
                    this.markTxt = reader.nextString();
                else if ("type".equals(name))
                {
                    text = reader.nextString();
                    if(!TextUtils.isEmpty(text))
                        this.markType =  Integer.valueOf(text);
                }
                else if ("fsize".equals(name))
                {
                    text = reader.nextString();
                    if(!TextUtils.isEmpty(text))
                        this.markFontSize = Integer.valueOf(text);
                }
                else if ("fesize".equals(name))
                {
                    text = reader.nextString();
                    if(!TextUtils.isEmpty(text))
                        this.markFontEageSize = Integer.valueOf(text);
                }
                else if ("fcolor".equals(name))
                {
                    text = reader.nextString();
                    if(!TextUtils.isEmpty(text))
                        this.markFontColor = (int) Long.parseLong(text, 16);
                }
                else if ("fecolor".equals(name))
                {
                    text = reader.nextString();
                    if(!TextUtils.isEmpty(text))
                        this.markFontEageColor = (int) Long.parseLong(text, 16);
                }
                else if ("rd".equals(name))
                {
                    text = reader.nextString();
                    if(!TextUtils.isEmpty(text))
                        this.markRotation = Integer.valueOf(text);
                }
                else if ("showtime".equals(name))
                {
                    text = reader.nextString();
                    if( !TextUtils.isEmpty(text))
                        this.markShowTime = Integer.valueOf(text);
                }
                else if("seq".equals(name))
                {
                    text = reader.nextString();
                    // Stored even when empty; getText treats an empty seq like a missing one.
                    this.markSeq = text;
                }
                else if("wl-actvs".equals(name))
                {
                    this.whiteListActivitys = reader.nextString();
                }
                else if("style".equals(name))
                {
                    text = reader.nextString();
                    if(!TextUtils.isEmpty(text))
                        this.markStyle = Integer.valueOf(text);
                }
                else if("flag".equals(name))
                {
                    // Unlike the other keys, flag is read with nextInt.
                    this.flag = reader.nextInt();
                }
                else
                    reader.skipValue();
            }
        }catch (Throwable t)
        {
            t.printStackTrace();
        }
        reader.endObject();
    }

    @Override
    public boolean equals(Object o)
    {
        if (!equalsBase(PermissionWatermark.class, o))
            return false;
        PermissionWatermark other = (PermissionWatermark)o;
        if (this.markType != other.markType)
            return false;
        if (this.markRotation != other.markRotation)
            return false;
        if (this.markFontSize != other.markFontSize)
            return false;
        if (this.markFontEageSize != other.markFontEageSize)
            return false;
        if (this.markFontColor != other.markFontColor)
            return false;
        if (this.markFontEageColor != other.markFontEageColor)
            return false;
        if (this.markShowTime != other.markShowTime)
            return false;
        if (!strEquals(this.markTxt, other.markTxt))
            return false;
        if (!strEquals(this.markSeq, other.markSeq))
            return false;
        if (this.markStyle != other.markStyle)
            return false;
        if (this.flag != other.flag)
            return false;
        if(!strEquals(this.whiteListActivitys, other.whiteListActivitys))
            return false;
        return true;
    }

    public int getFlag() {
        return flag;
    }

    public int getFontColor() {
        return markFontColor;
    }

    public int getFontEageColor() {
        return markFontEageColor;
    }

    public int getFontEageSize() {
        return markFontEageSize;
    }

    public int getFontSize() {
        return markFontSize;
    }

    public int getRotation() {
        return markRotation;
    }

    public int getShowTime() {
        return markShowTime;
    }

    public int getStyle() {
        return markStyle;
    }

    @Override
    public boolean isValid()
    {
        boolean ret = false;

        ret = super.isValid();
        if(ret)
        {
            // Light style needs a positive font size and a non-negative edge size. Dark style
            // depends only on the text passing isValidDarkText. Any other style, including one
            // read from JSON, makes the permission invalid.
            if(this.markStyle == sMarkStyle_Light
                    && this.markFontSize > 0
                    && this.markFontEageSize >= 0)
            {
                ret = true;
            }
            else if(this.markStyle == sMarkStyle_Dark)
            {
                ret = isValidDarkText(this.markTxt);
            }
            else
            {
                ret = false;
            }
        }

        return ret;
    }

    @Override
    public void readJson(JsonReader reader) throws IOException
    {
        reader.beginObject();
        while (reader.hasNext())
        {
            String name = reader.nextName();
            if (!readBaseJson(reader, name))
            {
                // All watermark settings sit inside the nested "act" object; other keys not taken
                // by readBaseJson are skipped.
                if ("act".equals(name))
                    readAct(reader);
                else
                    reader.skipValue();
            }
        }
        reader.endObject();
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * Main and edge values are set together, with no range checks here; isValid checks sizes only
     * for the light style.
     */
    public void setFontColor(int markFontColor, int markFontEageColor) {
        this.markFontColor = markFontColor;
        this.markFontEageColor = markFontEageColor;
    }

    public void setFontSize(int markFontSize, int markFontEageSize) {
        this.markFontSize = markFontSize;
        this.markFontEageSize = markFontEageSize;
    }

    public void setRotation(int markRotation) {
        this.markRotation = markRotation;
    }

    public void setShowTime(int markShowTime) {
        this.markShowTime = markShowTime;
    }

    public void setStyle(int markStyle) {
        this.markStyle = markStyle;
    }

    public void setText(String text) {
        markTxt = text;
    }

    public void setType(int type) {
        this.markType = type;
    }

    public void setWhiteList(String whiteList) {
        this.whiteListActivitys = whiteList;
    }

    @Override
    public String toString()
    {
        return super.toString()
                + "\tstyle:" + this.markStyle
                + "\ttext:" + this.markTxt
                + "\ttype:" + this.markType
                + "\tfsize:" + this.markFontSize
                + "\tfesize:" + this.markFontEageSize
                + "\tfcolor:" + Integer.toHexString(this.markFontColor)
                + "\tfecolor:" + Integer.toHexString(this.markFontEageColor)
                + "\trd:" + this.markRotation
                + "\tshowtime:" + this.markShowTime
                + "\tseq:" + this.markSeq
                + "\tflag:" + this.flag
                + "\twl-actvs:" + this.whiteListActivitys;
    }

    @Override
    public JSONObject writeJson()
    {
        JSONObject json = new JSONObject();
        try
        {
            writeBaseJson(json);

            JSONObject act = new JSONObject();
            // Null text and seq become "" so those keys stay present; a null whitelist is dropped
            // by JSONObject.put.
            act.put("text", this.markTxt == null ? "" : this.markTxt);
            act.put("fsize", String.valueOf(this.markFontSize));
            act.put("type", String.valueOf(this.markType));
            act.put("fesize", String.valueOf(this.markFontEageSize));
            // Colors are written as hex with no prefix or padding, e.g. 0x050000FF becomes
            // "50000ff", which readAct parses back to the same int.
            act.put("fcolor", String.valueOf(Integer.toHexString(this.markFontColor)));
            act.put("fecolor", String.valueOf(Integer.toHexString(this.markFontEageColor)));
            act.put("rd", String.valueOf(this.markRotation));
            act.put("showtime", String.valueOf(this.markShowTime));
            act.put("seq", this.markSeq != null ? this.markSeq : "");
            // style and flag go out as numbers. readAct reads style with nextString, which returns
            // a number token in string form, and flag with nextInt.
            act.put("style", this.markStyle);
            act.put("wl-actvs", this.whiteListActivitys);
            act.put("flag", flag);

            json.put("act", act);
            return json;
        }
        catch (Throwable t)
        {
            throw new IllegalStateException();
        }
    }

    @Override
    public void writeToParcel(Parcel parcel)
    {
        super.writeToParcel(parcel);
        // Fixed order: rotation, font size, edge size, font color, edge color, show time, style,
        // flag, then the two strings.
        parcel.writeInt(this.markRotation);
        parcel.writeInt(this.markFontSize);
        parcel.writeInt(this.markFontEageSize);
        parcel.writeInt(this.markFontColor);
        parcel.writeInt(this.markFontEageColor);
        parcel.writeInt(this.markShowTime);
        parcel.writeInt(this.markStyle);
        parcel.writeInt(this.flag);

        // Dark style sends the raw text that isValid checks; other styles send the adapter prefix
        // followed by the composed getText result.
        if(this.markStyle == sMarkStyle_Dark)
        {
            ProtocolWrapper.writeCString(parcel, markTxt);
        }
        else
        {
            ProtocolWrapper.writeCString(parcel, getConfigText() + getText());
        }
        // A null or empty whitelist becomes "", so a string is always written in this last slot.
        if(TextUtils.isEmpty(this.whiteListActivitys))
            ProtocolWrapper.writeCString(parcel, "");
        else
        {
            ProtocolWrapper.writeCString(parcel, this.whiteListActivitys);
        }
    }
}
