/*
 * Sends the string form of b, built in doInBackground, through f().b with c to each registered ad
 * session whose g() value is in a_5. It then passes the same string to the superclass's a(String).
 */
package com.iab.omid.library.startapp.walking.a;

import java.util.HashSet;

import org.json.JSONObject;

public final class e_2
  extends a
{
  public e_2(b_2.b_3 callback, HashSet<String> sessionIds, JSONObject state, double timestamp)
  {
    super(callback, sessionIds, state, timestamp);
  }
  
  @Override
  protected final Object doInBackground(Object[] params)
  {
    return b.toString();
  }
  
  @Override
  protected final void onPostExecute(Object result)
  {
    a((String)result);
  }
  
  @Override
  protected final void a(String state)
  {
    com.iab.omid.library.startapp.b.a registry = com.iab.omid.library.startapp.b.a.a();
    
    if (registry != null)
    {
      for (com.iab.omid.library.startapp.adsession.b_2 adSession : registry.b())
      {
        if (a_5.contains(adSession.g())) {
          adSession.f().b(state, c);
        }
      }
    }
    // Runs even when the registry is null, so the superclass always receives the state.
    super.a(state);
  }
}
