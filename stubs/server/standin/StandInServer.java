/*
 * Stand-in for the distributor's server, which cannot be had here (see README). One small HTTP
 * server on 127.0.0.1:80 answers every path the app calls on portal.example, billing.example,
 * billpay.example, wallet-api.example and wallet-service.example (stubs/hosts maps them here).
 * It loads one distributor from stubs/distributor.xml, keeps accounts, balances and transactions
 * in memory and computes each answer from the request and that state.
 * Run alone: java stubs/server/standin/StandInServer.java [data file]
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class StandInServer {
    static final String NO_DATA = "<ERROR>NO DATA FUOUND</ERROR>";
    static final String INVALID = "Invalid UserId or passwords.";
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static class Account {
        String id, password, mobile, name, rank;
        double balance;
    }

    static class Txn {
        int id;
        String account, type, considerAs, narration, created, walletId, status = "SUCCESS";
        double opening, closing, amount;
    }

    private static HttpServer server;
    private static Document data;
    private static String code;
    static final Map<String, Account> accounts = new LinkedHashMap<>();
    static final List<Txn> txns = new ArrayList<>();
    static final List<String> requests = new ArrayList<>();
    static final List<String> complaints = new ArrayList<>();
    private static int nextTxn;
    private static final Random random = new Random();

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? args[0] : "stubs/distributor.xml");
        System.out.println("Stand-in server on 127.0.0.1:80, distributor code " + code);
    }

    /** Starts the server once in this JVM, (re)loading its state from the data file. */
    public static synchronized void start(String file) throws Exception {
        load(file);
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", StandInServer::handle);
        server.start();
    }

    /** Stops the server, as a lost network would (a test's failure case); start opens it again. */
    public static synchronized void stop() {
        server.stop(0);
        server = null;
    }

    static synchronized void load(String file) throws Exception {
        data = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(file));
        code = data.getDocumentElement().getAttribute("code");
        accounts.clear();
        txns.clear();
        requests.clear();
        complaints.clear();
        nextTxn = 1001;
        for (Element e : elements("ACCOUNT")) {
            Account a = new Account();
            a.id = e.getAttribute("id");
            a.password = e.getAttribute("password");
            a.mobile = e.getAttribute("mobile");
            a.name = e.getAttribute("name");
            a.rank = e.getAttribute("rank");
            accounts.put(a.id, a);
            record(a, "OPENING", "Cr", Double.parseDouble(e.getAttribute("balance")), "Opening balance", "1");
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        String reply;
        String type = "text/xml";
        byte[] body;
        try {
            Map<String, String> q = params(ex.getRequestURI().getRawQuery());
            if ("POST".equals(ex.getRequestMethod())) {
                q.putAll(params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            }
            String path = ex.getRequestURI().getPath();
            if (path.equals("/logo.png")) {
                body = logo();
                type = "image/png";
            } else {
                synchronized (StandInServer.class) {
                    reply = answer(path, q);
                }
                if (reply.startsWith("[") || reply.startsWith("{")) {
                    type = "application/json";
                } else if (reply.startsWith("<html")) {
                    type = "text/html";
                } else if (!reply.startsWith("<")) {
                    type = "text/plain";
                }
                body = reply.getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            body = ("Server error: " + e).getBytes(StandardCharsets.UTF_8);
            type = "text/plain";
        }
        ex.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    static String answer(String path, Map<String, String> q) throws Exception {
        boolean known = code.equals(q.get("un"));
        switch (path) {
            case "/getxml.php":
                return known ? xml("VMNNO", "PLANCODE", "BANKDETAILS", "WEB") : NO_DATA;
            case "/get_op_types.php":
                return known ? xml("TYPE") : NO_DATA;
            case "/get_operators.php":
                return known ? xml("OPERATOR") : NO_DATA;
            case "/register_app_user.php":
                return registerAppUser(known, q);
            case "/get_accountid_by_mobile.php":
                return accountDetails(known, q);
            case "/gprs.php":
                return command(q);
            case "/get_wallets.php":
                return wallets();
            case "/get_wallet_statement.php":
                return known ? statement(q) : NO_DATA;
            case "/get_liasoningoperators.php":
                return utilityOperators();
            case "/get_liasonin_forms.php":
                return utilityForm(q.get("opid"));
            case "/get_mseb_pc_numbers.php":
                return pcNumbers();
            case "/get_mseb_bill_units.php":
                return billUnits();
            case "/get_operator_pay_methods.php":
                return payMethods(q.get("opcode"));
            case "/submit_liasoning_form.php":
                return submitUtility(q);
            case "/login_for_webview.php":
                return webLogin(q);
            case "/page.php":
                return "<html><body><h1>" + esc(q.getOrDefault("name", "")) + "</h1><p>Page of distributor " + code
                        + "</p></body></html>";
            default:
                return NO_DATA;
        }
    }

    // ---- setup and account look-ups

    private static String xml(String... tags) throws Exception {
        StringBuilder sb = new StringBuilder("<XMLDATA>");
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        for (String tag : tags) {
            for (Element e : elements(tag)) {
                StringWriter w = new StringWriter();
                t.transform(new DOMSource(e), new StreamResult(w));
                sb.append(w);
            }
        }
        return sb.append("</XMLDATA>").toString();
    }

    private static String webValue(String tag) {
        return text((Element) data.getElementsByTagName("WEB").item(0), tag);
    }

    private static String registerAppUser(boolean known, Map<String, String> q) {
        String name = q.getOrDefault("name", "").trim(), mobile = q.getOrDefault("mobile", "").trim();
        String status = "false", msg, id = "", password = "";
        if (!known) {
            msg = "NO DATA FUOUND";
        } else if (name.isEmpty() || mobile.length() < 10) {
            msg = "Please enter name and a 10 digit mobile number.";
        } else if (byIdOrMobile(mobile) != null) {
            msg = "Mobile Number already exist.";
        } else {
            Account a = newAccount(name, mobile, "Retailer");
            status = "true";
            id = a.id;
            password = a.password;
            msg = "Registered " + name + " (" + q.getOrDefault("email", "") + "): Account Id " + id;
        }
        return "[{\"status\":\"" + status + "\",\"msg\":\"" + json(msg) + "\",\"userid\":\"" + id
                + "\",\"password\":\"" + password + "\"}]";
    }

    private static String accountDetails(boolean known, Map<String, String> q) {
        String mobile = q.getOrDefault("mobile", ""), id = q.getOrDefault("account_id", "");
        Account a = byIdOrMobile(id.isEmpty() ? mobile : id);
        if (!known || a == null || (!mobile.isEmpty() && !mobile.equals(a.mobile))) {
            return NO_DATA;
        }
        return "<XMLDATA><ACCOUNTID>" + a.id + "</ACCOUNTID><MOBILE>" + a.mobile + "</MOBILE><NAME>" + esc(a.name)
                + "</NAME><RANK>" + esc(a.rank) + "</RANK></XMLDATA>";
    }

    // ---- the command endpoint (FURL)

    private static String command(Map<String, String> q) {
        Account a = byIdOrMobile(q.getOrDefault(webValue("MOBVAR"), ""));
        if (a == null || !a.password.equals(q.get("Password"))) {
            return INVALID;
        }
        String[] w = q.getOrDefault(webValue("MSGVAR"), "").trim().replaceFirst("^MTU ", "").split("\\s+");
        try {
            switch (w[0].toUpperCase()) {
                case "BAL":
                    return "Dear user " + a.id + " your current balance in main wallet is Rs. " + money(a.balance);
                case "RC":
                    return recharge(a, w[1], w[2], Double.parseDouble(w[3]));
                case "FT":
                    return transfer(a, w[1], Double.parseDouble(w[2]), w[3]);
                case "FR":
                    return fundRequest(a, w[1], Double.parseDouble(w[2]), w[3]);
                case "REG":
                    return register(w);
                case "CMP":
                    return complaint(a, w[1]);
                case "LAST5":
                    return last5(a);
                case "PASS":
                    if (!a.password.equals(w[1])) {
                        return "Old password does not match.";
                    }
                    a.password = w[2];
                    return "Password change success.";
                default:
                    return "Unknown command " + w[0];
            }
        } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
            return "Incomplete command: " + String.join(" ", w);
        }
    }

    private static String recharge(Account a, String opcode, String mobile, double amount) {
        Element op = find("OPERATOR", "OPCODE", opcode);
        if (op == null) {
            return "Invalid operator " + opcode + ".";
        }
        String error = checkAmount(a, amount);
        if (error != null) {
            return error;
        }
        Txn t = record(a, "RECHARGE", "Dr", amount, text(op, "OPNAME") + " " + mobile, "1");
        return "Recharge SUCCESS: " + text(op, "OPNAME") + " " + mobile + " Rs. " + money(amount) + " TxnId " + t.id
                + " Balance Rs. " + money(a.balance);
    }

    private static String transfer(Account a, String to, double amount, String walletCode) {
        Account b = byIdOrMobile(to);
        Element wallet = find("WALLET", "code", walletCode);
        if (b == null || b == a) {
            return "Account " + to + " not found.";
        }
        String error = wallet == null ? "Invalid wallet " + walletCode + "." : checkAmount(a, amount);
        if (error != null) {
            return error;
        }
        Txn t = record(a, "TRANSFER", "Dr", amount, "Transfer to " + b.id + " " + b.mobile, wallet.getAttribute("id"));
        record(b, "TRANSFER", "Cr", amount, "Transfer from " + a.id + " " + a.mobile, wallet.getAttribute("id"));
        return "Rs. " + money(amount) + " transferred to " + b.id + " (" + b.name + ") from "
                + wallet.getAttribute("name") + ". TxnId " + t.id;
    }

    private static String fundRequest(Account a, String bankCode, double amount, String walletCode) {
        Element bank = find("BANKDETAILS", "BANKCODE", bankCode);
        Element wallet = find("WALLET", "code", walletCode);
        if (bank == null || wallet == null || amount <= 0) {
            return "Invalid fund request.";
        }
        requests.add(a.id + " " + bankCode + " " + money(amount) + " " + walletCode);
        return "Fund request " + requests.size() + " of Rs. " + money(amount) + " to " + text(bank, "BANKNAME")
                + " for " + wallet.getAttribute("name") + " is recorded.";
    }

    private static String register(String[] w) {
        String plan = w[1], mobile = w[2], name = String.join(" ", List.of(w).subList(3, w.length));
        if (!mobile.matches("\\d{10}")) {
            return "Please enter correct mobile number.";
        }
        if (byIdOrMobile(mobile) != null) {
            return "Mobile Number already exist.";
        }
        Element p = find("PLANCODE", "CODE", plan);
        if (p == null || name.isEmpty()) {
            return "Invalid plan or name.";
        }
        Account b = newAccount(name, mobile, text(p, "NAME"));
        return "Registration successful. Account Id " + b.id + " Password " + b.password + " Plan " + text(p, "NAME");
    }

    private static String complaint(Account a, String txnId) {
        for (Txn t : txns) {
            if (String.valueOf(t.id).equals(txnId) && t.account.equals(a.id)) {
                t.status = "COMPLAINT";
                complaints.add(txnId);
                return "Complaint " + complaints.size() + " registered for TxnId " + txnId + ".";
            }
        }
        return "Transaction " + txnId + " not found.";
    }

    private static String last5(Account a) {
        List<String> items = new ArrayList<>();
        for (int i = txns.size() - 1; i >= 0 && items.size() < 5; i--) {
            Txn t = txns.get(i);
            if (t.account.equals(a.id)) {
                items.add(t.id + " " + t.type + " " + t.narration + " Rs. " + money(t.amount) + " " + t.status);
            }
        }
        return items.isEmpty() ? "No Transactions" : "Last Transactions-" + String.join(",", items);
    }

    // ---- wallets and statement

    private static String wallets() {
        StringBuilder sb = new StringBuilder("<XMLDATA>");
        for (Element w : elements("WALLET")) {
            sb.append("<ROW><WALLET_ID>").append(w.getAttribute("id")).append("</WALLET_ID><WALLET_NAME>")
                    .append(esc(w.getAttribute("name"))).append("</WALLET_NAME><WALLET_CODE>")
                    .append(w.getAttribute("code")).append("</WALLET_CODE></ROW>");
        }
        return sb.append("</XMLDATA>").toString();
    }

    private static String statement(Map<String, String> q) {
        String account = q.getOrDefault("account_id", ""), from = q.getOrDefault("from_date", "");
        String to = q.getOrDefault("to_date", ""), wid = q.getOrDefault("wid", "");
        int start = Integer.parseInt(q.getOrDefault("start", "0")), limit = Integer.parseInt(q.getOrDefault("limit", "20"));
        List<Txn> rows = new ArrayList<>();
        for (int i = txns.size() - 1; i >= 0; i--) {
            Txn t = txns.get(i);
            String day = t.created.substring(0, 10);
            if (t.account.equals(account) && (from.isEmpty() || day.compareTo(from) >= 0)
                    && (to.isEmpty() || day.compareTo(to) <= 0) && (wid.isEmpty() || wid.equals(t.walletId))) {
                rows.add(t);
            }
        }
        StringBuilder sb = new StringBuilder("<XMLDATA>");
        for (Txn t : rows.subList(Math.min(start, rows.size()), Math.min(start + limit, rows.size()))) {
            sb.append("<ROW><TYPE>").append(t.type).append("</TYPE><CONSIDERAS>").append(t.considerAs)
                    .append("</CONSIDERAS><OPENINGBAL>").append(money(t.opening)).append("</OPENINGBAL><CLOSINGBAL>")
                    .append(money(t.closing)).append("</CLOSINGBAL><AMOUNT>").append(money(t.amount))
                    .append("</AMOUNT><NARRATION>").append(esc(t.narration)).append("</NARRATION><CREATED>")
                    .append(t.created).append("</CREATED><REQUESTID>").append(t.id).append("</REQUESTID></ROW>");
        }
        return sb.append("</XMLDATA>").toString();
    }

    // ---- utility bill pay

    private static String utilityOperators() {
        StringBuilder sb = new StringBuilder("<XMLDATA>");
        for (Element u : elements("UTILITY")) {
            sb.append("<OPERATORS><ID>").append(u.getAttribute("id")).append("</ID><OPNAME>")
                    .append(esc(u.getAttribute("name"))).append("</OPNAME><IMG>").append(u.getAttribute("img"))
                    .append("</IMG><CODE>").append(u.getAttribute("code")).append("</CODE></OPERATORS>");
        }
        return sb.append("</XMLDATA>").toString();
    }

    private static String utilityForm(String opid) {
        Element u = find("UTILITY", "id", opid);
        if (u == null) {
            return NO_DATA;
        }
        StringBuilder sb = new StringBuilder("<XMLDATA>");
        NodeList fields = u.getElementsByTagName("FIELD");
        for (int i = 0; i < fields.getLength(); i++) {
            Element f = (Element) fields.item(i);
            boolean optional = f.getAttribute("display").equals("Billing Unit") || f.getAttribute("display").equals("PC NO.");
            sb.append("<FIELDS><Count>").append(i + 1).append("</Count><DisplayName>").append(f.getAttribute("display"))
                    .append("</DisplayName><FieldName>").append(f.getAttribute("name")).append("</FieldName><REQUIRED>")
                    .append(optional ? "" : "*").append("</REQUIRED><IS_NEUMERIC>").append(f.getAttribute("numeric"))
                    .append("</IS_NEUMERIC><IS_SUBSCRIBER>").append(f.getAttribute("subscriber"))
                    .append("</IS_SUBSCRIBER></FIELDS>");
        }
        return sb.append("</XMLDATA>").toString();
    }

    private static String pcNumbers() {
        StringBuilder sb = new StringBuilder("<XMLDATA>");
        for (Element p : elements("PC")) {
            sb.append("<ROW><PC_VAL>").append(p.getTextContent()).append("</PC_VAL></ROW>");
        }
        return sb.append("</XMLDATA>").toString();
    }

    private static String billUnits() {
        StringBuilder sb = new StringBuilder("<XMLDATA>");
        for (Element b : elements("BILLUNIT")) {
            sb.append("<ROW><BU_ID>").append(b.getAttribute("id")).append("</BU_ID><BU_VAL>").append(b.getAttribute("val"))
                    .append("</BU_VAL><BU_DESTNAME>").append(esc(b.getAttribute("dest"))).append("</BU_DESTNAME></ROW>");
        }
        return sb.append("</XMLDATA>").toString();
    }

    private static String payMethods(String opcode) {
        if (find("UTILITY", "code", opcode) == null) {
            return NO_DATA;
        }
        StringBuilder sb = new StringBuilder("<XMLDATA><DEFAULT_METHOD>0</DEFAULT_METHOD>");
        for (Element m : elements("PAYMETHOD")) {
            sb.append("<METHOD_DETAILS><METHODID>").append(m.getAttribute("id")).append("</METHODID><METHODNAME>")
                    .append(esc(m.getAttribute("name"))).append("</METHODNAME></METHOD_DETAILS>");
        }
        return sb.append("</XMLDATA>").toString();
    }

    private static String submitUtility(Map<String, String> q) {
        Account a = byIdOrMobile(q.getOrDefault("Uaccountid", ""));
        Element u = find("UTILITY", "id", q.get("op_id"));
        if (a == null || !a.password.equals(q.get("password"))) {
            return "{\"status\":\"0\",\"response\":\"" + INVALID + "\"}";
        }
        if (u == null) {
            return "{\"status\":\"0\",\"response\":\"NO DATA FUOUND\"}";
        }
        Map<String, String> receipt = new LinkedHashMap<>();
        NodeList fields = u.getElementsByTagName("FIELD");
        for (int i = 0; i < fields.getLength(); i++) {
            Element f = (Element) fields.item(i);
            receipt.put(f.getAttribute("receipt"), q.getOrDefault(f.getAttribute("name"), ""));
        }
        double amount;
        try {
            amount = Double.parseDouble(receipt.getOrDefault("Amount", ""));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        String error = checkAmount(a, amount);
        if (error != null) {
            return "{\"status\":\"0\",\"response\":\"" + json(error) + "\"}";
        }
        Txn t = record(a, "BILLPAY", "Dr", amount, u.getAttribute("name") + " " + receipt.get("Consumer Number"), "2");
        StringBuilder sb = new StringBuilder("{\"status\":\"1\",\"response\":{\"Txnid\":\"" + t.id
                + "\",\"status\":\"SUCCESS\",\"operator\":\"" + json(u.getAttribute("name")) + "\",\"Transaction_Datetime\":\""
                + t.created + "\"");
        for (Map.Entry<String, String> e : receipt.entrySet()) {
            sb.append(",\"").append(json(e.getKey())).append("\":\"").append(json(e.getValue())).append("\"");
        }
        return sb.append("}}").toString();
    }

    private static String webLogin(Map<String, String> q) {
        Account a = byIdOrMobile(q.getOrDefault("MUserName", ""));
        if (a == null || !a.password.equals(q.get("MPassword")) || !code.equals(q.get("keyword"))) {
            return "<html><body><p>" + INVALID + "</p></body></html>";
        }
        return "<html><body><h1>" + q.getOrDefault("loginfor", "") + "</h1><p>Welcome " + esc(a.name) + " (" + a.id
                + "), balance Rs. " + money(a.balance) + "</p></body></html>";
    }

    private static byte[] logo() throws IOException {
        BufferedImage img = new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 40; y++) {
                img.setRGB(x, y, 0x1565C0);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- state helpers

    private static String checkAmount(Account a, double amount) {
        if (amount <= 0) {
            return "Invalid amount.";
        }
        return amount > a.balance ? "Insufficient balance. Balance Rs. " + money(a.balance) : null;
    }

    private static Txn record(Account a, String type, String considerAs, double amount, String narration, String walletId) {
        Txn t = new Txn();
        t.id = nextTxn++;
        t.account = a.id;
        t.type = type;
        t.considerAs = considerAs;
        t.amount = amount;
        t.opening = a.balance;
        a.balance += considerAs.equals("Cr") ? amount : -amount;
        if (type.equals("OPENING")) {
            t.opening = 0;
        }
        t.closing = a.balance;
        t.narration = narration;
        t.walletId = walletId;
        t.created = LocalDateTime.now().format(TIME);
        txns.add(t);
        return t;
    }

    private static Account newAccount(String name, String mobile, String rank) {
        Account a = new Account();
        a.id = "R" + (1001 + accounts.size());
        a.password = String.format("%06d", random.nextInt(1000000));
        a.mobile = mobile;
        a.name = name;
        a.rank = rank;
        accounts.put(a.id, a);
        return a;
    }

    static Account byIdOrMobile(String key) {
        for (Account a : accounts.values()) {
            if (a.id.equalsIgnoreCase(key) || a.mobile.equals(key)) {
                return a;
            }
        }
        return null;
    }

    private static List<Element> elements(String tag) {
        List<Element> list = new ArrayList<>();
        NodeList nl = data.getDocumentElement().getElementsByTagName(tag);
        for (int i = 0; i < nl.getLength(); i++) {
            list.add((Element) nl.item(i));
        }
        return list;
    }

    private static Element find(String tag, String key, String value) {
        for (Element e : elements(tag)) {
            if ((e.hasAttribute(key) ? e.getAttribute(key) : text(e, key)).equals(value)) {
                return e;
            }
        }
        return null;
    }

    private static String text(Element e, String tag) {
        NodeList nl = e.getElementsByTagName(tag);
        return nl.getLength() > 0 ? nl.item(0).getTextContent() : "";
    }

    private static Map<String, String> params(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                if (!value.isEmpty() || !map.containsKey(key)) {
                    map.put(key, value);
                }
            }
        }
        return map;
    }

    private static String money(double v) {
        return String.format("%.2f", v);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String json(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
