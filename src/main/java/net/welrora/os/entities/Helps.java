/*
 * Typed collection of Help entities built on the shared collection base.
 */
package net.welrora.os.entities;

import net.welrora.business.entities.BaseCollectionEntity;

public class Helps extends BaseCollectionEntity<Helps, Help> { }
