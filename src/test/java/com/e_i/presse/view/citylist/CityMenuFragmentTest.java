package com.e_i.presse.view.citylist;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.view.ScreenHostActivity;
import com.e_i.presse.webservice.BackendStandInTestBase;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Config(application = BaseApplication.class)
public class CityMenuFragmentTest extends BackendStandInTestBase {

    /** The rows as shown: "[area] town" on the first town of an area, "town" on the others. */
    private static List<String> rows(RecyclerView list, int expected) {
        return await(() -> {
            if (list.getAdapter() == null || list.getAdapter().getItemCount() != expected) {
                return null;
            }
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            List<String> rows = new ArrayList<>();
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView area = list.getChildAt(i).findViewById(R.id.city_area_textview);
                TextView name = list.getChildAt(i).findViewById(R.id.city_name_textview);
                rows.add((area.getVisibility() == View.VISIBLE ? "[" + area.getText() + "] " : "") + name.getText());
            }
            return rows;
        });
    }

    @Test
    public void theTownsComeAreaByAreaAndTheSearchKeepsThoseStartingWithTheText() {
        CityMenuFragment fragment = ScreenHostActivity.show(new CityMenuFragment(), true);
        RecyclerView list = fragment.getView().findViewById(R.id.city_list_recyclerview);

        assertEquals(Arrays.asList("[Pays de la Rive] Rivebourg", "Valmont", "[Alpes] Montclair"), rows(list, 3));

        ((EditText) fragment.getView().findViewById(R.id.city_search_input)).setText("Mont");
        assertEquals(Arrays.asList("[Alpes] Montclair"), rows(list, 1));
    }
}
