/*
 * Builds a map from each currency used by an available locale to one locale using it, sorted by
 * ISO currency code and kept in a static field shared by all instances. Only the first constructor
 * call fills it. When several locales share a currency, the last one wins.
 */
package app.player.musictube.utils.currency;

import java.util.Comparator;
import java.util.Currency;
import java.util.Locale;
import java.util.SortedMap;
import java.util.TreeMap;

public class CurrencyLocaleMap {
	
	public static SortedMap<Currency, Locale> currencyLocales; 
	
	public CurrencyLocaleMap() {
		if (currencyLocales != null) {
			return;
		}
		currencyLocales = new TreeMap<Currency, Locale> ( new Comparator<Currency>() {
			@Override
			public int compare(Currency lhs, Currency rhs) {
				return lhs.getCurrencyCode().compareTo(rhs.getCurrencyCode());
			}
		});
        for (Locale locale : Locale.getAvailableLocales()) {
            try {
				Currency currency = Currency.getInstance(locale);
				currencyLocales.put(currency, locale);
			} catch (Exception e) {
				// just skip
			}
        }
	}
}
