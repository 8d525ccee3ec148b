/*
 * Typed collection of Content entities built on the shared collection base.
 */
package net.welrora.os.entities;

import net.welrora.business.entities.BaseCollectionEntity;

public class Contents extends BaseCollectionEntity<Contents, Content> { }
