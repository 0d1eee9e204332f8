/*
 * Builds and sends signed evaluation API requests. sendSignedRequest puts the common fields and
 * the serialized business JSON into a map, and sign turns that map into an MD5 signature keyed by
 * appKey. The same values plus the signature are then packed into a JSON envelope and sent through
 * HttpRemoter, with the given path as the action name, so that the response object is filled by
 * that call.
 */
package com.aldemex.ui.presenter;

import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.aldemex.message.EvaluateSubmitRequest;
import com.aldemex.message.EvaluateTemplateResponse;
import com.aldemex.metting.utils.DigestUrlUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class ApiRequestSigner {

      private final String appKey = "APP_SECRET_PLACEHOLDER";

      private final String version;

      public final String queryTemplatePath;

      public final String createResultPath ;


      private static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

      private final String clientTag ;


      public ApiRequestSigner() {

            version = "v2.00";

            queryTemplatePath = "/api/evaluate/v1/evaluate/template/queryByCode";

            createResultPath = "/api/evaluate/v1/evaluate/result/create";


            clientTag = "vv";


      }

      /**
       * Sorts the keys in natural String order so the result does not depend on map iteration
       * order. It then concatenates appKey, each key followed by its value, and appKey again, and
       * returns the MD5 of that text. Example: {v=2, appId=a} with key K hashes "KappIdav2K". A
       * null value is appended as the text "null".
       */
      public static String sign(Map<String, String> params, String appKey){

            String[] keys = params.keySet().toArray(new String[0]);

            Arrays.sort(keys);

            StringBuilder builder = new StringBuilder();

            builder.append(appKey);

            for(String key: keys){

                  String value = params.get(key);

                  builder.append(key);

                  builder.append(value);

            }

            builder.append(appKey);

            return DigestUrlUtils.md5(builder.toString());
      }

      public void sendSignedRequest(String path,JSONObject r,EvaluateTemplateResponse response,String appId) {

            // One timestamp is taken and reused in both the signed map and the sent body, so the
            // two always carry the same value.
            String timestamp = dateFormat.format(System.currentTimeMillis());


            Map<String, String> params = new HashMap<>();
            params.put("appId", appId);
            params.put("v", version);
            params.put("reqId", appId);
            params.put("bizParam", r instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) r): r.toString());
            params.put("timestamp", timestamp);
            params.put("signMethod", "md5");

            // The signature covers every field placed in data below except sign itself.
            String sign = sign(params, appKey);

            JSONObject data = new JSONObject();

            try{
                  data.put("appId",appId);
                  data.put("v", version);
                  data.put("reqId",appId);
                  data.put("timestamp", timestamp);
                  data.put("sign",sign);
                  data.put("bizParam", r instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) r): r.toString());
                  data.put("signMethod", "md5");

                  EvaluateSubmitRequest request  = new EvaluateSubmitRequest();
                  request.actionName  = path;
                  request.evaluateParam = NBSJSONObjectInstrumentation.toString(data);
                  HttpRemoter.send(request,response);
            }catch (Exception e){
                  e.printStackTrace();
            }

      }

}
