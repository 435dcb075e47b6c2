/*
 * Contract for a string cache: put reports success as a boolean, get returns a stored value, and
 * getRemoteJwtToken looks up by a JWT token.
 */
package za.co.dorvilor.sars.easyfile.cache;

public interface EasyFileCache {
    public boolean put(String key, String value);
    public String  get(String key);
    public String  getRemoteJwtToken(String jwtToken);
}
