/*
 * A small working replacement of the bank's REST server for this app, since the real one can't be had.
 * JDK only. Start: java stubs/server/bankserver/BankServer.java [port]   (default 18080)
 * Seed: stubs/server/seed.json (or -Dbankserver.seed=PATH). Tokens live -Dbankserver.tokenSeconds (default 300).
 * State is kept in memory and every answer is computed from it. Each reply to the app's Volley calls is
 * HTTP 200 with string "code" and "error" (the text the app shows, also on success) and "data" where read.
 */
package bankserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class BankServer {
    static final String CC = "255", EXPIRED = "Token expired";
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    static class Customer {
        String msisdn, pin, email, password, name, lang;
        boolean active;
        final List<Account> accounts = new ArrayList<>();
    }

    static class Account {
        Customer owner;
        String number, name, currency;
        BigDecimal balance, reserved;
        final List<Object> ledger = new ArrayList<>();  // entries {date, biller, amount, charge, type}, oldest first

        void post(String biller, BigDecimal amount, boolean credit) {
            balance = credit ? balance.add(amount) : balance.subtract(amount);
            ledger.add(map("date", LocalDateTime.now().format(DATE), "biller", biller, "amount", money(amount),
                    "charge", "0.00", "type", credit ? "CREDIT" : "DEBIT"));
        }
    }

    final HttpServer http;
    final long tokenMillis = Long.getLong("bankserver.tokenSeconds", 300) * 1000;
    final SecureRandom random = new SecureRandom();
    final Map<String, Customer> customers = new LinkedHashMap<>();   // by msisdn
    final Map<String, Object[]> tokens = new HashMap<>();            // token -> {msisdn, expiry}
    final Map<String, Object[]> otps = new HashMap<>();              // msisdn -> {code, expiry}
    final Map<String, Map<String, Object>> done = new HashMap<>();   // msisdn/transactionId -> reply
    final List<Object> withdrawals = new ArrayList<>(), chequeBooks = new ArrayList<>();
    final List<Object> configs, wallets, banks, forex;
    final Map<String, Object> references, merchants, newAccount;
    final List<String> images = new ArrayList<>();
    final String hash;

    @SuppressWarnings("unchecked")
    BankServer(int port) throws Exception {
        Map<String, Object> seed = (Map<String, Object>) Json.parse(Files.readString(
                Path.of(System.getProperty("bankserver.seed", "stubs/server/seed.json")), StandardCharsets.UTF_8));
        for (Object o : (List<Object>) seed.get("customers")) {
            Map<String, Object> m = (Map<String, Object>) o;
            Customer c = new Customer();
            c.msisdn = msisdn(s(m, "phone"));
            c.pin = s(m, "pin");
            c.email = s(m, "email");
            c.password = s(m, "password");
            c.name = s(m, "name");
            c.lang = s(m, "language");
            c.active = Boolean.TRUE.equals(m.get("active"));
            for (Object ao : (List<Object>) m.get("accounts")) {
                Map<String, Object> am = (Map<String, Object>) ao;
                Account a = open(c, s(am, "account"), am);
                a.reserved = new BigDecimal(s(am, "reserved"));
                a.ledger.addAll((List<Object>) am.get("ledger"));
            }
            customers.put(c.msisdn, c);
        }
        newAccount = (Map<String, Object>) seed.get("newAccount");
        configs = (List<Object>) seed.get("configs");
        wallets = (List<Object>) seed.get("wallets");
        banks = (List<Object>) seed.get("banks");
        forex = (List<Object>) seed.get("forex");
        references = (Map<String, Object>) seed.get("references");
        merchants = (Map<String, Object>) seed.get("merchants");
        for (List<Object> l : List.of(configs, wallets)) for (Object o : l) images.add(s((Map<String, Object>) o, "utilLogo"));
        for (Object o : forex) images.add(flag(s((Map<String, Object>) o, "currency")));
        byte[] digest = MessageDigest.getInstance("SHA-256").digest((Json.write(configs) + Json.write(wallets)).getBytes(StandardCharsets.UTF_8));
        hash = String.format("%064x", new java.math.BigInteger(1, digest)).substring(0, 16);
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.createContext("/", this::handle);
    }

    public static BankServer start(int port) throws Exception {
        BankServer server = new BankServer(port);
        server.http.start();
        System.out.println("Bank server listening on port " + port);
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS code issued to this number (with or without the country code), or null. */
    public synchronized String lastOtp(String msisdn) {
        Object[] otp = otps.get(msisdn(msisdn));
        return otp == null ? null : (String) otp[0];
    }

    /** Ends every session, so the next authenticated call answers "403". */
    public synchronized void expireTokens() {
        tokens.clear();
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
    }

    // ---------------------------------------------------------------- transport

    @SuppressWarnings("unchecked")
    void handle(HttpExchange ex) throws IOException {
        byte[] out;
        String type = "application/json; charset=utf-8";
        int status = 200;
        try {
            String raw = ex.getRequestURI().getRawPath(), query = ex.getRequestURI().getRawQuery();
            List<String> p = new ArrayList<>();
            for (String seg : raw.split("/")) if (!seg.isEmpty()) p.add(URLDecoder.decode(seg, StandardCharsets.UTF_8));
            Map<String, String> q = new HashMap<>();
            if (query != null) for (String kv : query.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, Object> in = body.isBlank() ? new HashMap<>() : (Map<String, Object>) Json.parse(body);
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (auth == null || auth.isBlank()) auth = s(in, "Authorization");
            String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
            Object reply;
            synchronized (this) {
                reply = route(p, q, in, auth.replaceFirst("^Bearer", "").trim(), base);
            }
            if (reply instanceof byte[]) {
                out = (byte[]) reply;
                type = "image/png";
            } else if (reply == null) {
                status = 404;
                out = Json.write(map("code", "404", "error", "Not found")).getBytes(StandardCharsets.UTF_8);
            } else {
                out = Json.write(reply).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = Json.write(map("code", "500", "error", "Server error")).getBytes(StandardCharsets.UTF_8);
        }
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status + " "
                + (out.length < 300 && type.startsWith("application") ? new String(out, StandardCharsets.UTF_8) : out.length + " bytes"));
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    Object route(List<String> p, Map<String, String> q, Map<String, Object> in, String token, String base) throws IOException {
        String first = p.isEmpty() ? "" : p.get(0), last = p.isEmpty() ? "" : p.get(p.size() - 1);
        if (p.size() == 2 && first.equals("img")) return image("img/" + last);
        if (p.size() == 1 && first.equals("configs")) return absolute(configs, base);
        if (p.size() == 2 && first.equals("card") && last.equals("config-v2.json")) return absolute(wallets, base);
        if (p.size() == 1 && first.equals("otp")) return otp(in);
        if (p.size() == 1 && first.equals("register")) return register(in);
        if (p.size() == 1 && first.equals("login")) return login(in);
        Object[] session = tokens.get(token);
        if (session != null && (long) session[1] < System.currentTimeMillis()) tokens.remove(token);
        Customer c = session == null || !tokens.containsKey(token) ? null : customers.get((String) session[0]);
        if (c == null || !c.active) return map("code", "403", "error", EXPIRED);
        // The token names the user; the msisdn in a path is the same user's and is not read, except a payment's (see pay).
        if (p.size() == 1 && first.equals("banks")) return map("code", "200", "error", "Banks", "data", banks);
        if (p.size() == 1 && first.equals("deactivate")) return deactivate(c);
        if (p.size() == 3 && first.equals("forex")) return forex(last, base);
        if (p.size() == 2 && first.equals("merchants")) return merchant(last);
        if (p.size() == 4 && first.equals("exchange")) return exchange(p.get(1), p.get(2), p.get(3));
        if (p.size() == 2 && first.equals("transactions")) return pay(c, in, p.get(1));
        if (p.size() == 4 && first.equals("accounts") && last.equals("lookup")) return lookup(p.get(2), in);
        if (p.size() != 3 || !first.equals("accounts")) return null;
        switch (last) {
            case "balance": return balance(c);
            case "statemententries": return statement(c, q.getOrDefault("account", ""));
            case "pin": return changePin(c, in);
            case "withdraw": return withdraw(c);
            case "chequebook": return chequeBook(c, q.getOrDefault("leaves", ""), q.getOrDefault("account", ""));
            case "transfer": return transfer(c, in);
            case "language": return language(c, in);
            default: return null;
        }
    }

    // ---------------------------------------------------------------- registration and sessions

    Map<String, Object> otp(Map<String, Object> in) {
        String m = msisdn(s(in, "msisdn"));
        if (m.length() != 12) return map("code", "400", "error", "Enter a valid phone number");
        Customer c = customers.get(m);
        if (c != null && c.active) return map("code", "400", "error", "This number is already registered. Please log in.");
        String code = String.format("%04d", random.nextInt(10_000));
        otps.put(m, new Object[]{code, System.currentTimeMillis() + 600_000});
        System.out.println("OTP for " + m + ": " + code);
        return map("code", "200", "error", "A verification code has been sent to " + m);
    }

    @SuppressWarnings("unchecked")
    Map<String, Object> register(Map<String, Object> in) {
        String m = msisdn(s(in, "msisdn")), pin = s(in, "pin");
        Object[] otp = otps.get(m);
        if (otp == null || (long) otp[1] < System.currentTimeMillis() || !otp[0].equals(s(in, "authCode")))
            return map("code", "400", "error", "The verification code is wrong or has expired");
        Customer c = customers.get(m);
        if (c != null && c.active) return map("code", "400", "error", "This number is already registered. Please log in.");
        if (!pin.matches("\\d{4,6}")) return map("code", "400", "error", "The PIN must have 4 to 6 digits");
        if (c == null) {
            c = new Customer();
            c.msisdn = m;
            c.name = "CUSTOMER " + m;
            c.lang = "ENG";
            open(c, "0150" + m.substring(3), newAccount).reserved = BigDecimal.ZERO;
            customers.put(m, c);
        }
        c.pin = pin;
        c.email = s(in, "email");
        c.password = s(in, "password");
        c.active = true;
        otps.remove(m);
        return session(c, "Registration successful. Welcome, " + c.name);
    }

    Map<String, Object> login(Map<String, Object> in) {
        Customer c = customers.get(msisdn(s(in, "msisdn")));
        if (c == null || !c.active) return map("code", "404", "error", "This number is not registered for mobile banking");
        if (!c.pin.equals(s(in, "pin"))) return map("code", "401", "error", "Incorrect PIN");
        return session(c, "Login successful");
    }

    Map<String, Object> session(Customer c, String message) {
        String token = String.format("%032x", new java.math.BigInteger(128, random));
        tokens.put(token, new Object[]{c.msisdn, System.currentTimeMillis() + tokenMillis});
        return map("code", "200", "error", message, "data", map("token", token, "hash", hash));
    }

    Map<String, Object> deactivate(Customer c) {
        c.active = false;
        tokens.values().removeIf(t -> t[0].equals(c.msisdn));
        return map("code", "200", "error", "Your mobile banking registration has been cancelled");
    }

    // ---------------------------------------------------------------- account services

    Map<String, Object> balance(Customer c) {
        List<Object> data = new ArrayList<>();
        for (Account a : c.accounts)
            data.add(map("accountName", a.name, "account", a.number, "currentBalance", money(a.balance),
                    "availableBalance", money(a.balance.subtract(a.reserved)), "reserved", money(a.reserved),
                    "currency", a.currency, "transactions", recent(a, 5)));
        return map("code", "200", "error", c.name, "data", data);
    }

    Map<String, Object> statement(Customer c, String account) {
        Account a = find(c, account, account);
        if (a == null) return map("code", "404", "error", "Account " + account + " was not found");
        return map("code", "200", "error", "Mini statement for " + a.number, "data", recent(a, 10));
    }

    Map<String, Object> changePin(Customer c, Map<String, Object> in) {
        String pin = s(in, "newPIN");
        if (!c.pin.equals(s(in, "oldPIN"))) return map("code", "400", "error", "The old PIN is incorrect");
        if (!pin.equals(s(in, "confirmPIN"))) return map("code", "400", "error", "The new PINs do not match");
        if (!pin.matches("\\d{4,6}")) return map("code", "400", "error", "The PIN must have 4 to 6 digits");
        c.pin = pin;
        return map("code", "200", "error", "Your PIN has been changed. Use the new PIN at your next login.");
    }

    Map<String, Object> withdraw(Customer c) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        withdrawals.add(map("msisdn", c.msisdn, "token", code, "expires", System.currentTimeMillis() + 1_800_000));
        return map("code", "200", "error", "Give this code to the agent within 30 minutes", "data", List.of(map("token", code)));
    }

    Map<String, Object> chequeBook(Customer c, String leaves, String account) {
        Account a = find(c, account, account);
        if (a == null) return map("code", "404", "error", "Account " + account + " was not found");
        if (!List.of("25", "50", "100").contains(leaves)) return map("code", "400", "error", "Choose 25, 50 or 100 leaves");
        chequeBooks.add(map("account", a.number, "leaves", leaves, "date", LocalDateTime.now().format(DATE)));
        return map("code", "200", "error", "Your request for a cheque book of " + leaves + " leaves for account " + a.number + " has been received");
    }

    Map<String, Object> language(Customer c, Map<String, Object> in) {
        String lang = s(in, "lang").toUpperCase();
        if (!lang.equals("ENG") && !lang.equals("SWA")) return map("code", "400", "error", "Unknown language " + lang);
        c.lang = lang;
        return map("code", "200", "error", lang.equals("SWA") ? "Lugha imebadilishwa" : "Language changed", "data", map("lang", lang));
    }

    // ---------------------------------------------------------------- rates, merchants, lookups

    Map<String, Object> forex(String amountText, String base) {
        BigDecimal amount = number(amountText);
        if (amount == null) return map("code", "400", "error", "Enter a valid amount");
        List<Object> data = new ArrayList<>();
        for (Object o : forex) {
            @SuppressWarnings("unchecked") Map<String, Object> r = (Map<String, Object>) o;
            BigDecimal buying = new BigDecimal(s(r, "buying")), selling = new BigDecimal(s(r, "selling"));
            data.add(map("currency", s(r, "currency"), "selling", s(r, "selling"), "buying", s(r, "buying"),
                    "rate", money(buying.add(selling).divide(BigDecimal.valueOf(2))), "flag", base + flag(s(r, "currency")),
                    "converted", money(amount.divide(selling, 2, RoundingMode.HALF_UP))));
        }
        return map("code", "200", "error", "Rates for TZS " + fmt(amount), "data", data);
    }

    Map<String, Object> merchant(String till) {
        Map<String, Object> m = entry(merchants, till.trim());
        if (m == null) return map("code", "404", "error", "No merchant has till number " + till.trim());
        return map("code", "200", "error", s(m, "name"), "data", map("merchant", map("name", s(m, "name"), "currency", s(m, "currency"))));
    }

    Map<String, Object> exchange(String source, String amountText, String target) {
        BigDecimal amount = number(amountText), converted = amount == null ? null : price(amount, source, target);
        if (converted == null) return map("code", "400", "error", "No rate for " + amountText + " " + source + " in " + target);
        return map("code", "200", "error", source + " " + fmt(amount) + " = " + target + " " + fmt(converted),
                "data", map("source", map("currency", source, "amount", money(amount)), "target", map("currency", target, "amount", money(converted))));
    }

    Map<String, Object> lookup(String code, Map<String, Object> in) {
        String ref = s(in, "utilityref").trim();
        if (code.equals("SELCOMPAY")) {
            Map<String, Object> m = entry(merchants, ref);
            if (m == null) return map("code", "1002", "error", "No merchant has till number " + ref);
            BigDecimal amount = number(s(in, "amount"));
            String value = s(m, "currency") + " " + (amount == null ? s(in, "amount") : money(amount));
            return map("code", "000", "error", s(m, "name"), "data", List.of(map("label", "Merchant", "value", s(m, "name")),
                    map("label", "Amount", "value", value), map("label", "Charge", "value", "0"), map("label", "Total", "value", value)));
        }
        Map<String, Object> biller = biller(code), r = entry(entry(references, code), ref);
        if (biller == null || r == null) return map("code", "1002", "error", unknownReference(code, ref));
        List<Object> rows = new ArrayList<>(List.of(map("label", "Name", "value", s(r, "name")), map("label", "Institution", "value", s(biller, "utilName"))));
        if (r.containsKey("amount")) rows.add(map("label", "Amount", "value", s(r, "amount")));
        return map("code", "000", "error", s(r, "name"), "data", rows);
    }

    static String unknownReference(String code, String ref) {
        return "Reference " + ref + " was not found for " + code;
    }

    // ---------------------------------------------------------------- money movement

    /** The path's msisdn is the number a payment is made for (another than the user's for a QR top-up). */
    Map<String, Object> pay(Customer c, Map<String, Object> in, String msisdn) {
        String tx = s(in, "transactionId"), code = s(in, "utilityCode"), ref = s(in, "utilityRef").trim();
        if (done.containsKey(c.msisdn + "/" + tx)) return done.get(c.msisdn + "/" + tx);
        if (!c.pin.equals(s(in, "pin"))) return invalid("pin", "Incorrect PIN");
        // "account" carries the chosen account's number, "accountName" its name
        Account a = find(c, "", s(in, "account"));
        if (a == null) return map("code", "404", "error", "Account " + s(in, "account") + " was not found");
        String payee, currency = a.currency;
        if (code.equals("SELCOMPAY") || code.equals("MASTERPASS")) {
            Map<String, Object> m = entry(merchants, ref);
            if (m == null) return map("code", "404", "error", "No merchant has till number " + ref);
            payee = s(m, "name") + " till " + ref;
            currency = s(m, "currency");
        } else {
            Map<String, Object> b = biller(code);
            if (b == null) return map("code", "404", "error", "Unknown biller " + code);
            payee = s(b, "utilName") + " " + ref;
        }
        if (!msisdn(msisdn).equals(c.msisdn)) payee += " for " + msisdn(msisdn);
        // A till's amount is in the merchant's currency; the account pays its price
        BigDecimal amount = number(s(in, "amount"));
        if (amount != null) amount = price(amount, currency, a.currency);
        Map<String, Object> bad = checkAmount(a, amount);
        if (bad != null) return bad;
        a.post(payee, amount, false);
        return remember(c, tx, "Payment of " + a.currency + " " + fmt(amount) + " to " + payee + " was successful. Ref " + tx);
    }

    @SuppressWarnings("unchecked")
    Map<String, Object> transfer(Customer c, Map<String, Object> in) {
        String tx = s(in, "transactionId"), code = s(in, "utilityCode");
        if (done.containsKey(c.msisdn + "/" + tx)) return done.get(c.msisdn + "/" + tx);
        if (!c.pin.equals(s(in, "pin"))) return invalid("pin", "Incorrect PIN");
        Map<String, Object> source = (Map<String, Object>) in.getOrDefault("source", Map.of()), dest = (Map<String, Object>) in.getOrDefault("dest", Map.of());
        Account a = find(c, s(source, "accountName"), s(source, "account")), to = null;
        if (a == null) return map("code", "404", "error", "Account " + s(source, "accountName") + " was not found");
        String target = s(dest, "account").trim(), payee;
        BigDecimal amount = number(s(in, "amount")), credit = null;
        if (code.equals("A2A")) {
            for (Customer o : customers.values()) for (Account x : o.accounts) if (x.number.equals(target)) to = x;
            if (to == null) return map("code", "404", "error", "Account " + target + " was not found");
            if (to == a) return refuse("Choose an account other than the one you pay from");
            payee = "Transfer to " + target + " " + to.owner.name;
            if (amount != null && (credit = convert(amount, a.currency, to.currency)) == null)
                return refuse("No rate for " + a.currency + " to " + to.currency);
        } else if (code.equals("INTERBANK")) {
            String bank = target.contains("-") ? target.substring(0, target.indexOf('-')) : "";
            for (Object o : banks) if (s((Map<String, Object>) o, "code").equals(bank)) bank = s((Map<String, Object>) o, "name");
            payee = "Transfer to " + bank + " " + target.substring(target.indexOf('-') + 1);
        } else {
            Map<String, Object> w = null;
            for (Object o : wallets) if (s((Map<String, Object>) o, "utilCode").equals(code)) w = (Map<String, Object>) o;
            if (w == null) return map("code", "404", "error", "Unknown transfer type " + code);
            if (entry(entry(references, code), target) == null) return map("code", "404", "error", unknownReference(code, target));
            payee = s(w, "utilName") + " " + target;
        }
        Map<String, Object> bad = checkAmount(a, amount);
        if (bad != null) return bad;
        a.post(payee.trim(), amount, false);
        if (to != null) to.post("Transfer from " + c.name, credit, true);
        return remember(c, tx, "Transfer of " + a.currency + " " + fmt(amount) + " (" + payee.trim() + ") was successful. Ref " + tx);
    }

    Map<String, Object> checkAmount(Account a, BigDecimal amount) {
        if (amount == null) return invalid("amount", "Enter a valid amount");
        if (amount.compareTo(a.balance.subtract(a.reserved)) > 0)
            return invalid("amount", "Insufficient funds: available " + a.currency + " " + fmt(a.balance.subtract(a.reserved)));
        return null;
    }

    /** A refusal that no field caused: the app's PIN screen reads a "400" only through its errors entries and shows other codes' text. */
    Map<String, Object> refuse(String message) {
        return map("code", "422", "error", message);
    }

    Map<String, Object> invalid(String field, String message) {
        return map("code", "400", "error", message, "errors", map(field, List.of(message)));
    }

    Map<String, Object> remember(Customer c, String tx, String message) {
        Map<String, Object> reply = map("code", "200", "error", message);
        if (!tx.isEmpty()) done.put(c.msisdn + "/" + tx, reply);
        return reply;
    }

    // ---------------------------------------------------------------- helpers

    Account open(Customer c, String number, Map<String, Object> m) {
        Account a = new Account();
        a.owner = c;
        a.number = number;
        a.name = s(m, "accountName");
        a.currency = s(m, "currency");
        a.balance = new BigDecimal(s(m, "balance"));
        c.accounts.add(a);
        return a;
    }

    /** The account with this name (and number, when several share the name), else the one with this number. */
    static Account find(Customer c, String name, String number) {
        Account byName = null;
        for (Account a : c.accounts) {
            if (a.name.equalsIgnoreCase(name) && (byName == null || a.number.equals(number))) byName = a;
        }
        if (byName != null) return byName;
        for (Account a : c.accounts) if (a.number.equals(number)) return a;
        return null;
    }

    static List<Object> recent(Account a, int n) {
        List<Object> list = new ArrayList<>();
        for (int i = a.ledger.size() - 1; i >= 0 && list.size() < n; i--) list.add(a.ledger.get(i));
        return list;
    }

    Map<String, Object> biller(String code) {
        for (List<Object> l : List.of(configs, wallets))
            for (Object o : l) {
                @SuppressWarnings("unchecked") Map<String, Object> m = (Map<String, Object>) o;
                if (s(m, "utilCode").equals(code)) return m;
            }
        return null;
    }

    /** From TZS at the bank's selling rate, into TZS at its buying rate; null when a currency has no rate. */
    BigDecimal convert(BigDecimal amount, String from, String to) {
        if (from.equalsIgnoreCase(to)) return amount;
        BigDecimal buying = rate(from, "buying"), selling = rate(to, "selling");
        BigDecimal tzs = from.equalsIgnoreCase("TZS") ? amount : buying == null ? null : amount.multiply(buying);
        if (tzs == null || to.equalsIgnoreCase("TZS")) return tzs;
        return selling == null ? null : tzs.divide(selling, 2, RoundingMode.HALF_UP);
    }

    /** What amount of the source currency costs in the target: the customer buys it at the bank's selling rate. */
    BigDecimal price(BigDecimal amount, String source, String target) {
        BigDecimal selling = rate(source, "selling");
        return target.equalsIgnoreCase("TZS") && selling != null ? amount.multiply(selling) : convert(amount, source, target);
    }

    BigDecimal rate(String currency, String side) {
        for (Object o : forex) {
            @SuppressWarnings("unchecked") Map<String, Object> r = (Map<String, Object>) o;
            if (s(r, "currency").equalsIgnoreCase(currency)) return new BigDecimal(s(r, side));
        }
        return null;
    }

    static List<Object> absolute(List<Object> catalogue, String base) {
        List<Object> out = new ArrayList<>();
        for (Object o : catalogue) {
            @SuppressWarnings("unchecked") Map<String, Object> m = new LinkedHashMap<>((Map<String, Object>) o);
            if (!s(m, "utilLogo").startsWith("http")) m.put("utilLogo", base + s(m, "utilLogo"));
            out.add(m);
        }
        return out;
    }

    static String flag(String currency) {
        return "img/flag-" + currency.toLowerCase() + ".png";
    }

    /** A plain placeholder: one filled disc, its hue spread evenly over all images so each has its own colour. */
    byte[] image(String path) throws IOException {
        int i = images.indexOf(path), n = 48;
        if (i < 0) return null;
        double h = 6.0 * i / images.size(), f = h - Math.floor(h), v = 0.85, lo = v * 0.3, dn = v * (1 - 0.7 * f), up = v * (1 - 0.7 * (1 - f));
        double[][] rgb = {{v, up, lo}, {dn, v, lo}, {lo, v, up}, {lo, dn, v}, {up, lo, v}, {v, lo, dn}};
        double[] col = rgb[(int) h];
        ByteArrayOutputStream rows = new ByteArrayOutputStream();
        for (int y = 0; y < n; y++) {
            rows.write(0);
            for (int x = 0; x < n; x++) {
                for (double c : col) rows.write((int) (c * 255));
                rows.write((x - 23.5) * (x - 23.5) + (y - 23.5) * (y - 23.5) <= 22 * 22 ? 255 : 0);
            }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream(), png = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            rows.writeTo(d);
        }
        png.writeBytes(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(n).putInt(n).put((byte) 8).put((byte) 6).array());
        chunk(png, "IDAT", z.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    static void chunk(ByteArrayOutputStream png, String type, byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        png.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        png.writeBytes(type.getBytes(StandardCharsets.US_ASCII));
        png.writeBytes(data);
        png.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** Digits only, with the country code put in front of a bare 9-digit number. */
    static String msisdn(String phone) {
        String d = phone.replaceAll("\\D", "");
        return d.length() == 9 ? CC + d : d;
    }

    /** A positive amount; commas and spaces are ignored. */
    static BigDecimal number(String text) {
        try {
            BigDecimal b = new BigDecimal(text.replace(",", "").trim());
            return b.signum() > 0 ? b : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static String money(BigDecimal b) {
        return b.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static String fmt(BigDecimal b) {
        return String.format(Locale.ROOT, "%,.2f", b);
    }

    static String s(Map<String, Object> m, String key) {
        Object v = m == null ? null : m.get(key);
        return v == null ? "" : v.toString();
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> entry(Map<String, Object> m, String key) {
        return m == null ? null : (Map<String, Object>) m.get(key);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** A small JSON reader (objects, arrays, strings, numbers as BigDecimal, true/false/null) and writer. */
    static final class Json {
        final String s;
        int i;

        Json(String s) {
            this.s = s;
        }

        static Object parse(String text) {
            Json j = new Json(text);
            Object v = j.value();
            if (j.skip() != text.length()) throw new IllegalArgumentException("Trailing text at " + j.i);
            return v;
        }

        int skip() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
            return i;
        }

        char next(String expected) {
            skip();
            char c = s.charAt(i++);
            if (expected.indexOf(c) < 0) throw new IllegalArgumentException("Expected " + expected + " at " + (i - 1));
            return c;
        }

        Object value() {
            char c = s.charAt(skip());
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                if (s.charAt(skip()) == '}') { i++; return m; }
                do {
                    skip();
                    String k = string();
                    next(":");
                    m.put(k, value());
                } while (next(",}") == ',');
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                if (s.charAt(skip()) == ']') { i++; return l; }
                do l.add(value()); while (next(",]") == ',');
                return l;
            }
            if (c == '"') return string();
            for (Object w : new Object[]{true, false, null})
                if (s.startsWith(String.valueOf(w), i)) { i += String.valueOf(w).length(); return w; }
            int start = i;
            while (i < s.length() && "+-.eE0123456789".indexOf(s.charAt(i)) >= 0) i++;
            return new BigDecimal(s.substring(start, i));
        }

        String string() {
            next("\"");
            StringBuilder b = new StringBuilder();
            for (char c; (c = s.charAt(i++)) != '"'; ) {
                if (c == '\\') {
                    c = s.charAt(i++);
                    if (c == 'u') { c = (char) Integer.parseInt(s.substring(i, i + 4), 16); i += 4; }
                    else c = c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c == 'b' ? '\b' : c == 'f' ? '\f' : c;
                }
                b.append(c);
            }
            return b.toString();
        }

        static String write(Object o) {
            StringBuilder b = new StringBuilder();
            write(o, b);
            return b.toString();
        }

        static void write(Object o, StringBuilder b) {
            if (o instanceof Map) {
                b.append('{');
                for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                    if (b.charAt(b.length() - 1) != '{') b.append(',');
                    write(e.getKey().toString(), b);
                    b.append(':');
                    write(e.getValue(), b);
                }
                b.append('}');
            } else if (o instanceof List) {
                b.append('[');
                for (Object e : (List<?>) o) {
                    if (b.charAt(b.length() - 1) != '[') b.append(',');
                    write(e, b);
                }
                b.append(']');
            } else if (o instanceof String) {
                b.append('"');
                for (char c : ((String) o).toCharArray()) {
                    if (c == '"' || c == '\\') b.append('\\').append(c);
                    else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                    else b.append(c);
                }
                b.append('"');
            } else {
                b.append(o);
            }
        }
    }
}
