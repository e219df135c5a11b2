/*
 * Stand-in for the SDK's backend server (https://api.gamesdk.example and
 * https://admin.gamesdk.example), which can't be had here. It runs in-process on 127.0.0.1 with
 * MockWebServer; the JVM is pointed at it by settings only (it becomes the HTTPS proxy, accepts the
 * CONNECT and ends TLS with a certificate for both names that it makes at start), so the URLs in
 * the code stay as they are. Every answer is computed from the posted form fields and what it has
 * stored. As a billing stand-in it never marks an order paid.
 */
package standin;

import com.google.gson.Gson;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

/**
 * Serves a fake backend over HTTPS for in-process tests. start() makes a certificate naming both
 * HOSTS and starts the server on a free local port. It then points the JVM's http and https proxy
 * properties at that port and makes HttpsURLConnection's default socket factory trust the
 * certificate, so start() must run before the code under test connects. close() puts back the
 * saved properties, clearing any that were unset, restores the old factory and stops the server.
 * After the CONNECT upgrade, each request goes to the synchronized answer method. It picks the
 * endpoint from query parameter a, decodes the url-encoded body into lastForm and mostly replies
 * with JSON holding code 2000 or 3000, a message and data. Accounts are kept by username, with
 * user ids counted up from 10001. SMS codes and orders sit in public maps that a test can read or
 * preset.
 */
public final class BackendStandIn implements AutoCloseable {
    private static final String[] HOSTS = {"api.gamesdk.example", "admin.gamesdk.example"};
    private static final String[] PROXY_KEYS = {"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"};
    private static final int OK = 2000, FAILED = 3000;

    /** Settings that the init endpoint answers with. */
    public volatile String gameContact = "客服QQ：800000000";
    public volatile String notepad = "";
    public volatile int debug = 0;

    /** Codes sent by SMS, by phone. */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** Orders and their status: 0 unpaid, 1 paid. Nothing here ever pays one. */
    public final Map<String, Integer> orderStatus = new ConcurrentHashMap<>();
    /** The last form posted to each endpoint, by the endpoint's action name ("a"). */
    public final Map<String, Map<String, String>> lastForm = new ConcurrentHashMap<>();

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Random random = new Random();
    private final Gson gson = new Gson();
    private final MockWebServer server = new MockWebServer();
    private final Map<String, String> savedProps = new LinkedHashMap<>();
    private SSLSocketFactory savedFactory;

    private static final class Account {
        String userid, username, password, phone, accesstoken, refreshtoken, pi, isadult, isgametime;
    }

    public BackendStandIn start() throws IOException {
        HeldCertificate.Builder cert = new HeldCertificate.Builder().commonName(HOSTS[0]);
        for (String host : HOSTS) cert.addSubjectAlternativeName(host);
        HeldCertificate held = cert.build();
        HandshakeCertificates serverCerts = new HandshakeCertificates.Builder().heldCertificate(held).build();
        HandshakeCertificates clientCerts = new HandshakeCertificates.Builder().addTrustedCertificate(held.certificate()).build();
        server.useHttps(serverCerts.sslSocketFactory(), true);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse peek() {
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }

            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if ("CONNECT".equals(request.getMethod())) {
                    return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
                }
                return answer(request);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        for (String key : PROXY_KEYS) savedProps.put(key, System.getProperty(key));
        String port = String.valueOf(server.getPort());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", port);
        savedFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(clientCerts.sslSocketFactory());
        return this;
    }

    private synchronized MockResponse answer(RecordedRequest request) {
        String action = request.getRequestUrl().queryParameter("a");
        if ("GET".equals(request.getMethod()) && request.getPath().startsWith("/greenma/pay")) {
            // The prepay page: its link opens the payment app.
            String orderNo = request.getRequestUrl().queryParameter("orderNo");
            return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                    .setBody("<html><body><a href=\"weixin://wap/pay?orderNo=" + orderNo + "\">支付</a></body></html>");
        }
        if (action == null) {
            return new MockResponse().setResponseCode(404);
        }
        Map<String, String> form = parseForm(request.getBody().clone().readUtf8());
        lastForm.put(action, form);
        switch (action) {
            case "init":
                return reply(OK, null, map("game_contact", gameContact, "notepad", notepad, "debug", debug));
            case "sendSms": {
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(form.get("phone"), code);
                System.out.println("[backend stand-in] SMS to " + form.get("phone") + ": 验证码 " + code);
                return reply(OK, "验证码已发送", null);
            }
            case "register":
                return register(form);
            case "login":
                return login(form);
            case "findpass": {
                if (!codeMatches(form)) return reply(FAILED, "验证码错误", null);
                Account account = byPhone(form.get("phone"));
                if (account == null) return reply(FAILED, "该手机号未注册", null);
                account.password = form.get("password");
                return reply(OK, "密码修改成功", null);
            }
            case "authentication":
                return authentication(form);
            case "serverAndRole":
            case "exitGame":
                return reply(OK, "ok", null);
            case "Orderadd": {
                String orderNo = "ORD" + System.currentTimeMillis() + (orderStatus.size() + 1);
                orderStatus.put(orderNo, 0);
                return reply(OK, null, orderNo);
            }
            case "callGreenMa": {
                String orderNo = form.get("orderNO");
                if (!orderStatus.containsKey(orderNo)) return reply(FAILED, "订单不存在", null);
                return reply(OK, null, map("prepay_url", "https://admin.gamesdk.example/greenma/pay?orderNo=" + orderNo,
                        "out_trade_no", orderNo));
            }
            case "doalipay": {
                StringBuilder order = new StringBuilder();
                for (Map.Entry<String, String> field : form.entrySet()) {
                    if (order.length() > 0) order.append('&');
                    order.append(field.getKey()).append('=').append(field.getValue());
                }
                return new MockResponse().setBody(order.toString());
            }
            case "checkOrderStatus": {
                Integer status = orderStatus.get(form.get("orderNo"));
                if (status == null) return reply(FAILED, "订单不存在", null);
                return reply(OK, null, map("order_status", status));
            }
            default:
                return new MockResponse().setResponseCode(404);
        }
    }

    private MockResponse register(Map<String, String> form) {
        String type = form.get("registertype");
        Account account = new Account();
        if ("username".equals(type)) {
            if (accounts.containsKey(form.get("username"))) return reply(FAILED, "用户名已存在", null);
            account.username = form.get("username");
        } else if ("phone".equals(type)) {
            if (!codeMatches(form)) return reply(FAILED, "验证码错误", null);
            if (byPhone(form.get("phone")) != null) return reply(FAILED, "该手机号已注册", null);
            account.username = form.get("phone");
            account.phone = form.get("phone");
        } else if ("auto".equals(type)) {
            account.username = "u" + (100000 + random.nextInt(900000));
            while (accounts.containsKey(account.username)) account.username += random.nextInt(10);
            String password = UUID.randomUUID().toString().substring(0, 8);
            account.password = md5(password + "YOUR_PASSWORD_SALT");
            add(account);
            return reply(OK, null, map("username", account.username, "password", password));
        } else {
            return reply(FAILED, "注册类型错误", null);
        }
        account.password = form.get("password");
        add(account);
        return loggedIn(account, form);
    }

    private MockResponse login(Map<String, String> form) {
        Account account = accounts.get(form.get("username"));
        if ("password".equals(form.get("loginType"))) {
            if (account == null || !account.password.equals(form.get("password"))) {
                return reply(FAILED, "用户名或密码错误", null);
            }
        } else if (account == null || account.accesstoken == null || !account.accesstoken.equals(form.get("accesstoken"))) {
            return reply(FAILED, "登录已失效，请输入密码登录", null);
        }
        return loggedIn(account, form);
    }

    private MockResponse authentication(Map<String, String> form) {
        Account account = null;
        for (Account a : accounts.values()) {
            if (a.userid.equals(form.get("userid"))) account = a;
        }
        String id = form.get("id");
        if (account == null) return reply(FAILED, "用户不存在", null);
        LocalDate birth;
        try {
            birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (DateTimeParseException | IndexOutOfBoundsException e) {
            return reply(FAILED, "身份证号码无效", null);
        }
        boolean adult = Period.between(birth, LocalDate.now()).getYears() >= 18;
        account.pi = md5(form.get("name") + id).substring(0, 16);
        account.isadult = adult ? "1" : "0";
        account.isgametime = adult ? "1" : "0";
        return reply(OK, "实名认证成功", map("pi", account.pi, "isadult", account.isadult, "isgametime", account.isgametime));
    }

    /** The login data: fresh tokens, and a sign over the user, the login time and the app secret. */
    private MockResponse loggedIn(Account account, Map<String, String> form) {
        account.accesstoken = UUID.randomUUID().toString();
        account.refreshtoken = UUID.randomUUID().toString();
        long logintime = System.currentTimeMillis() / 1000;
        return reply(OK, "登录成功", map("userid", account.userid, "username", account.username,
                "accesstoken", account.accesstoken, "refreshtoken", account.refreshtoken, "logintime", logintime,
                "pi", account.pi, "isadult", account.isadult, "isgametime", account.isgametime,
                "sign", md5(account.userid + logintime + form.get("appsecret"))));
    }

    private void add(Account account) {
        account.userid = String.valueOf(10001 + accounts.size());
        accounts.put(account.username, account);
    }

    private Account byPhone(String phone) {
        for (Account a : accounts.values()) {
            if (phone != null && phone.equals(a.phone)) return a;
        }
        return null;
    }

    private boolean codeMatches(Map<String, String> form) {
        String sent = smsCodes.get(form.get("phone"));
        return sent != null && sent.equals(form.get("code"));
    }

    private MockResponse reply(int code, String message, Object data) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(gson.toJson(map("code", code, "message", message, "data", data)));
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> out = new LinkedHashMap<>();
        if (body == null || body.isEmpty()) return out;
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return out;
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void close() throws IOException {
        for (Map.Entry<String, String> e : savedProps.entrySet()) {
            if (e.getValue() == null) System.clearProperty(e.getKey());
            else System.setProperty(e.getKey(), e.getValue());
        }
        if (savedFactory != null) HttpsURLConnection.setDefaultSSLSocketFactory(savedFactory);
        server.shutdown();
    }
}
