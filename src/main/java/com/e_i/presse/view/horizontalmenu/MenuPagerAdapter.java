package com.e_i.presse.view.horizontalmenu;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.e_i.presse.businessmodel.ElectionConfiguration;
import com.e_i.presse.businessmodel.menu.MenuBase;
import com.e_i.presse.businessmodel.menu.MenuFrontPage;
import com.e_i.presse.businessmodel.menu.MenuListByBlock;
import com.e_i.presse.businessmodel.menu.MenuPortal;
import com.e_i.presse.helpers.log.LogHelper;
import com.e_i.presse.view.common.ScrollToTopInterface;
import com.e_i.presse.view.contentlist.HorizontalMenuContentListFragment;
import com.e_i.presse.view.contentlist.byblock.headline.HeadlineFragment;
import com.e_i.presse.view.contentlist.byblock.themedscreen.ThemedScreenFragment;
import com.e_i.presse.view.contentlist.portal.PortalFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adaptateur du menu horizontal
 */
class MenuPagerAdapter extends FragmentStatePagerAdapter {

    private final List<MenuBase> menus = new ArrayList<>();
    /**
     * Pages that are currently instantiated, indexed by position. Entries are added in
     * instantiateItem and removed in destroyItem. fragmentReselected reads them.
     */
    private final SparseArray<Fragment> fragments = new SparseArray<>();
    private ElectionConfiguration electionConfiguration;

    /**
     * Constructeur de la classe
     *
     * @param fm FragmentManager
     */
    public MenuPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Suppression de l'élément correspondant au différentes pages du viewPager.
     * La fonction catch les éventuelles exceptions pouvant survenir lors du relachement des
     * éléments.
     *
     * @param container La ViewGroup où sera chargé le fragment.
     * @param position  La position de l'élément courant.
     * @param object    L'objet Fragment courant.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Suppression du fragment de la liste des fragments gérés par l'objet
        if (position >= 0) {
            // Positions beyond the current menu count are removed as well, so no entry is kept
            // after the list shrinks.
            fragments.remove(position);
        }

        // Any exception from the parent teardown is logged at INFO level and swallowed, so
        // destroying a page never propagates it.
        try {
            super.destroyItem(container, position, object);
        } catch (Exception e) {
            LogHelper.logCrash(e,
                    "[MenuPagerAdapter] NullPointer dans le destroyItem",
                    LogHelper.LogLevel.INFO);
        }
    }

    /**
     * Si l'utilisateur sélectionne un menu qui est déjà sélectionné, il faut que nous scrollons
     * le contenu afin de le mettre tout en haut.
     *
     * @param position L'emplacement du fragment dans le fragments
     */
    public void fragmentReselected(int position) {
        // This is null when the page at this position is not instantiated. The instanceof check
        // then fails and nothing happens.
        Fragment fragment = fragments.get(position);

        if (fragment instanceof ScrollToTopInterface) {
            ((ScrollToTopInterface) fragment).scrollFragmentToTop();
        }
    }

    /**
     * Retourne le nombre d'entrée de menu
     *
     * @return Le nombre d'items
     */
    @Override
    public int getCount() {
        return menus.size();
    }

    /**
     * Retourne l'élément qui correspond à la position en paramètre.
     * Crée un fragment correspondant au type voulu (HeadlineFragment, ThemedScreenFragment,
     * PortalFragment ou HorizontalMenuContentListFragment) en fonction du type de menu.
     *
     * @param position La position de l'élément dont on souhaite charger les informations.
     *
     * @return L'élément correspondant à la position en paramètre.
     */
    @Override
    public Fragment getItem(int position) {
        final MenuBase itemData;
        final Fragment result;

        itemData = menus.get(position);

        if (itemData instanceof MenuFrontPage) {
            result = new HeadlineFragment();
        }
        else if (itemData instanceof MenuListByBlock) {
            ThemedScreenFragment themedScreenFragment = new ThemedScreenFragment();
            themedScreenFragment.setMenu((MenuListByBlock) itemData);

            result = themedScreenFragment;
        }
        else if (itemData instanceof MenuPortal) {
            PortalFragment portalFragment = new PortalFragment();
            // The portal fragment receives only the event key, not the menu object.
            portalFragment.setEventKey(((MenuPortal) itemData).getEventKey());
            result = portalFragment;
        }
        else {
            // Any menu type not matched above gets a content list fragment, with the menu assigned
            // directly.
            HorizontalMenuContentListFragment contentListFragment = new HorizontalMenuContentListFragment();
            contentListFragment.menu = itemData;
            result = contentListFragment;
        }

        return result;
    }

    /**
     * Retourne l'objet MenuBase associé à la position en paramètre.
     *
     * @param position Position de l'élément (menu) dans le viewPager.
     *
     * @return L'objet menu associé à la position (celui qui est proposé à l'utilisateur).
     */
    public MenuBase getItemData(int position) {
        return menus.get(position);
    }

    /**
     * Retourne la position associée à l'item.
     * Cette méthode est appelée lorsque l'on fait un notifyDataSetChanged. Elle permet de signaler
     * si la correspondence entre l'items des fragments et la position dans le menu est toujours
     * valide. Si cela n'est pas le cas, la page associée à l'item est automatiquement supprimée
     * puis recréée par le ViewPager.
     *
     * @param object L'objet d'intérêt (Fragment, ...)
     *
     * @return L'emplacement du fragment dans la liste
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        MenuBase objectMenu = null;

        if (object instanceof HorizontalMenuContentListFragment) {
            objectMenu = ((HorizontalMenuContentListFragment) object).getMenu();
        }
        else if (object instanceof ThemedScreenFragment) {
            objectMenu = ((ThemedScreenFragment) object).getMenu();
        }
        else if (object instanceof HeadlineFragment) {
            // The headline page is always reported at position 0. It is never recreated by
            // notifyDataSetChanged, even when the list changed.
            return 0;
        }

        // The page is found by indexOf, which relies on equals. If its menu is no longer in the
        // list, POSITION_NONE makes the ViewPager destroy the page and recreate it.
        if (objectMenu != null) {
            final int result = menus.indexOf(objectMenu);
            return (result >= 0) ? result : POSITION_NONE;
        }

        // Portal fragments and any other type keep their page unchanged.
        return POSITION_UNCHANGED;
    }

    /**
     * Retourne le titre associé à la page.
     *
     * @return Le titre de la page dans la langue associée dans la langue de l'utilisateur.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return menus.get(position).getTitle();
    }

    /**
     * Retourne l'url associé à la page d'informations.
     *
     * @param position Position de l'élément dans le viewPager dont nous souhaitons récupérer l'url.
     *
     * @return L'url de la page d'informations associée au menu
     */
    public String getPageUrl(int position) {
        return menus.get(position).getTagInformation().getUrl();
    }

    /**
     * Retourne les positions et les keys des onglets correspondant à des onglets contenant un
     * évènement éditorial.
     *
     * @return HashMap contenant les positions et les keys des onglets correspondant à des onglets
     * contenant un évènement éditorial.
     */
    public Map<Integer, String> getPortalMenuPositionsAndKeys() {
        // Keys are adapter positions. The map is empty when no entry is a MenuPortal.
        final HashMap<Integer, String> positions = new HashMap<>();

        if (menus != null)
        {
            for (int i = 0; i < menus.size(); i += 1)
            {
                MenuBase menuBase = menus.get(i);
                if (menuBase instanceof MenuPortal)
                {
                    positions.put(i, ((MenuPortal) menuBase).getEventKey());
                }
            }
        }

        return positions;
    }

    @NonNull
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final Fragment fragment = (Fragment) super.instantiateItem(container, position);

        // Registered even when the parent returns an existing or restored fragment, so reselection
        // reaches the page being shown.
        fragments.put(position, fragment);

        return fragment;
    }

    /**
     * Enregistrement des informations d'élection.
     *
     * @param electionConfiguration Les informations d'élection
     */
    public void setElectionConfiguration(ElectionConfiguration electionConfiguration) {
        this.electionConfiguration = electionConfiguration;
    }

    /**
     * Changement des éléments du menu pris en compte par l'objet.
     *
     * @param menus Les menus que l'on souhaite positionner dans l'objet
     */
    public void setMenus(List<MenuBase> menus) {
        // The entries are copied into the adapter's own list, so later changes to the caller's
        // list have no effect here. A null argument leaves the adapter empty.
        this.menus.clear();
        if (menus != null) {
            this.menus.addAll(menus);
        }
        // This triggers getItemPosition for every existing page, which decides whether each one is
        // kept or recreated.
        notifyDataSetChanged();
    }
}
