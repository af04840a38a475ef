package stubs.backend;

import static stubs.backend.BackendStandIn.DATA;
import static stubs.backend.BackendStandIn.object;

import com.google.gson.JsonObject;

import stubs.backend.BackendStandIn.Call;
import stubs.backend.BackendStandIn.Refusal;

/**
 * Part of the stand-in for the app's backend server: the services of the mobile app, gmob/...
 *
 * URL in the code: gmob/redac/usercapabilities -> the session's capabilities (a subscriber sees no
 * ads and reads everything; without a session, ads and the in-app promotion).
 * URLs chosen here for webservices not yet written (use the same):
 * gmob/globalconfiguration -> GlobalConfiguration; gmob/adconfiguration -> the ad configuration as a
 * JSON text in a string ("null" when the GAM webview switch is off);
 * gmob/version (appVersion, osVersion) -> {state LATEST|OLDER|OUTDATED, url, message};
 * gmob/ratingcampaign (lastCampaignId) -> {campaignId, hasBeenDisplayed}.
 */
final class AppServices implements BackendStandIn.Family {

	@Override
	public Object answer(final String path, final Call call) throws Refusal {
		switch (path) {
			case "redac/usercapabilities": {
				final JsonObject user = call.user();
				final boolean subscribed = user != null && user.get("subscribed").getAsBoolean();
				return object("must_promote_inapp_button", !subscribed, "must_display_ads", !subscribed, "must_promote_inapp_kiosk", !subscribed,
						"is_autodownload_enabled", subscribed, "must_handle_as_essential", false, "must_handle_as_subscribed", subscribed);
			}
			case "globalconfiguration":
				return DATA.get("globalConfiguration");
			case "adconfiguration":
				return DATA.getAsJsonObject("globalConfiguration").getAsJsonObject("adConfiguration").get("GAMWebview").getAsBoolean()
						? DATA.get("adConfiguration").toString() : "null";
			case "version":
				return version(call);
			case "ratingcampaign": {
				final String campaign = DATA.getAsJsonObject("app").get("ratingCampaign").getAsString();
				return object("campaignId", campaign, "hasBeenDisplayed", campaign.equals(call.text("lastCampaignId", "")));
			}
			default:
				return null;
		}
	}

	/** Compares dotted versions number by number. */
	private static int compare(final String a, final String b) {
		final String[] x = a.split("\\D+");
		final String[] y = b.split("\\D+");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			final int p = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0;
			final int q = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
			if (p != q) {
				return Integer.compare(p, q);
			}
		}
		return 0;
	}

	private static JsonObject version(final Call call) throws Refusal {
		final String version = call.required("appVersion");
		final JsonObject app = DATA.getAsJsonObject("app");
		final String url = app.get("storeUrl").getAsString();
		if (compare(version, app.get("minimum").getAsString()) < 0) {
			return object("state", "OUTDATED", "url", url, "message", "Cette version de l'application n'est plus prise en charge. Merci de la mettre à jour.");
		}
		if (compare(version, app.get("latest").getAsString()) < 0) {
			return object("state", "OLDER", "url", url, "message", "Une nouvelle version de l'application est disponible.");
		}
		return object("state", "LATEST", "url", null, "message", null);
	}
}
