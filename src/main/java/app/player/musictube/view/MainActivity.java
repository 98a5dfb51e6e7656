package app.player.musictube.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.player.musictube.adapter.VideoPagerAdapter;
import app.player.musictube.binding.MainBinding;
import app.player.musictube.conversion.Track;
import app.player.musictube.model.Video;
import app.player.musictube.utils.AppUtils;
import app.player.musictube.utils.LoadService;
import app.player.musictube.utils.RateUsDialog;
import app.player.musictube.utils.behaviors.AdvertiseViewBehavior;
import app.player.musictube.utils.behaviors.BottomNavigationViewBehavior;
import app.player.musictube.utils.di.ServiceLocator;
import app.player.musictube.utils.mediaservice.ForegroundMediaService;
import app.player.musictube.utils.mediaservice.control.LocalConvertManager;
import app.player.musictube.utils.mediaservice.playback.PlayerServiceComponent;
import app.player.musictube.utils.prefs.AppSettings;
import app.player.musictube.utils.subscription.SubscriptionDialog;

import crab.mp3.converter.R;

/**
 * Main screen: one BackStackFragment per bottom-navigation item on a pager that does not swipe.
 * Screens opened from a tab are pushed on that tab's child back stack, named by their title.
 */
public class MainActivity extends AppCompatActivity {

    private static final int[] TAB_IDS = {R.id.navigation_home, R.id.navigation_mymusic, R.id.navigation_downloads};

    private MainBinding binding;
    private AppSettings settings;
    private ForegroundMediaService mediaService;
    private LoadService loadService;
    private HomeFragment homeFragment;
    private String pendingQuery;
    private Track pendingRequest;

    private final ServiceConnection mediaConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mediaService = ((ForegroundMediaService.LocalBinder) service).getService();
            mediaService.attachActivity(MainActivity.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mediaService = null;
        }
    };

    private final ServiceConnection loadConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            loadService = ((LoadService.LocalBinder) service).getService();
            submitPendingQuery();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            loadService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = ServiceLocator.getPreferenceStore();
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main);
        setSupportActionBar(binding.toolbar);

        VideoPagerAdapter pagerAdapter = new VideoPagerAdapter(getSupportFragmentManager());
        for (int id : TAB_IDS) {
            BackStackFragment tab = new BackStackFragment();
            Bundle args = new Bundle();
            args.putInt("app.player.musictube.extra.NAVIGATION_ID", id);
            tab.setArguments(args);
            pagerAdapter.addPage(tab);
        }
        binding.viewPager.setPagingEnabled(false);
        binding.viewPager.setOffscreenPageLimit(TAB_IDS.length - 1);
        binding.viewPager.setAdapter(pagerAdapter);

        binding.bottomNavigation.inflateMenu(R.menu.menu_bottom_navigation);
        binding.bottomNavigation.setOnNavigationItemSelectedListener(this::onNavigationItemSelected);
        setTitle(binding.bottomNavigation.getMenu().getItem(0).getTitle());

        // The shared link waits until the home screen is resumed and LoadService is bound.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentResumed(FragmentManager fm, Fragment f) {
                if (f instanceof HomeFragment) {
                    homeFragment = (HomeFragment) f;
                    submitPendingQuery();
                }
            }
        }, true);

        bindService(new Intent(this, ForegroundMediaService.class), mediaConnection, Context.BIND_AUTO_CREATE);
        bindService(new Intent(this, LoadService.class), loadConnection, Context.BIND_AUTO_CREATE);

        handleIntent(getIntent());
        if (settings.isUpdate() && !settings.isUpdateDialogShowed()) {
            showUpdateDialog();
        }
        ServiceLocator.getUpdateFailureHandler().maybeShowDialog(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showDownloadsBadge();
    }

    @Override
    protected void onDestroy() {
        unbindService(mediaConnection);
        unbindService(loadConnection);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_settings) {
            showFragment(new SettingsFragment(), true, item.getTitle().toString());
            return true;
        } else if (item.getItemId() == R.id.menu_open_search) {
            SearchFragment fragment = new SearchFragment();
            Bundle args = new Bundle();
            args.putInt("VIDEO_LIST", 3);
            fragment.setArguments(args);
            // "Search" is the title SearchFragment maps back to list type 3.
            showFragment(fragment, true, "Search");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        FragmentManager tabManager = getTabManager();
        if (tabManager != null && tabManager.getBackStackEntryCount() > 0) {
            tabManager.popBackStackImmediate();
            updateToolbarTitle();
            updateBackNavigationState();
        } else {
            super.onBackPressed();
        }
    }

    private boolean onNavigationItemSelected(MenuItem item) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == item.getItemId()) {
                binding.viewPager.setCurrentItem(i, false);
            }
        }
        if (item.getItemId() == R.id.navigation_downloads) {
            settings.setBadgeCount(0);
            showDownloadsBadge();
        }
        reportScreenView(item.getItemId());
        // The selection is applied after this listener returns.
        binding.viewPager.post(() -> {
            updateToolbarTitle();
            updateBackNavigationState();
        });
        return true;
    }

    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if ("app.player.musictube.action.OPEN_DOWNLOADS".equals(action)) {
            binding.bottomNavigation.setSelectedItemId(R.id.navigation_downloads);
        } else if ("app.player.musictube.action.OPEN_CHOOSE_DIRECTORY_DIALOG".equals(action)) {
            Video video = new Video(-1, intent.getStringExtra("app.player.musictube.extra.TITLE"),
                    intent.getStringExtra("app.player.musictube.extra.VIDEO_THUMBNAIL"),
                    intent.getStringExtra("app.player.musictube.extra.VIDEO_ID"),
                    intent.getIntExtra("app.player.musictube.extra.VIDEO_DURATION", 0));
            setPendingRequest(new Track(video, intent.getStringExtra("app.best.converter.extra.FORMAT"),
                    intent.getIntExtra("app.best.converter.extra.START_CONVERTATION_SECONDS", 0),
                    intent.getIntExtra("app.best.converter.extra.END_CONVERTATION_SECONDS", 0), ""));
        } else if (intent.getStringExtra(Intent.EXTRA_TEXT) != null) {
            binding.bottomNavigation.setSelectedItemId(R.id.navigation_home);
            pendingQuery = intent.getStringExtra(Intent.EXTRA_TEXT);
            submitPendingQuery();
        }
    }

    private void submitPendingQuery() {
        if (pendingQuery != null && homeFragment != null && homeFragment.isResumed() && loadService != null) {
            homeFragment.submitQuery(pendingQuery);
            pendingQuery = null;
        }
    }

    private void showUpdateDialog() {
        settings.setUpdateDialogShowed(true);
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage(settings.getUpdateDialogText())
                .setPositiveButton(R.string.screens_update, (dialog, which) ->
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(settings.getUpdateUrl()))))
                .setCancelable(!settings.isForceUpdate());
        // A forced update offers no way to skip it.
        if (!settings.isForceUpdate()) {
            builder.setNegativeButton(R.string.screens_later, null);
        }
        builder.show();
    }

    private void showDownloadsBadge() {
        int count = settings.getBadgeCount();
        if (count > 0) {
            binding.bottomNavigation.getOrCreateBadge(R.id.navigation_downloads).setNumber(count);
        } else {
            binding.bottomNavigation.removeBadge(R.id.navigation_downloads);
        }
    }

    /**
     * The tab on screen is the only pager page whose menu is visible.
     */
    private FragmentManager getTabManager() {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BackStackFragment && fragment.isMenuVisible() && fragment.isAdded()) {
                return fragment.getChildFragmentManager();
            }
        }
        return null;
    }

    public Toolbar getToolbar() {
        return binding.toolbar;
    }

    /**
     * The title of the screen on top of the tab's back stack, or the tab's own title.
     */
    public void updateToolbarTitle() {
        FragmentManager tabManager = getTabManager();
        if (tabManager != null && tabManager.getBackStackEntryCount() > 0) {
            binding.toolbar.setTitle(tabManager.getBackStackEntryAt(tabManager.getBackStackEntryCount() - 1).getName());
        } else {
            binding.toolbar.setTitle(binding.bottomNavigation.getMenu().findItem(binding.bottomNavigation.getSelectedItemId()).getTitle());
        }
    }

    public void updateBackNavigationState() {
        FragmentManager tabManager = getTabManager();
        setBackButtonEnabled(tabManager != null && tabManager.getBackStackEntryCount() > 0);
    }

    public void setBackButtonEnabled(boolean enabled) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(enabled);
        }
    }

    public void showFragment(Fragment fragment, boolean addToBackStack, String title) {
        FragmentManager tabManager = getTabManager();
        if (tabManager == null) {
            return;
        }
        FragmentTransaction transaction = tabManager.beginTransaction()
                .replace(R.id.fragment_container, fragment, fragment.getClass().getName());
        if (addToBackStack) {
            transaction.addToBackStack(title);
        }
        transaction.commit();
        binding.toolbar.setTitle(title);
        setBackButtonEnabled(addToBackStack);
    }

    public void reportScreenView(int menuId) {
        if (menuId == R.id.navigation_home) {
            ServiceLocator.getAnalyticsService().trackScreen("Home");
        } else if (menuId == R.id.navigation_mymusic) {
            ServiceLocator.getAnalyticsService().trackScreen("My Music");
        } else if (menuId == R.id.navigation_downloads) {
            ServiceLocator.getAnalyticsService().trackScreen("Downloads");
        } else if (menuId == R.id.menu_settings) {
            ServiceLocator.getAnalyticsService().trackScreen("Settings");
        }
    }

    public void logMoreClick(String section) {
        ServiceLocator.getAnalyticsService().trackCategoryEvent("Click", section, "More");
    }

    public PlayerServiceComponent getPlayerController() {
        return mediaService == null ? null : mediaService.getPlayback();
    }

    /**
     * True when the player already holds a playlist of this type, so a video is played by id.
     */
    public boolean isPlaylistType(int playlistId) {
        return getPlayerController() != null && getPlayerController().isPlaylistType(playlistId);
    }

    public LoadService getLoadService() {
        return loadService;
    }

    public LocalConvertManager getConvertManager() {
        return mediaService == null ? null : mediaService.getConvertManager();
    }

    public void toggleBottomBehaviors(boolean visible) {
        CoordinatorLayout.Behavior navigationBehavior = ((CoordinatorLayout.LayoutParams) binding.bottomNavigation.getLayoutParams()).getBehavior();
        if (navigationBehavior instanceof BottomNavigationViewBehavior) {
            ((BottomNavigationViewBehavior) navigationBehavior).animateSlide((CoordinatorLayout) binding.getRoot(), binding.bottomNavigation, visible);
        }
        CoordinatorLayout.Behavior adsBehavior = ((CoordinatorLayout.LayoutParams) binding.adsContainer.getLayoutParams()).getBehavior();
        if (adsBehavior instanceof AdvertiseViewBehavior) {
            ((AdvertiseViewBehavior) adsBehavior).animateSlide((CoordinatorLayout) binding.getRoot(), binding.adsContainer, visible);
        }
    }

    /**
     * Asks for the download directory, then converts the pending track, if any, into it.
     */
    public void tryStartConversion() {
        EditText pathInput = new EditText(this);
        pathInput.setText(settings.getDownloadPath());
        new AlertDialog.Builder(this)
                .setTitle(R.string.screens_choose_directory_title)
                .setView(pathInput)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> onDirectoryChosen(pathInput.getText().toString().trim()))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void onDirectoryChosen(String path) {
        if (path.isEmpty() || !AppUtils.createDirectory(path)) {
            Toast.makeText(this, R.string.download_path_empty, Toast.LENGTH_LONG).show();
            return;
        }
        // Track puts the directory right before the file name, so it keeps its separator.
        path = path.endsWith("/") ? path : path + "/";
        settings.setDownloadPath(path);
        if (pendingRequest != null && getConvertManager() != null) {
            pendingRequest.setChannelName(path);
            getConvertManager().enqueue(pendingRequest);
            pendingRequest = null;
        }
    }

    public boolean isOnDownloadsRoot() {
        FragmentManager tabManager = getTabManager();
        return binding.bottomNavigation.getSelectedItemId() == R.id.navigation_downloads
                && tabManager != null && tabManager.getBackStackEntryCount() == 0;
    }

    public void showSubscriptionDialog(String place, boolean trialMode) {
        new SubscriptionDialog(this, place, trialMode).show();
    }

    public void setPendingRequest(Track track) {
        pendingRequest = track;
        tryStartConversion();
    }

    /**
     * The first conversion accepted since the service started may bring up the rate-us prompt.
     */
    public void promptAfterConversions(boolean first) {
        if (first && RateUsDialog.shouldShow()) {
            new RateUsDialog(this).show();
        }
    }

    /**
     * A finished conversion counts toward the badge unless the downloads list is on screen.
     */
    public void updateDownloadsBadgeFromCount() {
        if (!isOnDownloadsRoot()) {
            AppUtils.incrementBadgeCount();
        }
        showDownloadsBadge();
    }
}
