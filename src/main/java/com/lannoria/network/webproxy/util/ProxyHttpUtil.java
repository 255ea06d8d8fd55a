package com.lannoria.network.webproxy.util;

import com.google.protobuf.ByteString;
import com.lannoria.network.webproxy.proto.NetProto;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class ProxyHttpUtil {

    /**
     * The proxy request for an HTTP call, sent as NetworkHttp sends it: a params map goes as a JSON
     * body, and a request with a body is a POST. Returns null on failure.
     */
    public static byte[] UrlToPB(String url, JSONObject headers, Map<String, String> params,
            String strBody, byte[] byteBody) {
        try {
            NetProto.HttpRequest.Builder builder = NetProto.HttpRequest.newBuilder().setUrl(url);
            if (headers != null) {
                Iterator<String> iter = headers.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    builder.putHeaders(key, headers.optString(key));
                }
            }
            byte[] body = byteBody;
            if (params != null) {
                // params takes precedence over strBody, and strBody over byteBody. For example,
                // {a=1} is sent as the body {"a":"1"}.
                body = new JSONObject(params).toString().getBytes("UTF-8");
            } else if (strBody != null) {
                body = strBody.getBytes("UTF-8");
            }
            // Only a missing body gives GET; an empty byteBody is still a POST with an empty body.
            if (body == null) {
                builder.setMethod("GET");
            } else {
                builder.setMethod("POST").setBody(ByteString.copyFrom(body));
                // A Content-Type set by the caller is kept. The lookup is case-sensitive, so
                // "content-type" is not matched and a second header is added.
                if (!builder.containsHeaders("Content-Type")) {
                    builder.putHeaders("Content-Type", "application/json; charset=utf-8");
                }
            }
            return builder.build().toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
