// Stand-in for Atlassian pocketknife's com.atlassian.pocketknife.internal.querydsl.schema.ProductSchemaProvider.
package com.atlassian.pocketknife.internal.querydsl.schema;

import java.util.Optional;

public interface ProductSchemaProvider {
    Optional<String> getProductSchema();
}
