// Stand-in for Atlassian Web Resources' com.atlassian.webresource.api.assembler.WebResourceAssembler.
package com.atlassian.webresource.api.assembler;

public interface WebResourceAssembler {
    RequiredResources resources();
}
