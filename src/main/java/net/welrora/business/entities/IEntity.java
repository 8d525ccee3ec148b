/*
 * Supplies the key that BaseCollectionEntity compares with equals during lookups.
 */
package net.welrora.business.entities;

public interface IEntity {

    public String getKey();

}
