// Stands in for the cocos2d-android engine, which is not rebuilt here: a scene-graph node with
// children in z order, tags, a transform, and schedules that call the node's public methods by name.
package org.cocos2d.nodes;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class CCNode {
	private final List<CCNode> children = new ArrayList<>();
	private CCNode parent;
	private int zOrder, tag;
	private boolean running;
	private final CGPoint position = new CGPoint();
	private final CGPoint anchorPoint = new CGPoint();
	private CGSize contentSize = CGSize.make(0, 0);
	private float scaleX = 1, scaleY = 1, rotation;
	/** Selector name to {interval, seconds since its last call, seconds past its last due time}. */
	private final Map<String, float[]> timers = new LinkedHashMap<>();

	public void addChild(CCNode child) {
		addChild(child, 0);
	}

	public void addChild(CCNode child, int z) {
		addChild(child, z, child.tag);
	}

	public void addChild(CCNode child, int z, int tag) {
		int i = 0;
		while (i < children.size() && children.get(i).zOrder <= z)
			i++;
		children.add(i, child);
		child.zOrder = z;
		child.tag = tag;
		child.parent = this;
		if (running)
			child.onEnter();
	}

	/** Does nothing when the node is not a child of this one. */
	public void removeChild(CCNode child, boolean cleanup) {
		if (children.remove(child))
			detach(child, cleanup);
	}

	public void removeChildByTag(int tag, boolean cleanup) {
		CCNode child = getChildByTag(tag);
		if (child != null)
			removeChild(child, cleanup);
	}

	public void removeAllChildren(boolean cleanup) {
		List<CCNode> old = new ArrayList<>(children);
		children.clear();
		for (CCNode child : old)
			detach(child, cleanup);
	}

	private static void detach(CCNode child, boolean cleanup) {
		if (child.running)
			child.onExit();
		if (cleanup)
			child.cleanup();
		child.parent = null;
	}

	public CCNode getChildByTag(int tag) {
		for (CCNode child : children)
			if (child.tag == tag)
				return child;
		return null;
	}

	public List<CCNode> getChildren() {
		return children;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public int getTag() {
		return tag;
	}

	public void setPosition(float x, float y) {
		position.x = x;
		position.y = y;
	}

	public void setPosition(CGPoint p) {
		setPosition(p.x, p.y);
	}

	public CGPoint getPosition() {
		return CGPoint.make(position.x, position.y);
	}

	public void setScale(float s) {
		scaleX = scaleY = s;
	}

	public void setScaleX(float s) {
		scaleX = s;
	}

	public void setScaleY(float s) {
		scaleY = s;
	}

	public void setRotation(float degrees) {
		rotation = degrees;
	}

	public void setAnchorPoint(float x, float y) {
		anchorPoint.x = x;
		anchorPoint.y = y;
	}

	public void setContentSize(CGSize size) {
		contentSize = size;
	}

	public CGSize getContentSize() {
		return contentSize;
	}

	/** Maps a point of this node's box to the scene's coordinates (rotation is not applied). */
	public CGPoint convertToWorldSpace(float x, float y) {
		for (CCNode n = this; n != null; n = n.parent) {
			x = n.position.x + (x - n.anchorPoint.x * n.contentSize.width) * n.scaleX;
			y = n.position.y + (y - n.anchorPoint.y * n.contentSize.height) * n.scaleY;
		}
		return CGPoint.make(x, y);
	}

	public boolean isRunning() {
		return running;
	}

	public void onEnter() {
		running = true;
		for (CCNode child : new ArrayList<>(children))
			child.onEnter();
	}

	public void onExit() {
		running = false;
		for (CCNode child : new ArrayList<>(children))
			child.onExit();
	}

	public void cleanup() {
		unscheduleAllSelectors();
		for (CCNode child : new ArrayList<>(children))
			child.cleanup();
	}

	/** Calls the public method {@code selector(float)} every frame. */
	public void schedule(String selector) {
		schedule(selector, 0);
	}

	/** Calls the public method {@code selector(float)} every {@code interval} seconds. */
	public void schedule(String selector, float interval) {
		timers.put(selector, new float[] {interval, 0, 0});
	}

	public void unschedule(String selector) {
		timers.remove(selector);
	}

	public void unscheduleAllSelectors() {
		timers.clear();
	}

	public void unscheduleUpdate() {
		unschedule("update");
	}

	/** One frame: runs this node's due schedules, then its children's, while it is running. */
	void tick(float dt) {
		for (Map.Entry<String, float[]> e : new ArrayList<>(timers.entrySet())) {
			float[] timer = e.getValue();
			if (!running || timers.get(e.getKey()) != timer)
				continue;
			timer[1] += dt;
			timer[2] += dt;
			if (timer[2] >= timer[0]) {
				float elapsed = timer[1];
				timer[1] = 0;
				timer[2] = timer[0] > 0 ? timer[2] - timer[0] : 0;
				perform(this, e.getKey(), elapsed);
			}
		}
		for (CCNode child : new ArrayList<>(children))
			if (child.parent == this)
				child.tick(dt);
	}

	/** Calls the target's public method of that name, with no argument or with a float. */
	public static void perform(Object target, String selector, Object... args) {
		Class<?>[] types = args.length == 0 ? new Class<?>[0] : new Class<?>[] {float.class};
		try {
			target.getClass().getMethod(selector, types).invoke(target, args);
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof RuntimeException)
				throw (RuntimeException) e.getCause();
			if (e.getCause() instanceof Error)
				throw (Error) e.getCause();
			throw new IllegalStateException(e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("no selector " + selector + " on " + target.getClass().getName(), e);
		}
	}
}
