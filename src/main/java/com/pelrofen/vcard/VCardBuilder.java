/*
 * Builds vCard text by appending property lines to one StringBuilder, mBuilder, which clear()
 * opens with BEGIN and a VERSION line and which every constructor fills by calling clear() last.
 * The public append methods map contact type codes to parameter names. They then either call the
 * five-argument appendLine or write the line themselves, adding type parameters through
 * appendTypeParameters, an optional CHARSET parameter and, when the value needs it,
 * ENCODING=QUOTED-PRINTABLE; values not quoted-printable encoded are backslash-escaped instead.
 * Flags derived once from the vCard type in the two-argument constructor control version-specific
 * escaping, TYPE= prefixes and the charset. toString() closes the card once, adding AUTHOR, extra
 * mIsDoCoMo properties and END, so content should be appended before the first toString() call or
 * after a clear().
 */
package com.pelrofen.vcard;

import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class VCardBuilder {
    private static final String LOG_TAG = "VCardBuilder";
    private static final String SHIFT_JIS = "SHIFT_JIS";
    private static final String VCARD_DATA_PUBLIC = "PUBLIC";
    private static final String VCARD_DATA_SEPARATOR = ":";
    private static final String VCARD_DATA_VCARD = "VCARD";
    private static final String VCARD_END_OF_LINE = "\r\n";
    private static final String VCARD_ITEM_SEPARATOR = ";";
    /**
     * Base64 parameter forms chosen by appendPhotoLine: ENCODING=B for versions 3.0 and 4.0,
     * ENCODING=BASE64 for version 2.1.
     */
    private static final String VCARD_PARAM_ENCODING_BASE64_AS_B = "ENCODING=B";
    private static final String VCARD_PARAM_ENCODING_BASE64_V21 = "ENCODING=BASE64";
    private static final String VCARD_PARAM_ENCODING_QP = "ENCODING=QUOTED-PRINTABLE";
    private static final String VCARD_PARAM_EQUAL = "=";
    private static final String VCARD_PARAM_SEPARATOR = ";";
    private static final String VCARD_WS = " ";
    /**
     * Prefix put before custom labels that pass VCardUtils.containsOnlyAlphaDigitHyphen in EMAIL,
     * ORG and ADR lines, and before any non-null label in the deprecated appendIm; the
     * two-argument constructor sets it to an empty string, so those labels are written exactly as
     * given.
     */
    private final String VCARD_X_TAG;
    /**
     * Charset name that encodeQuotedPrintable uses to turn values into bytes; in mIsDoCoMo mode it
     * can differ from the text of mVCardCharsetParameter, which is fixed to SHIFT_JIS there.
     */
    private final String mCharset;
    private final boolean mIsDoCoMo;
    private final boolean mIsV30OrV40;
    private final boolean mShouldAppendCharsetParam;
    /**
     * Complete CHARSET=... parameter text, appended after a semicolon whenever a line needs a
     * charset parameter.
     */
    private final String mVCardCharsetParameter;
    private final int mVCardType;
    private final boolean mAppendTypeParamName;
    /**
     * Holds the whole card being built; clear() replaces it with a fresh builder holding BEGIN and
     * VERSION, and the append methods write straight into it.
     */
    private StringBuilder mBuilder = null;
    /**
     * Set by the first toString() call after it appends the closing lines, so later calls return
     * the same text instead of adding a second END; clear() resets it.
     */
    private boolean mEndAppended = false;
    /**
     * Value of the AUTHOR line written by toString(); clear() sets it to null, so constructors
     * that want the line assign it only after delegating to the two-argument constructor, which
     * ends by calling clear().
     */
    private String mEndMark = null;
    /**
     * Enables quoted-printable for values that fail VCardUtils.containsOnlyNonCrLfPrintableAscii;
     * the no-argument and boolean constructors switch it off, so such values are backslash-escaped
     * instead.
     */
    private boolean mShouldUseQuotedPrintable = true;
    /**
     * When true, N and FN values are escaped rather than quoted-printable encoded, whatever
     * mShouldUseQuotedPrintable says.
     */
    private boolean mRefrainsQPToNameProperties;

    public VCardBuilder(String endMark) {
        // Delegates with a fixed type constant and utf-8; mEndMark is assigned afterwards because
        // the delegated constructor's clear() leaves it null.
        this(-1073741824, "utf-8");
        this.mEndMark = endMark;
    }

    /**
     * Writes one EMAIL line whose parameters come in the order PREF, type name, then extra data;
     * for example type 2 with isPrimary set gives EMAIL;PREF;WORK:address when appendTypeParameter
     * adds no TYPE= prefix. Charset and quoted-printable parameters are chosen from the address
     * alone.
     */
    private void appendEmailLine(int type, String label, String address, boolean isPrimary, VCardEntry.ExtraData extraData) {
        String typeName;
        // Type 0 means a custom label: one accepted by VCardUtils.isMobilePhoneLabel becomes CELL,
        // one made only of letters, digits and hyphens gets VCARD_X_TAG in front, and any other
        // label is used as is and dropped below if empty.
        if (type == 0) {
            if (VCardUtils.isMobilePhoneLabel(label)) {
                typeName = "CELL";
            } else if (!TextUtils.isEmpty(label) && VCardUtils.containsOnlyAlphaDigitHyphen(label)) {
                typeName = VCARD_X_TAG + label;
            } else {
                typeName = label;
            }
        } else if (type == 1) {
            typeName = "HOME";
        } else if (type == 2) {
            typeName = "WORK";
        } else if (type == 3) {
            typeName = "OTHER";
        } else if (type == 4) {
            typeName = "CELL";
        } else {
            // An unknown type is logged and leaves typeName null, so the line is still written,
            // only without a type parameter.
            Log.e("VCardBuilder", "Unknown Email type: " + type);
            typeName = null;
        }
        List<String> parameterList = new ArrayList<>();
        if (isPrimary) {
            parameterList.add("PREF");
        }
        if (!TextUtils.isEmpty(typeName)) {
            parameterList.add(typeName);
        }
        if (extraData != null) {
            extraData.build(parameterList);
        }
        appendLineWithCharsetAndQPDetection("EMAIL", parameterList, address);
    }

    /**
     * Writes an ORG line whose value has three semicolon-separated slots, company, department and
     * title, with empty parts left as empty slots; for example company Acme, no department and
     * title Lead give ORG:Acme;;Lead. Each part is encoded or escaped on its own, so a semicolon
     * inside a part is escaped while the separators between parts stay literal.
     */
    private void appendOrgLine(int type, String label, String company, String department, String title, boolean isPrimary, VCardEntry.ExtraData extraData) {
        StringBuilder sb = new StringBuilder();
        String companyValue = null;
        if (!TextUtils.isEmpty(company)) {
            companyValue = company;
            sb.append(company);
        }
        if (!TextUtils.isEmpty(department)) {
            if (sb.length() > 0) {
                sb.append(";");
            }
            sb.append(department);
        } else {
            department = null;
        }
        if (!TextUtils.isEmpty(title)) {
            if (sb.length() > 0) {
                sb.append(";");
            }
            sb.append(title);
        } else {
            title = null;
        }
        // orgValue joins only the non-empty parts and serves solely to decide the charset and
        // quoted-printable parameters; the written value is rebuilt from the separate parts below.
        String orgValue = sb.toString();
        boolean needCharset = true;
        // One decision covers all three parts: if quoted-printable is enabled and the joined value
        // fails the check, company, department and title are all encoded.
        boolean useQuotedPrintable = this.mShouldUseQuotedPrintable && !VCardUtils.containsOnlyNonCrLfPrintableAscii(orgValue);
        if (VCardUtils.containsOnlyPrintableAscii(orgValue)) {
            needCharset = false;
        }
        // Extra data is added before PREF and the type name here, the reverse of the order used
        // for EMAIL.
        ArrayList parameterList = new ArrayList();
        if (extraData != null) {
            extraData.build(parameterList);
        }
        if (isPrimary) {
            parameterList.add("PREF");
        }
        // Type 1 adds WORK, type 2 adds OTHER, type 0 adds the prefixed label only when it is
        // letters, digits and hyphens, and any other type is logged and adds nothing.
        if (type == 0) {
            if (!TextUtils.isEmpty(label) && VCardUtils.containsOnlyAlphaDigitHyphen(label)) {
                parameterList.add(VCARD_X_TAG + label);
            }
        } else if (type == 1) {
            parameterList.add("WORK");
        } else if (type == 2) {
            parameterList.add("OTHER");
        } else {
            Log.e("VCardBuilder", "Unknown StructuredPostal type: " + type);
        }
        this.mBuilder.append("ORG");
        if (!parameterList.isEmpty()) {
            this.mBuilder.append(";");
            appendTypeParameters(parameterList);
        }
        if (needCharset) {
            this.mBuilder.append(";");
            this.mBuilder.append(this.mVCardCharsetParameter);
        }
        if (useQuotedPrintable) {
            this.mBuilder.append(";");
            this.mBuilder.append(VCARD_PARAM_ENCODING_QP);
            department = encodeQuotedPrintable(department);
            companyValue = encodeQuotedPrintable(companyValue);
            title = encodeQuotedPrintable(title);
        } else {
            String escapedDepartment = escapeCharacters(department);
            companyValue = escapeCharacters(companyValue);
            title = escapeCharacters(title);
            department = escapedDepartment;
        }
        // All three slots are written even when every part is empty, since empty parts encode or
        // escape to empty strings.
        this.mBuilder.append(VCARD_DATA_SEPARATOR);
        this.mBuilder.append(companyValue);
        this.mBuilder.append(";");
        this.mBuilder.append(department);
        this.mBuilder.append(";");
        this.mBuilder.append(title);
        this.mBuilder.append(VCARD_END_OF_LINE);
    }

    private void appendTypeParameter(String type) {
        appendTypeParameter(this.mBuilder, type);
    }

    /**
     * Joins parameters with semicolons, writing no separator before the first value actually
     * written. For version 3.0 each value first goes through VCardUtils.toStringAsV30ParamValue
     * and is dropped when that returns an empty string; isFirst changes only when something is
     * written, so a dropped first value leaves no leading semicolon. Other versions write every
     * value unchanged.
     */
    private void appendTypeParameters(List<String> types) {
        boolean isFirst = true;
        for (String type : types) {
            if (VCardConfig.isVersion30(this.mVCardType)) {
                String v30Value = VCardUtils.toStringAsV30ParamValue(type);
                if (!TextUtils.isEmpty(v30Value)) {
                    if (isFirst) {
                        isFirst = false;
                    } else {
                        this.mBuilder.append(";");
                    }
                    appendTypeParameter(v30Value);
                }
            } else {
                if (isFirst) {
                    isFirst = false;
                } else {
                    this.mBuilder.append(";");
                }
                appendTypeParameter(type);
            }
        }
    }

    /**
     * Fallback used by appendTelLine when no parameter was collected. In mIsDoCoMo mode it writes
     * VOICE; otherwise it writes the name from VCardUtils.getPhoneTypeString, or logs and writes
     * nothing when that is null. The only caller passes mBuilder, so both branches write to the
     * same builder.
     */
    private void appendUncommonPhoneType(StringBuilder sb, Integer type) {
        if (this.mIsDoCoMo) {
            sb.append("VOICE");
            return;
        }
        String phoneTypeString = VCardUtils.getPhoneTypeString(type);
        if (phoneTypeString == null) {
            Log.e("VCardBuilder", "Unknown or unsupported (by vCard) Phone type: " + type);
            return;
        }
        appendTypeParameter(phoneTypeString);
    }

    /**
     * Encodes every byte of the value as an equals sign and two upper-case hex digits, plain ASCII
     * included, so with a utf-8 mCharset "Ab" becomes =41=62. Bytes come from mCharset, or from
     * the platform default charset when that name is not supported; null or empty input returns an
     * empty string, so callers can pass absent fields directly.
     */
    private String encodeQuotedPrintable(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        byte[] bytes;
        try {
            bytes = value.getBytes(this.mCharset);
        } catch (UnsupportedEncodingException e) {
            Log.e("VCardBuilder", "Charset " + this.mCharset + " cannot be used. Try default charset");
            bytes = value.getBytes();
        }
        // Soft line break after every 67 encoded characters
        int lineLength = 0;
        for (byte b : bytes) {
            // Formatting a Byte with %X treats negative values as unsigned, so the byte 0xC3 is
            // written as =C3 and not in a sign-extended form.
            sb.append(String.format("=%02X", Byte.valueOf(b)));
            lineLength += 3;
            // lineLength grows by 3 per byte, so it first reaches 67 or more after 23 bytes, at
            // 69; the soft break, an equals sign and CRLF, is then added and counting restarts,
            // giving 69 encoded characters per line before the equals sign.
            if (lineLength >= 67) {
                sb.append("=\r\n");
                lineLength = 0;
            }
        }
        return sb.toString();
    }

    /**
     * Backslash-escapes a value for the part after the colon; null or empty input returns an empty
     * string. For example, a;b followed by CRLF and c becomes a\;b\nc, the CRLF pair turning into
     * a single literal backslash-n.
     */
    private String escapeCharacters(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        int length = value.length();
        for (int i = 0; i < length; i++) {
            char charAt = value.charAt(i);
            // A CR directly followed by LF is skipped, so the LF that follows produces the only \n
            // for the pair; a lone CR or a lone LF each produce their own \n.
            if ((charAt == '\r' && i + 1 < length && value.charAt(i + 1) == '\n') ? false : true) {
                if (charAt == '\n' || charAt == '\r') {
                    sb.append("\\n");
                } else if (charAt == ';') {
                    sb.append('\\');
                    sb.append(';');
                } else if (charAt == '\\' && this.mIsV30OrV40) {
                    sb.append("\\\\");
                } else if (charAt == ',' && this.mIsV30OrV40) {
                    sb.append("\\,");
                } else if (charAt != '<' && charAt != '>' && charAt != '\\') {
                    sb.append(charAt);
                } else if (this.mIsDoCoMo) {
                    sb.append('\\');
                    sb.append(charAt);
                } else {
                    sb.append(charAt);
                }
            }
        }
        return sb.toString();
    }

    /**
     * Decides whether N or FN get the charset parameter: never when mShouldAppendCharsetParam is
     * off, which the constructor sets only for version 3.0 with a utf-8 charset; otherwise true as
     * soon as one value fails VCardUtils.containsOnlyPrintableAscii.
     */
    private boolean shouldAppendCharsetParam(String... values) {
        if (!this.mShouldAppendCharsetParam) {
            return false;
        }
        for (String value : values) {
            if (!VCardUtils.containsOnlyPrintableAscii(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Turns postal data into the seven-slot ADR value, filled from keys 6, 7, 2, 3, 4, 1 and 5 in
     * that order. If all seven are empty it falls back to key 8, placed in the second slot and
     * followed by five empty ones, so Somewhere yields ;Somewhere;;;;;. It returns null when both
     * are empty; postalData itself must be non-null.
     */
    private PostalStruct tryConstructPostalStruct(HashMap<Integer, String> postalData) {
        boolean needCharset;
        boolean useQuotedPrintable;
        String poBox = postalData.get(6);
        String extendedAddress = postalData.get(7);
        String street = postalData.get(2);
        String locality = postalData.get(3);
        String region = postalData.get(4);
        String postalCode = postalData.get(1);
        String country = postalData.get(5);
        if (!VCardUtils.areAllEmpty(poBox, extendedAddress, street, locality, region, postalCode, country)) {
            // Quoted-printable and charset are decided once over all seven fields, so one field
            // that needs encoding makes every field encoded, purely ASCII ones included.
            if (this.mShouldUseQuotedPrintable && !VCardUtils.containsOnlyNonCrLfPrintableAscii(poBox, extendedAddress, street, locality, region, postalCode, country)) {
                useQuotedPrintable = true;
            } else {
                useQuotedPrintable = false;
            }
            if (!VCardUtils.containsOnlyPrintableAscii(poBox, extendedAddress, street, locality, region, postalCode, country)) {
                needCharset = true;
            } else {
                needCharset = false;
            }
            // Fields are encoded or escaped one by one before being joined, so semicolons inside a
            // field are escaped while the joining semicolons stay literal.
            if (useQuotedPrintable) {
                poBox = encodeQuotedPrintable(poBox);
                street = encodeQuotedPrintable(street);
                locality = encodeQuotedPrintable(locality);
                region = encodeQuotedPrintable(region);
                postalCode = encodeQuotedPrintable(postalCode);
                country = encodeQuotedPrintable(country);
                extendedAddress = encodeQuotedPrintable(extendedAddress);
            } else {
                poBox = escapeCharacters(poBox);
                String escapedStreet = escapeCharacters(street);
                locality = escapeCharacters(locality);
                String escapedRegion = escapeCharacters(region);
                postalCode = escapeCharacters(postalCode);
                country = escapeCharacters(country);
                extendedAddress = escapeCharacters(extendedAddress);
                street = escapedStreet;
                region = escapedRegion;
            }
            return new PostalStruct(useQuotedPrintable, needCharset, poBox + ";" + extendedAddress + ";" + street + ";" + locality + ";" + region + ";" + postalCode + ";" + country);
        }
        String formattedAddress = postalData.get(8);
        if (TextUtils.isEmpty(formattedAddress)) {
            return null;
        }
        boolean formattedUseQuotedPrintable = this.mShouldUseQuotedPrintable && !VCardUtils.containsOnlyNonCrLfPrintableAscii(formattedAddress);
        boolean formattedNeedCharset = !VCardUtils.containsOnlyPrintableAscii(formattedAddress);
        if (formattedUseQuotedPrintable) {
            formattedAddress = encodeQuotedPrintable(formattedAddress);
        } else {
            formattedAddress = escapeCharacters(formattedAddress);
        }
        return new PostalStruct(formattedUseQuotedPrintable, formattedNeedCharset, ";" + formattedAddress + ";;;;;");
    }

    public VCardBuilder appendAngle(int angle) {
        appendLine("X-IS-ANGLE", String.valueOf(angle));
        return this;
    }

    public VCardBuilder appendAnniversary(int type, String label, String date) {
        return appendAnniversary(type, label, date, null);
    }

    public VCardBuilder appendBackAngle(int angle) {
        appendLine("X-IS-BACK-ANGLE", String.valueOf(angle));
        return this;
    }

    public VCardBuilder appendBackCardPhoto(String photo) {
        if (!TextUtils.isEmpty(photo)) {
            // Like the other simple X-IS appenders, this goes through appendLine with no charset
            // or quoted-printable flag, so the value is only backslash-escaped, even if it holds
            // non-ASCII text.
            appendLine("X-IS-BACK-PHOTO", photo);
        }
        return this;
    }

    public VCardBuilder appendBirthday(String birthday) {
        return appendBirthday(birthday, null);
    }

    public VCardBuilder appendCardInfo(String info) {
        if (!TextUtils.isEmpty(info)) {
            appendLine("X-IS-INFO", info);
        }
        return this;
    }

    public VCardBuilder appendCardPhoto(String frontPhoto, String backPhoto) {
        if (!TextUtils.isEmpty(frontPhoto)) {
            appendLine("X-IS-CARD-PHOTO", frontPhoto);
        }
        if (!TextUtils.isEmpty(backPhoto)) {
            appendLine("X-IS-BACK-PHOTO", backPhoto);
        }
        return this;
    }

    public VCardBuilder appendCardSource(int source) {
        appendLine("X-IS-SOURCE", String.valueOf(source));
        return this;
    }

    public VCardBuilder appendCardSourceID(String sourceId) {
        if (!TextUtils.isEmpty(sourceId)) {
            appendLine("X-IS-SOURCE-ID", sourceId);
        }
        return this;
    }

    public VCardBuilder appendCardState(String state) {
        if (!TextUtils.isEmpty(state)) {
            appendLine("X-IS-CARD-STATE", state);
        }
        return this;
    }

    public VCardBuilder appendCardTemplate(String template) {
        if (!TextUtils.isEmpty(template)) {
            appendLine("X-IS-CARD-TEMPLATE", template);
        }
        return this;
    }

    /**
     * With VCardConfig.SUPPORT_TIME_MS set the raw millisecond count is written; otherwise it
     * becomes seconds with three decimals, so 1234567 gives 1234.567. Locale.ENGLISH keeps the
     * decimal separator a period on devices whose locale uses a comma.
     */
    public VCardBuilder appendCardTime(long time) {
        if (VCardConfig.SUPPORT_TIME_MS) {
            appendLine("X-IS-TIME-CREATE", "" + time);
        } else {
            appendLine("X-IS-TIME-CREATE", String.format(Locale.ENGLISH, "%.3f", Double.valueOf(time / 1000.0d)));
        }
        return this;
    }

    public VCardBuilder appendCardURL(String url) {
        if (!TextUtils.isEmpty(url)) {
            appendLine("X-IS-CARD-URL", url);
        }
        return this;
    }

    public VCardBuilder appendCid(String cid) {
        if (!TextUtils.isEmpty(cid)) {
            appendLine("X-IS-CID", cid);
        }
        return this;
    }

    public VCardBuilder appendCloudCheckOwner(String owner) {
        if (!TextUtils.isEmpty(owner)) {
            appendLine("X-IS-CLOUD-CHECK-OWNER", owner);
        }
        return this;
    }

    public VCardBuilder appendCloudState(int state) {
        appendLine("X-IS-CLOUD-CHECK", String.valueOf(state));
        return this;
    }

    public VCardBuilder appendCropSort(String sort) {
        if (!TextUtils.isEmpty(sort)) {
            appendLine("X-IS-CORP-SORT", sort);
        }
        return this;
    }

    public VCardBuilder appendEXID(String exid) {
        if (!TextUtils.isEmpty(exid)) {
            appendLine("X-IS-EXID", exid);
        }
        return this;
    }

    public VCardBuilder appendEmail(int type, String label, String address, boolean isPrimary, VCardEntry.ExtraData extraData) {
        // The address is trimmed first, so one made only of whitespace writes no line.
        if (address != null) {
            address = address.trim();
        }
        if (!TextUtils.isEmpty(address)) {
            appendEmailLine(type, label, address, isPrimary, extraData);
        }
        return this;
    }

    public VCardBuilder appendExchangeDate(String date) {
        if (!TextUtils.isEmpty(date)) {
            // Written with neither charset nor quoted-printable parameters, whatever characters
            // the date holds.
            appendLine("EXCHANGEDATE", null, date, false, false);
        }
        return this;
    }

    public VCardBuilder appendFrongCardPhoto(String photo) {
        if (!TextUtils.isEmpty(photo)) {
            appendLine("X-IS-CARD-PHOTO", photo);
        }
        return this;
    }

    public VCardBuilder appendGid(String gid) {
        if (!TextUtils.isEmpty(gid)) {
            appendLine("X-IS-GID", gid);
        }
        return this;
    }

    public VCardBuilder appendGps(double latitude, double longitude, float accuracy) {
        appendLine("X-IS-GPS-CREATE", latitude + VCARD_ITEM_SEPARATOR + longitude + ";" + accuracy);
        return this;
    }

    public VCardBuilder appendHyperCardID(String cardId) {
        if (!TextUtils.isEmpty(cardId)) {
            appendLine("X-IS-5D-CID", cardId);
        }
        return this;
    }

    public VCardBuilder appendIm(int type, String label, String account, boolean isPrimary) {
        return appendIm(type, label, account, isPrimary, null);
    }

    public VCardBuilder appendLargePhotoType(int photoType) {
        appendLine("X-IS-LARGE-AVATAR", String.valueOf(photoType));
        return this;
    }

    /**
     * Writes the line with no charset parameter and no quoted-printable, so the value is only
     * escaped.
     */
    public void appendLine(String propertyName, String rawValue) {
        appendLine(propertyName, rawValue, false, false);
    }

    /**
     * Leaves the charset and encoding decision to the value itself, with no type parameters.
     */
    public void appendLineWithCharsetAndQPDetection(String propertyName, String rawValue) {
        appendLineWithCharsetAndQPDetection(propertyName, null, rawValue);
    }

    public VCardBuilder appendMyCardBindState(String state) {
        if (!TextUtils.isEmpty(state)) {
            appendLine("X-IS-Task-State", state);
        }
        return this;
    }

    public VCardBuilder appendNameProperties(HashMap<Integer, String> nameData) {
        return appendNameProperties(nameData, null);
    }

    public VCardBuilder appendNickName(String nickName) {
        return appendNickName(nickName, null);
    }

    public VCardBuilder appendNote(String note) {
        return appendNote(note, null);
    }

    /**
     * Same charset and quoted-printable rules as appendNote, but writes a NOTE2 property and takes
     * no extra data.
     */
    public VCardBuilder appendNote2(String note) {
        boolean needCharset;
        boolean useQuotedPrintable;
        if (!TextUtils.isEmpty(note)) {
            if (!VCardUtils.containsOnlyPrintableAscii(note)) {
                needCharset = true;
            } else {
                needCharset = false;
            }
            if (this.mShouldUseQuotedPrintable && !VCardUtils.containsOnlyNonCrLfPrintableAscii(note)) {
                useQuotedPrintable = true;
            } else {
                useQuotedPrintable = false;
            }
            appendLine("NOTE2", null, note, needCharset, useQuotedPrintable);
        }
        return this;
    }

    public VCardBuilder appendOrganization(int type, String label, String company, String department, String title, boolean isPrimary) {
        return appendOrganization(type, label, company, department, title, isPrimary, null);
    }

    public VCardBuilder appendPhone(int type, String label, String number, boolean isPrimary) {
        return appendPhone(type, label, number, isPrimary, null);
    }

    /**
     * Writes a PHOTO line only when the data is non-null and VCardUtils.guessImageType recognises
     * it. Flag 2 is Base64.NO_WRAP, so the encoded text has no line breaks of its own and
     * appendPhotoLine alone decides the folding.
     */
    public VCardBuilder appendPhoto(byte[] data) {
        String guessImageType;
        String encoded;
        if (data != null && (guessImageType = VCardUtils.guessImageType(data)) != null && (encoded = new String(Base64.encode(data, 2))) != null && encoded.length() > 0) {
            appendPhotoLine(encoded, guessImageType);
        }
        return this;
    }

    /**
     * Builds PHOTO;ENCODING=B;type for versions 3.0 and 4.0 or PHOTO;ENCODING=BASE64;type for 2.1,
     * where type gets a TYPE= prefix under the same rule as other type parameters, then the colon
     * and the data. It is assembled in a local builder so the whole line can be folded before it
     * reaches mBuilder.
     */
    public void appendPhotoLine(String encodedValue, String photoType) {
        StringBuilder sb = new StringBuilder();
        sb.append("PHOTO");
        sb.append(";");
        if (this.mIsV30OrV40) {
            sb.append(VCARD_PARAM_ENCODING_BASE64_AS_B);
        } else {
            sb.append(VCARD_PARAM_ENCODING_BASE64_V21);
        }
        sb.append(";");
        appendTypeParameter(sb, photoType);
        sb.append(VCARD_DATA_SEPARATOR).append(encodedValue);
        int maxLineLength = 73;
        // For versions 3.0 and 4.0 a CRLF and a space follow the 74th character of the first line
        // and every further 73 characters, because the test is lineLength > maxLineLength; each
        // continuation line is thus a space plus 73 characters. Version 2.1 output stays on one
        // line.
        if (this.mIsV30OrV40) {
            // Fold the line: the first line holds one more character than the continuation lines
            String line = sb.toString();
            sb = new StringBuilder();
            int length = line.length();
            int lineLength = 0;
            for (int i = 0; i < length; i++) {
                sb.append(line.charAt(i));
                lineLength++;
                if (lineLength > maxLineLength) {
                    sb.append(VCARD_END_OF_LINE);
                    sb.append(VCARD_WS);
                    maxLineLength = 72;
                    lineLength = 0;
                }
            }
        }
        this.mBuilder.append(sb.toString());
        // The second CRLF leaves an empty line after the photo data.
        this.mBuilder.append(VCARD_END_OF_LINE);
        this.mBuilder.append(VCARD_END_OF_LINE);
    }

    public VCardBuilder appendPid(String pid) {
        if (!TextUtils.isEmpty(pid)) {
            appendLine("X-IS-PID", pid);
        }
        return this;
    }

    public VCardBuilder appendPostal(int type, String label, HashMap<Integer, String> postalData, boolean isPrimary) {
        return appendPostal(type, label, postalData, isPrimary, null);
    }

    /**
     * Writes one ADR line. When tryConstructPostalStruct finds no address data nothing is written
     * unless emitEmptyAddress is set, in which case ADR gets an empty value. Parameters come in
     * the order extra data, PREF, type, where type 1 is HOME, 2 WORK, 3 OTHER and 0 a
     * letters-digits-hyphens label; type 1 with street 1 Main St and locality Town gives
     * ADR;HOME:;;1 Main St;Town;;; when no TYPE= prefix is added.
     */
    public void appendPostalLine(int type, String label, HashMap<Integer, String> postalData, boolean isPrimary, boolean emitEmptyAddress, VCardEntry.ExtraData extraData) {
        boolean useQuotedPrintable;
        boolean needCharset;
        String addressValue;
        PostalStruct postalStruct = tryConstructPostalStruct(postalData);
        if (postalStruct == null) {
            if (!emitEmptyAddress) {
                return;
            }
            addressValue = "";
            needCharset = false;
            useQuotedPrintable = false;
        } else {
            useQuotedPrintable = postalStruct.reallyUseQuotedPrintable;
            needCharset = postalStruct.appendCharset;
            addressValue = postalStruct.addressData;
        }
        List<String> parameterList = new ArrayList<>();
        if (extraData != null) {
            extraData.build(parameterList);
        }
        if (isPrimary) {
            parameterList.add("PREF");
        }
        if (type == 0) {
            if (!TextUtils.isEmpty(label) && VCardUtils.containsOnlyAlphaDigitHyphen(label)) {
                parameterList.add(VCARD_X_TAG + label);
            }
        } else if (type != 1) {
            if (type != 2) {
                if (type != 3) {
                    Log.e("VCardBuilder", "Unknown StructuredPostal type: " + type);
                } else {
                    parameterList.add("OTHER");
                }
            } else {
                parameterList.add("WORK");
            }
        } else {
            parameterList.add("HOME");
        }
        this.mBuilder.append("ADR");
        if (!parameterList.isEmpty()) {
            this.mBuilder.append(";");
            appendTypeParameters(parameterList);
        }
        if (needCharset) {
            this.mBuilder.append(";");
            this.mBuilder.append(this.mVCardCharsetParameter);
        }
        // The address text was already encoded or escaped in tryConstructPostalStruct, so only the
        // parameter is added here.
        if (useQuotedPrintable) {
            this.mBuilder.append(';');
            this.mBuilder.append(VCARD_PARAM_ENCODING_QP);
        }
        this.mBuilder.append(':');
        this.mBuilder.append(addressValue);
        this.mBuilder.append(VCARD_END_OF_LINE);
    }

    public void appendPostalsForDoCoMo(int type, String label, HashMap<Integer, String> postalData, boolean isPrimary, VCardEntry.ExtraData extraData) {
        appendPostalLine(type, label, postalData, isPrimary, false, extraData);
    }

    public void appendPostalsForGeneric(int type, String label, HashMap<Integer, String> postalData, boolean isPrimary, VCardEntry.ExtraData extraData) {
        appendPostalLine(type, label, postalData, isPrimary, false, extraData);
    }

    /**
     * There is no empty check: a null key still writes X-IS-PROFILE-KEY with an empty value, since
     * escapeCharacters returns an empty string for null.
     */
    public VCardBuilder appendProfileKey(String profileKey) {
        appendLine("X-IS-PROFILE-KEY", profileKey);
        return this;
    }

    public VCardBuilder appendPyCorp(String corpPinyin) {
        if (!TextUtils.isEmpty(corpPinyin)) {
            appendLine("X-IS-PY-CORP", corpPinyin);
        }
        return this;
    }

    /**
     * Writes X-IS-PY-NAME with the two values joined by a semicolon directly into mBuilder,
     * replacing null or empty values with empty strings. Unlike appendLine it applies no escaping
     * and no charset parameter, so the values are written exactly as given.
     */
    public VCardBuilder appendPyName(String firstValue, String secondValue) {
        String firstText;
        if (TextUtils.isEmpty(firstValue)) {
            firstValue = "";
        }
        if (TextUtils.isEmpty(secondValue)) {
            secondValue = "";
            firstText = firstValue;
        } else {
            firstText = firstValue;
        }
        this.mBuilder.append("X-IS-PY-NAME");
        this.mBuilder.append(VCARD_DATA_SEPARATOR);
        this.mBuilder.append(firstText);
        this.mBuilder.append(";");
        this.mBuilder.append(secondValue);
        this.mBuilder.append(VCARD_END_OF_LINE);
        return this;
    }

    public VCardBuilder appendSNS(int type, String label, String account) {
        return appendSNS(type, label, account, null);
    }

    /**
     * Null input writes nothing; the three-argument overload also skips the point 0.0, 0.0.
     */
    public VCardBuilder appendTakeAddr(VCardEntry.TakeAddrData takeAddrData) {
        if (takeAddrData != null) {
            return appendTakeAddr(takeAddrData.latitude, takeAddrData.longtitude, takeAddrData.addressName);
        }
        return this;
    }

    /**
     * Writes a TEL line: TEL and a semicolon first, then type parameters, a colon and the number
     * without escaping. A null type counts as 7, which yields OTHER. Extra data comes first, then
     * the type names, then PREF; type 4 with isPrimary gives TEL;WORK;FAX;PREF:number when no
     * TYPE= prefix is added.
     */
    public void appendTelLine(Integer type, String label, String number, boolean isPrimary, VCardEntry.ExtraData extraData) {
        boolean forcePrimary = false;
        this.mBuilder.append("TEL");
        this.mBuilder.append(";");
        if (type == null) {
            type = 7;
        }
        List<String> parameterList = new ArrayList<>();
        if (extraData != null) {
            extraData.build(parameterList);
        }
        switch (type.intValue()) {
            case 0:
                // For custom labels, a mobile label becomes CELL; versions 3.0 and 4.0 keep any
                // label as is; version 2.1 keeps labels accepted by
                // VCardUtils.isValidInV21ButUnknownToContactsPhoteType, prefixes
                // letters-digits-hyphens labels, and drops anything else.
                if (!TextUtils.isEmpty(label)) {
                    if (VCardUtils.isMobilePhoneLabel(label)) {
                        parameterList.add("CELL");
                    } else if (this.mIsV30OrV40) {
                        parameterList.add(label);
                    } else if (VCardUtils.isValidInV21ButUnknownToContactsPhoteType(label)) {
                        parameterList.add(label);
                    } else if (VCardUtils.containsOnlyAlphaDigitHyphen(label)) {
                        parameterList.add(VCARD_X_TAG + label);
                    }
                }
                break;
            case 1:
                parameterList.addAll(Arrays.asList("HOME"));
                break;
            case 2:
                parameterList.add("CELL");
                break;
            case 3:
                parameterList.addAll(Arrays.asList("WORK"));
                break;
            case 4:
                parameterList.addAll(Arrays.asList("WORK", "FAX"));
                break;
            case 5:
                parameterList.addAll(Arrays.asList("HOME", "FAX"));
                break;
            case 6:
                // Type 6 writes VOICE in mIsDoCoMo mode and PAGER otherwise; type 18 makes the
                // same choice after WORK.
                if (this.mIsDoCoMo) {
                    parameterList.add("VOICE");
                } else {
                    parameterList.add("PAGER");
                }
                break;
            case 7:
                parameterList.add("OTHER");
                break;
            case 9:
                parameterList.add("CAR");
                break;
            // Case 10 has no break and runs into case 12, so type 10 yields WORK plus PREF while
            // type 12 adds only PREF, both regardless of isPrimary.
            case 10:
                parameterList.add("WORK");
            case 12:
                forcePrimary = true;
                break;
            case 11:
                parameterList.add("ISDN");
                break;
            case 13:
                parameterList.addAll(Arrays.asList("OTHER", "FAX"));
                break;
            case 15:
                parameterList.add("TLX");
                break;
            case 17:
                parameterList.addAll(Arrays.asList("WORK", "CELL"));
                break;
            case 18:
                parameterList.add("WORK");
                if (this.mIsDoCoMo) {
                    parameterList.add("VOICE");
                } else {
                    parameterList.add("PAGER");
                }
                break;
            case 19:
            // Types 8, 14, 16, 19 and any unlisted code add nothing here.
            default:
                break;
            case 20:
                parameterList.add("MSG");
                break;
        }
        if (isPrimary || forcePrimary) {
            parameterList.add("PREF");
        }
        // The fallback runs only when the list stayed empty, meaning no extra data, no mapped name
        // and no PREF; a primary number of an unmapped type therefore gets just PREF.
        if (parameterList.isEmpty()) {
            appendUncommonPhoneType(this.mBuilder, type);
        } else {
            appendTypeParameters(parameterList);
        }
        this.mBuilder.append(VCARD_DATA_SEPARATOR).append(number);
        this.mBuilder.append(VCARD_END_OF_LINE);
    }

    public VCardBuilder appendUID(String uid) {
        if (!TextUtils.isEmpty(uid)) {
            appendLine("X-IS-UID", uid);
        }
        return this;
    }

    /**
     * Appends the text verbatim with no property name, escaping or CRLF, so the caller must supply
     * complete, terminated lines.
     */
    public VCardBuilder appendUnknownData(String data) {
        if (!TextUtils.isEmpty(data)) {
            this.mBuilder.append(data);
        }
        return this;
    }

    /**
     * Trims the URL, skips it when empty, and writes a URL line with no type parameters, leaving
     * the charset and encoding decision to the value.
     */
    @Deprecated
    public VCardBuilder appendWebsite(String url) {
        if (url != null) {
            url = url.trim();
        }
        if (!TextUtils.isEmpty(url)) {
            appendLineWithCharsetAndQPDetection("URL", url);
        }
        return this;
    }

    /**
     * Discards everything written so far and starts a new card with BEGIN:VCARD and a VERSION
     * line. mEndMark is cleared too and only constructors set it, so a card rebuilt after clear()
     * gets no AUTHOR line.
     */
    public void clear() {
        this.mBuilder = new StringBuilder();
        this.mEndAppended = false;
        this.mEndMark = null;
        appendLine("BEGIN", VCARD_DATA_VCARD);
        // Version checks run from 4.0 down; a type matching none of the three is logged and
        // written as 2.1.
        if (VCardConfig.isVersion40(this.mVCardType)) {
            appendLine("VERSION", "4.0");
        } else if (VCardConfig.isVersion30(this.mVCardType)) {
            appendLine("VERSION", "3.0");
        } else {
            if (!VCardConfig.isVersion21(this.mVCardType)) {
                Log.w("VCardBuilder", "Unknown vCard version detected.");
            }
            appendLine("VERSION", "2.1");
        }
    }

    /**
     * Counts the bytes of the text so far in the platform default charset, not mCharset; the
     * closing lines from toString() are counted only once it has run.
     */
    public int getCurrentSize() {
        return this.mBuilder.toString().getBytes().length;
    }

    /**
     * The first call appends the closing lines; mEndAppended then stays set, so later calls return
     * the same text, and anything appended after that first call ends up after END until clear()
     * starts over.
     */
    @Override
    public String toString() {
        if (!this.mEndAppended) {
            if (this.mEndMark != null) {
                this.mBuilder.append("AUTHOR:" + this.mEndMark + VCARD_END_OF_LINE);
            }
            // In mIsDoCoMo mode four X- properties are written before END, three of them with
            // empty values.
            if (this.mIsDoCoMo) {
                appendLine("X-CLASS", VCARD_DATA_PUBLIC);
                appendLine("X-REDUCTION", "");
                appendLine("X-NO", "");
                appendLine("X-DCM-HMN-MODE", "");
            }
            appendLine("END", VCARD_DATA_VCARD);
            this.mEndAppended = true;
        }
        return this.mBuilder.toString();
    }

    /**
     * Writes one type value, prefixed with TYPE= when the version is 4.0, or when version 3.0 or
     * mAppendTypeParamName holds and mIsDoCoMo is not set; && binds tighter than ||, so version
     * 4.0 gets the prefix even in mIsDoCoMo mode. HOME becomes TYPE=HOME in a plain 3.0 card and
     * stays HOME in a 2.1 card without mAppendTypeParamName.
     */
    private void appendTypeParameter(StringBuilder sb, String type) {
        if (VCardConfig.isVersion40(this.mVCardType) || (VCardConfig.isVersion30(this.mVCardType) || this.mAppendTypeParamName) && !this.mIsDoCoMo) {
            sb.append("TYPE").append(VCARD_PARAM_EQUAL);
        }
        sb.append(type);
    }

    /**
     * Writes X-ANNIVERSARY only for a non-empty date. Type 0 uses the label unchanged with no
     * prefix, types 1 to 3 map to WEDDING, OTHER and BIRTHDAY, and other codes add no type. The
     * date gets neither charset nor quoted-printable parameters.
     */
    public VCardBuilder appendAnniversary(int type, String label, String date, VCardEntry.ExtraData extraData) {
        if (!TextUtils.isEmpty(date)) {
            List<String> parameterList = new ArrayList<>();
            if (extraData != null) {
                extraData.build(parameterList);
            }
            if (type == 0) {
                if (!TextUtils.isEmpty(label)) {
                    parameterList.add(label);
                }
            } else if (type == 1) {
                parameterList.add("WEDDING");
            } else if (type == 2) {
                parameterList.add("OTHER");
            } else if (type == 3) {
                parameterList.add("BIRTHDAY");
            }
            appendLine("X-ANNIVERSARY", (List<String>) parameterList, date, false, false);
        }
        return this;
    }

    /**
     * BDAY carries only the extra-data parameters and is written with neither charset nor
     * quoted-printable, whatever the value holds.
     */
    public VCardBuilder appendBirthday(String birthday, VCardEntry.ExtraData extraData) {
        if (!TextUtils.isEmpty(birthday)) {
            ArrayList parameterList = new ArrayList();
            if (extraData != null) {
                extraData.build(parameterList);
            }
            appendLine("BDAY", parameterList, birthday, false, false);
        }
        return this;
    }

    /**
     * Any type other than 0 replaces the label with VCardUtils.getImTypeString, so a custom label
     * counts only for type 0, and a null label from either source becomes IM. Here the type name
     * comes before the extra data in the parameter list.
     */
    public VCardBuilder appendIm(int type, String label, String account, boolean isPrimary, VCardEntry.ExtraData extraData) {
        if (type != 0) {
            label = VCardUtils.getImTypeString(type);
        }
        if (label == null) {
            label = "IM";
        }
        List<String> parameterList = new ArrayList<>();
        if (!TextUtils.isEmpty(label)) {
            parameterList.add(label);
        }
        if (extraData != null) {
            extraData.build(parameterList);
        }
        appendLineWithCharsetAndQPDetection("X-IS-IM", parameterList, account);
        return this;
    }

    public void appendLine(String propertyName, String rawValue, boolean needCharset, boolean reallyUseQuotedPrintable) {
        // The cast selects the five-argument overload with no parameter list.
        appendLine(propertyName, (List<String>) null, rawValue, needCharset, reallyUseQuotedPrintable);
    }

    /**
     * Both flags come from the value: a charset parameter when
     * VCardUtils.containsOnlyPrintableAscii rejects it, and quoted-printable when that is enabled
     * and VCardUtils.containsOnlyNonCrLfPrintableAscii rejects it.
     */
    public void appendLineWithCharsetAndQPDetection(String propertyName, List<String> parameterList, String rawValue) {
        appendLine(propertyName, parameterList, rawValue, !VCardUtils.containsOnlyPrintableAscii(rawValue), this.mShouldUseQuotedPrintable && !VCardUtils.containsOnlyNonCrLfPrintableAscii(rawValue));
    }

    /**
     * Writes the N and FN pair. Version 4.0 goes straight to appendNamePropertiesV40 before any
     * other check. Without name data, version 3.0 gets empty N and FN lines, mIsDoCoMo mode an
     * empty N line, and other cards nothing.
     */
    public VCardBuilder appendNameProperties(HashMap<Integer, String> nameData, VCardEntry.ExtraData extraData) {
        if (VCardConfig.isVersion40(this.mVCardType)) {
            return appendNamePropertiesV40(nameData);
        }
        if (nameData == null || nameData.isEmpty()) {
            if (VCardConfig.isVersion30(this.mVCardType)) {
                appendLine("N", "");
                appendLine("FN", "");
            } else if (this.mIsDoCoMo) {
                appendLine("N", "");
            }
            return this;
        }
        // Family, middle, given and display name come from Contacts.StructuredName keys, while
        // keys 7 and 8 fill prefix and suffix.
        String familyName = nameData.get(Contacts.StructuredName.FAMILY_NAME);
        String middleName = nameData.get(Contacts.StructuredName.MIDDLE_NAME);
        String givenName = nameData.get(Contacts.StructuredName.GIVEN_NAME);
        String prefix = nameData.get(7);
        String suffix = nameData.get(8);
        String displayName = nameData.get(Contacts.StructuredName.DISPLAY_NAME);
        // Without a family or given name the display name fills FN, while N gets four separators
        // and no text; the charset and quoted-printable parameters on N are still derived from the
        // display name.
        if (TextUtils.isEmpty(familyName) && TextUtils.isEmpty(givenName)) {
            if (!TextUtils.isEmpty(displayName)) {
                boolean useQuotedPrintable = (this.mRefrainsQPToNameProperties || VCardUtils.containsOnlyNonCrLfPrintableAscii(displayName)) ? false : true;
                String encodedDisplayName = useQuotedPrintable ? encodeQuotedPrintable(displayName) : escapeCharacters(displayName);
                this.mBuilder.append("N");
                if (shouldAppendCharsetParam(displayName)) {
                    this.mBuilder.append(";");
                    this.mBuilder.append(this.mVCardCharsetParameter);
                }
                if (useQuotedPrintable) {
                    this.mBuilder.append(";");
                    this.mBuilder.append(VCARD_PARAM_ENCODING_QP);
                }
                this.mBuilder.append(VCARD_DATA_SEPARATOR);
                this.mBuilder.append(";");
                this.mBuilder.append(";");
                this.mBuilder.append(";");
                this.mBuilder.append(";");
                this.mBuilder.append(VCARD_END_OF_LINE);
                this.mBuilder.append("FN");
                if (shouldAppendCharsetParam(displayName)) {
                    this.mBuilder.append(";");
                    this.mBuilder.append(this.mVCardCharsetParameter);
                }
                if (useQuotedPrintable) {
                    this.mBuilder.append(";");
                    this.mBuilder.append(VCARD_PARAM_ENCODING_QP);
                }
                this.mBuilder.append(VCARD_DATA_SEPARATOR);
                this.mBuilder.append(encodedDisplayName);
                this.mBuilder.append(VCARD_END_OF_LINE);
            } else if (VCardConfig.isVersion30(this.mVCardType)) {
                appendLine("N", "");
                appendLine("FN", "");
            } else if (this.mIsDoCoMo) {
                appendLine("N", "");
            }
        } else {
            boolean shouldAppendCharsetParam = shouldAppendCharsetParam(familyName, givenName, middleName, prefix, suffix);
            // Quoted-printable is decided once for all five name parts: if any one fails the
            // check, all five are encoded, unless mRefrainsQPToNameProperties forces escaping.
            boolean nameUseQuotedPrintable = (this.mRefrainsQPToNameProperties || (VCardUtils.containsOnlyNonCrLfPrintableAscii(familyName) && VCardUtils.containsOnlyNonCrLfPrintableAscii(givenName) && VCardUtils.containsOnlyNonCrLfPrintableAscii(middleName) && VCardUtils.containsOnlyNonCrLfPrintableAscii(prefix) && VCardUtils.containsOnlyNonCrLfPrintableAscii(suffix))) ? false : true;
            if (TextUtils.isEmpty(displayName)) {
                // A missing display name is built from the parts, with
                // VCardConfig.getNameOrderType deciding their order, and FN and its parameters
                // then follow that built name.
                displayName = VCardUtils.constructNameFromElements(VCardConfig.getNameOrderType(this.mVCardType), familyName, middleName, givenName, prefix, suffix);
            }
            boolean shouldAppendCharsetParam2 = shouldAppendCharsetParam(displayName);
            boolean displayUseQuotedPrintable = (this.mRefrainsQPToNameProperties || VCardUtils.containsOnlyNonCrLfPrintableAscii(displayName)) ? false : true;
            if (nameUseQuotedPrintable) {
                familyName = encodeQuotedPrintable(familyName);
                givenName = encodeQuotedPrintable(givenName);
                middleName = encodeQuotedPrintable(middleName);
                prefix = encodeQuotedPrintable(prefix);
                suffix = encodeQuotedPrintable(suffix);
            } else {
                familyName = escapeCharacters(familyName);
                givenName = escapeCharacters(givenName);
                middleName = escapeCharacters(middleName);
                prefix = escapeCharacters(prefix);
                suffix = escapeCharacters(suffix);
            }
            String encodedDisplayName2 = displayUseQuotedPrintable ? encodeQuotedPrintable(displayName) : escapeCharacters(displayName);
            this.mBuilder.append("N");
            if (extraData != null) {
                // The StringBuilder overload of build writes the extra data straight after N,
                // before the charset and encoding parameters.
                extraData.build(this.mBuilder);
            }
            // In mIsDoCoMo mode N carries the encoded display name in its first slot followed by
            // four empty slots, with parameters taken from the display name; otherwise N lists
            // family, given, middle, prefix and suffix with parameters taken from those parts.
            if (this.mIsDoCoMo) {
                if (shouldAppendCharsetParam2) {
                    this.mBuilder.append(";");
                    this.mBuilder.append(this.mVCardCharsetParameter);
                }
                if (displayUseQuotedPrintable) {
                    this.mBuilder.append(";");
                    this.mBuilder.append(VCARD_PARAM_ENCODING_QP);
                }
                this.mBuilder.append(VCARD_DATA_SEPARATOR);
                this.mBuilder.append(encodedDisplayName2);
                this.mBuilder.append(";");
                this.mBuilder.append(";");
                this.mBuilder.append(";");
                this.mBuilder.append(";");
            } else {
                if (shouldAppendCharsetParam) {
                    this.mBuilder.append(";");
                    this.mBuilder.append(this.mVCardCharsetParameter);
                }
                if (nameUseQuotedPrintable) {
                    this.mBuilder.append(";");
                    this.mBuilder.append(VCARD_PARAM_ENCODING_QP);
                }
                this.mBuilder.append(VCARD_DATA_SEPARATOR);
                this.mBuilder.append(familyName);
                this.mBuilder.append(";");
                this.mBuilder.append(givenName);
                this.mBuilder.append(";");
                this.mBuilder.append(middleName);
                this.mBuilder.append(";");
                this.mBuilder.append(prefix);
                this.mBuilder.append(";");
                this.mBuilder.append(suffix);
            }
            this.mBuilder.append(VCARD_END_OF_LINE);
            this.mBuilder.append("FN");
            if (shouldAppendCharsetParam2) {
                this.mBuilder.append(";");
                this.mBuilder.append(this.mVCardCharsetParameter);
            }
            if (displayUseQuotedPrintable) {
                this.mBuilder.append(";");
                this.mBuilder.append(VCARD_PARAM_ENCODING_QP);
            }
            this.mBuilder.append(VCARD_DATA_SEPARATOR);
            this.mBuilder.append(encodedDisplayName2);
            this.mBuilder.append(VCARD_END_OF_LINE);
        }
        return this;
    }

    public VCardBuilder appendNickName(String nickName, VCardEntry.ExtraData extraData) {
        if (!TextUtils.isEmpty(nickName)) {
            ArrayList parameterList = new ArrayList();
            if (extraData != null) {
                extraData.build(parameterList);
            }
            // Extra-data parameters come first; charset and encoding are then chosen from the
            // nickname itself.
            appendLineWithCharsetAndQPDetection("NICKNAME", parameterList, nickName);
        }
        return this;
    }

    /**
     * Writes NOTE with extra-data parameters, choosing charset and quoted-printable by the same
     * rules as appendLineWithCharsetAndQPDetection.
     */
    public VCardBuilder appendNote(String note, VCardEntry.ExtraData extraData) {
        if (!TextUtils.isEmpty(note)) {
            boolean needCharset = !VCardUtils.containsOnlyPrintableAscii(note);
            boolean useQuotedPrintable = this.mShouldUseQuotedPrintable && !VCardUtils.containsOnlyNonCrLfPrintableAscii(note);
            ArrayList parameterList = new ArrayList();
            if (extraData != null) {
                extraData.build(parameterList);
            }
            appendLine("NOTE", parameterList, note, needCharset, useQuotedPrintable);
        }
        return this;
    }

    public VCardBuilder appendOrganization(int type, String label, String company, String department, String title, boolean isPrimary, VCardEntry.ExtraData extraData) {
        appendOrgLine(type, label, company, department, title, isPrimary, extraData);
        // The title therefore appears twice, in the third slot of ORG and on its own TITLE line,
        // which makes its own charset and encoding decision.
        if (!TextUtils.isEmpty(title)) {
            appendLine("TITLE", title, !VCardUtils.containsOnlyPrintableAscii(title), this.mShouldUseQuotedPrintable && !VCardUtils.containsOnlyNonCrLfPrintableAscii(title));
        }
        return this;
    }

    public VCardBuilder appendPhone(int type, String label, String number, boolean isPrimary, VCardEntry.ExtraData extraData) {
        // Type 6 numbers and cards whose type asks to refrain from formatting keep the number as
        // passed; others are reformatted by PhoneNumberUtils.formatNumber with the format from
        // VCardUtils.getPhoneNumberFormat before the TEL line is written.
        if (type == 6 || VCardConfig.refrainPhoneNumberFormatting(this.mVCardType)) {
            appendTelLine(type, label, number, isPrimary, extraData);
        } else {
            appendTelLine(type, label, PhoneNumberUtils.formatNumber(number, VCardUtils.getPhoneNumberFormat(this.mVCardType)), isPrimary, extraData);
        }
        return this;
    }

    public VCardBuilder appendPostal(int type, String label, HashMap<Integer, String> postalData, boolean isPrimary, VCardEntry.ExtraData extraData) {
        // Both routes end in appendPostalLine with emitEmptyAddress false, so postal data with no
        // address writes nothing.
        if (this.mIsDoCoMo) {
            appendPostalsForDoCoMo(type, label, postalData, isPrimary, extraData);
            return this;
        }
        appendPostalsForGeneric(type, label, postalData, isPrimary, extraData);
        return this;
    }

    /**
     * Writes X-IS-SNS only for a non-empty account. Code 999 gives OTHER, 0 uses the label
     * unchanged, codes 1 to 24 each map to one fixed upper-case service name, and any other code
     * adds no type. No charset or quoted-printable parameter is ever added.
     */
    public VCardBuilder appendSNS(int type, String label, String account, VCardEntry.ExtraData extraData) {
        if (!TextUtils.isEmpty(account)) {
            List<String> parameterList = new ArrayList<>();
            if (extraData != null) {
                extraData.build(parameterList);
            }
            if (type == 999) {
                parameterList.add("OTHER");
            } else if (type == 1) {
                parameterList.add("FACEBOOK");
            } else if (type != 0) {
                if (type == 2) {
                    parameterList.add("TWITTER");
                } else if (type == 3) {
                    parameterList.add("LINKEDIN");
                } else if (type == 4) {
                    parameterList.add("MYSPACE");
                } else if (type == 5) {
                    parameterList.add("FLICKR");
                } else if (type == 6) {
                    parameterList.add("BEBO");
                } else if (type == 7) {
                    parameterList.add("ORKUT");
                } else if (type == 8) {
                    parameterList.add("STUDIVZ");
                } else if (type == 9) {
                    parameterList.add("XING");
                } else if (type == 10) {
                    parameterList.add("SKYROCK");
                } else if (type == 11) {
                    parameterList.add("TUENTI");
                } else if (type == 12) {
                    parameterList.add("NETLOG");
                } else if (type == 13) {
                    parameterList.add("BADOO");
                } else if (type == 14) {
                    parameterList.add("RENREN");
                } else if (type == 15) {
                    parameterList.add("WEIBO");
                } else if (type == 16) {
                    parameterList.add("KAIXIN");
                } else if (type == 17) {
                    parameterList.add("WRETCH");
                } else if (type == 18) {
                    parameterList.add("MIXI");
                } else if (type == 19) {
                    parameterList.add("GREE");
                } else if (type == 20) {
                    parameterList.add("CYWORLD");
                } else if (type != 21) {
                    switch (type) {
                        case 22:
                            parameterList.add("GOOGLE+");
                            break;
                        case 23:
                            parameterList.add("WECHAT");
                            break;
                        case 24:
                            parameterList.add("WHATSAPP");
                            break;
                    }
                } else {
                    parameterList.add("ME2DAY");
                }
            } else if (!TextUtils.isEmpty(label)) {
                parameterList.add(label);
            }
            appendLine("X-IS-SNS", (List<String>) parameterList, account, false, false);
        }
        return this;
    }

    /**
     * A point at exactly 0.0, 0.0 counts as absent and writes nothing. Charset and
     * quoted-printable depend on the address name alone, but when quoted-printable is chosen the
     * coordinate texts are encoded too; without encoding, 31.5 and 121.25 are written as
     * 31.5;121.25 followed by a semicolon and the name.
     */
    public VCardBuilder appendTakeAddr(double latitude, double longitude, String addressName) {
        if (latitude == 0.0d && longitude == 0.0d) {
            return this;
        }
        String latitudeText = String.valueOf(latitude);
        String longitudeText = String.valueOf(longitude);
        if (addressName == null) {
            addressName = "";
        }
        boolean needCharset = true;
        boolean useQuotedPrintable = this.mShouldUseQuotedPrintable && !VCardUtils.containsOnlyNonCrLfPrintableAscii(addressName);
        if (VCardUtils.containsOnlyPrintableAscii(addressName)) {
            needCharset = false;
        }
        this.mBuilder.append("X-IS-TAKE-ADR");
        if (needCharset) {
            this.mBuilder.append(';');
            this.mBuilder.append(this.mVCardCharsetParameter);
        }
        if (useQuotedPrintable) {
            this.mBuilder.append(";");
            this.mBuilder.append(VCARD_PARAM_ENCODING_QP);
            latitudeText = encodeQuotedPrintable(latitudeText);
            longitudeText = encodeQuotedPrintable(longitudeText);
            addressName = encodeQuotedPrintable(addressName);
        } else {
            latitudeText = escapeCharacters(latitudeText);
            longitudeText = escapeCharacters(longitudeText);
            addressName = escapeCharacters(addressName);
        }
        this.mBuilder.append(VCARD_DATA_SEPARATOR);
        this.mBuilder.append(latitudeText);
        this.mBuilder.append(";");
        this.mBuilder.append(longitudeText);
        this.mBuilder.append(";");
        this.mBuilder.append(addressName);
        this.mBuilder.append(VCARD_END_OF_LINE);
        return this;
    }

    /**
     * Uses utf-8 with the given type and sets a fixed end mark, so toString() writes an AUTHOR
     * line.
     */
    public VCardBuilder(int vCardType) {
        this(vCardType, "utf-8");
        this.mEndMark = "PelroFen_Android";
    }

    public VCardBuilder appendCardSourceID(long sourceId, long sourceSubId) {
        appendLine("X-IS-SOURCE-ID", sourceId + "" + VCARD_ITEM_SEPARATOR + sourceSubId);
        return this;
    }

    /**
     * Central writer: property name, type parameters, CHARSET, ENCODING=QUOTED-PRINTABLE, colon,
     * value and CRLF, in that order. The value is quoted-printable encoded when
     * reallyUseQuotedPrintable is set and escaped otherwise; a null value becomes empty, so the
     * line is still written.
     */
    public void appendLine(String propertyName, List<String> parameterList, String rawValue, boolean needCharset, boolean reallyUseQuotedPrintable) {
        this.mBuilder.append(propertyName);
        if (parameterList != null && parameterList.size() > 0) {
            this.mBuilder.append(";");
            appendTypeParameters(parameterList);
        }
        if (needCharset) {
            this.mBuilder.append(";");
            this.mBuilder.append(this.mVCardCharsetParameter);
        }
        if (reallyUseQuotedPrintable) {
            this.mBuilder.append(";");
            this.mBuilder.append(VCARD_PARAM_ENCODING_QP);
            rawValue = encodeQuotedPrintable(rawValue);
        } else {
            String escapeCharacters = escapeCharacters(rawValue);
            rawValue = escapeCharacters;
        }
        this.mBuilder.append(VCARD_DATA_SEPARATOR);
        this.mBuilder.append(rawValue);
        this.mBuilder.append(VCARD_END_OF_LINE);
    }

    public VCardBuilder appendEmail(int type, String label, String address, boolean isPrimary) {
        return appendEmail(type, label, address, isPrimary, null);
    }

    public VCardBuilder appendWebsite(int type, String label, String url) {
        return appendWebsite(type, label, url, null);
    }

    /**
     * Uses utf-8 with the same type constant as the String constructor, sets an end mark, disables
     * quoted-printable and has name properties always escaped.
     */
    public VCardBuilder() {
        this(-1073741824, "utf-8");
        this.mEndMark = "PelroFen_Android";
        this.mShouldUseQuotedPrintable = false;
        this.mRefrainsQPToNameProperties = true;
    }

    /**
     * Parameters are assembled before the URL is checked, and the line is written only if the
     * trimmed URL is non-empty. Codes 1 to 7 map to fixed names, and 0 uses a non-empty label
     * unchanged.
     */
    public VCardBuilder appendWebsite(int type, String label, String url, VCardEntry.ExtraData extraData) {
        if (url != null) {
            url = url.trim();
        }
        List<String> parameterList = new ArrayList<>();
        if (extraData != null) {
            extraData.build(parameterList);
        }
        if (type == 1) {
            parameterList.add("HOMEPAGE");
        } else if (type == 2) {
            parameterList.add("BLOG");
        } else if (type == 3) {
            parameterList.add("PROFILE");
        } else if (type == 4) {
            parameterList.add("HOME");
        } else if (type == 5) {
            parameterList.add("WORK");
        } else if (type == 6) {
            parameterList.add("FTP");
        } else if (type == 7) {
            parameterList.add("OTHER");
        } else if (type == 0 && !TextUtils.isEmpty(label)) {
            parameterList.add(label);
        }
        boolean needCharset = false;
        boolean useQuotedPrintable = this.mShouldUseQuotedPrintable && !VCardUtils.containsOnlyNonCrLfPrintableAscii(url);
        if (!VCardUtils.containsOnlyPrintableAscii(url)) {
            needCharset = true;
        }
        if (!TextUtils.isEmpty(url)) {
            appendLine("URL", parameterList, url, needCharset, useQuotedPrintable);
        }
        return this;
    }

    /**
     * protocol selects the property name through VCardUtils.getPropertyNameForIm. Types 1, 2 and 3
     * give HOME, WORK and OTHER, and type 0 gives VCARD_X_TAG plus any non-null label, without the
     * letters-digits-hyphens check used elsewhere.
     */
    @Deprecated
    public VCardBuilder appendIm(int type, String label, int protocol, String account, boolean isPrimary) {
        String propertyNameForIm = VCardUtils.getPropertyNameForIm(protocol);
        Integer typeObject = type;
        int typeValue;
        if (typeObject != null) {
            typeValue = typeObject;
        } else {
            typeValue = 3;
        }
        String typeName = null;
        if (typeValue != 0) {
            if (typeValue != 1) {
                if (typeValue != 2) {
                    if (typeValue == 3) {
                        typeName = "OTHER";
                    }
                } else {
                    typeName = "WORK";
                }
            } else {
                typeName = "HOME";
            }
        } else if (label != null) {
            typeName = VCARD_X_TAG + label;
        }
        List<String> parameterList = new ArrayList<>();
        if (!TextUtils.isEmpty(typeName)) {
            parameterList.add(typeName);
        }
        appendLineWithCharsetAndQPDetection(propertyNameForIm, parameterList, account);
        return this;
    }

    /**
     * Trims all three inputs, joins a non-empty company and department with a semicolon into one
     * ORG value, and writes the title only as a separate TITLE line; the joined value goes through
     * appendLine, which escapes it like any other value.
     */
    @Deprecated
    public VCardBuilder appendOrganization(String company, String department, String title) {
        if (company != null) {
            company = company.trim();
        }
        if (department != null) {
            department = department.trim();
        }
        if (title != null) {
            title = title.trim();
        }
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(company)) {
            sb.append(company);
        }
        if (!TextUtils.isEmpty(department)) {
            if (sb.length() > 0) {
                sb.append(";");
            }
            sb.append(department);
        }
        String orgValue = sb.toString();
        appendLine("ORG", orgValue, !VCardUtils.containsOnlyPrintableAscii(orgValue), this.mShouldUseQuotedPrintable && !VCardUtils.containsOnlyNonCrLfPrintableAscii(orgValue));
        if (!TextUtils.isEmpty(title)) {
            appendLine("TITLE", title, !VCardUtils.containsOnlyPrintableAscii(title), this.mShouldUseQuotedPrintable && !VCardUtils.containsOnlyNonCrLfPrintableAscii(title));
        }
        return this;
    }

    /**
     * Same setup as the no-argument constructor, except that the AUTHOR line is written only when
     * appendEndMark is true.
     */
    public VCardBuilder(boolean appendEndMark) {
        this(-1073741824, "utf-8");
        if (appendEndMark) {
            this.mEndMark = "PelroFen_Android";
        }
        this.mShouldUseQuotedPrintable = false;
        this.mRefrainsQPToNameProperties = true;
    }

    /**
     * Derives every setting from vCardType and charset, then calls clear() to start the card.
     * mShouldAppendCharsetParam is false only when VCardConfig.isVersion30 holds and the charset
     * equals utf-8 ignoring case, and it affects only N and FN.
     */
    public VCardBuilder(int vCardType, String charset) {
        this.VCARD_X_TAG = "";
        this.mEndMark = null;
        this.mVCardType = vCardType;
        this.mIsV30OrV40 = VCardConfig.isVersion30(vCardType) || VCardConfig.isVersion40(vCardType);
        this.mIsDoCoMo = VCardConfig.isDoCoMo(vCardType);
        this.mShouldUseQuotedPrintable = true;
        this.mRefrainsQPToNameProperties = VCardConfig.shouldRefrainQPToNameProperties(vCardType);
        this.mAppendTypeParamName = VCardConfig.appendTypeParamName(vCardType);
        this.mShouldAppendCharsetParam = !VCardConfig.isVersion30(vCardType) || !"utf-8".equalsIgnoreCase(charset);
        // In mIsDoCoMo mode the parameter is CHARSET=SHIFT_JIS whatever was asked for, while
        // mCharset, which drives the quoted-printable bytes, is SHIFT_JIS for an empty charset, a
        // vendor-resolved SHIFT_JIS name when SHIFT_JIS was requested, and otherwise the resolved
        // or unchanged requested name.
        if (VCardConfig.isDoCoMo(vCardType)) {
            String shiftJisCharset = SHIFT_JIS;
            if (!SHIFT_JIS.equalsIgnoreCase(charset)) {
                Log.w("VCardBuilder", "The charset \"" + charset + "\" is used while SHIFT_JIS is needed to be used.");
                if (TextUtils.isEmpty(charset)) {
                    this.mCharset = SHIFT_JIS;
                } else {
                    // CharsetUtils.charsetForVendor may throw UnsupportedCharsetException, in
                    // which case the name is used as passed.
                    try {
                        charset = CharsetUtils.charsetForVendor(charset).name();
                    } catch (UnsupportedCharsetException e) {
                        Log.i("VCardBuilder", "Career-specific \"" + charset + "\" was not found (as usual). Use it as is.");
                    }
                    this.mCharset = charset;
                }
            } else {
                if (this.mIsDoCoMo) {
                    try {
                        shiftJisCharset = CharsetUtils.charsetForVendor(SHIFT_JIS, "docomo").name();
                    } catch (UnsupportedCharsetException e) {
                        Log.e("VCardBuilder", "DoCoMo-specific SHIFT_JIS was not found. Use SHIFT_JIS as is.");
                    }
                } else {
                    try {
                        shiftJisCharset = CharsetUtils.charsetForVendor(SHIFT_JIS).name();
                    } catch (UnsupportedCharsetException e) {
                        Log.e("VCardBuilder", "Career-specific SHIFT_JIS was not found. Use SHIFT_JIS as is.");
                    }
                }
                this.mCharset = shiftJisCharset;
            }
            this.mVCardCharsetParameter = "CHARSET=SHIFT_JIS";
        } else if (TextUtils.isEmpty(charset)) {
            Log.i("VCardBuilder", "Use the charset \"utf-8\" for export.");
            this.mCharset = "utf-8";
            this.mVCardCharsetParameter = "CHARSET=utf-8";
        } else {
            try {
                charset = CharsetUtils.charsetForVendor(charset).name();
            } catch (UnsupportedCharsetException e) {
                Log.i("VCardBuilder", "Career-specific \"" + charset + "\" was not found (as usual). Use it as is.");
            }
            this.mCharset = charset;
            // The parameter uses the resolved name in lower case, so a resolved name of UTF-8
            // gives CHARSET=utf-8.
            this.mVCardCharsetParameter = "CHARSET=" + charset.toLowerCase();
        }
        // clear() has to come last: it writes the VERSION line from mVCardType and resets
        // mEndMark, which the delegating constructors set only after it returns.
        clear();
    }

    public VCardBuilder appendNamePropertiesV40(HashMap<Integer, String> nameData) {
        return this;
    }

    /**
     * Result that tryConstructPostalStruct hands to appendPostalLine: the seven-slot ADR value,
     * already encoded or escaped, plus whether the line needs the charset and quoted-printable
     * parameters.
     */
    private static class PostalStruct {
        final String addressData;
        final boolean appendCharset;
        final boolean reallyUseQuotedPrintable;

        public PostalStruct(boolean reallyUseQuotedPrintable, boolean appendCharset, String addressData) {
            this.reallyUseQuotedPrintable = reallyUseQuotedPrintable;
            this.appendCharset = appendCharset;
            this.addressData = addressData;
        }
    }
}
