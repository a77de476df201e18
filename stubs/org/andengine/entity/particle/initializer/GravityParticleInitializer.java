// Stand-in for AndEngine (see README): gives each particle an acceleration, by default the earth's
// gravity downwards, with a random part within the ranges.
package org.andengine.entity.particle.initializer;

import android.hardware.SensorManager;

import org.andengine.entity.Entity;
import org.andengine.entity.particle.Particle;

public class GravityParticleInitializer<T extends Entity> implements IParticleInitializer<T> {
	private float mMinAccelerationX;
	private float mMaxAccelerationX;
	private float mMinAccelerationY = SensorManager.GRAVITY_EARTH;
	private float mMaxAccelerationY = SensorManager.GRAVITY_EARTH;

	public void setAccelerationX(final float pMinAccelerationX, final float pMaxAccelerationX) {
		mMinAccelerationX = pMinAccelerationX;
		mMaxAccelerationX = pMaxAccelerationX;
	}

	public void setAccelerationY(final float pAccelerationY) {
		mMinAccelerationY = pAccelerationY;
		mMaxAccelerationY = pAccelerationY;
	}

	@Override
	public void onInitializeParticle(final Particle<T> pParticle) {
		pParticle.getPhysicsHandler().setAcceleration(
				VelocityParticleInitializer.random(mMinAccelerationX, mMaxAccelerationX),
				VelocityParticleInitializer.random(mMinAccelerationY, mMaxAccelerationY));
	}
}
