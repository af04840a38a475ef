package com.e_i.presse.view.kiosk;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.e_i.presse.R;
import com.e_i.presse.businessmodel.newspaper.DownloadedProductBase;
import com.e_i.presse.view.kiosk.library.LibraryFragment;
import com.e_i.presse.view.kiosk.librarymodification.LibraryModifcationFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts one kiosk screen in the tests, in MainActivity's place, and notes the calls it receives.
 */
public class KioskTestActivity extends FragmentActivity implements LibraryFragment.Listener, LibraryModifcationFragment.Listener {

    public final List<String> calls = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setTheme(R.style.Theme_News);
        super.onCreate(savedInstanceState);
    }

    public void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    @Override
    public void setStatusBarBackgroundColor(boolean shouldStatusBarBeColorized) {
    }

    @Override
    public void userHasClickedOnBackButton() {
        calls.add("back");
    }

    @Override
    public void userHasClickedOnEdition(DownloadedProductBase downloadedProduct) {
        calls.add("reader " + downloadedProduct.getEdition().getCode());
    }

    @Override
    public void userHasClickedOnModifyLibrary() {
        calls.add("modifyLibrary");
    }

    @Override
    public void userHasClickedOnAddNewsPaper() {
        calls.add("addNewsPaper");
    }

    @Override
    public void userHasClickedOnFinish() {
        calls.add("finish");
    }
}
