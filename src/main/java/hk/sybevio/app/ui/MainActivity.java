package hk.sybevio.app.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import hk.sybevio.app.R;
import hk.sybevio.app.plugin.ResideMenu;

/**
 * Home screen host: holds HomeFragment and the side menu whose items open the settings and
 * matchups panels or go back to the grid.
 */
public class MainActivity extends AppCompatActivity {

    private static final String HOME_FRAGMENT_TAG = "home";
    private HomeFragment homeFragment;
    private ResideMenu resideMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // After a recreation the fragment manager has already restored the fragment.
        if (savedInstanceState != null) {
            // The tag given to add() below is what makes the restored fragment findable here.
            homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag(HOME_FRAGMENT_TAG);
        }
        boolean isNew = homeFragment == null;
        if (isNew) {
            homeFragment = new HomeFragment();
        }

        // The menu is handed over before the fragment creates its view; the fragment opens it
        // only from a click.
        setUpMenu();
        // Set on every creation, new or restored, because the menu belongs to this activity
        // instance.
        homeFragment.setResideMenu(resideMenu);

        if (isNew) {
            // Added only when new. A restored fragment is already in the container, and adding it
            // again would show it twice.
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.main_container, homeFragment, HOME_FRAGMENT_TAG)
                    .commit();
        }
    }

    private void setUpMenu() {
        resideMenu = new ResideMenu(this);
        // Items appear in the menu in the order they are added here.
        resideMenu.addMenuItem("Settings", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeFragment.openSettingsLayout();
            }
        });
        resideMenu.addMenuItem("Matchups", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeFragment.openMatchupsLayout();
            }
        });
        resideMenu.addMenuItem("Back", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeFragment.resetLayout();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back closes an open side menu before it leaves the screen.
        if (resideMenu != null && resideMenu.isOpened()) {
            resideMenu.closeMenu();
        } else {
            super.onBackPressed();
        }
    }
}
