// Stand-in for AndEngine (see README): makes the entities a particle system emits.
package org.andengine.entity;

public interface IEntityFactory<T> {
	T create(float pX, float pY);
}
