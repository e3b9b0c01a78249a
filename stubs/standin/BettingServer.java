/*
 * Stands in for the betting service, the app's server, which can't be had here: a small HTTP
 * server on this machine that answers every path dralenix.common.FDManager calls, in the JSON
 * shapes FDManager reads. Users, draw results and jackpot figures come from a JSON data file
 * (betting-data.json beside this file); tokens, tickets, statuses, passwords, bet customizations
 * and the SMS / remarks sent are kept in memory. No lottery rules: every answer is computed from
 * the request, the data file and what earlier calls stored.
 *
 * Run: java standin.BettingServer <port> <dataFile>
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BettingServer {
	/* the status codes this server sends; each has a text in the app's servermessages_*.properties */
	static final String OK = "S100";
	static final String MUST_CHANGE = "S101";
	static final String BAD_LOGIN = "E101";
	static final String NO_TOKEN = "E102";
	static final String NOT_FOUND = "E103";
	static final String NOT_PENDING = "E104";
	static final String WRONG_PASSWORD = "E105";
	static final String NOT_ALLOWED = "E106";
	static final String BAD_REQUEST = "E107";
	static final String OLD_VERSION = "E301";

	private static final String PRIVATE = "/app/lott/nokia/api/private/";

	private final HttpServer http;
	private final JSONObject data;
	private final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
	private final Map<String, String> tokens = new HashMap<String, String>();
	private final List<Ticket> tickets = new ArrayList<Ticket>();
	private final List<String> outbox = new ArrayList<String>();
	private final SecureRandom random = new SecureRandom();
	private int nextTicket = 100001;
	private int nextSession = 1;

	/** One stored bet. Its receipt text is built from its fields, so a void shows in it. */
	static class Ticket {
		String number, owner, currency, bet, batch, betDate, drawDate;
		String status = "P";
		String ref = "";

		String receipt() {
			StringBuilder b = new StringBuilder();
			b.append("Ticket ").append(number).append('\n');
			b.append(owner).append(' ').append(currency).append('\n');
			b.append("Bet ").append(betDate).append(" Draw ").append(drawDate).append('\n');
			b.append(bet.trim()).append('\n');
			b.append("P".equals(status) ? "PENDING" : "VOID");
			if (ref.length() > 0) {
				b.append("\nRef ").append(ref);
			}
			return b.toString();
		}
	}

	/** Thrown by a handler to answer with an error code and message. */
	static class Refusal extends Exception {
		final String code;

		Refusal(String code, String message) {
			super(message);
			this.code = code;
		}
	}

	private BettingServer(int port, JSONObject data) throws IOException {
		this.data = data;
		JSONArray list = data.getJSONArray("users");
		for (int i = 0; i < list.length(); i++) {
			JSONObject u = list.getJSONObject(i);
			users.put(u.getString("username"), u);
		}
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", ex -> {
			try {
				handle(ex);
			} finally {
				ex.close();
			}
		});
	}

	/** Loads the data file and starts answering on 127.0.0.1:port (0 picks a free port). */
	public static BettingServer start(int port, String dataFile) throws Exception {
		String text = new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8);
		BettingServer s = new BettingServer(port, new JSONObject(text));
		s.http.start();
		System.out.println("betting stand-in on http://localhost:" + s.getPort() + " with " + dataFile);
		return s;
	}

	public void stop() {
		http.stop(0);
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	/** What SMS and AppendRemarks calls were sent, oldest first. */
	public synchronized List<String> getOutbox() {
		return new ArrayList<String>(outbox);
	}

	public static void main(String[] args) throws Exception {
		if (args.length != 2) {
			System.err.println("usage: java standin.BettingServer <port> <dataFile>");
			System.exit(2);
		}
		start(Integer.parseInt(args[0]), args[1]);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		type = type == null ? "" : type.toLowerCase();
		String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
		String caller = "-";
		Object reply;
		try {
			Map<String, String> params = parseForm(ex.getRequestURI().getRawQuery());
			if (type.contains("x-www-form-urlencoded")) {
				params.putAll(parseForm(body));
			}
			synchronized (this) {
				if (path.equals("/jackpot")) {
					reply = jackpot();
				} else if (path.equals("/app/oauth2/token")) {
					reply = token(params);
				} else {
					caller = caller(ex.getRequestHeaders().getFirst("Authorization"));
					JSONObject json = type.contains("json") && body.trim().length() > 0 ? new JSONObject(body) : new JSONObject();
					reply = dispatch(path, caller, params, json);
				}
			}
		} catch (Refusal r) {
			reply = reply(r.code, r.getMessage());
		} catch (RuntimeException e) {
			reply = reply(BAD_REQUEST, "Bad request: " + e);
		}
		byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
		Object first = reply instanceof JSONArray ? ((JSONArray) reply).opt(0) : reply;
		String status = first instanceof JSONObject ? ((JSONObject) first).optString("status", "-") : "-";
		System.out.println(ex.getRequestMethod() + " " + path + " user=" + caller + " -> " + status);
	}

	private Object dispatch(String path, String caller, Map<String, String> p, JSONObject j) throws Refusal {
		switch (path) {
		case PRIVATE + "getUserInfo":
			return userInfo(caller);
		case PRIVATE + "bet":
			return bet(caller, j);
		case PRIVATE + "betHourly":
			return betHourly(caller, j);
		case PRIVATE + "receipt/srh":
			return searchReceipts(caller, j);
		case PRIVATE + "receipt/void":
			return voidTicket(caller, p.get("ticketNumbers"));
		case PRIVATE + "changePassword":
			return changePassword(caller, j);
		case PRIVATE + "userDetail/accountStatus":
			return reply(OK, user(caller, p.get("username"), p.get("platformCode")).getString("status"));
		case PRIVATE + "updateUserStatus":
			return updateStatus(caller, p);
		case PRIVATE + "userProfile":
			return profile(caller, p.get("currencyCode"));
		case PRIVATE + "drawResult/srh":
			return drawResults(p.get("drawDate"), p.get("drawSiteTextBetCode"));
		case PRIVATE + "strike/srh":
			return strike(caller, j);
		case PRIVATE + "liveBetStatistic/srh":
			return liveStatistic(caller, j);
		case PRIVATE + "winLoss/srh":
			return winLoss(caller, j);
		case "/app/Bet/SendSMSNotification":
			return sms(caller, p);
		case "/app/Bet/AppendRemarks":
			return appendRemarks(caller, p);
		case "/app/User/GetMobileUserEditModel":
			return editModel(caller, p.get("id"));
		case "/app/User/EditUser":
			return editUser(caller, p);
		case "/app/Credit/GetDownlineDataForTransfer":
			return downlinesForTransfer(caller);
		case "/app/Credit/GetAccountTransferHistory":
			return transferHistory(caller, p.get("id"));
		default:
			throw new Refusal(NOT_FOUND, "No such service: " + path);
		}
	}

	// ---- login and callers

	private JSONObject token(Map<String, String> p) {
		JSONObject u = users.get(p.get("username"));
		if (u == null || !u.getString("password").equals(p.get("password"))
				|| !u.getString("platform").equals(p.get("platform_code"))) {
			return reply(BAD_LOGIN, "Wrong user name, password or platform");
		}
		String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
		tokens.put(token, u.getString("username"));
		String status = OK;
		String message = "Signed in";
		if (olderThan(p.get("Version"), data.getString("minVersion"))) {
			status = OLD_VERSION;
			message = "This version of the app is no longer supported; " + data.getString("minVersion") + " or later is needed";
		} else if (u.optBoolean("mustChangePassword")) {
			status = MUST_CHANGE;
			message = "The password must be changed";
		}
		return reply(status, message).put("access_token", token).put("token_type", "bearer")
				.put("expires_in", 86400).put("refresh_token", "r" + token)
				.put("session_id", "session" + nextSession++);
	}

	/** Compares dotted numbers; a missing or non-numeric part counts as 0. */
	static boolean olderThan(String version, String min) {
		String[] a = (version == null ? "" : version.trim()).split("\\.");
		String[] b = min.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? number(a[i]) : 0;
			int y = i < b.length ? number(b[i]) : 0;
			if (x != y) {
				return x < y;
			}
		}
		return false;
	}

	private static int number(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private String caller(String authorization) throws Refusal {
		String token = authorization == null ? "" : authorization.trim();
		String name = tokens.get(token.substring(token.lastIndexOf(' ') + 1));
		if (name == null) {
			throw new Refusal(NO_TOKEN, "Please sign in");
		}
		return name;
	}

	private boolean sees(String caller, String name) {
		return caller.equals(name) || users.get(caller).getJSONArray("downlines").toList().contains(name);
	}

	/** The named user (the caller when empty), if it is the caller or one of its downlines. */
	private JSONObject user(String caller, String name, String platform) throws Refusal {
		if (name == null || name.length() == 0) {
			name = caller;
		}
		JSONObject u = users.get(name);
		if (u == null || (platform != null && platform.length() > 0 && !platform.equals(u.getString("platform")))) {
			throw new Refusal(NOT_FOUND, "No such user: " + name);
		}
		if (!sees(caller, name)) {
			throw new Refusal(NOT_ALLOWED, name + " is not your account or downline");
		}
		return u;
	}

	private JSONObject userInfo(String caller) {
		JSONObject u = users.get(caller);
		JSONArray downlines = new JSONArray();
		JSONArray names = u.getJSONArray("downlines");
		for (int i = 0; i < names.length(); i++) {
			downlines.put(new JSONObject().put("username", names.getString(i)));
		}
		return reply(OK, "").put("userInfo", new JSONObject().put("userTypeCode", u.getString("type")))
				.put("ticker_message", u.optString("ticker")).put("donwlineUserInfo", downlines)
				.put("currencyCodes", u.getJSONArray("currencies"));
	}

	// ---- bets and tickets

	/** Checks the owner and currency of a bet and answers the owner's name. */
	private String checkBet(String caller, JSONObject j) throws Refusal {
		JSONObject owner = user(caller, j.optString("UserId"), null);
		String currency = j.optString("currencyCode");
		if (!owner.getJSONArray("currencies").toList().contains(currency)) {
			throw new Refusal(BAD_REQUEST, "Currency " + currency + " is not open to " + owner.getString("username"));
		}
		return owner.getString("username");
	}

	private Ticket store(String owner, JSONObject j, String bet) {
		Ticket t = new Ticket();
		t.number = String.valueOf(nextTicket++);
		t.owner = owner;
		t.currency = j.optString("currencyCode");
		t.bet = bet;
		t.batch = j.optString("ClientRef");
		t.betDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		t.drawDate = t.betDate;
		tickets.add(t);
		return t;
	}

	private static JSONObject betReply(Ticket t) {
		return reply(OK, "").put("ticketNumbers", t.number).put("receipt", t.receipt())
				.put("PageNo", "1").put("PhoneToSendSMS", true);
	}

	private JSONObject bet(String caller, JSONObject j) throws Refusal {
		String owner = checkBet(caller, j);
		String bet = j.optString("betContent");
		if (bet.trim().length() == 0) {
			throw new Refusal(BAD_REQUEST, "The bet is empty");
		}
		return betReply(store(owner, j, bet));
	}

	/** One ticket per number line, each carrying the bet's date and "#" lines. */
	private JSONArray betHourly(String caller, JSONObject j) {
		JSONArray out = new JSONArray();
		StringBuilder head = new StringBuilder();
		List<String> numbers = new ArrayList<String>();
		for (String line : j.optString("betContent").split("\r?\n")) {
			line = line.trim();
			if (line.startsWith("D") || line.startsWith("#")) {
				head.append(line).append('\n');
			} else if (line.length() > 0 && !line.startsWith("+")) {
				numbers.add(line);
			}
		}
		try {
			String owner = checkBet(caller, j);
			if (numbers.isEmpty()) {
				throw new Refusal(BAD_REQUEST, "The bet has no number line");
			}
			for (String n : numbers) {
				out.put(betReply(store(owner, j, head + n)));
			}
		} catch (Refusal r) {
			out.put(reply(r.code, r.getMessage()));
		}
		return out;
	}

	private static boolean matches(String wanted, String value) {
		return wanted == null || wanted.length() == 0 || wanted.equals(value);
	}

	private JSONObject searchReceipts(String caller, JSONObject j) throws Refusal {
		JSONObject c = j.getJSONObject("criteria");
		JSONObject pg = j.getJSONObject("pagination");
		String owner = user(caller, c.optString("username"), c.optString("platformCode")).getString("username");
		List<Ticket> found = new ArrayList<Ticket>();
		for (Ticket t : tickets) {
			if (t.owner.equals(owner) && matches(c.optString("currencyCode"), t.currency)
					&& matches(c.optString("betDate"), t.betDate) && matches(c.optString("drawDate"), t.drawDate)
					&& matches(c.optString("ticketNumber"), t.number)) {
				found.add(t);
			}
		}
		JSONArray sort = pg.optJSONArray("sortOrders");
		if (sort != null && sort.length() > 0 && "DESC".equalsIgnoreCase(sort.getJSONObject(0).optString("sortDirection"))) {
			Collections.reverse(found);
		}
		int size = Integer.parseInt(pg.optString("pageSize", "10"));
		int page = Integer.parseInt(pg.optString("pageNumber", "0"));
		if (size < 1 || page < 0) {
			throw new Refusal(BAD_REQUEST, "Bad page " + page + " of size " + size);
		}
		JSONArray rows = new JSONArray();
		for (int i = page * size; i < found.size() && i < (page + 1) * size; i++) {
			Ticket t = found.get(i);
			rows.put(new JSONObject().put("ticketNumber", t.number).put("rawBetRequest", t.bet)
					.put("receipt", t.receipt()).put("Ref", t.ref).put("ticketStatus", t.status));
		}
		return reply(OK, "").put("data", rows).put("totalPage", (found.size() + size - 1) / size);
	}

	private Ticket ticket(String number) throws Refusal {
		for (Ticket t : tickets) {
			if (t.number.equals(number)) {
				return t;
			}
		}
		throw new Refusal(NOT_FOUND, "No such ticket: " + number);
	}

	private JSONObject voidTicket(String caller, String number) throws Refusal {
		Ticket t = ticket(number);
		if (!sees(caller, t.owner)) {
			throw new Refusal(NOT_ALLOWED, "Ticket " + number + " is not yours");
		}
		if (!"P".equals(t.status)) {
			throw new Refusal(NOT_PENDING, "Ticket " + number + " is not pending");
		}
		t.status = "V";
		return reply(OK, "Ticket " + number + " is void").put("Input", t.bet).put("PlayerId", t.owner)
				.put("Currency", t.currency);
	}

	// ---- accounts

	private JSONObject changePassword(String caller, JSONObject j) throws Refusal {
		JSONObject u = user(caller, j.optString("username"), j.optString("platformCode"));
		String newPassword = j.optString("newPassword");
		if (newPassword.length() == 0) {
			throw new Refusal(BAD_REQUEST, "The new password is empty");
		}
		// a user marked to change the password proved it at the login just before
		if (u.getString("username").equals(caller) && !u.optBoolean("mustChangePassword")
				&& !u.getString("password").equals(j.optString("password"))) {
			throw new Refusal(WRONG_PASSWORD, "The current password is wrong");
		}
		u.put("password", newPassword).put("mustChangePassword", false);
		return reply(OK, "Password of " + u.getString("username") + " changed");
	}

	private JSONObject updateStatus(String caller, Map<String, String> p) throws Refusal {
		String action = p.get("actionCode");
		if (!"ACT".equals(action) && !"SUS".equals(action) && !"BLK".equals(action)) {
			throw new Refusal(BAD_REQUEST, "Unknown status: " + action);
		}
		user(caller, p.get("username"), p.get("platformCode")).put("status", action);
		return reply(OK, action);
	}

	/** Outstanding: 1.0 for each pending ticket of the user (and its downlines) in the currency. */
	private double outstanding(String name, String currency) {
		double sum = 0;
		for (Ticket t : tickets) {
			if ("P".equals(t.status) && sees(name, t.owner) && matches(currency, t.currency)) {
				sum += 1.0;
			}
		}
		return sum;
	}

	private JSONObject profile(String caller, String currency) {
		JSONObject u = users.get(caller);
		double credit = u.getDouble("credit");
		double outstanding = outstanding(caller, currency);
		return reply(OK, "").put("credit", String.valueOf(credit))
				.put("creditBalance", String.valueOf(credit < 0 ? -1 : credit - outstanding))
				.put("accountBalance", String.valueOf(u.getDouble("balance")))
				.put("outstanding", String.valueOf(outstanding));
	}

	private JSONObject editModel(String caller, String id) throws Refusal {
		JSONObject u = user(caller, id, null);
		JSONObject c = u.getJSONObject("customization");
		JSONObject r = reply(OK, "").put("UserId", u.getString("username"));
		for (String key : new String[] {"BetMethodIsMultiply", "FormatBox", "SelectedFormatDrawType", "SelectedFormatBetSequence"}) {
			r.put(key, c.optString(key));
		}
		for (String key : new String[] {"FormatDrawTypeList", "FormatBetSequenceList"}) {
			JSONArray names = c.getJSONArray(key);
			JSONArray list = new JSONArray();
			for (int i = 0; i < names.length(); i++) {
				list.put(new JSONObject().put("Name", names.getString(i)));
			}
			r.put(key, list);
		}
		return r;
	}

	private JSONObject editUser(String caller, Map<String, String> p) throws Refusal {
		JSONObject c = user(caller, p.get("UserId"), null).getJSONObject("customization");
		String multiply = p.get("BetMethodIsMultiply");
		if (multiply != null && !"true".equals(multiply) && !"false".equals(multiply)) {
			throw new Refusal(BAD_REQUEST, "BetMethodIsMultiply must be true or false");
		}
		for (String key : new String[] {"BetMethodIsMultiply", "FormatBox", "SelectedFormatDrawType", "SelectedFormatBetSequence"}) {
			if (p.get(key) != null) {
				c.put(key, p.get(key));
			}
		}
		return reply(OK, "Saved");
	}

	private JSONObject downlinesForTransfer(String caller) {
		JSONArray names = users.get(caller).getJSONArray("downlines");
		JSONArray rows = new JSONArray();
		for (int i = 0; i < names.length(); i++) {
			JSONObject u = users.get(names.getString(i));
			if (u != null) {
				rows.put(new JSONObject().put("UserId", u.getString("username"))
						.put("UserType", "AG".equals(u.getString("type")) ? "1" : "2")
						.put("Outstanding", String.valueOf(outstanding(u.getString("username"), null)))
						.put("Balance", String.valueOf(u.getDouble("balance")))
						.put("PendingProcessingTransfer", "0"));
			}
		}
		return reply(OK, "").put("data", rows);
	}

	private JSONObject transferHistory(String caller, String id) throws Refusal {
		JSONObject u = user(caller, id, null);
		JSONArray from = u.getJSONArray("transfers");
		JSONArray rows = new JSONArray();
		for (int i = 0; i < from.length(); i++) {
			JSONObject t = from.getJSONObject(i);
			rows.put(new JSONObject().put("UserId", u.getString("username")).put("GameId", t.optString("GameId"))
					.put("ActionType", t.optString("ActionType")).put("AddedBalance", String.valueOf(t.getDouble("AddedBalance")))
					.put("Balance", String.valueOf(t.getDouble("Balance"))).put("Remarks", t.optString("Remarks"))
					.put("CreationDate", t.optString("CreationDate")));
		}
		return reply(OK, "").put("data", rows);
	}

	// ---- results and reports

	/** The results of a date, only the draw types whose digit is in types when types is given. */
	private JSONArray results(String date, String types) {
		JSONArray all = data.getJSONObject("results").optJSONArray(date == null ? "" : date);
		JSONArray out = new JSONArray();
		for (int i = 0; all != null && i < all.length(); i++) {
			JSONObject r = all.getJSONObject(i);
			if (types == null || types.length() == 0 || types.contains(r.getString("drawType"))) {
				out.put(new JSONObject().put("drawDate", date).put("drawType", r.getString("drawType"))
						.put("text", r.getString("text")));
			}
		}
		return out;
	}

	private static String text(JSONArray results) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < results.length(); i++) {
			b.append(i > 0 ? "\n\n" : "").append(results.getJSONObject(i).getString("text"));
		}
		return b.toString();
	}

	private JSONObject drawResults(String date, String types) {
		JSONArray r = results(date, types);
		return reply(OK, text(r)).put("data", r);
	}

	/** The owner's tickets in the currency drawn from..to (an empty bound is open). */
	private List<Ticket> ticketsOf(String owner, String currency, String from, String to) {
		List<Ticket> list = new ArrayList<Ticket>();
		for (Ticket t : tickets) {
			if (t.owner.equals(owner) && matches(currency, t.currency)
					&& (from.length() == 0 || t.drawDate.compareTo(from) >= 0)
					&& (to.length() == 0 || t.drawDate.compareTo(to) <= 0)) {
				list.add(t);
			}
		}
		return list;
	}

	/** A plain text report: the title, the counts and each ticket with its bet lines. */
	private static String report(String title, List<Ticket> list) {
		int pending = 0;
		StringBuilder lines = new StringBuilder();
		for (Ticket t : list) {
			pending += "P".equals(t.status) ? 1 : 0;
			lines.append('\n').append(t.number).append(' ').append(t.status).append(' ').append(t.currency)
					.append(' ').append(t.drawDate).append('\n').append(t.bet.trim()).append('\n');
		}
		return title + "\nTickets: " + list.size() + "\nPending: " + pending + "\nVoid: " + (list.size() - pending)
				+ "\n" + lines;
	}

	private JSONObject strike(String caller, JSONObject j) throws Refusal {
		String name = user(caller, j.optString("username"), j.optString("platformCode")).getString("username");
		String date = j.optString("drawDate");
		String type = j.optString("drawType");
		String title = "Strike " + name + " " + date + " " + j.optString("currencyCode") + " draw " + type;
		String results = text(results(date, type));
		return reply(OK, report(title, ticketsOf(name, j.optString("currencyCode"), date, date))
				+ (results.length() > 0 ? "\nResults\n" + results : ""));
	}

	private JSONObject liveStatistic(String caller, JSONObject j) throws Refusal {
		String name = user(caller, j.optString("username"), j.optString("platformCode")).getString("username");
		String date = j.optString("drawDate");
		String title = "Bets " + name + " " + date + " " + j.optString("currencyCode");
		return reply(OK, report(title, ticketsOf(name, j.optString("currencyCode"), date, date)));
	}

	private JSONObject winLoss(String caller, JSONObject j) throws Refusal {
		String name = user(caller, j.optString("username"), j.optString("platformCode")).getString("username");
		String from = j.optString("drawDateFrom");
		String to = j.optString("drawDateTo");
		String title = "Win/loss " + name + " " + from + " to " + to + " " + j.optString("currencyCode");
		return reply(OK, report(title, ticketsOf(name, j.optString("currencyCode"), from, to)));
	}

	// ---- outbox and jackpot

	private void send(String what) {
		outbox.add(what);
		System.out.println("OUTBOX " + what);
	}

	private JSONObject sms(String caller, Map<String, String> p) throws Refusal {
		String phone = p.get("PhoneNo");
		String guid = p.get("GUID");
		if (phone == null || phone.length() == 0 || guid == null || guid.length() == 0) {
			throw new Refusal(BAD_REQUEST, "PhoneNo and GUID are needed");
		}
		send("SMS from " + caller + " to " + phone + ": " + guid);
		return reply(OK, "SMS sent to " + phone);
	}

	private JSONObject appendRemarks(String caller, Map<String, String> p) throws Refusal {
		String batch = p.get("BatchGuid");
		String remarks = p.get("Remarks") == null ? "" : p.get("Remarks");
		if (batch == null || batch.length() == 0) {
			throw new Refusal(BAD_REQUEST, "BatchGuid is needed");
		}
		int n = 0;
		for (Ticket t : tickets) {
			if (batch.equals(t.batch) && sees(caller, t.owner)) {
				t.ref = remarks;
				n++;
			}
		}
		send("REMARKS from " + caller + " on " + batch + " (" + n + " tickets): " + remarks);
		return reply(OK, n + " tickets marked");
	}

	private JSONObject jackpot() {
		JSONObject j = data.getJSONObject("jackpot");
		return new JSONObject().put("jackpotAmount", j.getDouble("jackpotAmount")).put("jackpotShare", j.getInt("jackpotShare"))
				.put("jackpotPerShare", j.getDouble("jackpotPerShare")).put("jackpotPercent", j.getInt("jackpotPercent"))
				.put("prize", j.getInt("prize")).put("number", j.getString("number"));
	}

	// ---- plumbing

	private static JSONObject reply(String status, String message) {
		return new JSONObject().put("status", status).put("message", message);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			b.write(buf, 0, n);
		}
		return b.toByteArray();
	}

	/** a=b&c=d, URL-decoded as UTF-8 ("+" is a space). */
	private static Map<String, String> parseForm(String s) throws UnsupportedEncodingException {
		Map<String, String> m = new HashMap<String, String>();
		if (s == null) {
			return m;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			if (pair.length() > 0) {
				m.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return m;
	}
}
