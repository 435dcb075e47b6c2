/*
 * Declares batch create, read, edit and delete for Limiter entities, reading by an array of string
 * criteria.
 */
package za.co.dorvilor.sars.easyfile.interfaces.permissions;

import java.util.List;

import za.co.dorvilor.sars.easyfile.localentities.Limiter;

public interface LimiterInt {

    List<Limiter> create(List<Limiter> limiters);

    List<Limiter> read(String[] criteria);

    boolean edit(List<Limiter> limiters);

    boolean delete(List<Limiter> limiters);
}
