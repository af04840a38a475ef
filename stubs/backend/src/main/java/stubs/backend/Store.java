package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the stand-in for the app's backend server: what changes while it runs (accounts,
 * sessions, poll and survey votes, comments, view counts, read-later lists, notification
 * subscriptions), kept in memory and lost when it stops.
 */
final class Store {

	/** Accounts by e-mail (lower case), first those of data.json. */
	private static final Map<String, JsonObject> USERS = new LinkedHashMap<>();
	private static final Map<String, String> SESSIONS = new ConcurrentHashMap<>();
	/** Votes added to a poll or survey: key of the poll -> position -> count. */
	private static final Map<String, Map<Integer, Integer>> VOTES = new ConcurrentHashMap<>();
	/** Comments posted while running, by content key. */
	private static final Map<String, List<JsonObject>> COMMENTS = new ConcurrentHashMap<>();
	private static final Map<String, Integer> VIEWS = new ConcurrentHashMap<>();
	/** Read-later content keys by user name. */
	private static final Map<String, Set<String>> READ_LATER = new ConcurrentHashMap<>();
	/** Notification targets subscribed to, by user name or "anonymous". */
	static final Map<String, Map<String, Boolean>> SUBSCRIPTIONS = new ConcurrentHashMap<>();

	static {
		clear();
	}

	/** Back to the accounts of data.json and nothing else: what a new start of the server has. */
	static synchronized void clear() {
		USERS.clear();
		SESSIONS.clear();
		VOTES.clear();
		COMMENTS.clear();
		VIEWS.clear();
		READ_LATER.clear();
		SUBSCRIPTIONS.clear();
		for (final JsonElement user : BackendStandIn.DATA.getAsJsonArray("users")) {
			USERS.put(user.getAsJsonObject().get("email").getAsString().toLowerCase(), user.getAsJsonObject().deepCopy());
		}
	}

	private Store() {
	}

	static synchronized JsonObject userByLogin(final String login) {
		final JsonObject byEmail = USERS.get(login.trim().toLowerCase());
		if (byEmail != null) {
			return byEmail;
		}
		for (final JsonObject user : USERS.values()) {
			if (user.get("username").getAsString().equalsIgnoreCase(login.trim())) {
				return user;
			}
		}
		return null;
	}

	/** Adds the account; false when its e-mail is taken. */
	static synchronized boolean addUser(final JsonObject user) {
		return USERS.putIfAbsent(user.get("email").getAsString().toLowerCase(), user) == null;
	}

	static String openSession(final JsonObject user) {
		final String sid = UUID.randomUUID().toString();
		SESSIONS.put(sid, user.get("email").getAsString().toLowerCase());
		return sid;
	}

	static void closeSession(final String sid) {
		if (sid != null) {
			SESSIONS.remove(sid);
		}
	}

	static synchronized JsonObject userOfSession(final String sid) {
		final String email = SESSIONS.get(sid);
		return email != null ? USERS.get(email) : null;
	}

	static void vote(final String pollKey, final int position) {
		VOTES.computeIfAbsent(pollKey, k -> new ConcurrentHashMap<>()).merge(position, 1, Integer::sum);
	}

	static int votes(final String pollKey, final int position) {
		return VOTES.getOrDefault(pollKey, Map.of()).getOrDefault(position, 0);
	}

	static void addComment(final String contentKey, final JsonObject comment) {
		COMMENTS.computeIfAbsent(contentKey, k -> new ArrayList<>()).add(0, comment);
	}

	static List<JsonObject> postedComments(final String contentKey) {
		return COMMENTS.getOrDefault(contentKey, List.of());
	}

	static int addView(final String contentKey) {
		return VIEWS.merge(contentKey, 1, Integer::sum);
	}

	static int views(final String contentKey) {
		return VIEWS.getOrDefault(contentKey, 0);
	}

	static Set<String> readLater(final String username) {
		return READ_LATER.computeIfAbsent(username, k -> java.util.Collections.synchronizedSet(new LinkedHashSet<>()));
	}

	/** Content and comment dates: yyyyMMddHHmmss, Paris time (ParserUtils.parseDateInLine). */
	static String inLine(final Date date) {
		return format("yyyyMMddHHmmss", "Europe/Paris", date);
	}

	/** The hours before now as a content date. */
	static String hoursAgo(final double hours) {
		return inLine(new Date(System.currentTimeMillis() - (long) (hours * 3600_000L)));
	}

	/** Other dates with a time: MM/dd/yyyy HH:mm:ss, UTC (ParserUtils.parseDateWithTime). */
	static String withTime(final Date date) {
		return format("MM/dd/yyyy HH:mm:ss", "UTC", date);
	}

	static String format(final String pattern, final String zone, final Date date) {
		final SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setTimeZone(TimeZone.getTimeZone(zone));
		return format.format(date);
	}
}
