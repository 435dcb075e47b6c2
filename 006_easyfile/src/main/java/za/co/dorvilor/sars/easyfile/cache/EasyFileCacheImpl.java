/*
 * Keeps string key/value pairs in an in-memory Ehcache cache on the heap, capped at 100 entries,
 * and resolves a remote JWT by using what JWTBuilder extracts from a local token as the cache key.
 */
package za.co.dorvilor.sars.easyfile.cache;

import org.ehcache.Cache;
import org.ehcache.CacheManager;
import org.ehcache.config.builders.CacheConfigurationBuilder;
import org.ehcache.config.builders.CacheManagerBuilder;
import org.ehcache.config.builders.ResourcePoolsBuilder;

import za.co.dorvilor.sars.easyfile.utils.JWTBuilder;

public class EasyFileCacheImpl implements EasyFileCache {

    CacheManager cacheManager;

    Cache<String, String> easyFileCache;

    public EasyFileCacheImpl() {
        // The manager must be initialised before createCache, so the cache exists once the
        // constructor returns.
        cacheManager = CacheManagerBuilder.newCacheManagerBuilder().build();
        cacheManager.init();
        easyFileCache =
                cacheManager.createCache(
                        "EASY_FILE_CACHE",
                        CacheConfigurationBuilder.newCacheConfigurationBuilder(
                                String.class, String.class, ResourcePoolsBuilder.heap(100)));
    }

    @Override
    public boolean put(String key, String value){
        // Reports whether the key is present right after the put, so false means the entry was not
        // kept.
        easyFileCache.put(key, value);
        return easyFileCache.containsKey(key);
    }

    @Override
    public String get(String key) {
        return easyFileCache.get(key);
    }

    @Override
    public String getRemoteJwtToken(String localJwtToken) {
        // The cache key is the value JWTBuilder.getUsername returns for the local token; the
        // result is null when nothing is stored for it.
        return easyFileCache.get(new JWTBuilder().getUsername(localJwtToken));
    }
}
