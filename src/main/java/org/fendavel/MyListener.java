/*
 * Box2D contact listener that marks game sprites when bodies collide. Only beginContact does
 * anything: it reads each body's user data as a CCSprite and changes tags. The other callbacks are
 * empty.
 */
package org.fendavel;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;

import org.cocos2d.nodes.CCSprite;

public class MyListener implements ContactListener {

	@Override
	public void beginContact(Contact contact) {
		Fixture fixtureA = contact.getFixtureA();
		Fixture fixtureB = contact.getFixtureB();
		// Contacts that involve a sensor fixture are skipped, so only solid collisions change
		// tags.
		if (fixtureA.isSensor() || fixtureB.isSensor()) {
			return;
		}
		Body bodyA = fixtureA.getBody();
		Body bodyB = fixtureB.getBody();
		// User data has to be a CCSprite or null; any other type makes this cast throw.
		CCSprite objA = (CCSprite) bodyA.getUserData();
		CCSprite objB = (CCSprite) bodyB.getUserData();
		if (objA == null || objB == null)
			return;
		// a tag-1 body touching a tag-3 body is marked with tag 4
		if (objA.getTag() == 1 && objB.getTag() == 3)
			objA.setTag(4);
		// The first test can only turn a 1 into a 4, so at most one of the two sprites is retagged
		// per contact.
		if (objB.getTag() == 1 && objA.getTag() == 3)
			objB.setTag(4);
		return;
	}

	@Override
	public void endContact(Contact contact) {

	}

	@Override
	public void preSolve(Contact contact, Manifold oldManifold) {

	}

	@Override
	public void postSolve(Contact contact, ContactImpulse impulse) {

	}
}
