/*
 * Drives a video list whose kind comes from listType. getTitle and findTypeByTitle map 0 popular,
 * 1 latest, 2 genre and 3 search to and from toolbar titles. For the search type it sets up the
 * toolbar SearchView. Typing stores the text as the view model's subtitle and, after a 300 ms
 * pause, fetches suggestions. Submitting reloads the list through the VideoListViewModel menu and
 * refreshes the adapter. List state goes into a static field on save and is used once by the next
 * createViewModel of the same type.
 */
package app.player.musictube.view;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.widget.SearchView;

import app.player.musictube.adapter.SearchSuggestionAdapter;
import app.player.musictube.adapters.BaseVideoMenu;
import app.player.musictube.adapters.VideoListViewModel;
import app.player.musictube.conversion.ListItemState;
import app.player.musictube.database.MediaRepository;
import app.player.musictube.model.Video;
import app.player.musictube.utils.EndlessScrollListener;
import app.player.musictube.utils.OnCompleteListener;
import app.player.musictube.utils.di.ServiceLocator;

import androidx.appcompat.R;
import io.realm.OrderedRealmCollection;

public class SearchFragment extends BaseVideoListFragment implements SearchView.OnQueryTextListener, SearchView.OnCloseListener, OnCompleteListener {
  /**
   * Static, so shared across instances. saveExtraState sets it and createViewModel clears it after
   * one matching restore.
   */
  private static ListItemState.PersistedState savedState;
  private String playlistKey;
  private String title = "";
  private SearchView searchView;
  private MediaRepository musicRepository;
  private SearchSuggestionAdapter suggestionsAdapter;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    musicRepository = ServiceLocator.getMediaRepository();

    Bundle bundle = this.getArguments();
    if (bundle != null) {
      playlistKey = bundle.getString("PLAYLIST_KEY");
      // getString returns null for a missing key, so title can be null; onResume and onComplete
      // check for that.
      title = bundle.getString("TITLE_KEY");
    }
    // list type 3 is the search list
    if (listType == 3) {
      setHasOptionsMenu(true);
      // Only the search list gets an options menu and a suggestion adapter; for other types
      // suggestionsAdapter stays null.
      suggestionsAdapter = new SearchSuggestionAdapter(getActivity(), crab.mp3.converter.R.layout.autocomplete_item);
    }
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    // Clearing first drops items put there before this fragment inflates its search menu.
    menu.clear();
    inflater.inflate(crab.mp3.converter.R.menu.menu_search, menu);
    setupSearchView();
  }

  private void setupSearchView() {
    if (listType != 3) {
      return;
    }
    MainActivity mainActivity = (MainActivity) getActivity();
    if (mainActivity == null || mainActivity.getToolbar() == null) {
      return;
    }
    // The search item is looked up in the activity toolbar's menu, not in the menu passed to
    // onCreateOptionsMenu.
    Menu menu = mainActivity.getToolbar().getMenu();

    MenuItem searchMenuItem = menu.findItem(crab.mp3.converter.R.id.search);
    searchView = ((SearchView) searchMenuItem.getActionView());

    // This R is androidx.appcompat.R; app resources are always referenced through crab.mp3.converter.R.
    final AutoCompleteTextView inputView = searchView.findViewById(R.id.search_src_text);
    // The input view's dropdown anchor id is looked up inside the search view; the layout listener
    // is added only when that view exists.
    final View anchor = searchView.findViewById(inputView.getDropDownAnchor());
    if (anchor != null) {
      anchor.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
        onSearchLayoutChanged(anchor, inputView, v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom));
    }
    searchView.setIconified(false);
    searchView.setOnQueryTextListener(this);
    searchView.setOnCloseListener(this);

    SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
    searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
    // The view is expanded by setIconified(false) and then loses focus, so it opens without taking
    // focus.
    searchView.clearFocus();
    setupSuggestions(searchView);

    if (binding.getViewModel() != null && binding.getViewModel().getSubtitle() != null) {
      // Restores the last query into the field; the false flag shows it without submitting.
      searchView.setQuery(binding.getViewModel().getSubtitle().trim(), false);
    }
  }

  @Override
  protected boolean hasExtraState() {
    // Extra state is saved only when binding exists, the toolbar title maps to this list's type,
    // and the list is not known to be empty. A missing view model or listener counts as not empty.
    // Example: title "Latest" with listType 3 gives 1 ≠ 3, so nothing extra is saved.
    MainActivity mainActivity = (MainActivity) getActivity();
    if (mainActivity == null) {
      return false;
    }
    String title = mainActivity.getToolbar().getTitle().toString();
    return (binding != null) && listType == findTypeByTitle(title)
      && (binding.getViewModel() == null || binding.getViewModel().getListener() == null || binding.getViewModel().getListener().getItemCount() != 0);
  }

  private void searchDelayed(String text) {
    // Each change posts its own delayed call, and applySuggestions drops it unless the text is
    // still current 300 ms later. Example: typing "a" then "ab" quickly drops the "a" call,
    // because the query is then "ab".
    new Handler().postDelayed(() -> applySuggestions(text), 300);
  }

  /**
   * On each layout change of the anchor, sets the suggestion dropdown to the full display width.
   */
  private void onSearchLayoutChanged(View anchor, AutoCompleteTextView inputView, View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
    int[] ids = new int[2];
    anchor.getLocationOnScreen(ids);
    int x = ids[0] - inputView.getDropDownHorizontalOffset();
    Rect sizeRect = new Rect();
    getActivity().getWindowManager().getDefaultDisplay().getRectSize(sizeRect);
    inputView.setDropDownWidth(sizeRect.width());
  }

  private void applySuggestions(String query) {
    if (query.equals(searchView.getQuery().toString())) {
      ((SearchSuggestionAdapter) searchView.getSuggestionsAdapter()).fetchSuggestions(query);
    }
  }

  @Override
  protected void saveExtraState(Bundle outState) {
    super.saveExtraState(outState);
    // Stores listType in the persisted state; createViewModel compares it through getCount.
    savedState = new ListItemState.PersistedState(binding.getViewModel(), listType);
  }
  @Override
  protected OrderedRealmCollection<Video> getItems() {
    return musicRepository.getVideosByMode(listType, false);
  }

  /**
   * Inverse of getTitle for types 0 to 3; any unknown title maps to 2.
   */
  @Override
  protected int findTypeByTitle(String title) {
    // Any title not listed, such as "Genre" or an empty string, maps to 2.
    switch (title) {
      case "Latest":
        return 1;
      case "Search":
        return 3;
      case "Popular":
        return 0;
    }
    return 2;
  }

  @Override
  protected String getTitle() {
    switch (listType) {
      case 0:
        return "Popular";
      case 1:
        return "Latest";
      case 2:
        return "Genre";
      case 3:
        return "Search";
    }
    // A listType outside 0 to 3 gives an empty title, which findTypeByTitle maps back to 2.
    return "";
  }

  @Override
  protected ListItemState createViewModel(Bundle savedInstanceState) {
    // Restores only on recreation (non-null bundle), with state pending, for the same list type;
    // otherwise starts from empty state.
    if(savedInstanceState != null && savedState != null && listType == savedState.getCount()) {
      ListItemState viewModel = new ListItemState(savedState);
      // Cleared so the same saved state is never applied twice.
      savedState = null;
      return viewModel;
    }
    return new ListItemState(null);
  }

  @Override
  protected BaseVideoMenu createVideoMenu() {
    return new VideoListViewModel(getActivity(), binding.getViewModel());
  }

  @Override
  protected void setListTypeOnBinding(ListItemState viewModel) {
    super.setListTypeOnBinding(viewModel);
    // The label comes from the PLAYLIST_KEY argument and is null when that argument was missing.
    viewModel.setLabel(playlistKey);
  }

  @Override
  public boolean onClose() {
    ((SearchSuggestionAdapter) searchView.getSuggestionsAdapter()).clearSuggestions();
    return super.onClose();
  }

  @Override
  protected void restoreScrollPosition(Bundle savedInstanceState) {
    super.restoreScrollPosition(savedInstanceState);
  }

  @Override
  protected EndlessScrollListener createScrollListener() {
    // Casts videoMenu to VideoListViewModel, which is the type createVideoMenu returns.
    return ((VideoListViewModel) videoMenu).createScrollListener(layoutManager);
  }

  @Override
  public void onResume() {
    super.onResume();

    MainActivity mainActivity = (MainActivity) getActivity();
    if (mainActivity == null) {
      return;
    }
    if (title != null && !title.isEmpty()) {
      mainActivity.updateToolbarTitle();
    }
    // Back navigation is updated on every resume, even when there is no title to show.
    mainActivity.updateBackNavigationState();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  public void setupSuggestions(SearchView searchView) {
    searchView.setSuggestionsAdapter(suggestionsAdapter);
    searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
      @Override
      public boolean onSuggestionClick(int position) {
        // Column 1 of the suggestion cursor holds the suggestion text. setQuery with true submits
        // it, which calls onQueryTextSubmit.
        String suggestion = ((Cursor) searchView.getSuggestionsAdapter().getItem(position)).getString(1);
        searchView.setQuery(suggestion, true);
        // Returning true marks the click as handled, so SearchView skips its own handling.
        return true;
      }

      @Override
      public boolean onSuggestionSelect(int position) {
        return false;
      }
    });
    searchView.setOnQueryTextFocusChangeListener((view, hasFocus) -> {
      // Suggestions are cleared only when focus leaves an empty field; a non-empty query keeps
      // them.
      if (!hasFocus && searchView.getQuery().toString().isEmpty()) {
        ((SearchSuggestionAdapter) searchView.getSuggestionsAdapter()).clearSuggestions();
      }
    });
  }

  @Override
  public boolean onQueryTextChange(String newText) {
    // Reports a "Clear" event only when the text goes from non-empty to empty. Example: subtitle
    // "rock" and new text "" reports it; "" to "" does not.
    if (!binding.getViewModel().getSubtitle().isEmpty() && newText.isEmpty()) {
      ServiceLocator.getAnalyticsService().trackCategoryEvent("Search", "Clear", null);
    }
    binding.getViewModel().setSubtitle(newText);
    if (!newText.isEmpty()) {
      searchDelayed(newText.toString());
    } else {
      ((SearchSuggestionAdapter) searchView.getSuggestionsAdapter()).clearSuggestions();
    }
    // Returning false lets SearchView also run its default handling of the change.
    return false;
  }

  @Override
  public boolean onQueryTextSubmit(String query) {
    // The subtitle is updated before the reload, so the view model already holds the submitted
    // query when the list reloads.
    binding.getViewModel().setSubtitle(query);

    MainActivity mainActivity = (MainActivity) getActivity();
    if (mainActivity == null) {
      return false;
    }
    Menu menu = mainActivity.getToolbar().getMenu();
    MenuItem searchMenuItem = menu.findItem(crab.mp3.converter.R.id.search);
    if (searchMenuItem == null) {
      return false;
    }

    SearchView searchView = ((SearchView) searchMenuItem.getActionView());
    // Uses the toolbar's current SearchView, not the field, and only clears its focus.
    searchView.clearFocus();

    ServiceLocator.getAnalyticsService().trackCategoryEvent("Search", "Searching", null);
    ServiceLocator.getMetricaService().reportEvent("search");

    ((VideoListViewModel) videoMenu).reloadList();
    refreshAdapter();
    // Returning false lets SearchView run its default submit action as well.
    return false;
  }

  @Override
  public void onComplete() {
    // Puts the argument title back on the toolbar, when one was given.
    if (title != null && !title.isEmpty()) {
      MainActivity mainActivity = (MainActivity) getActivity();
      if (mainActivity != null) {
        mainActivity.getToolbar().setTitle(title);
      }
    }
  }

  @Override
  protected void saveBaseState(Bundle outState) {

  }
}
