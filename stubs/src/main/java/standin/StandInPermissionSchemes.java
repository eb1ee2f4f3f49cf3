// Stand-in Jira: the permission schemes of the instance data and the grants added to them, in memory.
package standin;

import com.atlassian.jira.scheme.Scheme;
import com.atlassian.jira.scheme.SchemeEntity;
import com.atlassian.jira.scheme.SchemeManager;
import com.atlassian.jira.scheme.SchemeManagerFactory;
import org.ofbiz.core.entity.GenericEntityException;
import org.ofbiz.core.entity.GenericValue;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

public class StandInPermissionSchemes implements SchemeManagerFactory, SchemeManager {
    private final JiraData data;
    private final List<SchemeEntity> grants = new CopyOnWriteArrayList<>();

    StandInPermissionSchemes(JiraData data) {
        this.data = data;
    }

    @Override
    public SchemeManager getSchemeManager(String schemeType) {
        // Jira's factory also hands out managers for other scheme types, such as notification
        // schemes, but this stub throws for every type except permission schemes.
        if (!PERMISSION_SCHEME_MANAGER.equals(schemeType)) {
            throw new IllegalArgumentException("The stand-in has only permission schemes, not " + schemeType);
        }
        return this;
    }

    @Override
    public List<Scheme> getSchemeObjects() {
        return data.permissionSchemes.stream().map(scheme -> new Scheme() {
            @Override
            public Long getId() {
                return scheme.id;
            }

            @Override
            public String getName() {
                return scheme.name;
            }
        }).collect(Collectors.toList());
    }

    @Override
    public GenericValue getScheme(Long id) {
        return data.permissionSchemes.stream().filter(scheme -> scheme.id == id).findFirst()
                .map(scheme -> new GenericValue(Map.of("id", scheme.id, "name", scheme.name), Collections.emptyMap()))
                .orElse(null);
    }

    @Override
    public GenericValue createSchemeEntity(GenericValue scheme, SchemeEntity schemeEntity) throws GenericEntityException {
        if (scheme == null) {
            throw new GenericEntityException("No scheme");
        }
        // Grants stay only in this in-memory list, whereas Jira stores them in its database.
        grants.add(schemeEntity);
        return new GenericValue(Map.of("scheme", scheme.get("id"), "type", schemeEntity.getType(),
                "parameter", schemeEntity.getParameter(), "permissionKey", schemeEntity.getEntityTypeId()), Collections.emptyMap());
    }

    /** The grants added, as "schemeId type parameter permission" (for a test to read). */
    public List<String> grants() {
        return grants.stream().map(g -> g.getSchemeId() + " " + g.getType() + " " + g.getParameter() + " " + g.getEntityTypeId())
                .collect(Collectors.toList());
    }
}
