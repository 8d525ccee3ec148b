/*
 * Marker interface: content items are entities keyed through getKey.
 */
package net.welrora.business.entities;

public interface IContentItem extends IEntity {
}
