// Stand-in for AndEngine (see README): the entity calls the app makes through the interface.
package org.andengine.entity;

import org.andengine.engine.handler.IUpdateHandler;

public interface IEntity {
	void attachChild(IEntity pEntity);

	boolean detachSelf();

	void sortChildren();

	void registerUpdateHandler(IUpdateHandler pUpdateHandler);

	boolean unregisterUpdateHandler(IUpdateHandler pUpdateHandler);
}
