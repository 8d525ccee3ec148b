/*
 * Typed collection of Message entities built on the shared collection base.
 */
package net.welrora.os.entities;

import net.welrora.business.entities.BaseCollectionEntity;

public class Messages extends BaseCollectionEntity<Messages, Message> { }
