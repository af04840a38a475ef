/*
 * Answers the gevt/ event calls only from the fixed DATA records, filtering the events list in
 * memory, so results never change while it runs and the advertising block returned with results
 * and detail is always the same fixed value.
 */
package stubs.backend;

import static stubs.backend.BackendStandIn.BAD_REQUEST;
import static stubs.backend.BackendStandIn.DATA;
import static stubs.backend.BackendStandIn.NOT_FOUND;
import static stubs.backend.BackendStandIn.object;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;
import java.util.function.Predicate;

import stubs.backend.BackendStandIn.Call;
import stubs.backend.BackendStandIn.Refusal;

/**
 * Part of the stand-in for the app's backend server: the leisure events ("pour sortir"), gevt/...
 *
 * URLs in the code: gevt/categories -> [{key, label}], gevt/detail POST (url) -> PsoDetail
 * {event, categoryFilters, locationFilters, dfp}.
 * URLs chosen here for webservices not yet written (use the same):
 * gevt/search POST (extended, category, locationKey, locationLabel, startDate, endDate, text,
 * premium, page, size) and gevt/searchbyurl POST (url = "/pour-sortir[/category[/town]]", premium,
 * page, size) -> PsoResults {events, total, title, searchParameters, dfp};
 * gevt/locations (text, types = "1;2;3;4", resultNumber) -> [Location{key, code, label}].
 * premium: -1 all, 1 premium events only, 0 the others. Dates are MM/dd/yyyy (yyyyMMdd and
 * yyyy-MM-dd are read too); an event matches a period it overlaps.
 */
final class EventServices implements BackendStandIn.Family {

	@Override
	public Object answer(final String path, final Call call) throws Refusal {
		switch (path) {
			case "categories":
				return DATA.get("categories");
			case "detail":
				return detail(call);
			case "search":
				return search(call);
			case "searchbyurl":
				return searchByUrl(call);
			case "locations":
				return locations(call);
			default:
				return null;
		}
	}

	private static String label(final String arrayName, final String key) {
		for (final JsonElement element : DATA.getAsJsonArray(arrayName)) {
			if (element.getAsJsonObject().get("key").getAsString().equals(key)) {
				return element.getAsJsonObject().get("label").getAsString();
			}
		}
		return key;
	}

	/** yyyyMMdd of a date parameter, null when absent. */
	private static String day(final String value) throws Refusal {
		if (value == null || value.isEmpty()) {
			return null;
		}
		if (value.matches("\\d{8}")) {
			return value;
		}
		if (value.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
			return value.substring(0, 10).replace("-", "");
		}
		if (value.matches("\\d{2}/\\d{2}/\\d{4}.*")) {
			return value.substring(6, 10) + value.substring(0, 2) + value.substring(3, 5);
		}
		throw new Refusal(BAD_REQUEST, "Date invalide : " + value + ".");
	}

	private static String display(final String day) {
		return day.substring(4, 6) + "/" + day.substring(6, 8) + "/" + day.substring(0, 4);
	}

	/** The day as shown to the reader, dd/MM/yyyy. */
	private static String french(final String day) {
		return day.substring(6, 8) + "/" + day.substring(4, 6) + "/" + day.substring(0, 4);
	}

	private static JsonObject light(final JsonObject e, final Call call) {
		return object("url", e.get("url").getAsString(), "title", e.get("title").getAsString(), "categoryKey", e.get("category").getAsString(),
				"category", label("categories", e.get("category").getAsString()), "startDate", display(e.get("start").getAsString()),
				"endDate", display(e.get("end").getAsString()), "dateLabel", e.get("start").getAsString().equals(e.get("end").getAsString())
				? "Le " + french(e.get("start").getAsString()) : "Du " + french(e.get("start").getAsString()) + " au " + french(e.get("end").getAsString()), "place", e.get("place").getAsString(), "city", e.get("city").getAsString(),
				"imageUrl", "gimg/" + e.get("url").getAsString().replaceAll("\\W+", "-") + ".png", "premium", e.get("premium").getAsInt() == 1);
	}

	private static JsonObject results(final Call call, final String title, final JsonObject parameters, final Predicate<JsonObject> filter)
			throws Refusal {
		final int premium = call.number("premium", -1);
		final JsonArray found = new JsonArray();
		for (final JsonElement element : DATA.getAsJsonArray("events")) {
			final JsonObject e = element.getAsJsonObject();
			if ((premium < 0 || e.get("premium").getAsInt() == premium) && filter.test(e)) {
				found.add(light(e, call));
			}
		}
		return object("events", call.page(found, "page", "size"), "total", found.size(), "title", title, "searchParameters", parameters,
				"dfp", object("adUnit", "/1234/presse/app/pour_sortir", "targeting", object("rubrique", "pour_sortir")));
	}

	private static JsonObject search(final Call call) throws Refusal {
		final String category = call.text("category", "");
		final String location = call.text("locationKey", "");
		final String start = day(call.text("startDate", null));
		final String end = day(call.text("endDate", null));
		final String text = call.text("text", "").trim().toLowerCase(Locale.FRENCH);
		final JsonObject parameters = object("extended", call.flag("extended"), "categoryKey", category, "locationKey", location,
				"locationLabel", call.text("locationLabel", location.isEmpty() ? "" : label("locations", location)),
				"startDate", start == null ? null : display(start), "endDate", end == null ? null : display(end), "text", text);
		return results(call, "Résultats de votre recherche", parameters, e -> (category.isEmpty() || e.get("category").getAsString().equals(category))
				&& (location.isEmpty() || e.get("location").getAsString().equals(location))
				&& (start == null || e.get("end").getAsString().compareTo(start) >= 0)
				&& (end == null || e.get("start").getAsString().compareTo(end) <= 0)
				&& (text.isEmpty() || (e.get("title").getAsString() + " " + e.get("description").getAsString() + " " + e.get("city").getAsString())
						.toLowerCase(Locale.FRENCH).contains(text)));
	}

	/** "/pour-sortir", "/pour-sortir/{category}", "/pour-sortir/{category}/{town}". */
	private static JsonObject searchByUrl(final Call call) throws Refusal {
		final String url = call.text("url", "/pour-sortir").replaceFirst("^[a-z]+://[^/]+", "");
		final String[] parts = url.replaceFirst("^/", "").split("/");
		if (!"pour-sortir".equals(parts[0])) {
			throw new Refusal(NOT_FOUND, "Cette page n'existe pas.");
		}
		final String category = parts.length > 1 ? parts[1] : "";
		final String town = parts.length > 2 ? parts[2] : "";
		final String title = "Pour sortir" + (category.isEmpty() ? "" : " : " + label("categories", category));
		return results(call, title, object("extended", false, "categoryKey", category), e -> e.get("url").getAsString().startsWith(
				"/pour-sortir/" + (category.isEmpty() ? "" : category + "/" + (town.isEmpty() ? "" : town + "/"))));
	}

	private static JsonObject detail(final Call call) throws Refusal {
		final String url = call.required("url").replaceFirst("^[a-z]+://[^/]+", "");
		for (final JsonElement element : DATA.getAsJsonArray("events")) {
			final JsonObject e = element.getAsJsonObject();
			if (e.get("url").getAsString().equals(url)) {
				final JsonObject event = light(e, call);
				event.addProperty("description", e.get("description").getAsString());
				final JsonArray prices = new JsonArray();
				prices.add(e.get("price").getAsString());
				event.add("prices", prices);
				event.addProperty("address", e.get("place").getAsString() + ", " + e.get("city").getAsString());
				event.addProperty("fullUrl", call.base + url.substring(1));
				final JsonArray categories = new JsonArray();
				final JsonArray towns = new JsonArray();
				for (final JsonElement c : DATA.getAsJsonArray("categories")) {
					final String key = c.getAsJsonObject().get("key").getAsString();
					categories.add(object("label", c.getAsJsonObject().get("label").getAsString(), "url", "/pour-sortir/" + key));
				}
				final String category = e.get("category").getAsString();
				final String town = url.split("/")[3];
				towns.add(object("label", e.get("city").getAsString(), "url", "/pour-sortir/" + category + "/" + town));
				return object("event", event, "categoryFilters", categories, "locationFilters", towns,
						"dfp", object("adUnit", "/1234/presse/app/pour_sortir", "targeting", object("rubrique", category)));
			}
		}
		throw new Refusal(NOT_FOUND, "Cet événement n'existe pas ou est terminé.");
	}

	private static JsonArray locations(final Call call) throws Refusal {
		final String text = call.text("text", "").trim().toLowerCase(Locale.FRENCH);
		final String types = ";" + call.text("types", "1;2;3;4") + ";";
		final int max = call.number("resultNumber", 10);
		final JsonArray found = new JsonArray();
		for (final JsonElement element : DATA.getAsJsonArray("locations")) {
			final JsonObject l = element.getAsJsonObject();
			if (found.size() < max && types.contains(";" + l.get("type").getAsInt() + ";")
					&& (l.get("label").getAsString().toLowerCase(Locale.FRENCH).startsWith(text) || l.get("code").getAsString().startsWith(text))) {
				found.add(object("key", l.get("key").getAsString(), "code", l.get("code").getAsString(), "label", l.get("label").getAsString()));
			}
		}
		return found;
	}
}
