/*
 * Exposes a hash string; BaseCollectionEntity returns its own hash field.
 */
package net.welrora.business.entities;

public interface IHashable {

    public String getHash();
}
