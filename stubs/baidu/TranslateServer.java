// Stand-in for the Baidu translate API, which can't be had here: an HTTP server on 127.0.0.1 (port
// chosen when it starts) that checks appid and sign, converts each line of q between zh and cht with
// opencc4j, and answers in Baidu's JSON shape.
package baidu;

import com.github.houbb.opencc4j.util.ZhConverterUtil;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TranslateServer {
  private static final String PATH = "/api/trans/vip/translate";

  private final String appId;
  private final String securityKey;
  private final HttpServer server;

  public TranslateServer(String appId, String securityKey) throws IOException {
    this.appId = appId;
    this.securityKey = securityKey;
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext(PATH, this::handle);
    server.start();
  }

  /** The translate endpoint, for BaiduTranslate.TRANS_API_HOST. */
  public String url() {
    return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
  }

  private void handle(HttpExchange exchange) throws IOException {
    Map<String, String> params = new HashMap<>();
    // Parameters come only from the URL query string, so a form-encoded POST body is ignored; the
    // real endpoint accepts POST as well.
    String query = exchange.getRequestURI().getRawQuery();
    for (String pair : query == null ? new String[0] : query.split("&")) {
      String[] kv = pair.split("=", 2);
      params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
          kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
    }
    byte[] body = new Gson().toJson(answer(params)).getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
    exchange.sendResponseHeaders(200, body.length);
    exchange.getResponseBody().write(body);
    exchange.close();
  }

  private Map<String, Object> answer(Map<String, String> params) throws IOException {
    String q = params.get("q");
    String from = params.get("from");
    String to = params.get("to");
    if (!appId.equals(params.get("appid"))) {
      return error("52003", "UNAUTHORIZED USER");
    }
    if (q == null || !md5(appId + q + params.get("salt") + securityKey).equals(params.get("sign"))) {
      return error("54001", "Invalid Sign");
    }
    boolean toTraditional = "zh".equals(from) && "cht".equals(to);
    // Only zh to cht and cht to zh are served; any other pair, including from=auto, gets 58001
    // here, while the real API translates between many languages.
    if (!toTraditional && !("cht".equals(from) && "zh".equals(to))) {
      return error("58001", "INVALID_TO_PARAM");
    }
    List<Map<String, String>> results = new ArrayList<>();
    for (String line : q.split("\n")) {
      Map<String, String> result = new LinkedHashMap<>();
      result.put("src", line);
      result.put("dst", toTraditional ? ZhConverterUtil.toTraditional(line) : ZhConverterUtil.toSimple(line));
      results.add(result);
    }
    Map<String, Object> answer = new LinkedHashMap<>();
    answer.put("from", from);
    answer.put("to", to);
    answer.put("trans_result", results);
    return answer;
  }

  private static Map<String, Object> error(String code, String message) {
    Map<String, Object> answer = new LinkedHashMap<>();
    answer.put("error_code", code);
    answer.put("error_msg", message);
    return answer;
  }

  private static String md5(String text) throws IOException {
    try {
      return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
    } catch (NoSuchAlgorithmException e) {
      throw new IOException(e);
    }
  }
}
