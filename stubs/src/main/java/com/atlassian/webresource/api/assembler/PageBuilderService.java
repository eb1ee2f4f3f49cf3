// Stand-in for Atlassian Web Resources' com.atlassian.webresource.api.assembler.PageBuilderService: the web resources
// of the page being built.
package com.atlassian.webresource.api.assembler;

public interface PageBuilderService {
    WebResourceAssembler assembler();
}
