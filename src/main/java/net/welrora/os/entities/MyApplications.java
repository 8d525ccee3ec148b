/*
 * Typed collection of MyApplication entities built on the shared collection base.
 */
package net.welrora.os.entities;

import net.welrora.business.entities.BaseCollectionEntity;

public class MyApplications extends BaseCollectionEntity<MyApplications, MyApplication> { }
