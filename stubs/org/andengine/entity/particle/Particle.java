// Stand-in for AndEngine (see README): one emitted entity with its age and its physics.
package org.andengine.entity.particle;

import org.andengine.engine.handler.physics.PhysicsHandler;
import org.andengine.entity.Entity;

public class Particle<T extends Entity> {
	private final T mEntity;
	private final PhysicsHandler mPhysicsHandler;
	float mLifeTime;

	Particle(final T pEntity) {
		mEntity = pEntity;
		mPhysicsHandler = new PhysicsHandler(pEntity);
		pEntity.registerUpdateHandler(mPhysicsHandler);
	}

	public T getEntity() { return mEntity; }

	public PhysicsHandler getPhysicsHandler() { return mPhysicsHandler; }

	public float getLifeTime() { return mLifeTime; }
}
