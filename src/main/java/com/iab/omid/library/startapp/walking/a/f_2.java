/*
 * Unlike e_2, this task is conditional. doInBackground returns null when d.b_2.b(b, d.a()) holds;
 * otherwise it calls d.a(b) and returns the string form of b. a(String) then sends that string
 * through f().a with c to each registered session whose g() value is in a_5.
 */
package com.iab.omid.library.startapp.walking.a;

import android.text.TextUtils;

import java.util.HashSet;

import org.json.JSONObject;

public final class f_2
  extends a
{
  public f_2(b_2.b_3 callback, HashSet<String> sessionIds, JSONObject state, double timestamp)
  {
    super(callback, sessionIds, state, timestamp);
  }
  
  @Override
  protected final Object doInBackground(Object[] params)
  {
    if (com.iab.omid.library.startapp.d.b_2.b(b, d.a())) {
      return null;
    }
    // Called only when the check fails, and before b is turned into a string.
    d.a(b);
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
    // TextUtils.isEmpty is true for both null and "", so the null from doInBackground skips the
    // sessions, but super.a still receives it.
    if (!TextUtils.isEmpty(state))
    {
      com.iab.omid.library.startapp.b.a registry = com.iab.omid.library.startapp.b.a.a();
      
      if (registry != null)
      {
        for (com.iab.omid.library.startapp.adsession.b_2 adSession : registry.b())
        {
          if (a_5.contains(adSession.g())) {
            adSession.f().a(state, c);
          }
        }
      }
    }
    super.a(state);
  }
}
