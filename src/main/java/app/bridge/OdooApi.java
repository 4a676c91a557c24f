/*
 * Provides static helpers that call a web server's JSON endpoints with the cookies the in-app
 * WebView holds for the same base URL, plus a fixed table of Chinese display labels keyed by model
 * name. doJsonRpc posts a payload to /web/dataset/call_kw and returns the parsed reply or null.
 * fetchRecordName builds a read call for one record's display_name and sends it through doJsonRpc.
 * fetchSessionUsername posts directly to the session-info endpoint. All three return null instead
 * of throwing and log some failures, so callers must treat null as any kind of failure.
 */
package app.bridge;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import app.collection.ModelLabelMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Helper for Odoo JSON-RPC calls made with the WebView's session cookies,
 * and for display labels of Odoo models.
 */
public abstract class OdooApi {
    /**
     * Filled once by the static block below and looked up by exact model name in getModelLabel.
     */
    public static final ModelLabelMap MODEL_LABELS = new ModelLabelMap();

    static {
        MODEL_LABELS.put("sale.order", "销售单");
        MODEL_LABELS.put("stock.picking", "出库单");
        MODEL_LABELS.put("purchase.order", "采购单");
        MODEL_LABELS.put("account.move", "会计凭证");
        MODEL_LABELS.put("account.bill", "供应商账单");
        MODEL_LABELS.put("account.payment", "付款单");
        MODEL_LABELS.put("res.partner", "合作伙伴");
        MODEL_LABELS.put("product.product", "产品");
        MODEL_LABELS.put("product.template", "产品模板");
        MODEL_LABELS.put("mrp.production", "生产单");
        MODEL_LABELS.put("stock.move", "库存移动");
        MODEL_LABELS.put("stock.inventory", "库存盘点");
        MODEL_LABELS.put("project.task", "任务");
        MODEL_LABELS.put("project.project", "项目");
        MODEL_LABELS.put("hr.leave", "请假单");
        MODEL_LABELS.put("hr.expense", "报销单");
        MODEL_LABELS.put("hr.expense.sheet", "报销单");
        MODEL_LABELS.put("crm.lead", "商机");
        MODEL_LABELS.put("sale.order.line", "销售订单行");
        MODEL_LABELS.put("purchase.order.line", "采购订单行");
        MODEL_LABELS.put("account.move.line", "会计行项目");
        MODEL_LABELS.put("stock.quant", "库存量");
        MODEL_LABELS.put("stock.lot", "序列号");
        MODEL_LABELS.put("stock.location", "库位");
        MODEL_LABELS.put("uom.uom", "计量单位");
        MODEL_LABELS.put("repair.order", "维修单");
        MODEL_LABELS.put("quality.check", "质检单");
        MODEL_LABELS.put("maintenance.request", "维护请求");
        MODEL_LABELS.put("note.note", "笔记");
        MODEL_LABELS.put("calendar.event", "日历事件");
    }

    /**
     * Resolves a label by exact lookup first. Otherwise it falls back to the text after the last
     * dot, with underscores turned into spaces: "stock.picking" comes from the table, while
     * "mail.activity_type" becomes "activity type". A name without dots only gets the underscore
     * replacement. An input made only of dots, such as ".", splits to nothing and is returned
     * unchanged.
     */
    public static String getModelLabel(String model) {
        if (model == null) {
            return "";
        }
        String label = (String) MODEL_LABELS.get(model);
        if (label != null) {
            return label;
        }
        String[] parts = model.split("\\.");
        if (parts.length > 0) {
            return parts[parts.length - 1].replace("_", " ").trim();
        }
        return model;
    }

    /**
     * Sends payload to call_kw, authenticated only by the WebView's cookies for baseUrl, and adds
     * the CSRF header when a token is given. It returns the parsed body only for HTTP 200. Any
     * other status is logged with the error body and yields null, as does an empty cookie jar or
     * any exception, including a 200 body that is not a JSON object.
     */
    public static JSONObject doJsonRpc(String baseUrl, JSONObject payload, String odooStoredCsrfToken) {
        try {
            String cookies = android.webkit.CookieManager.getInstance().getCookie(baseUrl);
            
            // Without cookies there is no session to send, so no connection is opened.
            if (cookies == null || cookies.isEmpty()) {
                android.util.Log.w("OdooApiHelper", "doJsonRpc: no cookies");
                return null;
            }

            URL url = new URL(baseUrl + "/web/dataset/call_kw");
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("Cookie", cookies);
            
            if (odooStoredCsrfToken != null && !odooStoredCsrfToken.isEmpty()) {
                conn.setRequestProperty("X-CSRFToken", odooStoredCsrfToken);
            }
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);

            OutputStream os = conn.getOutputStream();
            os.write(payload.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
            os.flush();
            os.close();

            int code = conn.getResponseCode();
            String resp = "";

            if (code == 200) {
                // The \A delimiter makes next() return the whole stream as one token; an empty
                // body gives "", which fails JSON parsing and ends in the outer catch.
                Scanner sc = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A");
                resp = sc.hasNext() ? sc.next() : "";
                conn.disconnect();
                return new JSONObject(resp);
            } else {
                try {
                    // getErrorStream can return null, which makes Scanner throw; the inner catch
                    // keeps resp empty so the status is still logged.
                    Scanner sc = new Scanner(conn.getErrorStream(), "UTF-8").useDelimiter("\\A");
                    if (sc.hasNext()) {
                        resp = sc.next();
                    }
                } catch (Exception e) {
                    // Ignore during error stream reading
                }
                
                String endpoint = "/web/dataset/call_kw";
                android.util.Log.w("OdooApiHelper", "doJsonRpc HTTP " + code + " to " + endpoint + " body=" + resp);
                conn.disconnect();
            }
        } catch (Exception e) {
            android.util.Log.w("OdooApiHelper", "doJsonRpc failed: " + e.getMessage());
        }
        return null;
    }

    /**
     * Reads one record's display_name. A null model or id, an id of "0" or an empty id returns
     * null without a request. A non-numeric id makes parseInt throw, which is logged and also
     * yields null.
     */
    public static String fetchRecordName(String baseUrl, String model, String recordId, String csrfToken) {
        if (model == null || recordId == null || "0".equals(recordId) || "".equals(recordId)) {
            return null;
        }

        try {
            JSONObject payload = new JSONObject();
            payload.put("jsonrpc", "2.0");
            payload.put("method", "call");
            payload.put("id", 1);

            JSONObject params = new JSONObject();
            params.put("model", model);
            params.put("method", "read");
            // args is the id list followed by the field list, so recordId "42" sends
            // [[42],["display_name"]].
            params.put("args", new JSONArray()
                .put(new JSONArray().put(Integer.parseInt(recordId)))
                .put(new JSONArray().put("display_name")));
            params.put("kwargs", new JSONObject());

            payload.put("params", params);

            JSONObject resp = doJsonRpc(baseUrl, payload, csrfToken);

            if (resp != null) {
                if (resp.has("result")) {
                    Object result = resp.get("result");
                    // Only an array result with at least one entry gives a name; a non-array or
                    // empty result falls through to null without logging.
                    if (result instanceof JSONArray) {
                        JSONArray arr = (JSONArray) result;
                        if (arr.length() > 0) {
                            return arr.getJSONObject(0).optString("display_name", null);
                        }
                    }
                } else if (resp.has("error")) {
                    // Logs the error's data member if present, otherwise the whole response.
                    String err = resp.optJSONObject("error").optString("data", resp.toString());
                    android.util.Log.w("OdooApiHelper", "fetchRecordName error: " + err);
                }
            }
        } catch (Exception e) {
            android.util.Log.w("OdooApiHelper", "fetchRecordName failed: " + e.getMessage());
        }
        return null;
    }

    /**
     * Asks the session-info endpoint for the logged-in user's display_name with the WebView
     * cookies. Unlike doJsonRpc, it sends no CSRF header and does not log non-200 statuses.
     */
    public static String fetchSessionUsername(String baseUrl) {
        try {
            JSONObject payload = new JSONObject();
            payload.put("jsonrpc", "2.0");
            payload.put("method", "call");
            payload.put("id", 1);
            payload.put("params", new JSONObject());

            String cookies = android.webkit.CookieManager.getInstance().getCookie(baseUrl);
            if (cookies == null || cookies.isEmpty()) {
                android.util.Log.w("OdooApiHelper", "fetchSessionUsername: no cookies");
                return null;
            }
            java.net.URL url = new java.net.URL(baseUrl + "/web/session/get_session_info");
            java.net.HttpURLConnection conn = (java.net.HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("Cookie", cookies);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            java.io.OutputStream os = conn.getOutputStream();
            os.write(payload.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
            os.flush();
            os.close();
            int code = conn.getResponseCode();
            if (code == 200) {
                java.util.Scanner sc = new java.util.Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A");
                String resp = sc.hasNext() ? sc.next() : "";
                conn.disconnect();
                JSONObject session = new JSONObject(resp);
                // A reply without result, or a result without display_name, falls through to the
                // final null.
                if (session.has("result")) {
                    JSONObject result = session.getJSONObject("result");
                    if (result.has("display_name")) {
                        String displayName = result.optString("display_name", null);
                        return displayName;
                    }
                }
            } else {
                conn.disconnect();
            }
        } catch (Exception e) {
            android.util.Log.w("OdooApiHelper", "fetchSessionUsername failed: " + e.getMessage());
        }
        return null;
    }

}
