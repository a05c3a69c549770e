/*
 * Accumulates query parameters onto one base URL and renders the result with build. Each setter
 * appends, so calling a setter twice adds its parameter twice, and the order of the calls fixes
 * the parameter order in the URL.
 */
package app.core.common.net;

import android.net.Uri;

/**
 * Builds a search URL for the image web API. The system property "pixabay.api", when set,
 * replaces the base URL it is given.
 */
public class UrlBuilder {
    private final Uri.Builder builder;

    public UrlBuilder(String baseUrl) {
        // The property is read only once, at construction, so setting it later leaves builders
        // that already exist unchanged.
        builder = Uri.parse(System.getProperty("pixabay.api", baseUrl)).buildUpon();
    }

    public void setLanguage(String language) {
        builder.appendQueryParameter("lang", language);
    }

    public void setResponseGroup(String responseGroup) {
        builder.appendQueryParameter("response_group", responseGroup);
    }

    public void setPerPage(String perPage) {
        builder.appendQueryParameter("per_page", perPage);
    }

    public void setPage(String page) {
        builder.appendQueryParameter("page", page);
    }

    public void setQuery(String query) {
        builder.appendQueryParameter("q", query);
    }

    public String build() {
        return builder.build().toString();
    }
}
