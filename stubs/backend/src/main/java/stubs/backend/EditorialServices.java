package stubs.backend;

import static stubs.backend.BackendStandIn.DATA;
import static stubs.backend.BackendStandIn.NOT_FOUND;
import static stubs.backend.BackendStandIn.BAD_REQUEST;
import static stubs.backend.BackendStandIn.object;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

import stubs.backend.BackendStandIn.Call;
import stubs.backend.BackendStandIn.Refusal;

/**
 * Part of the stand-in for the app's backend server: the editorial services, grdc/...
 *
 * URLs in the code: grdc/skins, grdc/portalDetail (skinId, page, size), grdc/listbyblocks (blocks,
 * withEvent, includeEvent, homepageKey, withBlocsAutoRedac).
 * URLs chosen here for webservices not yet written (use the same):
 * grdc/detail (relativeUrl) -> content detail, "type" article|video|gallery|audio|live|richLive|richContent|survey|external;
 * grdc/listbykeyword (keyword, withEvent, withFolder, page, size), grdc/listbytype (type, category,
 * withEvent, page, size), grdc/search (searchTerm, page, size), grdc/listbyentity (entityId,
 * withEvent, page, size), grdc/mostviewed (maxResults, sinceHours, excludedTags) -> ContentsDto;
 * grdc/incrementviewcount (query = encodedGsocKey) -> the new count as a string;
 * grdc/surveyvote POST (relativeUrl = poll or survey key, response = option position) -> "";
 * grdc/frontpages -> [FrontPageLayout]; grdc/keywordblocks (keywords = "relUrl;relUrl") -> [KeywordBlockLayout];
 * grdc/templates -> {name: html}; grdc/menu (homePageKey) -> {mainMenu, horizontalMenu};
 * grdc/citymenu -> {areas, cities}; grdc/electiontowns (id, name) -> [ElectionTown];
 * grdc/comments (contentKey, page, size) -> {comments, total}; grdc/postcomment POST (contentKey, text, title optional);
 * grdc/listbykeys (keys = "key;key") -> [ContentLight] in the order of the keys, unknown keys left out (read later).
 * Content and comment dates are yyyyMMddHHmmss, Paris time; paging is 1-based.
 */
final class EditorialServices implements BackendStandIn.Family {

	@Override
	public Object answer(final String path, final Call call) throws Refusal {
		switch (path) {
			case "skins":
				return DATA.get("skins");
			case "portalDetail":
				return portal(call);
			case "listbyblocks":
				return byBlocks(call);
			case "detail":
				return detail(find(call.required("relativeUrl")), call);
			case "listbykeyword": {
				final String keyword = call.required("keyword");
				return list(call, keyword(keyword).get("name").getAsString(), keyword, c -> hasKeyword(c, keyword));
			}
			case "listbytype": {
				final String type = call.required("type");
				final String category = call.text("category", "");
				return list(call, category.isEmpty() ? type : keyword(category).get("name").getAsString(), category,
						c -> type.equalsIgnoreCase(c.get("type").getAsString()) && (category.isEmpty() || hasKeyword(c, category)));
			}
			case "search": {
				final String term = call.text("searchTerm", "").trim().toLowerCase(Locale.FRENCH);
				return list(call, "Recherche : " + term, "/recherche",
						c -> !term.isEmpty() && (c.get("title").getAsString() + " " + c.get("text").getAsString()).toLowerCase(Locale.FRENCH).contains(term));
			}
			case "listbyentity":
				return byEntity(call);
			case "mostviewed":
				return mostViewed(call);
			case "incrementviewcount":
				return incrementViews(call);
			case "surveyvote":
				return vote(call);
			case "frontpages":
				return DATA.get("frontPages");
			case "keywordblocks":
				return keywordBlocks(call);
			case "templates":
				return DATA.get("templates");
			case "menu":
				return menu(call);
			case "citymenu":
				return cityMenu();
			case "electiontowns":
				return electionTowns(call);
			case "comments":
				return comments(call);
			case "postcomment":
				return postComment(call);
			case "listbykeys":
				return byKeys(call);
			default:
				return null;
		}
	}

	// ---- contents

	private static JsonArray byKeys(final Call call) {
		final JsonArray items = new JsonArray();
		for (final String key : call.text("keys", "").split(";")) {
			try {
				if (!key.trim().isEmpty()) {
					items.add(light(find(key.trim()), call));
				}
			} catch (final Refusal unknown) {
				// a content no longer served drops out of the list
			}
		}
		return items;
	}

	static List<JsonObject> contents(final Predicate<JsonObject> filter) {
		final List<JsonObject> found = new ArrayList<>();
		for (final JsonElement content : DATA.getAsJsonArray("contents")) {
			if (filter.test(content.getAsJsonObject())) {
				found.add(content.getAsJsonObject());
			}
		}
		found.sort(Comparator.comparingDouble(c -> c.get("hoursAgo").getAsDouble()));
		return found;
	}

	static boolean hasKeyword(final JsonObject content, final String relativeUrl) {
		for (final JsonElement keyword : content.getAsJsonArray("kw")) {
			if (keyword.getAsString().equals(relativeUrl)) {
				return true;
			}
		}
		return false;
	}

	/** The keyword of the relative URL; one not in the data is named after its last segment. */
	static JsonObject keyword(final String relativeUrl) {
		for (final JsonElement keyword : DATA.getAsJsonArray("keywords")) {
			if (keyword.getAsJsonObject().get("relativeUrl").getAsString().equals(relativeUrl)) {
				return keyword.getAsJsonObject();
			}
		}
		final String name = relativeUrl.substring(relativeUrl.lastIndexOf('/') + 1).replace('-', ' ');
		return object("name", name.isEmpty() ? relativeUrl : Character.toUpperCase(name.charAt(0)) + name.substring(1),
				"relativeUrl", relativeUrl, "section", "rubrique");
	}

	static String relativeUrl(final JsonObject content) {
		return content.getAsJsonArray("kw").get(0).getAsString() + "/" + content.get("key").getAsString();
	}

	static String section(final JsonObject content) {
		return content.getAsJsonArray("kw").get(0).getAsString().substring(1).replace('/', '_');
	}

	/** The content by its relative URL (or full URL, or key). */
	static JsonObject find(final String url) throws Refusal {
		final String path = url.replaceFirst("^[a-z]+://[^/]+", "").replaceFirst("[?#].*$", "");
		final String key = path.substring(path.lastIndexOf('/') + 1);
		for (final JsonObject content : contents(c -> true)) {
			if (relativeUrl(content).equals(path) || content.get("key").getAsString().equals(key)) {
				return content;
			}
		}
		throw new Refusal(NOT_FOUND, "Ce contenu n'existe pas ou n'est plus disponible.");
	}

	private static JsonObject image(final Call call, final String name, final String caption) {
		return object("url", "gimg/" + name + ".png", "caption", caption);
	}

	private static JsonArray keywords(final JsonObject content) {
		final JsonArray keywords = new JsonArray();
		content.getAsJsonArray("kw").forEach(k -> keywords.add(keyword(k.getAsString())));
		return keywords;
	}

	/** A content summary (ContentLight). */
	static JsonObject light(final JsonObject c, final Call call) {
		final String key = c.get("key").getAsString();
		final JsonObject light = object("key", key, "url", relativeUrl(c), "title", c.get("title").getAsString(),
				"headline", keyword(c.getAsJsonArray("kw").get(0).getAsString()).get("name").getAsString(),
				"eventKey", c.has("event") ? c.get("event").getAsString() : null, "text", c.get("text").getAsString(),
				"image", image(call, key, c.get("title").getAsString()), "date", Store.hoursAgo(c.get("hoursAgo").getAsDouble()),
				"publicationDate", Store.hoursAgo(c.get("hoursAgo").getAsDouble() + 0.5), "views", c.get("views").getAsInt() + Store.views(key),
				"isRestrictedContent", c.has("restricted") && c.get("restricted").getAsBoolean(), "type", c.get("type").getAsString(),
				"mainKeyword", keyword(c.getAsJsonArray("kw").get(0).getAsString()), "keywords", keywords(c), "displayStyle", "DEFAULT",
				"isOngoingLive", c.has("live") && c.get("live").getAsBoolean());
		if (c.has("photos")) {
			final JsonArray items = new JsonArray();
			for (int i = 1; i <= c.get("photos").getAsInt(); i++) {
				items.add(image(call, key + "-" + i, "Photo " + i + " : " + c.get("title").getAsString()));
			}
			light.add("images", object("nbItems", items.size(), "items", items));
		}
		return light;
	}

	private static JsonObject dfp(final String section) {
		return object("adUnit", "/1234/presse/app/" + section, "targeting", object("rubrique", section));
	}

	private static JsonObject piano(final String page) {
		return object("page", page, "page_chapter1", page.replaceFirst("^/", "").split("/")[0]);
	}

	private static JsonArray lights(final List<JsonObject> contents, final Call call) {
		final JsonArray items = new JsonArray();
		contents.forEach(c -> items.add(light(c, call)));
		return items;
	}

	/** The content of the running editorial event (the first skin), for the lists asked withEvent. */
	private static JsonElement event(final Call call) {
		final String skin = DATA.getAsJsonArray("skins").get(0).getAsJsonObject().get("id").getAsString();
		final List<JsonObject> found = contents(c -> c.has("event") && c.get("event").getAsString().equals(skin));
		return found.isEmpty() ? null : light(found.get(0), call);
	}

	/** A paged list (ContentsDto): the page asked, nbItems the total. */
	private static JsonObject list(final Call call, final String title, final String url, final Predicate<JsonObject> filter) throws Refusal {
		final List<JsonObject> found = contents(filter);
		final String section = url.isEmpty() ? "liste" : url.substring(1).replace('/', '_');
		final JsonObject dto = object("items", call.page(lights(found, call), "page", "size"), "nbItems", found.size(), "title", title,
				"dimensions", object("level2", section), "dfp", dfp(section), "pianoProperties", piano(url.isEmpty() ? "/liste" : url),
				"links", new JsonArray());
		if (call.flag("withEvent")) {
			dto.add("event", event(call));
		}
		return dto;
	}

	private static JsonObject byEntity(final Call call) throws Refusal {
		final String id = call.required("entityId");
		final JsonObject entity = DATA.getAsJsonObject("entities").getAsJsonObject(id);
		if (entity == null) {
			throw new Refusal(NOT_FOUND, "Cette personnalité n'existe pas.");
		}
		final JsonObject dto = list(call, entity.get("name").getAsString(), "/entite/" + id,
				c -> c.has("entities") && c.getAsJsonArray("entities").contains(new com.google.gson.JsonPrimitive(id)));
		final JsonObject infos = entity.deepCopy();
		infos.addProperty("image", image(call, "entite-" + id, entity.get("name").getAsString()).get("url").getAsString());
		final JsonArray items = dto.getAsJsonArray("items");
		if (!items.isEmpty()) {
			infos.addProperty("headlineUrl", items.get(0).getAsJsonObject().get("url").getAsString());
			infos.addProperty("lastUpdate", items.get(0).getAsJsonObject().get("date").getAsString());
		}
		dto.add("entityInfos", infos);
		return dto;
	}

	private static JsonObject mostViewed(final Call call) throws Refusal {
		final int max = call.number("maxResults", 250);
		final int since = call.number("sinceHours", 48);
		final String excluded = call.text("excludedTags", "").toLowerCase(Locale.FRENCH);
		final List<JsonObject> found = contents(c -> c.get("hoursAgo").getAsDouble() <= since
				&& (excluded.isEmpty() || !keywords(c).toString().toLowerCase(Locale.FRENCH).contains(excluded)));
		found.sort(Comparator.comparingInt(c -> -(c.get("views").getAsInt() + Store.views(c.get("key").getAsString()))));
		final List<JsonObject> top = found.subList(0, Math.min(max, found.size()));
		return object("items", lights(top, call), "nbItems", top.size(), "title", "Les plus lus", "dimensions", object("level2", "plus_lus"),
				"pianoProperties", piano("/plus-lus"), "links", new JsonArray());
	}

	private static JsonObject detail(final JsonObject c, final Call call) {
		final JsonObject user = call.user();
		final boolean subscribed = user != null && user.get("subscribed").getAsBoolean();
		final boolean restricted = c.has("restricted") && c.get("restricted").getAsBoolean();
		final boolean access = !restricted || subscribed;
		final String key = c.get("key").getAsString();
		final JsonObject detail = light(c, call);
		final List<JsonObject> comments = allComments(key);
		final String body = "<p>" + c.get("text").getAsString() + "</p>"
				+ (access ? "<p>" + c.get("title").getAsString() + ". Notre rédaction a suivi le sujet de près et y reviendra.</p>" : "");
		final JsonArray related = lights(contents(o -> o != c && hasKeyword(o, c.getAsJsonArray("kw").get(0).getAsString())), call);
		final JsonArray images = new JsonArray();
		images.add(detail.get("image"));
		if (detail.has("images")) {
			images.addAll(detail.getAsJsonObject("images").getAsJsonArray("items"));
		}
		final JsonArray firstComments = new JsonArray();
		comments.stream().limit(3).forEach(firstComments::add);
		detail.addProperty("relativeUrl", relativeUrl(c));
		detail.addProperty("url", call.base + relativeUrl(c).substring(1));
		detail.addProperty("author", c.has("author") ? c.get("author").getAsString() : "La rédaction");
		detail.addProperty("encodedGsocKey", Base64.getUrlEncoder().encodeToString(key.getBytes(StandardCharsets.UTF_8)));
		detail.addProperty("numberOfViews", detail.get("views").getAsInt());
		detail.addProperty("numberOfComments", comments.size());
		detail.addProperty("numberOfSigns", body.length());
		detail.addProperty("areCommentsAllowed", !"external".equals(c.get("type").getAsString()));
		detail.addProperty("shouldAdsBeDisplayed", !subscribed);
		detail.addProperty("hasUserAccessToContent", access);
		detail.addProperty("creationDate", detail.get("date").getAsString());
		detail.addProperty("modificationDate", Store.hoursAgo(Math.max(0, c.get("hoursAgo").getAsDouble() - 1)));
		detail.add("dimensions", object("level2", section(c), "contentType", c.get("type").getAsString()));
		detail.add("pianoProperties", piano(relativeUrl(c)));
		detail.add("comments", firstComments);
		detail.add("relatedContents", related);
		detail.addProperty("standFirst", c.get("text").getAsString());
		detail.add("images", images);
		detail.addProperty("previewText", c.get("text").getAsString());
		detail.add("previewImage", detail.get("image"));
		detail.add("dfp", dfp(section(c)));
		detail.addProperty("remainingContentToRead", access ? 0 : 1);
		detail.addProperty("isRestricted", restricted);
		detail.addProperty("body", body);
		if (c.has("extra")) {
			c.getAsJsonObject("extra").deepCopy().entrySet().forEach(e -> detail.add(e.getKey(), e.getValue()));
		}
		if (detail.has("options")) {
			for (final JsonElement option : detail.getAsJsonArray("options")) {
				final JsonObject o = option.getAsJsonObject();
				o.addProperty("count", o.get("count").getAsInt() + Store.votes(key, o.get("position").getAsInt()));
			}
		}
		return detail;
	}

	private static String incrementViews(final Call call) throws Refusal {
		final String key;
		try {
			key = new String(Base64.getUrlDecoder().decode(call.required("query")), StandardCharsets.UTF_8);
		} catch (final IllegalArgumentException e) {
			throw new Refusal(BAD_REQUEST, "Clé de contenu invalide.");
		}
		final JsonObject content = find(key);
		return String.valueOf(content.get("views").getAsInt() + Store.addView(key));
	}

	/** A vote on a portal poll (its key) or on a survey content (its key or URL), by option position. */
	private static String vote(final Call call) throws Refusal {
		final String key = call.required("relativeUrl");
		final int position = call.number("response", 0);
		JsonArray options = null;
		String pollKey = key;
		for (final JsonElement portal : DATA.getAsJsonObject("portals").asMap().values()) {
			for (final JsonElement block : portal.getAsJsonObject().getAsJsonArray("blocks")) {
				if (block.getAsJsonObject().has("key") && block.getAsJsonObject().get("key").getAsString().equals(key)) {
					if (!block.getAsJsonObject().get("isOpen").getAsBoolean()) {
						throw new Refusal(BAD_REQUEST, "Ce sondage est clos.");
					}
					options = block.getAsJsonObject().getAsJsonArray("options");
				}
			}
		}
		if (options == null) {
			final JsonObject survey = find(key);
			if (!survey.has("extra") || !survey.getAsJsonObject("extra").has("options")) {
				throw new Refusal(NOT_FOUND, "Ce sondage n'existe pas.");
			}
			options = survey.getAsJsonObject("extra").getAsJsonArray("options");
			pollKey = survey.get("key").getAsString();
		}
		for (final JsonElement option : options) {
			if (option.getAsJsonObject().get("position").getAsInt() == position) {
				Store.vote(pollKey, position);
				call.message = "Merci pour votre vote.";
				return "";
			}
		}
		throw new Refusal(BAD_REQUEST, "Réponse inconnue.");
	}

	// ---- pages made of blocks

	private static JsonObject portal(final Call call) throws Refusal {
		final String skinId = call.required("skinId");
		final JsonObject portal = DATA.getAsJsonObject("portals").getAsJsonObject(skinId);
		if (portal == null) {
			throw new Refusal(NOT_FOUND, "Ce portail n'existe pas.");
		}
		final JsonArray blocks = new JsonArray();
		for (final JsonElement element : portal.getAsJsonArray("blocks")) {
			final JsonObject block = element.getAsJsonObject().deepCopy();
			block.addProperty("skinId", skinId);
			if ("contentList".equals(block.get("type").getAsString())) {
				final String url = block.get("cmsUrl").getAsString();
				block.add("items", lights(contents(c -> hasKeyword(c, url)).stream().limit(block.get("count").getAsInt()).toList(), call));
			} else if ("poll".equals(block.get("type").getAsString())) {
				int total = 0;
				for (final JsonElement option : block.getAsJsonArray("options")) {
					final JsonObject o = option.getAsJsonObject();
					o.addProperty("count", o.get("count").getAsInt() + Store.votes(block.get("key").getAsString(), o.get("position").getAsInt()));
					total += o.get("count").getAsInt();
				}
				for (final JsonElement option : block.getAsJsonArray("options")) {
					final JsonObject o = option.getAsJsonObject();
					o.addProperty("percent", total == 0 ? 0 : Math.round(100f * o.get("count").getAsInt() / total));
				}
				block.addProperty("count", total);
			}
			blocks.add(block);
		}
		final int page = Math.max(1, call.number("page", 1));
		final int size = Math.max(1, call.number("size", 10));
		final JsonObject properties = portal.getAsJsonObject("piano").deepCopy();
		return object("blocks", call.page(blocks, "page", "size"), "ads", portal.get("ads"),
				"piano", object("url", "/portail/" + skinId, "properties", properties), "hasNextPage", page * size < blocks.size());
	}

	/** blocks = "relUrl,nbItems,requested,closable;..." : every block echoed, items for the requested ones. */
	private static JsonObject byBlocks(final Call call) throws Refusal {
		final JsonArray blocks = new JsonArray();
		for (final String spec : call.required("blocks").split(";")) {
			final String[] parts = spec.split(",");
			if (parts.length < 3 || parts[0].isEmpty()) {
				throw new Refusal(BAD_REQUEST, "Bloc invalide : " + spec + ".");
			}
			final String url = parts[0];
			final int count;
			try {
				count = Integer.parseInt(parts[1].trim());
			} catch (final NumberFormatException e) {
				throw new Refusal(BAD_REQUEST, "Bloc invalide : " + spec + ".");
			}
			final List<JsonObject> items = Boolean.parseBoolean(parts[2].trim())
					? contents(c -> hasKeyword(c, url)).stream().limit(count).toList() : List.of();
			final String name = keyword(url).get("name").getAsString();
			final JsonArray links = new JsonArray();
			links.add(object("title", "Toute l'actualité " + name, "url", url));
			blocks.add(object("title", name, "keyword", url, "nbItems", count, "items", lights(items, call), "links", links));
		}
		final String home = call.text("homepageKey", "");
		final String page = home.isEmpty() ? "/" : "/" + home;
		final JsonObject result = object("blocks", blocks, "dimensions", object("level2", home.isEmpty() ? "une" : home),
				"pianoProperties", piano(page), "dfp", dfp(home.isEmpty() ? "une" : home),
				"blocsAutoRedac", call.flag("withBlocsAutoRedac") ? DATA.get("blocsAutoRedac") : new JsonArray());
		if (call.flag("withEvent") || call.flag("includeEvent")) {
			result.add("event", event(call));
		}
		return result;
	}

	private static JsonArray keywordBlocks(final Call call) throws Refusal {
		final JsonArray layouts = new JsonArray();
		for (final String url : call.required("keywords").split(";")) {
			if (!url.trim().isEmpty()) {
				final int model = url.startsWith("/format/photos") ? 3 : url.startsWith("/format/video") ? 4 : 0;
				layouts.add(object("keyword", url.trim(), "title", keyword(url.trim()).get("name").getAsString(), "nbItems", 5, "model", model));
			}
		}
		return layouts;
	}

	/** The burger menu, and the horizontal tabs (the app puts its own front page tab before them). */
	private static JsonObject menu(final Call call) {
		return object("mainMenu", DATA.getAsJsonObject("menu").get("mainMenu"), "horizontalMenu", DATA.getAsJsonObject("menu").get("horizontalMenu"));
	}

	/** The towns of the menu by area, each with the keyword of its news. */
	private static JsonObject cityMenu() {
		final JsonObject menu = DATA.getAsJsonObject("cities").deepCopy();
		for (final JsonElement city : menu.getAsJsonArray("cities")) {
			final JsonArray keywords = new JsonArray();
			keywords.add(keyword(city.getAsJsonObject().get("url").getAsString()));
			city.getAsJsonObject().add("keywords", keywords);
		}
		return menu;
	}

	private static JsonArray electionTowns(final Call call) throws Refusal {
		final String id = call.required("id");
		if (!id.equals(DATA.getAsJsonObject("globalConfiguration").getAsJsonObject("electionsNotification").get("key").getAsString())) {
			throw new Refusal(NOT_FOUND, "Cette élection n'existe pas.");
		}
		final String name = call.text("name", "").trim().toLowerCase(Locale.FRENCH);
		final JsonArray towns = new JsonArray();
		for (final JsonElement town : DATA.getAsJsonArray("electionTowns")) {
			if (town.getAsJsonObject().get("name").getAsString().toLowerCase(Locale.FRENCH).startsWith(name)) {
				towns.add(town);
			}
		}
		return towns;
	}

	// ---- comments

	/** The comments of a content, newest first: those posted while running, then those of the data. */
	private static List<JsonObject> allComments(final String contentKey) {
		final List<JsonObject> comments = new ArrayList<>(Store.postedComments(contentKey));
		final List<JsonElement> given = new ArrayList<>(DATA.getAsJsonArray("comments").asList());
		given.sort(Comparator.comparingDouble(c -> c.getAsJsonObject().get("hoursAgo").getAsDouble()));
		for (final JsonElement element : given) {
			final JsonObject c = element.getAsJsonObject();
			if (c.get("content").getAsString().equals(contentKey)) {
				comments.add(object("title", c.get("title").getAsString(), "text", c.get("text").getAsString(),
						"author", c.get("author").getAsString(), "date", Store.hoursAgo(c.get("hoursAgo").getAsDouble()), "avatar", null));
			}
		}
		return comments;
	}

	private static JsonObject comments(final Call call) throws Refusal {
		final String key = find(call.required("contentKey")).get("key").getAsString();
		final JsonArray all = new JsonArray();
		allComments(key).forEach(all::add);
		return object("comments", call.page(all, "page", "size"), "total", all.size());
	}

	private static String postComment(final Call call) throws Refusal {
		final JsonObject user = call.connectedUser();
		final JsonObject content = find(call.required("contentKey"));
		if ("external".equals(content.get("type").getAsString())) {
			throw new Refusal(BAD_REQUEST, "Les commentaires sont fermés pour ce contenu.");
		}
		Store.addComment(content.get("key").getAsString(), object("title", call.text("title", "").trim(), "text", call.required("text"),
				"author", user.get("firstName").getAsString() + " " + user.get("lastName").getAsString().charAt(0) + ".",
				"date", Store.inLine(new java.util.Date()), "avatar", null));
		call.message = "Votre commentaire a été publié.";
		return "";
	}
}
