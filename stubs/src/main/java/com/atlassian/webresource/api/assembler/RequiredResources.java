// Stand-in for Atlassian Web Resources' com.atlassian.webresource.api.assembler.RequiredResources: requires web
// resources (by complete module key) and web-resource contexts for the page.
package com.atlassian.webresource.api.assembler;

public interface RequiredResources {
    RequiredResources requireWebResource(String moduleCompleteKey);

    RequiredResources requireContext(String context);
}
