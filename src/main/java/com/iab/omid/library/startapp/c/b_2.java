/*
 * Gathers the distinct root views of ad-session views from the registry. It hands each one to the
 * traversal item, together with the object stored at construction, in ascending order of the float
 * that c_2.a gives it. The single-view a(View) ignores its argument and returns the d.b_2.a result
 * for four zero arguments.
 */
package com.iab.omid.library.startapp.c;

import android.view.View;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;

import org.json.JSONObject;

public final class b_2
  implements a
{
  private final a a_4;
  
  public b_2(a delegate)
  {
    this.a_4 = delegate;
  }
  
  @Override
  public final JSONObject a(View view)
  {
    return com.iab.omid.library.startapp.d.b_2.a(0, 0, 0, 0);
  }
  
  @Override
  public final void a(View rootView, JSONObject targetParent, a.a_2 adSessionTraversingItem, boolean notVisibleItemsOnly)
  {
    ArrayList<View> rootViews = new ArrayList<>();
    com.iab.omid.library.startapp.b.a registry = com.iab.omid.library.startapp.b.a.a();
    
    if (registry != null)
    {
      Collection<com.iab.omid.library.startapp.adsession.b_2> adSessions = registry.c();
      // Keyed by reference, so a root view shared by several sessions is visited once. The size
      // hint is 3 plus twice the session count, for example 11 for four sessions.
      IdentityHashMap<View, View> seenRootViews = new IdentityHashMap<>(3 + (adSessions.size() << 1));
      
      for (com.iab.omid.library.startapp.adsession.b_2 adSession : adSessions)
      {
        View adView = adSession.h();
        
        if ((adView != null) && (com.iab.omid.library.startapp.d.c_2.b(adView)))
        {
          View sessionRootView = adView.getRootView();
          
          if ((sessionRootView != null) && (!seenRootViews.containsKey(sessionRootView)))
          {
            seenRootViews.put(sessionRootView, sessionRootView);
            float z = com.iab.omid.library.startapp.d.c_2.a(sessionRootView);
            // keep the root views ordered by ascending z
            int index = rootViews.size();
            
            // Insertion from the end: with values [1, 3] and a new 2, index drops from 2 to 1 and
            // stops, giving [1, 2, 3]. A value equal to an existing one goes after it.
            while ((index > 0) && (com.iab.omid.library.startapp.d.c_2.a(rootViews.get(index - 1)) > z)) {
              index--;
            }
            rootViews.add(index, sessionRootView);
          }
        }
      }
    }
    
    // If the registry is null, the list is empty and the traversal item is never called.
    for (View view : rootViews) {
      adSessionTraversingItem.a(view, a_4, targetParent);
    }
  }
}
