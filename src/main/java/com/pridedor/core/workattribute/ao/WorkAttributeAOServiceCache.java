/*
 * Caches reads of work attributes from an ActiveObjects-backed service that it builds itself, and
 * implements the same interface as that service, so callers can use either one. Each lookup goes
 * to one of five keyed caches or one single-value cache. On a miss, the matching inner loader asks
 * the uncached service and wraps the answer, null included, in a CacheObject, which the public
 * method unwraps with getValue. Every create, update or delete goes to the inner service first and
 * then clears all six caches. A static list value event clears them too, because converted
 * attributes carry their static list values. The bean must be registered with the event publisher,
 * in afterPropertiesSet, before those events can reach it.
 */
package com.pridedor.core.workattribute.ao;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.event.api.EventListener;
import com.google.common.base.Function;
import com.pridedor.core.cache.api.CacheObject;
import com.pridedor.core.workattribute.api.WorkAttribute;
import com.pridedor.core.workattribute.api.WorkAttributeType.Type;
import com.pridedor.platform.api.cache.ObjectCache;
import com.pridedor.platform.api.cache.ObjectCache.CacheLoader;
import com.pridedor.platform.api.cache.ObjectCache.ValueLoader;
import com.pridedor.platform.api.cache.ObjectCacheFactory;
import com.pridedor.platform.api.cache.ValueCache;
import com.pridedor.platform.api.event.EventPublisher;
import com.pridedor.platform.api.i18n.I18nResources;

import java.util.Collection;

import javax.annotation.Nonnull;

import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WorkAttributeAOServiceCache implements WorkAttributeAOService, InitializingBean, DisposableBean {

    // core fields
    private final WorkAttributeAOService workAttributeAOService;
    private final EventPublisher eventPublisher;

    // id - work attribute mappings
    private final ObjectCache<Integer, CacheObject<WorkAttribute>> idLoader;

    // key - work attribute mappings
    private final ObjectCache<String, CacheObject<WorkAttribute>> keyLoader;

    // type - work attribute mappings
    private final ObjectCache<Type, CacheObject<Collection<WorkAttribute>>> typeLoader;

    // duplicate type - boolean mapping
    private final ObjectCache<WorkAttribute, CacheObject<Boolean>> duplicateTypeLoader;

    // duplicate key - boolean mapping
    private final ObjectCache<WorkAttribute, CacheObject<Boolean>> duplicateKeyLoader;

    // load all work attributes
    private final ValueCache<CacheObject<Collection<WorkAttribute>>> allLoader;

    @Autowired
    public WorkAttributeAOServiceCache(
            ActiveObjects ao,
            StaticListValueAOService staticListValueAOService,
            I18nResources i18nResources,
            EventPublisher eventPublisher,
            ObjectCacheFactory objectCacheFactory) {
        workAttributeAOService = new WorkAttributeAOServiceImpl(ao, staticListValueAOService, i18nResources);
        this.eventPublisher = eventPublisher;
        // Each cache name is this class's fully qualified name plus a distinct suffix, so the six
        // stores never share a name.
        idLoader = objectCacheFactory.getCache(getClass().getName() + ".id.cache", new IdLoader());
        keyLoader = objectCacheFactory.getCache(getClass().getName() + ".key.cache", new KeyLoader());
        typeLoader = objectCacheFactory.getCache(getClass().getName() + ".type.cache", new TypeLoader());
        duplicateTypeLoader = objectCacheFactory.getCache(getClass().getName() + ".duplicate.type.cache", new DuplicateTypeLoader());
        duplicateKeyLoader = objectCacheFactory.getCache(getClass().getName() + ".duplicate.key.cache", new DuplicateKeyLoader());
        allLoader = objectCacheFactory.getCachedReference(getClass(), getClass().getName() + ".all.cache", new AllLoader());
    }

    /**
     * Only fires after afterPropertiesSet has registered this bean; until then static list changes
     * leave stale attributes in the caches.
     */
    @EventListener
    public void onStaticListValueAddedChangedOrDeleted(StaticListValueEvent staticListValueEvent) {
        // Clears everything because each cached WorkAttribute of type STATIC_LIST embeds its
        // static list values at load time.
        resetLoaders();
    }

    @Override
    public WorkAttribute createWorkAttribute(WorkAttribute workAttribute) {
        WorkAttribute createdAttribute = workAttributeAOService.createWorkAttribute(workAttribute);
        // Resets even when the inner call returns null, such as when the type is a duplicate; the
        // only cost is reloading on the next read.
        resetLoaders();
        return createdAttribute;
    }

    @Override
    public WorkAttribute updateWorkAttribute(WorkAttribute workAttribute) {
        WorkAttribute updatedAttribute = workAttributeAOService.updateWorkAttribute(workAttribute);
        resetLoaders();
        return updatedAttribute;
    }

    @Override
    public boolean deleteWorkAttribute(int id) {
        boolean deleted = workAttributeAOService.deleteWorkAttribute(id);
        resetLoaders();
        return deleted;
    }

    /**
     * Clears every cache, not only the changed entry. A single edit can show up in several places:
     * changing an attribute's sequence alters its id and key entries, its type list and the all
     * list.
     */
    private void resetLoaders() {
        idLoader.removeAll();
        keyLoader.removeAll();
        typeLoader.removeAll();
        duplicateTypeLoader.removeAll();
        duplicateKeyLoader.removeAll();
        allLoader.reset();
    }

    @Override
    public Collection<WorkAttribute> getWorkAttributes() {
        return allLoader.get().getValue();
    }

    @Override
    public WorkAttribute getWorkAttributeById(int id) {
        return idLoader.get(id).getValue();
    }

    @Override
    public WorkAttribute getWorkAttributeByKey(String key) {
        return keyLoader.get(key).getValue();
    }

    @Override
    public Collection<WorkAttribute> getWorkAttributesByType(Type type) {
        return typeLoader.get(type).getValue();
    }

    @Override
    public boolean doesWorkAttributeExist(int id) {
        // Goes through the id cache rather than a count query, so it shares entries with
        // getWorkAttributeById. A missing id loads a CacheObject holding null, which gives false
        // here.
        return idLoader.get(id).getValue() != null;
    }

    @Override
    public boolean isDuplicateKey(WorkAttribute workAttribute) {
        // The inner service returns a primitive boolean, so the wrapped Boolean is never null and
        // unboxing cannot fail.
        return duplicateKeyLoader.get(workAttribute).getValue();
    }

    @Override
    public boolean isDuplicateType(WorkAttribute workAttribute) {
        return duplicateTypeLoader.get(workAttribute).getValue();
    }

    @Override
    public int getWorkAttributeCount() {
        // Takes the size of the cached all collection instead of counting rows, so it matches
        // getWorkAttributes as of the last reset.
        return allLoader.get().getValue().size();
    }

    @Override
    public Function<WorkAttributeEntity, WorkAttribute> getEntityToWorkAttributeFunction() {
        // Not cached: returns the inner service's converter directly.
        return workAttributeAOService.getEntityToWorkAttributeFunction();
    }

    /**
     * Each loader calls the inner method of the same name and only wraps the result; no other
     * logic is added on the cached path.
     */
    private class IdLoader implements CacheLoader<Integer, CacheObject<WorkAttribute>> {
        @Override
        public CacheObject<WorkAttribute> load(@Nonnull Integer id) {
            return new CacheObject<WorkAttribute>(workAttributeAOService.getWorkAttributeById(id));
        }
    }

    private class KeyLoader implements CacheLoader<String, CacheObject<WorkAttribute>> {
        @Override
        public CacheObject<WorkAttribute> load(String key) {
            return new CacheObject<WorkAttribute>(workAttributeAOService.getWorkAttributeByKey(key));
        }
    }

    private class TypeLoader implements CacheLoader<Type, CacheObject<Collection<WorkAttribute>>> {
        @Override
        public CacheObject<Collection<WorkAttribute>> load(Type type) {
            return new CacheObject<Collection<WorkAttribute>>(workAttributeAOService.getWorkAttributesByType(type));
        }
    }

    private class DuplicateTypeLoader implements CacheLoader<WorkAttribute, CacheObject<Boolean>> {
        @Override
        public CacheObject<Boolean> load(WorkAttribute workAttribute) {
            return new CacheObject<Boolean>(workAttributeAOService.isDuplicateType(workAttribute));
        }
    }

    private class DuplicateKeyLoader implements CacheLoader<WorkAttribute, CacheObject<Boolean>> {
        @Override
        public CacheObject<Boolean> load(WorkAttribute workAttribute) {
            return new CacheObject<Boolean>(workAttributeAOService.isDuplicateKey(workAttribute));
        }
    }

    /**
     * Supplies the single value behind allLoader; it runs again after each reset.
     */
    private class AllLoader implements ValueLoader<CacheObject<Collection<WorkAttribute>>> {
        @Override
        public CacheObject<Collection<WorkAttribute>> get() {
            return new CacheObject<Collection<WorkAttribute>>(workAttributeAOService.getWorkAttributes());
        }
    }

    /**
     * Register class within eventPublisher after properties are set
     */
    @Override
    public void afterPropertiesSet() throws Exception {
        eventPublisher.register(this);
    }

    /**
     * Unregister class from eventPublisher when the bean is destroyed
     */
    @Override
    public void destroy() throws Exception {
        eventPublisher.unregister(this);
    }
}
