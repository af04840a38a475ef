package stubs.backend;

import static stubs.backend.BackendStandIn.BAD_REQUEST;
import static stubs.backend.BackendStandIn.DATA;
import static stubs.backend.BackendStandIn.NOT_FOUND;
import static stubs.backend.BackendStandIn.object;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import stubs.backend.BackendStandIn.Call;
import stubs.backend.BackendStandIn.Raw;
import stubs.backend.BackendStandIn.Refusal;

/**
 * Part of the stand-in for the app's backend server: in-app purchases (gbel/...) and the kiosk of
 * dated editions (gkio/...).
 *
 * URLs in the code: gbel/getproducts -> [InAppPageInformation]; gbel/handlepurchase POST (receipt, id):
 * no Play receipt is known here, so every receipt is refused with code 410 (not 411/412/413, which
 * the app reads as expired order / order of this user / of another user); an unknown product id with 400.
 * URLs chosen here (use the same): gkio/editions (editionCode, digitalEditionCode) -> KioskProducts
 * {"universes": [{code, label, editions: [DatedEdition]}]}: the daily editions of the last 7 days of
 * the edition asked (by code or digital code, every daily one when none matches) and the weekly
 * magazine of the last 4 Saturdays; DatedEdition {edition {code, label, imageUrl}, publicationDate,
 * versionDate (MM/dd/yyyy HH:mm:ss, UTC), formatPdf {webUrl, isUserGrantedAccess (a subscriber's session only),
 * isRequiresResourceToBeViewed}}, no formatMilibris;
 * gkio/pdf/{code}/{yyyyMMdd}.pdf -> the one-page PDF of a served edition (application/pdf).
 */
final class KioskAndBillingServices implements BackendStandIn.Family {

	static final int RECEIPT_REFUSED = 410;

	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");

	@Override
	public Object answer(final String path, final Call call) throws Refusal {
		if (path.startsWith("pdf/")) {
			return pdf(path.substring(4));
		}
		switch (path) {
			case "getproducts":
				return DATA.get("products");
			case "handlepurchase":
				return handlePurchase(call);
			case "editions":
				return editions(call);
			default:
				return null;
		}
	}

	private static Object handlePurchase(final Call call) throws Refusal {
		call.required("receipt");
		final String id = call.required("id");
		for (final JsonElement page : DATA.getAsJsonArray("products")) {
			for (final JsonElement product : page.getAsJsonObject().getAsJsonArray("products")) {
				if (product.getAsJsonObject().get("id").getAsString().equals(id)) {
					throw new Refusal(RECEIPT_REFUSED, "Votre achat n'a pas pu être vérifié auprès du magasin d'applications.");
				}
			}
		}
		throw new Refusal(BAD_REQUEST, "Produit inconnu : " + id + ".");
	}

	/** The days an edition is served on, newest first. */
	private static List<LocalDate> days(final JsonObject edition) {
		final List<LocalDate> days = new ArrayList<>();
		final LocalDate today = LocalDate.now(ZoneId.of("Europe/Paris"));
		final boolean weekly = edition.has("weekly") && edition.get("weekly").getAsBoolean();
		LocalDate day = weekly ? today.minusDays((today.getDayOfWeek().getValue() - DayOfWeek.SATURDAY.getValue() + 7) % 7) : today;
		for (int i = 0; i < (weekly ? 4 : 7); i++) {
			days.add(day);
			day = day.minusDays(weekly ? 7 : 1);
		}
		return days;
	}

	private static JsonObject editions(final Call call) {
		final String code = call.text("editionCode", "");
		final String digital = call.text("digitalEditionCode", "");
		final List<JsonObject> chosen = new ArrayList<>();
		for (final JsonElement element : DATA.getAsJsonArray("editions")) {
			final JsonObject e = element.getAsJsonObject();
			if (e.get("code").getAsString().equals(code) || e.get("digital").getAsString().equals(digital)) {
				chosen.add(e);
			}
		}
		final JsonObject user = call.user();
		final boolean subscribed = user != null && user.get("subscribed").getAsBoolean();
		final JsonArray universes = new JsonArray();
		// the edition asked by its code comes first: the app features the first issue of the first shelf
		final List<JsonElement> editions = new ArrayList<>(DATA.getAsJsonArray("editions").asList());
		editions.sort(Comparator.comparing(e -> !e.getAsJsonObject().get("code").getAsString().equals(code)));
		for (final JsonElement element : editions) {
			final JsonObject e = element.getAsJsonObject();
			final boolean weekly = e.has("weekly") && e.get("weekly").getAsBoolean();
			if (!weekly && !chosen.isEmpty() && !chosen.contains(e)) {
				continue;
			}
			JsonObject universe = null;
			for (final JsonElement u : universes) {
				if (u.getAsJsonObject().get("code").getAsInt() == e.get("universe").getAsInt()) {
					universe = u.getAsJsonObject();
				}
			}
			if (universe == null) {
				universe = object("code", e.get("universe").getAsInt(), "label", e.get("universeLabel").getAsString(), "editions", new JsonArray());
				universes.add(universe);
			}
			for (final LocalDate day : days(e)) {
				final String name = e.get("code").getAsString() + "/" + DAY.format(day);
				final long midnight = day.atStartOfDay(ZoneId.of("UTC")).toInstant().toEpochMilli();
				universe.getAsJsonArray("editions").add(object("edition", object("code", e.get("code").getAsString(), "label",
						e.get("label").getAsString(), "imageUrl", "gimg/une-" + name.replace('/', '-') + ".png"),
						"publicationDate", Store.withTime(new java.util.Date(midnight)), "versionDate", Store.withTime(new java.util.Date(midnight + 5 * 3600_000L)),
						"formatPdf", object("webUrl", call.base + "gkio/pdf/" + name + ".pdf", "isUserGrantedAccess", subscribed,
								"isRequiresResourceToBeViewed", true)));
			}
		}
		return object("universes", universes);
	}

	/** {code}/{yyyyMMdd}.pdf of a served edition. */
	private static Raw pdf(final String name) throws Refusal {
		final String[] parts = name.replaceFirst("\\.pdf$", "").split("/");
		for (final JsonElement element : DATA.getAsJsonArray("editions")) {
			final JsonObject e = element.getAsJsonObject();
			if (parts.length == 2 && e.get("code").getAsString().equals(parts[0])) {
				for (final LocalDate day : days(e)) {
					if (DAY.format(day).equals(parts[1])) {
						return new Raw("application/pdf", onePagePdf(e.get("label").getAsString(),
								"du " + day.format(DateTimeFormatter.ofPattern("dd/MM/yyyy"))));
					}
				}
			}
		}
		throw new Refusal(NOT_FOUND, "Cette édition n'est pas disponible.");
	}

	/** A valid one-page A4 PDF showing the two lines in Helvetica. */
	static byte[] onePagePdf(final String title, final String subtitle) {
		final String text = "BT /F1 28 Tf 60 760 Td (" + escape(title) + ") Tj 0 -40 Td /F1 18 Tf (" + escape(subtitle) + ") Tj ET";
		final String[] objects = {
				"<< /Type /Catalog /Pages 2 0 R >>",
				"<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
				"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>",
				"<< /Length " + text.getBytes(StandardCharsets.ISO_8859_1).length + " >>\nstream\n" + text + "\nendstream"};
		final ByteArrayOutputStream pdf = new ByteArrayOutputStream();
		final StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
		pdf.writeBytes("%PDF-1.4\n".getBytes(StandardCharsets.ISO_8859_1));
		for (int i = 0; i < objects.length; i++) {
			xref.append(String.format("%010d 00000 n \n", pdf.size()));
			pdf.writeBytes(((i + 1) + " 0 obj\n" + objects[i] + "\nendobj\n").getBytes(StandardCharsets.ISO_8859_1));
		}
		final int start = pdf.size();
		pdf.writeBytes((xref + "trailer\n<< /Size " + (objects.length + 1) + " /Root 1 0 R >>\nstartxref\n" + start + "\n%%EOF\n")
				.getBytes(StandardCharsets.ISO_8859_1));
		return pdf.toByteArray();
	}

	private static String escape(final String text) {
		return text.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
	}
}
