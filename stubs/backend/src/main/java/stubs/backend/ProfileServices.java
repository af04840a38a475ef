package stubs.backend;

import static stubs.backend.BackendStandIn.BAD_REQUEST;
import static stubs.backend.BackendStandIn.DATA;
import static stubs.backend.BackendStandIn.WRONG_CREDENTIALS;
import static stubs.backend.BackendStandIn.object;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import stubs.backend.BackendStandIn.Call;
import stubs.backend.BackendStandIn.Refusal;

/**
 * Part of the stand-in for the app's backend server: the profile services, gprf/...
 *
 * URLs in the code: gprf/getmenu, gprf/createaccount, gprf/submitform, gprf/resetpassword,
 * gprf/modifypassword (the POST ones with a trailing "?").
 * URLs chosen here for calls whose webservice is not yet written (use the same):
 * gprf/connect POST (email, password, resetDevices, hasValidatedCGU) -> ConnectionDto {user, hasValidatedCgu, isAnonymous},
 * sets the session cookie "sid"; a wrong e-mail or password is refused with code 521 (the app then
 * clears the stored password; 522 and 525 would keep it);
 * gprf/autoconnect -> ConnectionDto of the session cookie, refused with 530 when it has none or the
 * server lost it (the app then signs in again with its stored identifiers);
 * gprf/connectfacebook (token, resetDevices), gprf/connectgoogle (authCode, useGoogleCredentials) -> refused
 * with 523, no Facebook or Google account being known here; gprf/logout -> message;
 * gprf/getuserdata -> UserDataDto {formMode, cgu, user}; gprf/notificationmodels -> [{key, title, primary}];
 * gprf/webmenu -> [WebMenuGroup{code, menuList}]; gprf/citysearch (postalCode) -> [Town{name, key}];
 * gprf/subscriptions POST (subscriptions = JSON array [{"target", "subscribed"}]) -> "";
 * gprf/usertagmanager -> the user's data layer; gprf/readlater POST (keys = "key;key", adds them;
 * remove = "key;key") -> the user's read-later list as [ContentLight].
 * A service that needs a session answers 530 without one.
 */
final class ProfileServices implements BackendStandIn.Family {

	static final int UNKNOWN_SOCIAL_ACCOUNT = 523;
	static final int EMAIL_TAKEN = 524;
	static final int UNKNOWN_EMAIL = 527;

	/** The terms of use shown by the profile form. */
	private static final String CGU = "En créant votre compte, vous acceptez les conditions générales d'utilisation du site et de l'application.";

	@Override
	public Object answer(final String path, final Call call) throws Refusal {
		switch (path) {
			case "getmenu":
				return profileMenu(call);
			case "createaccount":
				return createAccount(call);
			case "submitform":
				return submitForm(call);
			case "resetpassword":
				return resetPassword(call);
			case "modifypassword":
				return modifyPassword(call);
			case "connect":
				return connect(call);
			case "autoconnect": {
				final JsonObject user = call.connectedUser();
				return object("user", publicUser(user), "hasValidatedCgu", user.get("cgu").getAsBoolean(), "isAnonymous", false);
			}
			case "connectfacebook":
			case "connectgoogle":
				throw new Refusal(UNKNOWN_SOCIAL_ACCOUNT, "Aucun compte n'est associé à ce profil.");
			case "logout":
				Store.closeSession(call.session);
				call.message = "Vous êtes déconnecté.";
				return "Vous êtes déconnecté.";
			case "getuserdata": {
				final JsonObject user = call.connectedUser();
				return object("formMode", 1, "cgu", CGU, "user", publicUser(user));
			}
			case "notificationmodels":
				return DATA.get("notificationModels");
			case "webmenu":
				return DATA.get("webMenu");
			case "citysearch":
				return towns(call);
			case "subscriptions":
				return subscribe(call);
			case "usertagmanager": {
				final JsonObject user = call.user();
				return user == null ? object("connected", false)
						: object("connected", true, "username", user.get("username").getAsString(), "subscribed", user.get("subscribed").getAsBoolean(),
								"zipcode", user.get("zipcode").getAsString());
			}
			case "readlater":
				return readLater(call);
			default:
				return null;
		}
	}

	/** The account without its password. */
	static JsonObject publicUser(final JsonObject user) {
		final JsonObject copy = user.deepCopy();
		copy.remove("password");
		return copy;
	}

	private static JsonObject connect(final Call call) throws Refusal {
		final JsonObject user = Store.userByLogin(call.required("email"));
		if (user == null || !user.get("password").getAsString().equals(call.text("password", ""))) {
			throw new Refusal(WRONG_CREDENTIALS, "Adresse e-mail ou mot de passe incorrect.");
		}
		if (call.flag("hasValidatedCGU")) {
			user.addProperty("cgu", true);
		}
		Store.closeSession(call.session);
		call.newSession = Store.openSession(user);
		return object("user", publicUser(user), "hasValidatedCgu", user.get("cgu").getAsBoolean(), "isAnonymous", false);
	}

	private static JsonObject createAccount(final Call call) throws Refusal {
		final String email = call.required("email");
		final String password = call.required("password");
		if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			throw new Refusal(BAD_REQUEST, "L'adresse e-mail n'est pas valide.");
		}
		if (password.length() < 8) {
			throw new Refusal(BAD_REQUEST, "Le mot de passe doit contenir au moins 8 caractères.");
		}
		if (!call.flag("hasValidatedCGU")) {
			throw new Refusal(BAD_REQUEST, "Vous devez accepter les conditions générales d'utilisation.");
		}
		final JsonObject user = object("username", email.substring(0, email.indexOf('@')), "email", email, "password", password,
				"title", call.number("title", 0), "firstName", call.text("firstName", ""), "lastName", call.text("lastName", ""),
				"zipcode", "", "townName", "", "subscribed", false, "cgu", true,
				"websiteEmailing", call.flag("hasAuthorizedWebsiteEmailing"), "partnersEmailing", call.flag("hasAuthorizedPartnersEmailing"));
		if (!Store.addUser(user)) {
			throw new Refusal(EMAIL_TAKEN, "Un compte existe déjà avec cette adresse e-mail.");
		}
		call.newSession = Store.openSession(user);
		call.message = "Votre compte a été créé.";
		return object("username", user.get("username").getAsString(), "shouldRestoreInAppPurchase", false);
	}

	/** The old profile form: the session's account takes the fields sent. */
	private static String submitForm(final Call call) throws Refusal {
		final JsonObject user = call.connectedUser();
		final String password = call.text("password", "");
		if (!password.isEmpty() && !password.equals(user.get("password").getAsString())) {
			throw new Refusal(WRONG_CREDENTIALS, "Mot de passe incorrect.");
		}
		for (final String field : new String[] {"zipcode", "townName", "townKey", "firstName", "lastName", "birthday", "phoneNumber", "address"}) {
			if (call.params.containsKey(field)) {
				user.addProperty(field, call.params.get(field));
			}
		}
		user.addProperty("title", call.number("title", user.get("title").getAsInt()));
		if (call.flag("hasValidatedCGU")) {
			user.addProperty("cgu", true);
		}
		call.message = "Vos informations ont été enregistrées.";
		return call.message;
	}

	private static String resetPassword(final Call call) throws Refusal {
		final String email = call.required("email");
		if (Store.userByLogin(email) == null) {
			throw new Refusal(UNKNOWN_EMAIL, "Aucun compte ne correspond à cette adresse e-mail.");
		}
		call.message = "Un e-mail pour choisir un nouveau mot de passe a été envoyé à " + email + ".";
		return call.message;
	}

	private static String modifyPassword(final Call call) throws Refusal {
		final JsonObject user = call.connectedUser();
		if (!user.get("password").getAsString().equals(call.text("oldPassword", ""))) {
			throw new Refusal(WRONG_CREDENTIALS, "L'ancien mot de passe est incorrect.");
		}
		final String newPassword = call.required("newPassword");
		if (newPassword.length() < 8) {
			throw new Refusal(BAD_REQUEST, "Le mot de passe doit contenir au moins 8 caractères.");
		}
		user.addProperty("password", newPassword);
		call.message = "Votre mot de passe a été modifié.";
		return call.message;
	}

	/** The account screen: greeting, subscription message and menus follow the session. */
	private static JsonObject profileMenu(final Call call) {
		final JsonObject user = call.user();
		final JsonArray messages = new JsonArray();
		final JsonArray menus = new JsonArray();
		if (user != null && !user.get("subscribed").getAsBoolean()) {
			messages.add(object("label", "Abonnez-vous pour lire tous les articles.", "menu",
					object("type", "customerArea", "label", "Je m'abonne", "url", "/app/abonnes-essentiel-android"), "pianoProperties", object()));
		}
		menus.add(user != null ? object("type", "customerArea", "label", "Mon espace client", "url", "/espace-client-app")
				: object("type", "customerArea", "label", "Se connecter ou créer un compte", "url", "/espace-client-app/connexion"));
		menus.add(object("type", "link", "link", object("label", "Nos newsletters", "type", "external", "url", call.base + "e-services/newsletter-alerte")));
		if (user != null) {
			menus.add(object("type", "logout", "label", "Se déconnecter"));
		}
		final JsonArray blocks = new JsonArray();
		blocks.add(object("title", "Mon compte", "subtitle", user != null ? user.get("email").getAsString() : null,
				"picto", user != null && user.get("subscribed").getAsBoolean() ? object("type", "flagpaid") : null, "menus", menus));
		return object("screenTitle", "Mon compte", "helloMessage", user != null ? "Bonjour " + user.get("firstName").getAsString() : "Bonjour",
				"messages", messages, "menuBlocks", blocks, "piano", object("url", "/mon-compte", "properties", object("page", "mon_compte")));
	}

	private static JsonArray towns(final Call call) throws Refusal {
		final String postalCode = call.required("postalCode");
		final JsonArray towns = new JsonArray();
		for (final JsonElement town : DATA.getAsJsonArray("towns")) {
			if (town.getAsJsonObject().get("postalCode").getAsString().startsWith(postalCode)) {
				towns.add(object("name", town.getAsJsonObject().get("name").getAsString(), "key", town.getAsJsonObject().get("key").getAsString()));
			}
		}
		return towns;
	}

	private static String subscribe(final Call call) throws Refusal {
		final JsonObject user = call.user();
		final Map<String, Boolean> targets = Store.SUBSCRIPTIONS.computeIfAbsent(user != null ? user.get("username").getAsString() : "anonymous",
				k -> new ConcurrentHashMap<>());
		try {
			for (final JsonElement element : JsonParser.parseString(call.required("subscriptions")).getAsJsonArray()) {
				targets.put(element.getAsJsonObject().get("target").getAsString(), element.getAsJsonObject().get("subscribed").getAsBoolean());
			}
		} catch (final RuntimeException e) {
			throw new Refusal(BAD_REQUEST, "Abonnements illisibles.");
		}
		call.message = "Vos alertes ont été mises à jour.";
		return "";
	}

	private static JsonArray readLater(final Call call) throws Refusal {
		final Set<String> keys = Store.readLater(call.connectedUser().get("username").getAsString());
		for (final String key : call.text("keys", "").split(";")) {
			if (!key.trim().isEmpty()) {
				keys.add(EditorialServices.find(key.trim()).get("key").getAsString());
			}
		}
		for (final String key : call.text("remove", "").split(";")) {
			keys.remove(key.trim());
		}
		final JsonArray items = new JsonArray();
		for (final String key : keys.toArray(new String[0])) {
			items.add(EditorialServices.light(EditorialServices.find(key), call));
		}
		return items;
	}
}
