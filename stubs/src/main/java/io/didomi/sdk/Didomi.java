// Stand-in for io.didomi.sdk.Didomi of the Didomi consent SDK (not served by Maven Central).
package io.didomi.sdk;

import android.app.AlertDialog;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.didomi.sdk.events.ConsentChangedEvent;
import io.didomi.sdk.events.EventListener;
import io.didomi.sdk.events.NoticeClickAgreeEvent;
import io.didomi.sdk.events.NoticeClickMoreInfoEvent;
import io.didomi.sdk.events.PreferencesClickAgreeToAllEvent;
import io.didomi.sdk.exceptions.DidomiNotReadyException;
import io.didomi.sdk.models.UserStatus;

/**
 * A small consent manager. It keeps the user's consent per purpose and per vendor (consent and
 * legitimate interest, enabled or disabled) in SharedPreferences, shows a notice until the user has
 * chosen, and a preferences dialog with one switch per purpose, and fires the events to the
 * listeners. The purposes and vendors of the notice are the catalogue below, since no remote
 * console is reachable.
 */
public class Didomi {

    private static final String PREFERENCES_NAME = "didomi_stand_in";
    private static final String KEY_USER_HAS_CHOSEN = "user_has_chosen";
    private static final String KEY_PURPOSES_CONSENT = "purposes_consent_";
    private static final String KEY_PURPOSES_LI = "purposes_li_";
    private static final String KEY_VENDORS_CONSENT = "vendors_consent_";
    private static final String KEY_VENDORS_LI = "vendors_li_";
    private static final String ENABLED = "enabled";
    private static final String DISABLED = "disabled";

    private static final Map<String, String> PURPOSES = new LinkedHashMap<>();
    private static final Map<String, Vendor> VENDORS = new LinkedHashMap<>();

    static {
        PURPOSES.put("cookies", "Stocker et consulter des informations sur votre appareil");
        PURPOSES.put("advertising_personalization", "Publicités personnalisées");
        PURPOSES.put("ad_delivery", "Diffusion et mesure des publicités");
        PURPOSES.put("audience_measurement", "Mesure d'audience");
        PURPOSES.put("content_personalization", "Contenus et notifications personnalisés");
        PURPOSES.put("social_networks", "Réseaux sociaux");

        addVendor(new Vendor("google", "cookies", "advertising_personalization", "ad_delivery"));
        addVendor(new Vendor("c:googleana-4TXnJigR", "cookies", "audience_measurement"));
        addVendor(new Vendor("c:appsflyer-wDNbkCb6", "cookies", "audience_measurement"));
        addVendor(new Vendor("c:chartbeat", "audience_measurement"));
        addVendor(new Vendor("c:atinterne-cWQKHeJZ", "audience_measurement"));
        addVendor(new Vendor("343", "cookies", "advertising_personalization"));
        addVendor(new Vendor("facebook", "cookies", "social_networks"));
        addVendor(new Vendor("c:onesignal-nKXfCpYs", "cookies", "content_personalization"));
        addVendor(new Vendor("c:poool-ewZ66egf", "cookies", "content_personalization"));
        addVendor(new Vendor("45", "cookies", "advertising_personalization", "ad_delivery"));
        addVendor(new Vendor("132", "cookies", "advertising_personalization", "ad_delivery"));
        addVendor(new Vendor("284", "cookies", "advertising_personalization"));
    }

    private static Didomi instance;

    private final List<EventListener> listeners = new ArrayList<>();
    private final List<Runnable> readyCallbacks = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SharedPreferences preferences;
    private AlertDialog preferencesDialog;

    private static void addVendor(Vendor vendor) {
        VENDORS.put(vendor.getId(), vendor);
    }

    public static synchronized Didomi getInstance() {
        if (instance == null) {
            instance = new Didomi();
        }
        return instance;
    }

    /**
     * Opens the stored consent; the manager is ready from then on and runs the waiting onReady
     * callbacks on the main thread.
     */
    public void initialize(Application application, DidomiInitializeParameters parameters) {
        List<Runnable> waiting;
        synchronized (readyCallbacks) {
            // Readiness comes here, synchronously, as soon as the preferences file is opened; the
            // Didomi SDK becomes ready only after its own asynchronous setup, so onReady callbacks
            // added before initialize run sooner in this stub.
            preferences = application.getSharedPreferences(PREFERENCES_NAME + "_" + parameters.apiKey, Application.MODE_PRIVATE);
            waiting = new ArrayList<>(readyCallbacks);
            readyCallbacks.clear();
        }
        for (Runnable callback : waiting) {
            mainHandler.post(callback);
        }
    }

    /**
     * Private in this stub, whereas the Didomi SDK offers isReady as a public method.
     */
    private boolean isReady() {
        return preferences != null;
    }

    /**
     * Runs the callback on the main thread once the manager is ready (at once if it already is).
     */
    public void onReady(Runnable callback) {
        synchronized (readyCallbacks) {
            if (!isReady()) {
                readyCallbacks.add(callback);
                return;
            }
        }
        mainHandler.post(callback);
    }

    public void addEventListener(EventListener listener) {
        listeners.add(listener);
    }

    /**
     * Shows the notice on the activity when the user has not chosen yet, once the manager is
     * ready.
     */
    public void setupUI(AppCompatActivity activity) {
        onReady(() -> {
            // The stub shows the notice only when no choice is stored; the SDK also takes its
            // remote configuration into account when deciding whether to collect consent.
            if (!preferences.getBoolean(KEY_USER_HAS_CHOSEN, false) && !activity.isFinishing()) {
                showNotice(activity);
            }
        });
    }

    /**
     * Shows the notice even when the user has already chosen.
     */
    public void forceShowNotice(AppCompatActivity activity) throws DidomiNotReadyException {
        checkReady();
        showNotice(activity);
    }

    public void showPreferences(AppCompatActivity activity) throws DidomiNotReadyException {
        checkReady();
        Set<String> enabled = readSet(KEY_PURPOSES_CONSENT + ENABLED);
        String[] purposeIds = PURPOSES.keySet().toArray(new String[0]);
        String[] labels = PURPOSES.values().toArray(new String[0]);
        boolean[] checked = new boolean[purposeIds.length];
        for (int i = 0; i < purposeIds.length; i++) {
            checked[i] = enabled.contains(purposeIds[i]);
        }
        // Saving here fires no event, unlike the SDK, which sends preferencesClickSaveChoices to
        // its listeners; this dialog lists purposes only, with no vendor screen.
        preferencesDialog = new AlertDialog.Builder(activity)
                .setTitle("Paramétrer vos choix")
                .setMultiChoiceItems(labels, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton("Enregistrer", (dialog, which) -> savePurposeChoices(purposeIds, checked))
                .setNeutralButton("Tout accepter", (dialog, which) -> {
                    for (EventListener listener : new ArrayList<>(listeners)) {
                        listener.preferencesClickAgreeToAll(new PreferencesClickAgreeToAllEvent());
                    }
                    setAll(true);
                })
                .setOnDismissListener(dialog -> preferencesDialog = null)
                .show();
    }

    public boolean isPreferencesVisible() throws DidomiNotReadyException {
        checkReady();
        return preferencesDialog != null && preferencesDialog.isShowing();
    }

    /**
     * A script for web views that sets window.didomiUserStatus to the user's choices (enabled and
     * disabled purposes and vendors), so the pages apply the same consent.
     */
    public String getJavaScriptForWebView() throws DidomiNotReadyException {
        UserStatus status = getUserStatus();
        return "window.didomiUserStatus = {"
                + "\"purposes\": {\"enabled\": " + toJsonArray(status.getPurposes().getConsent().getEnabled())
                + ", \"disabled\": " + toJsonArray(status.getPurposes().getConsent().getDisabled()) + "}, "
                + "\"vendors\": {\"enabled\": " + toJsonArray(status.getVendors().getGlobalConsent().getEnabled())
                + ", \"disabled\": " + toJsonArray(status.getVendors().getGlobalConsent().getDisabled()) + "}};";
    }

    /**
     * The vendor of the catalogue with this id, null when unknown.
     */
    public Vendor getVendor(String vendorId) throws DidomiNotReadyException {
        checkReady();
        return VENDORS.get(vendorId);
    }

    public UserStatus getUserStatus() throws DidomiNotReadyException {
        checkReady();
        Set<String> purposesEnabled = readSet(KEY_PURPOSES_CONSENT + ENABLED);
        Set<String> purposesLiEnabled = readSet(KEY_PURPOSES_LI + ENABLED);
        Set<String> vendorsEnabled = readSet(KEY_VENDORS_CONSENT + ENABLED);
        Set<String> vendorsLiEnabled = readSet(KEY_VENDORS_LI + ENABLED);

        // A vendor may run when the user enabled it (by consent or legitimate interest) and every
        // purpose it declares.
        Set<String> allVendors = new HashSet<>(VENDORS.keySet());
        allVendors.addAll(vendorsEnabled);
        allVendors.addAll(vendorsLiEnabled);
        allVendors.addAll(readSet(KEY_VENDORS_CONSENT + DISABLED));
        Set<String> globalEnabled = new HashSet<>();
        Set<String> globalDisabled = new HashSet<>();
        for (String vendorId : allVendors) {
            boolean allowed = vendorsEnabled.contains(vendorId) || vendorsLiEnabled.contains(vendorId);
            Vendor vendor = VENDORS.get(vendorId);
            if (allowed && vendor != null) {
                for (String purposeId : vendor.getPurposeIds()) {
                    if (!purposesEnabled.contains(purposeId) && !purposesLiEnabled.contains(purposeId)) {
                        allowed = false;
                        break;
                    }
                }
            }
            (allowed ? globalEnabled : globalDisabled).add(vendorId);
        }

        // The stub's UserStatus holds only purpose consent, vendor consent and the global vendor
        // sets; the SDK's status also carries legitimate interest sets and the consent string.
        return new UserStatus(
                new UserStatus.Ids(purposesEnabled, readSet(KEY_PURPOSES_CONSENT + DISABLED)),
                new UserStatus.Ids(vendorsEnabled, readSet(KEY_VENDORS_CONSENT + DISABLED)),
                new UserStatus.Ids(globalEnabled, globalDisabled));
    }

    /**
     * Replaces the user's choices with these sets and fires ConsentChangedEvent when they differ
     * from the stored ones.
     *
     * @return true when the choices changed
     */
    public boolean setUserStatus(Set<String> enabledPurposeIds, Set<String> disabledPurposeIds,
                                 Set<String> enabledLegitimatePurposeIds, Set<String> disabledLegitimatePurposeIds,
                                 Set<String> enabledVendorIds, Set<String> disabledVendorIds,
                                 Set<String> enabledLegitimateVendorIds, Set<String> disabledLegitimateVendorIds)
            throws DidomiNotReadyException {
        checkReady();
        String[] keys = {
                KEY_PURPOSES_CONSENT + ENABLED, KEY_PURPOSES_CONSENT + DISABLED,
                KEY_PURPOSES_LI + ENABLED, KEY_PURPOSES_LI + DISABLED,
                KEY_VENDORS_CONSENT + ENABLED, KEY_VENDORS_CONSENT + DISABLED,
                KEY_VENDORS_LI + ENABLED, KEY_VENDORS_LI + DISABLED};
        List<Set<String>> values = Arrays.asList(
                enabledPurposeIds, disabledPurposeIds, enabledLegitimatePurposeIds, disabledLegitimatePurposeIds,
                enabledVendorIds, disabledVendorIds, enabledLegitimateVendorIds, disabledLegitimateVendorIds);

        boolean changed = !preferences.getBoolean(KEY_USER_HAS_CHOSEN, false);
        SharedPreferences.Editor editor = preferences.edit().putBoolean(KEY_USER_HAS_CHOSEN, true);
        for (int i = 0; i < keys.length; i++) {
            Set<String> value = values.get(i) != null ? new HashSet<>(values.get(i)) : new HashSet<>();
            changed |= !value.equals(readSet(keys[i]));
            editor.putStringSet(keys[i], value);
        }
        editor.apply();

        if (changed) {
            for (EventListener listener : new ArrayList<>(listeners)) {
                listener.consentChanged(new ConsentChangedEvent());
            }
        }
        return changed;
    }

    /**
     * Enables (true) or disables (false) every purpose and vendor of the catalogue, for consent
     * and legitimate interest separately.
     */
    public boolean setUserStatus(boolean purposesConsentStatus, boolean purposesLegitimateInterestStatus,
                                 boolean vendorsConsentStatus, boolean vendorsLegitimateInterestStatus)
            throws DidomiNotReadyException {
        Set<String> purposes = PURPOSES.keySet();
        Set<String> vendors = VENDORS.keySet();
        return setUserStatus(
                purposesConsentStatus ? purposes : new HashSet<>(), purposesConsentStatus ? new HashSet<>() : purposes,
                purposesLegitimateInterestStatus ? purposes : new HashSet<>(), purposesLegitimateInterestStatus ? new HashSet<>() : purposes,
                vendorsConsentStatus ? vendors : new HashSet<>(), vendorsConsentStatus ? new HashSet<>() : vendors,
                vendorsLegitimateInterestStatus ? vendors : new HashSet<>(), vendorsLegitimateInterestStatus ? new HashSet<>() : vendors);
    }

    private void checkReady() throws DidomiNotReadyException {
        if (!isReady()) {
            throw new DidomiNotReadyException();
        }
    }

    private Set<String> readSet(String key) {
        return new HashSet<>(preferences.getStringSet(key, new HashSet<>()));
    }

    private void setAll(boolean enabled) {
        try {
            setUserStatus(enabled, enabled, enabled, enabled);
        } catch (DidomiNotReadyException e) {
            // the dialogs open only once ready
            throw new IllegalStateException(e);
        }
    }

    /**
     * Stores the purposes as checked; each vendor of the catalogue is enabled when all its
     * purposes are.
     */
    private void savePurposeChoices(String[] purposeIds, boolean[] checked) {
        Set<String> enabledPurposes = new HashSet<>();
        Set<String> disabledPurposes = new HashSet<>();
        for (int i = 0; i < purposeIds.length; i++) {
            (checked[i] ? enabledPurposes : disabledPurposes).add(purposeIds[i]);
        }
        Set<String> enabledVendors = new HashSet<>();
        Set<String> disabledVendors = new HashSet<>();
        for (Vendor vendor : VENDORS.values()) {
            (enabledPurposes.containsAll(vendor.getPurposeIds()) ? enabledVendors : disabledVendors).add(vendor.getId());
        }
        try {
            // The same checked purposes and derived vendors are stored for both consent and
            // legitimate interest, so the stub offers no separate objection to legitimate interest
            // as the SDK's preferences do.
            setUserStatus(enabledPurposes, disabledPurposes, enabledPurposes, disabledPurposes,
                    enabledVendors, disabledVendors, enabledVendors, disabledVendors);
        } catch (DidomiNotReadyException e) {
            throw new IllegalStateException(e);
        }
    }

    private void showNotice(AppCompatActivity activity) {
        // Refusing fires no event in this stub, whereas the SDK sends noticeClickDisagree to its
        // listeners.
        new AlertDialog.Builder(activity)
                .setTitle("Vos choix en matière de cookies")
                .setMessage("Avec votre accord, nous et nos partenaires utilisons des cookies ou "
                        + "technologies similaires pour stocker et consulter des informations sur votre "
                        + "appareil, mesurer l'audience, personnaliser les contenus et les publicités. "
                        + "Vous pouvez modifier vos choix à tout moment depuis les paramètres.")
                .setCancelable(false)
                .setPositiveButton("Accepter", (dialog, which) -> {
                    for (EventListener listener : new ArrayList<>(listeners)) {
                        listener.noticeClickAgree(new NoticeClickAgreeEvent());
                    }
                    setAll(true);
                })
                .setNegativeButton("Refuser", (dialog, which) -> setAll(false))
                .setNeutralButton("Paramétrer", (dialog, which) -> {
                    try {
                        showPreferences(activity);
                    } catch (DidomiNotReadyException e) {
                        throw new IllegalStateException(e);
                    }
                    for (EventListener listener : new ArrayList<>(listeners)) {
                        listener.noticeClickMoreInfo(new NoticeClickMoreInfoEvent());
                    }
                })
                .show();
    }

    private static String toJsonArray(Set<String> ids) {
        StringBuilder json = new StringBuilder("[");
        for (String id : ids) {
            if (json.length() > 1) {
                json.append(", ");
            }
            json.append('"').append(id.replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        }
        return json.append(']').toString();
    }
}
