// Stand-in for AndEngine (see README): emits entities made by its factory at its emitter, at a rate
// between the two given per second, up to its maximum; initializers set each up, modifiers age it.
package org.andengine.entity.particle;

import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntityFactory;
import org.andengine.entity.particle.emitter.PointParticleEmitter;
import org.andengine.entity.particle.initializer.IParticleInitializer;
import org.andengine.entity.particle.modifier.IParticleModifier;

public class ParticleSystem<T extends Entity> extends Entity {
	private final IEntityFactory<T> mEntityFactory;
	private final PointParticleEmitter mEmitter;
	private final float mMinRate;
	private final float mMaxRate;
	private final int mMaxParticles;
	private final List<IParticleInitializer<T>> mInitializers = new ArrayList<IParticleInitializer<T>>();
	private final List<IParticleModifier<T>> mModifiers = new ArrayList<IParticleModifier<T>>();
	private final List<Particle<T>> mParticles = new ArrayList<Particle<T>>();
	private float mParticlesDue;

	public ParticleSystem(final IEntityFactory<T> pEntityFactory, final PointParticleEmitter pEmitter,
			final float pMinRate, final float pMaxRate, final int pMaxParticles) {
		super(0, 0, 0, 0);
		mEntityFactory = pEntityFactory;
		mEmitter = pEmitter;
		mMinRate = pMinRate;
		mMaxRate = pMaxRate;
		mMaxParticles = pMaxParticles;
	}

	public void addParticleInitializer(final IParticleInitializer<T> pInitializer) {
		mInitializers.add(pInitializer);
	}

	public void addParticleModifier(final IParticleModifier<T> pModifier) {
		mModifiers.add(pModifier);
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		for (final Particle<T> particle : mParticles) {
			particle.mLifeTime += pSecondsElapsed;
			for (final IParticleModifier<T> modifier : mModifiers) {
				modifier.onUpdateParticle(particle);
			}
		}
		mParticlesDue += pSecondsElapsed * (mMinRate + (float) Math.random() * (mMaxRate - mMinRate));
		while (mParticlesDue >= 1 && mParticles.size() < mMaxParticles) {
			mParticlesDue--;
			final Particle<T> particle = new Particle<T>(mEntityFactory.create(mEmitter.getX(), mEmitter.getY()));
			for (final IParticleInitializer<T> initializer : mInitializers) {
				initializer.onInitializeParticle(particle);
			}
			for (final IParticleModifier<T> modifier : mModifiers) {
				modifier.onInitializeParticle(particle);
			}
			mParticles.add(particle);
			// The entity becomes a child of the system, so its own update runs its physics and it
			// counts among the children; AndEngine's particle system updates and draws its
			// particles itself, without attaching them.
			attachChild(particle.getEntity());
		}
		super.onManagedUpdate(pSecondsElapsed);
	}
}
