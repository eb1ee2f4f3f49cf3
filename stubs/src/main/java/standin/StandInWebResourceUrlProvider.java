// Stand-in for Atlassian's web resource URLs: where the host serves a plugin module's static resource.
package standin;

import com.atlassian.plugin.webresource.UrlMode;
import com.atlassian.plugin.webresource.WebResourceUrlProvider;

public class StandInWebResourceUrlProvider implements WebResourceUrlProvider {
    private final String baseUrl;

    StandInWebResourceUrlProvider(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    @Override
    public String getStaticPluginResourceUrl(String moduleCompleteKey, String resourceName, UrlMode urlMode) {
        String path = "/download/resources/" + moduleCompleteKey + "/" + resourceName;
        return urlMode == UrlMode.ABSOLUTE ? baseUrl + path : "/jira" + path;
    }
}
