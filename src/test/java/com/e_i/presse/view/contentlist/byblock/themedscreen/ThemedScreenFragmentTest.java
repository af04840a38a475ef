package com.e_i.presse.view.contentlist.byblock.themedscreen;

import static org.junit.Assert.assertEquals;

import androidx.paging.PagedList;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.businessmodel.editorial.layout.BlockLayoutBase;
import com.e_i.presse.businessmodel.editorial.layout.BlockModel;
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockLayout;
import com.e_i.presse.businessmodel.menu.MenuListByBlock;
import com.e_i.presse.repository.content.object.BlockHeaderItem;
import com.e_i.presse.repository.content.object.ContentItem;
import com.e_i.presse.repository.content.object.ItemBase;
import com.e_i.presse.view.ScreenHostActivity;
import com.e_i.presse.webservice.BackendStandInTestBase;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Config(application = BaseApplication.class)
public class ThemedScreenFragmentTest extends BackendStandInTestBase {

    @Test
    public void theFirstBlockOpensTheScreenAndTheNextOnesComeUnderTheirTitle() {
        List<BlockLayoutBase> blocks = Arrays.asList(
                new KeywordBlockLayout("Sport", "/sport", 5, BlockModel.DEFAULT, null),
                new KeywordBlockLayout("Culture", "/culture", 5, BlockModel.DEFAULT, null));
        ThemedScreenFragment fragment = new ThemedScreenFragment();
        fragment.setMenu(new MenuListByBlock("t-sport", "Sport", "/sport", null, null, blocks));
        ScreenHostActivity.show(fragment);

        PagedList<?> items = await(() -> fragment.getAdapter() != null && fragment.getAdapter().getCurrentList() != null
                && !fragment.getAdapter().getCurrentList().isEmpty() ? fragment.getAdapter().getCurrentList() : null);
        List<String> shown = new ArrayList<>();
        for (Object item : items) {
            if (item instanceof BlockHeaderItem) {
                shown.add("# " + ((BlockHeaderItem) item).getTitle());
            } else if (item instanceof ContentItem) {
                shown.add(((ContentItem) item).content.getTitle());
            }
        }
        assertEquals(Arrays.asList(
                "En direct : Rivebourg - Valmont",
                "Vidéo : les buts du derby",
                "En images : l'ambiance du derby",
                "Football : Rivebourg s'impose face à Montclair (2-1)",
                "# Culture",
                "Vidéo : dans les coulisses du festival",
                "Le festival des Lumières revient en février",
                "Podcast : la mémoire des bateliers de la Rive"), shown);
    }
}
