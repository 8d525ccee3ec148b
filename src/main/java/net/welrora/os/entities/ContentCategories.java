/*
 * Typed collection of ContentCategory entities built on the shared collection base.
 */
package net.welrora.os.entities;

import net.welrora.business.entities.BaseCollectionEntity;

public class ContentCategories extends BaseCollectionEntity<ContentCategories, ContentCategory> { }
