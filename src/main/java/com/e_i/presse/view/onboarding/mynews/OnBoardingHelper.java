/*
 * Supplies the fixed set of fourteen onboarding keywords, each built from a display name, a
 * relative site path and a third label. The list is built on the first call and cached in a static
 * field, so every later call returns that same list object and the same Keyword instances.
 */
package com.e_i.presse.view.onboarding.mynews;

import com.e_i.presse.businessmodel.editorial.Keyword;

import java.util.ArrayList;
import java.util.List;

class OnBoardingHelper {

    private static List<Keyword> keywords;

    public OnBoardingHelper() {}

    public static List<Keyword> getOnBoardingKeywords() {

        // Nothing copies the cached list, so any change a caller makes to it is seen by every
        // later caller.
        if (keywords == null) {
            keywords = new ArrayList<>();

            // Insertion order is the order in which the onboarding fragment lays out its chips.
            keywords.add(new Keyword("Strasbourg Ville", "/edition-strasbourg/strasbourg-ville", "Edition Strasbourg"));
            keywords.add(new Keyword("Colmar", "/edition-colmar-guebwiller/colmar", "Edition Colmar Guebwiller"));
            keywords.add(new Keyword("Mulhouse", "/edition-mulhouse-thann/mulhouse", "Edition Mulhouse - Thann"));
            keywords.add(new Keyword("Faits-divers - Justice", "/faits-divers-justice", "Faits-divers - Justice"));
            keywords.add(new Keyword("RCSA (Racing Club Strasbourg)", "/sport/rcsa-racing-club-strasbourg", "Sport"));
            keywords.add(new Keyword("SIG Strasbourg", "/sport/sig-strasbourg", "Sport"));
            keywords.add(new Keyword("Sport", "/sport", "Sport"));
            keywords.add(new Keyword("Economie", "/economie", "Economie"));
            keywords.add(new Keyword("Culture - Loisirs", "/culture-loisirs", "Culture - Loisirs"));
            keywords.add(new Keyword("Cinéma", "/culture-loisirs/cinema", "Culture - Loisirs"));
            keywords.add(new Keyword("Jeux vidéo", "/culture-loisirs/jeux-video", "Culture - Loisirs"));
            keywords.add(new Keyword("Magazine Gastronomie et Vins", "/magazine-gastronomie-et-vins", "Magazine Gastronomie et Vins"));
            keywords.add(new Keyword("Magazine Automobile", "/magazine-automobile", "Magazine Automobile"));
            keywords.add(new Keyword("Magazine Santé", "/magazine-sante", "Santé"));
        }

        return keywords;
    }

}
