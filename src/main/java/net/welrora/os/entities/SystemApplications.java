/*
 * Typed collection of SystemApplication entities built on the shared collection base.
 */
package net.welrora.os.entities;

import net.welrora.business.entities.BaseCollectionEntity;

public class SystemApplications extends BaseCollectionEntity<SystemApplications, SystemApplication> { }
