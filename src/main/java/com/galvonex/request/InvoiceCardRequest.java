/*
 * Sends a JSON body naming a source type and a list of invoice cards, and returns the server's
 * reply as a raw JSONArray. The body has the shape {"sourceType": ..., "params": [{"cardId": ...,
 * "encryptCode": ...}, ...]}, with one element per card in list order. InvoiceCard is a plain
 * holder that the caller fills through its setters before building the request.
 */
package com.galvonex.request;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceCardRequest extends PureJSONRequest<JSONArray> {

    private String sourceType;
    private List<InvoiceCard> invoiceCards;

    public InvoiceCardRequest(@NonNull String sourceType, @NonNull List<InvoiceCard> invoiceCards
            , Response.Callback2<JSONArray> callback2) {
        super(UrlUtils.getNormalUrl("/api/workflow/invoiceapi/invoice/getInvoices"), callback2);
        this.sourceType = sourceType;
        // The list is kept by reference and the body is built only when getPureJSON runs, so cards
        // added or changed after construction still appear in it.
        this.invoiceCards = invoiceCards;
    }

    @Override
    public String getPureJSON() throws JSONException {

        JSONObject json = new JSONObject();
        json.put("sourceType", sourceType);

        JSONArray array = new JSONArray();
        // An empty list gives "params": [], while a null list throws NullPointerException at this
        // loop.
        for (InvoiceCard invoiceCard : invoiceCards) {
            JSONObject object = new JSONObject();
            // JSONObject.put removes a key whose value is null, so a card without a cardId or
            // encryptCode is sent without that field.
            object.put("cardId", invoiceCard.getCardId());
            object.put("encryptCode", invoiceCard.getEncryptCode());
            array.put(object);
        }
        json.put("params", array);

        return json.toString();
    }

    @Override
    protected JSONArray parse(String json) throws ParseException {
        // An empty or null body yields null rather than an error, so the callback must handle a
        // null array.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONArray(json);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    public static class InvoiceCard implements IProguardKeeper {

        private String cardId;
        private String encryptCode;

        public String getCardId() {
            return cardId;
        }

        public String getEncryptCode() {
            return encryptCode;
        }

        public void setCardId(String cardId) {
            this.cardId = cardId;
        }

        public void setEncryptCode(String encryptCode) {
            this.encryptCode = encryptCode;
        }
    }
}
