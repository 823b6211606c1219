/*
 * Stand-in for the app's API server: the sign-in screen's two calls, each access token's sign-ins kept
 * in memory. Run: java stubs/SignInServer.java [port]
 */
import com.sun.net.httpserver.HttpServer;

import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.time.LocalDate;
import java.util.*;

public class SignInServer {

    static final int TOTAL_COUNT = 7;
    static final Map<String, List<String>> records = new HashMap<>();

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8092;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/user/sign/", exchange -> {
            String query = String.valueOf(exchange.getRequestURI().getQuery());
            List<String> list = query.startsWith("access_token=")
                    ? records.computeIfAbsent(query.substring(13), token -> new ArrayList<>()) : null;
            String json = list == null ? result(0, "请先登录", null)
                    : exchange.getRequestURI().getPath().endsWith("/in") ? signIn(list) : status(list);
            byte[] body = json.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.out.println("Listening on " + port);
    }

    static boolean doneToday(List<String> list) {
        return !list.isEmpty() && list.get(list.size() - 1).contains(LocalDate.now().toString());
    }

    static String status(List<String> list) {
        return result(1, "", "{\"done\":" + doneToday(list) + ",\"surplusCount\":" + (TOTAL_COUNT - list.size())
                + ",\"totalCount\":" + TOTAL_COUNT + ",\"records\":[" + String.join(",", list) + "]}");
    }

    static String signIn(List<String> list) {
        if (doneToday(list)) {
            return result(0, "今天已经签到过了", null);
        }
        if (list.size() >= TOTAL_COUNT) {
            return result(0, "签到次数已用完", null);
        }
        String money = BigDecimal.valueOf(1 + new Random().nextInt(500), 2).toString();
        list.add("{\"date\":\"" + LocalDate.now() + "\",\"money\":" + money + "}");
        return result(1, "签到成功", "{\"money\":" + money + "}");
    }

    static String result(int code, String message, String data) {
        return "{\"resultCode\":" + code + ",\"resultMsg\":\"" + message + "\",\"data\":" + data + "}";
    }
}
